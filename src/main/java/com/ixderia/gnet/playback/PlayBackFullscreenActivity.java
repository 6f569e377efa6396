/*
 * Landscape, full-screen playback screen built on the shared playback base activity. It hides the
 * system bars and lays its own landscape layout over the base content. It binds the buttons and
 * fills in the hook methods the base calls: title, play/pause icon, channel button, loading
 * dialog, overlay toggling and prev/next opacity. onCreate must bind views in loadResources before
 * anything touches them. onResume starts the selected list entry on first resume and restarts
 * socket playback on later ones. One debounced onClick handles every button, and the three exit
 * paths each set the Wi-Fi manager's activity-change flag and finish with RESULT_FIRST_USER.
 */
package com.ixderia.gnet.playback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.dialog.Dialog;
import com.lib.global.DataManager;
import com.lib.global.Utill;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.playback.PlayBackViewActivity;
import com.lib.playback.global.PlayBackChannelButtonResult;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.R;

public class PlayBackFullscreenActivity extends PlayBackViewActivity
        implements View.OnClickListener {
    // 네비게이션바 사라지게
    private void preWindow() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // Status bar 사용 가능 설정을 제거
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 시스템바 및 Status bar 영역 배경 변경 가능 여부 설정
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 전체화면 설정 및 해제
        w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); // 화면 영역 제한 없이 레이아웃
        int uiOption = getWindow().getDecorView().getSystemUiVisibility();

        // XOR flips each bit, so the three flags end up set only if they were clear in the current
        // visibility; a second call to preWindow would turn them off again.
        uiOption ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOption ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOption ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
    }

    /**
     * Set to this in onCreate before anything else and used for dialogs, strings and the location
     * popup.
     */
    private Context context;
    private RelativeLayout playback_view;
    private RelativeLayout top_view;
    private RelativeLayout tap_view;
    private LinearLayout more_view;
    private RelativeLayout bottom_view;
    private SeekBar seekBar;
    private RelativeLayout btn_rear;
    private RelativeLayout btn_download;
    private LinearLayout btn_view;
    private Button btn_back;
    private Button btn_prev;
    private Button btn_play;
    private Button btn_next;
    private Button btn_more;
    private Button btn_small_view;
    private ImageView img_cam;

    private TextView txt_cam;
    private Dialog custom_loading_Dialog;
    private Dialog custom_Dialog;
    /**
     * Tracks whether more_view is shown; btn_more flips it, and onResume resets it on the portrait
     * location-check path.
     */
    private boolean b_more;
    /**
     * Stays false until the first onResume, which uses it to tell the first resume from later
     * ones.
     */
    private boolean firstCreate;

    private TextView txt_top_title;

    @Override
    protected void setChannelLayout(boolean isEnable) {
        // Disabled means half alpha and no clicks; onPause calls this with false.
        if (isEnable) {
            btn_rear.setEnabled(true);
            btn_rear.setAlpha(1.f);
        } else {
            btn_rear.setEnabled(false);
            btn_rear.setAlpha(0.5f);
        }
    }

    @Override
    protected void setTitle(String title) {
        // The title argument is ignored; the text comes from the currently selected list index.
        String str = DataManager.getInstance().getManagerSocket().bb_GetAviFileName(DataManager.getInstance().getSelectList());

        String regDate = str + "_" + Utill.getEventText(context, DataManager.getInstance().getSelectList());
        // Splitting on underscores needs at least three pieces or the index 2 read throws. For
        // example, a name of "X_Y" plus event text "Z" gives ["X","Y","Z"], so fileNameOrg is "Z".
        String[] split_regDate = regDate.split("_");

        String folderName = split_regDate[0];
        String eventType = split_regDate[1];
        String fileNameOrg = split_regDate[2];

        DataManager.getInstance().setPlayBackTitle(regDate);
        // Shown title is the record data text, a space, then the third piece of the split.
        String tmp = DataManager.getInstance()
                .getManagerSocket().bb_GetRecData(DataManager.getInstance().getSelectList())
                + " " + fileNameOrg;

        txt_top_title.setText(tmp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preWindow();
        Utill.getDisplay(this);
        initView(false);

        // The landscape layout is added over the content set up by the base, and loadResources
        // must follow so findViewById can find its views.
        addContentView(getLayoutInflater().inflate(R.layout.activity_playbacklandscape, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadResources();
        // 뷰객체리스너
        setListener();
        // Hands the bound seek bar to the base class, which drives it during playback.
        setSeekbar(seekBar);
        // 하단 버튼영역 모드변경
        tap_view.setVisibility(View.GONE);
        more_view.setVisibility(View.GONE);
        setTitle(null);
        startLoading();

    }

    @Override
    protected void setPlayLayout(boolean flag) {
        if (flag) {
            btn_play.setBackgroundResource(R.drawable.btn_pause_selector);
        } else {
            btn_play.setBackgroundResource(R.drawable.btn_play_selector);
        }
    }

    @Override
    protected void startLoading() {
        // Dismisses any earlier dialog so only one loading dialog is ever held in the field.
        if (custom_loading_Dialog != null)
            custom_loading_Dialog.dismiss();
        custom_loading_Dialog = new Dialog(context,
                4, new Dialog.onClickCustomButton() {

            @Override
            public void onClickButton(int id) {
            }
        });
        DataManager.getInstance().set_skip_fram_4k(true);
        custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
        custom_loading_Dialog.setCancelable(false);
        // Progress starts at 0 of the dialog's maximum.
        custom_loading_Dialog.setProgressBarMax();
        custom_loading_Dialog.setProgressBar(0);

        // The dialog is shown non-focusable, given the activity's system UI visibility, and only
        // then made focusable, so showing it does not bring back the bars hidden by preWindow.
        custom_loading_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        custom_loading_Dialog.show();
        custom_loading_Dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        custom_loading_Dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void stopLoading() {
        // Exceptions from dismiss are swallowed, since this also runs from onDestroy when the
        // dialog's window may already be gone.
        try {
            if (custom_loading_Dialog != null)
                custom_loading_Dialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void updateUI() {
        // isToggleUi from the base picks whether the overlays are hidden or shown.
        if (isToggleUi()) {
            setToggleView(true);
        } else {
            setToggleView(false);
        }
        // Closing the loading dialog here is what ends the spinner opened by startLoading once the
        // UI refreshes.
        try {
            custom_loading_Dialog.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void setChannelButton(PlayBackChannelButtonResult channelButtonResult) {
        // Maps the channel to an icon and label on btn_rear. DRIVER and REAR share the rear icon,
        // INNER and PASSENGER share the inner icon, and NONE only hides the button, leaving icon
        // and text as they were.
        switch (channelButtonResult) {
            case CHANNCEL_DRIVER:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_rear);
                txt_cam.setText(getString(R.string.settings_driver_cam));
                break;
            case CHANNCEL_FRONT:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_front);
                txt_cam.setText(getString(R.string.settings_front_cam));
                break;
            case CHANNCEL_INNER:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_in);
                txt_cam.setText(getString(R.string.settings_inner_cam));
                break;
            case CHANNCEL_LEFT:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_left);
                txt_cam.setText(getString(R.string.settings_left_cam));
                break;
            case CHANNCEL_NONE:
                btn_rear.setVisibility(View.GONE);
                break;
            case CHANNCEL_PASSENGER:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_in);
                txt_cam.setText(getString(R.string.settings_passenger_cam));
                break;
            case CHANNCEL_REAR:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_rear);
                txt_cam.setText(getString(R.string.settings_rear_cam));
                break;
            case CHANNCEL_RIGHT:
                btn_rear.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_right);
                txt_cam.setText(getString(R.string.settings_right_cam));
                break;
            default:
                break;
        }
        if (DataManager.getInstance().get_rear_camera() == 1) {
            // Layout params height is in pixels, so this fixes more_view at 260 px; the change
            // takes effect on the next layout pass.
            more_view.getLayoutParams().height = 260;
        }
        if (DataManager.getInstance().get_rear_camera() == 4) {
            // Shrinks the camera label to 10 dp when the rear camera setting equals 4.
            txt_cam.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setChannelLayout(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationChecker.DismissPopup();
        stopLoading();
    }

    @Override
    protected void setViewEnable(boolean enable) {
        // btn_more is not included, so the more panel can still be toggled while the other
        // controls are disabled.
        btn_rear.setEnabled(enable);
        btn_download.setEnabled(enable);
        btn_back.setEnabled(enable);
        btn_next.setEnabled(enable);
        btn_prev.setEnabled(enable);
        btn_play.setEnabled(enable);
        btn_next.setEnabled(enable);
        btn_small_view.setEnabled(enable);
    }

    @Override
    protected void setToggleView(boolean flag) {
        // true hides both the button bar and the tap overlay; false shows both.
        if (flag) {
            btn_view.setVisibility(View.GONE);
            tap_view.setVisibility(View.GONE);
        } else {
            btn_view.setVisibility(View.VISIBLE);
            tap_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void playStart() {
        super.playStart();
        // Keeps the play button icon matching setPlayLayout after the base starts or pauses
        // playback.
        btn_play.setBackgroundResource(R.drawable.btn_pause_selector);
    }

    @Override
    protected void playPause() {
        super.playPause();
        btn_play.setBackgroundResource(R.drawable.btn_play_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 위치 설정 체크
        {
            // The location check runs only when not in landscape and on API 23 or later.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!LocationChecker.enableCheck(context)) {
                        LocationChecker.ShowPopup(context);
                    }

                    b_more = false;

                }
            }
        }
        // Channel button, overlays and prev/next state are refreshed on every resume from the
        // DataManager's current channel and selection.
        setChannelButton(getChannelToButtonResult(DataManager.getInstance().getPlayChannel()));
        setToggleView(true);
        setBtnOpacity(DataManager.getInstance().getSelectList());
        // The first resume loads the selected entry; later resumes only restart socket playback if
        // the socket reports it is not started.
        if (!firstCreate) {
            firstCreate = true;
            movePlayBackList(DataManager.getInstance().getSelectList());
        } else {
            if (!DataManager.getInstance().getManagerSocket().isStarted()) {
                DataManager.getInstance().getManagerSocket().playback_start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit path as btn_back and btn_small_view in onClick.
        BlackboxWifiManager.getInstance().setActivityChange(true);
        resultFinish(Activity.RESULT_FIRST_USER);
    }

    @Override
    protected void loadResources() {
        playback_view = findViewById(R.id.playback_view);
        tap_view = findViewById(R.id.tap_view);
        more_view = findViewById(R.id.more_view);
        seekBar = findViewById(R.id.seekbar);
        // Seek bar range is 0 to 100, starting at 0.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        btn_rear = findViewById(R.id.btn_rear);
        btn_download = findViewById(R.id.btn_download);
        btn_view = findViewById(R.id.btn_view);
        btn_back = findViewById(R.id.btn_back);
        btn_prev = findViewById(R.id.btn_prev);
        btn_play = findViewById(R.id.btn_play);
        btn_next = findViewById(R.id.btn_next);
        btn_more = findViewById(R.id.btn_more);
        btn_small_view = findViewById(R.id.btn_small_view);
        img_cam = findViewById(R.id.img_cam);
        txt_top_title = findViewById(R.id.txt_top_title);
        txt_cam = findViewById(R.id.txt_cam);
    }

    /**
     * elapsedRealtime in milliseconds of the last accepted click; starts at 0.
     */
    long mLastClickTime;

    @Override
    public void onClick(View v) {

        // 마지막 클릭 후 500ms 이내의 클릭은 무시
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
            return;
        // 마지막 클릭 시간을 기록한다.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Example: a click at 10,000 ms is accepted, one at 10,300 ms is dropped without updating
        // the time, and one at 10,600 ms is accepted.
        switch (v.getId()) {

            case R.id.btn_download:
                // Playback is paused before the save dialog opens.
                playPause();
                saveSelectDialog();
                break;

            case R.id.btn_back:
                BlackboxWifiManager.getInstance().setActivityChange(true);
                resultFinish(Activity.RESULT_FIRST_USER);
                break;

            case R.id.btn_next:
                startBtnNext();
                break;
            case R.id.btn_play:
                startBtnPlay();
                break;
            case R.id.btn_prev:
                startBtnPrev();
                break;
            case R.id.btn_rear:
                changeChannel();
                break;
            case R.id.btn_more:
                // b_more and more_view visibility are flipped together so they stay in step.
                if (b_more) {
                    b_more = false;
                    more_view.setVisibility(View.GONE);
                } else {
                    b_more = true;
                    more_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_small_view:
                BlackboxWifiManager.getInstance().setActivityChange(true);
                resultFinish(Activity.RESULT_FIRST_USER);
                break;
            default:
                break;
        }
    }

    private void setListener() {

        // The seek bar is not registered here; setSeekbar hands it to the base instead.
        btn_rear.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        // playback 버튼 초기화
        btn_back.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_small_view.setOnClickListener(this);

    }

    /**
     * Uses setClickable rather than setEnabled, so this state is separate from setViewEnable. With
     * five entries, index 0 disables next, index 4 disables prev, and index 2 enables both. The
     * single-entry test comes first, so index 0 in a one-entry list disables both; an empty list
     * at index 0 falls to the second branch.
     */
    @Override
    protected void setBtnOpacity(int postion) {
        // Index 0 dims and disables next. An index at or past the last list entry dims and
        // disables prev. A single-entry list dims and disables both. Any other index enables both.
        if (DataManager.getInstance().getarbbList().size() == 1) {
            btn_next.setAlpha(0.5f);
            btn_next.setClickable(false);

            btn_prev.setAlpha(0.5f);
            btn_prev.setClickable(false);
        } else if (postion == 0) {
            btn_next.setAlpha(0.5f);
            btn_next.setClickable(false);

            btn_prev.setAlpha(1.0f);
            btn_prev.setClickable(true);
        } else if (postion >= DataManager.getInstance().getarbbList().size() - 1) {
            btn_next.setAlpha(1.0f);
            btn_next.setClickable(true);

            btn_prev.setAlpha(0.5f);
            btn_prev.setClickable(false);
        } else {
            btn_next.setAlpha(1.0f);
            btn_next.setClickable(true);

            btn_prev.setAlpha(1.0f);
            btn_prev.setClickable(true);
        }
    }
}
