/*
 * Shows playback of the entry selected in DataManager's list, on top of the base playback view,
 * with a title and event label, a camera-channel button, a seek bar and play, previous, next,
 * download and full-screen controls. onCreate sets window flags, resets the socket's frame
 * counters, inflates the layout over the base view, sizes the video area with setDeviceResolution,
 * passes those bounds to resumeVideoView and shows a loading dialog that updateUI or stopLoading
 * later dismisses. onResume refreshes the channel and navigation buttons, then either moves to the
 * selected entry on the first resume or restarts socket playback on later ones. The full-screen
 * button pauses and starts another activity for result 310, and onActivityResult reads its
 * "activityChange" extra to finish this screen, pass the result on, or rebuild the layout and
 * resume.
 */
package com.ixderia.gnet.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.global.Utill;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.playback.PlayBackViewActivity;
import com.lib.playback.global.PlayBackChannelButtonResult;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.R;

public class PlayBackActivity extends PlayBackViewActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used wherever a Context is needed, such as dialogs,
     * Utill and LocationChecker.
     */
    private Context context;


    private RelativeLayout btn_home, btn_rear, btn_download;
    private Button btn_back, btn_prev, btn_play, btn_next, btn_full_view;
    /**
     * Elapsed-realtime stamp of the last click onClick accepted; it is only updated when a click
     * is let through.
     */
    private long mLastClickTime;


    private TextView txt_info, txt_cam, txt_event_info;
    private ImageView img_cam, img_event_info;


    private LinearLayout playback_info_view, playback_view, btn_view, btn_rear_view;
    private RelativeLayout top_view;
    private SeekBar seekBar;

    private int playChannelBtn = 0;

    /**
     * False until the first onResume; after that, resumes restart socket playback instead of
     * calling movePlayBackList again.
     */
    private boolean firstCreate;
    private Dialog custom_loading_Dialog;
    /**
     * Set when the full-screen activity returns with result 1, so the next setChannelButton shows
     * the play icon rather than pause; setChannelButton then clears it.
     */
    private boolean isBackScreen = false;

    /**
     * Video bounds in pixels from setDeviceResolution, passed to resumeVideoView as top, bottom
     * and width; g_height and g_width are also written back to DataManager after returning from
     * full screen.
     */
    private int g_width, g_height, g_top, g_bottom;


    /**
     * Must run before content is added. Both branches clear translucent status and let the layout
     * draw behind the system bars on API 21+; only the default branch keeps the screen on, and the
     * navigation bar colour differs by OEM.
     */
    private void preWindow() {
        switch (OEM.getOEM()) {
            case OEM_AMEX: {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Colour 0 is fully transparent, so the content behind the status bar stays
                    // visible.
                    window.setStatusBarColor(0);
                    window.setNavigationBarColor(getResources().getColor(R.color.color_0A0A0A));
                    // Layout flags only: the bars stay on screen, but content extends under them,
                    // which is why onCreate adds a bottom margin equal to the navigation bar
                    // height.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            break;
            default: {
                //화면꺼짐 방지하기위함
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(0);
                    window.setNavigationBarColor(getResources().getColor(R.color.color_141A23));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            break;
        }
    }

    @Override
    protected void setTitle(String str) {
        // Joins the selected entry's file name and its event text with "_" and splits the result,
        // taking index 2 as the event. For "A_B" plus "Impact" the parts are A, B and Impact. If
        // the name has no underscore, index 2 does not exist and the split throws; if it has more
        // than one, index 2 holds part of the name.
        String strEventInfoName = DataManager.getInstance().getManagerSocket().bb_GetAviFileName(DataManager.getInstance().getSelectList());
        String str_temp = strEventInfoName + "_" + Utill.getEventText(context, DataManager.getInstance().getSelectList());
        String str_info[] = str_temp.split("_");
        String title = str_info[0];
        String time = str_info[1];
        String event = str_info[2];
        DataManager.getInstance().setPlayBackTitle(str_temp);
        // The label shows the passed-in string; the joined string only goes to DataManager as the
        // playback title.
        txt_info.setText(str);
        // Cleared first so that only the final else branch marks parking mode: any event outside
        // the Normal, Wi-Fi, Impact, manual and locker groups is treated as parking.
        DataManager.getInstance().set_backup_parkingmode(false);
        if (event.equalsIgnoreCase(getString(R.string.Event_Normal)) || event.equalsIgnoreCase(getString(R.string.Event_WifiStart)) || event.equalsIgnoreCase(getString(R.string.Event_WifiConnection)) || event.equalsIgnoreCase(getString(R.string.Event_WifiEnd))) {
            img_event_info.setBackgroundResource(R.mipmap.ic_normal);
            txt_event_info.setText(event);
            txt_event_info.setTextColor(Color.WHITE);
        } else if (event.equalsIgnoreCase(getString(R.string.Event_Impact))) {
            img_event_info.setBackgroundResource(R.mipmap.ic_impact);
            txt_event_info.setText(event);
            txt_event_info.setTextColor(getResources().getColor(R.color.color_FF2F2F));
        } else if (event.equalsIgnoreCase(getString(R.string.manual_record))) {
            img_event_info.setBackgroundResource(R.mipmap.ic_manualrecording);
            txt_event_info.setText(event);
            txt_event_info.setTextColor(getResources().getColor(R.color.color_29DFFF));
        } else if (event.equalsIgnoreCase(getString(R.string.locker_record))) {
            img_event_info.setBackgroundResource(R.mipmap.ic_keep);
            txt_event_info.setText(event);
            txt_event_info.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        } else {
            DataManager.getInstance().set_backup_parkingmode(true);
            img_event_info.setBackgroundResource(R.mipmap.ic_parking);
            txt_event_info.setText(event);
            // Only the parking label's colour depends on the OEM.
            if (OEM.getOEM() == OEMID.OEM_HS) {
                txt_event_info.setTextColor(getResources().getColor(R.color.color_6EE9FF));
            } else {
                txt_event_info.setTextColor(getResources().getColor(R.color.color_00F3AC));
            }
        }
    }

    /**
     * Computes the video bounds from DataManager's device size and the fixed heights and widths in
     * the bars' layout params. Those params must hold pixel sizes, because MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2) would be subtracted as plain numbers.
     */
    protected void setDeviceResolution() {
        Utill.getDisplay(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout bottom_layout = findViewById(R.id.bottom_bar);
            RelativeLayout playback_info = findViewById(R.id.playback_info);

            // From API 28 the navigation bar height is subtracted, and the status bar height below
            // that.
            if (Build.VERSION.SDK_INT >= 28) {
                g_height = DataManager.getInstance().getDeviceHeight() - getNavigationBarHeight();
            } else {
                g_height = DataManager.getInstance().getDeviceHeight() - getStatusbarHeight();
            }

            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) playback_info.getLayoutParams();
            // In landscape the info panel sits beside the video, so its width is taken off.
            // Example: device 2000x1080, navigation bar 100, info 600, top 120, bottom bar 150
            // gives g_width 1400, g_height and g_bottom 830, g_top 120.
            g_width = DataManager.getInstance().getDeviceWidth() - infoParams.width;

            RelativeLayout.LayoutParams topLayout = (RelativeLayout.LayoutParams) top_view.getLayoutParams();
            int top = topLayout.height;

            RelativeLayout.LayoutParams bottom = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
            int bottoms = bottom.height;
            g_bottom = g_height - bottoms;
            g_height = g_bottom;
            g_top = top;

        } else {
            if (Build.VERSION.SDK_INT >= 28) {
                g_height = DataManager.getInstance().getDeviceHeight() - getNavigationBarHeight();
            } else {
                g_height = DataManager.getInstance().getDeviceHeight() - getStatusbarHeight();
            }

            // In portrait the video spans the full width, and its vertical bounds ignore the
            // system-bar height computed above.
            g_width = DataManager.getInstance().getDeviceWidth();

            LinearLayout.LayoutParams info_layout = (LinearLayout.LayoutParams) playback_info_view.getLayoutParams();

            RelativeLayout.LayoutParams topLayout = (RelativeLayout.LayoutParams) top_view.getLayoutParams();
            int top = topLayout.height;

            int view_ratio = info_layout.height + top;

            // The video sits directly above the info area, and its top is one 16:9 height higher.
            // Integer division runs before the multiply: width 1080 gives 1080/16=67, so 603. With
            // height 2200, info 700 and top 120, g_bottom is 1380 and g_top is 777.
            g_bottom = DataManager.getInstance().getDeviceHeight() - view_ratio;
            g_top = g_bottom - (DataManager.getInstance().getDeviceWidth() / 16 * 9);

            LinearLayout.LayoutParams videoParam = (LinearLayout.LayoutParams) playback_view.getLayoutParams();
            // The playback view is given the same 16:9 height so the layout matches the bounds
            // handed to resumeVideoView.
            videoParam.height = DataManager.getInstance().getDeviceWidth() / 16 * 9;

            videoParam.width = DataManager.getInstance().getDeviceWidth();
            playback_view.setLayoutParams(videoParam);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        preWindow();
        // Frame counters are cleared before the base view is built so this playback starts
        // counting afresh.
        DataManager.getInstance().getManagerSocket().reset_total_frame();
        DataManager.getInstance().getManagerSocket().reset_frame_index();
        // The base view is created first and the inflated layout is then added on top of it with
        // addContentView.
        initView(true);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_playback, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        int naviHeight = 0;
        naviHeight = getNavigationBarHeight();

        // Keeps the controls above the navigation bar, since preWindow lets the layout run under
        // it.
        if (naviHeight > 0) {
            RelativeLayout full_Layout = view.findViewById(R.id.playback_main_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) full_Layout.getLayoutParams();
            params.bottomMargin = naviHeight;
            full_Layout.setLayoutParams(params);
        }

        // Views must be looked up before listeners, the seek bar and the resolution code use them.
        loadResources();
        setListener();
        setSeekbar(seekBar);
        setDeviceResolution();
        // In portrait g_width already equals the device width; in landscape it is narrowed by the
        // info panel.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            resumeVideoView(0, g_top, g_bottom, DataManager.getInstance().getDeviceWidth());
        } else {
            resumeVideoView(0, g_top, g_bottom, g_width);
        }

        // The dialog stays up until updateUI, stopLoading or a later startLoading dismisses it.
        startLoading();
    }

    @Override
    protected void setPlayLayout(boolean play_flag) {
        if (play_flag) {
            btn_play.setBackgroundResource(R.drawable.btn_pause_selector);
        } else {
            btn_play.setBackgroundResource(R.drawable.btn_play_selector);
        }
    }

    @Override
    protected void startLoading() {
        // Any earlier dialog is dismissed so only one loading dialog is ever shown.
        if (custom_loading_Dialog != null) {
            custom_loading_Dialog.dismiss();
        }
        custom_loading_Dialog = new Dialog(context, 4, result -> {
        });
        DataManager.getInstance().set_skip_fram_4k(true);
        custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
        custom_loading_Dialog.setCancelable(false);
        custom_loading_Dialog.setProgressBarMax();
        custom_loading_Dialog.setProgressBar(0);
        // Setting NOT_FOCUSABLE before show, copying the activity's system UI flags onto the
        // dialog and then clearing it is the usual way to show a dialog without the system bars
        // reappearing.
        custom_loading_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        custom_loading_Dialog.show();
        custom_loading_Dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        custom_loading_Dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    @Override
    protected void stopLoading() {
        // Exceptions from dismiss are swallowed, for example when the window is already gone
        // during onDestroy.
        try {
            if (custom_loading_Dialog != null) {
                custom_loading_Dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void updateUI() {
        // Home is made clickable again once the base view reports the UI ready.
        btn_home.setClickable(true);

        if (isToggleUi()) {
            setToggleView(true);
        } else {
            setToggleView(false);
        }

        // custom_loading_Dialog must already exist from startLoading; only
        // IllegalArgumentException is caught here.
        try {
            custom_loading_Dialog.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void setChannelButton(PlayBackChannelButtonResult result) {
        // Every camera case shows the channel button with its icon and label and chooses the play
        // button icon; NONE hides the button. Driver reuses the rear icon and passenger reuses the
        // inner icon.
        switch (result) {
            case CHANNCEL_NONE:
                btn_rear_view.setVisibility(View.GONE);
                break;
            case CHANNCEL_FRONT:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_front);
                txt_cam.setText(getString(R.string.settings_front_cam));
                // Normally shows pause as if playing; right after a full-screen return it shows
                // play instead.
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
            case CHANNCEL_REAR:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_rear);
                txt_cam.setText(getString(R.string.settings_rear_cam));
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
            case CHANNCEL_LEFT:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_left);
                txt_cam.setText(getString(R.string.settings_left_cam));
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
            case CHANNCEL_RIGHT:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_right);
                txt_cam.setText(getString(R.string.settings_right_cam));
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
            case CHANNCEL_DRIVER:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_rear);
                txt_cam.setText(getString(R.string.settings_driver_cam));
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
            case CHANNCEL_INNER:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_in);
                txt_cam.setText(getString(R.string.settings_inner_cam));
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
            case CHANNCEL_PASSENGER:
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_in);
                txt_cam.setText(getString(R.string.settings_passenger_cam));
                if (!isBackScreen) {
                    setPlayLayout(true);
                } else {
                    setPlayLayout(false);
                }
                break;
        }
        if (DataManager.getInstance().get_rear_camera() == 4)
            txt_cam.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        // Cleared after every call, so only the first channel update after returning from full
        // screen shows the play icon.
        isBackScreen = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location check and popup run only in portrait and only on API 23 and above.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationChecker.enableCheck(context)) {
                LocationChecker.ShowPopup(context);
            }
        }

        // The channel button, button bar and prev/next state are refreshed on every resume,
        // including on return from other screens.
        setChannelButton(getChannelToButtonResult(getPlayChannelFlag()));
        setToggleView(true);
        setBtnOpacity(DataManager.getInstance().getSelectList());

        // The first resume loads the selected entry; later ones only restart socket playback, and
        // only if it has stopped.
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
    protected void playStart() {
        super.playStart();
        // Keeps the button icon in step with the base class's play state.
        btn_play.setBackgroundResource(R.drawable.btn_pause_selector);
    }

    @Override
    protected void playPause() {
        super.playPause();
        btn_play.setBackgroundResource(R.drawable.btn_play_selector);
    }

    /**
     * Pauses, locks the UI and shows loading before leaving. The channel and the activity-change
     * flag are handed over through DataManager and BlackboxWifiManager, and onActivityResult
     * handles request 310.
     */
    private void btnFullview() {
        playPause();
        setUiLock(true);
        startLoading();
        DataManager.getInstance().setPlayChannel(getPlayChannelFlag());
        BlackboxWifiManager.getInstance().setActivityChange(true);
        Intent i = new Intent(context, PlayBackFullscreenActivity.class);
        // request code checked in onActivityResult
        startActivityForResult(i, 310);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted one are dropped. Example: accepted at 5000
        // ms, a tap at 5800 is ignored, and one at 6000 is accepted because the stamp was not
        // updated.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            return;

        mLastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                startBtnBack();
                break;
            case R.id.btn_home:
                startBtnHome();
                break;
            case R.id.btn_prev:
                startBtnPrev();
                break;
            case R.id.btn_play:
                startBtnPlay();
                break;
            case R.id.btn_next:
                startBtnNext();
                break;
            case R.id.btn_rear:
                changeChannel();
                break;
            case R.id.btn_download:
                // Playback is paused and the channel button disabled while the save dialog is
                // open.
                playPause();
                saveSelectDialog();
                setChannelLayout(false);
                break;
            case R.id.btn_full_view:
                btnFullview();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The channel button is disabled whenever the screen leaves the foreground.
        setChannelLayout(false);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the location popup and the loading dialog and stops playback so nothing is
        // left behind the destroyed window.
        super.onDestroy();
        LocationChecker.DismissPopup();
        stopLoading();
        playStop();
    }

    @Override
    public void onBackPressed() {
        // Uses the same path as the back button but skips the click debounce.
        startBtnBack();
    }

    @Override
    protected void loadResources() {
        playback_info_view = (LinearLayout) findViewById(R.id.playback_info_view);
        playback_view = (LinearLayout) findViewById(R.id.playback_view);
        btn_view = (LinearLayout) findViewById(R.id.btn_view);
        btn_rear_view = (LinearLayout) findViewById(R.id.btn_rear_view);
        top_view = (RelativeLayout) findViewById(R.id.top_view);
        btn_home = (RelativeLayout) findViewById(R.id.btn_home);
        btn_rear = (RelativeLayout) findViewById(R.id.btn_rear);
        btn_download = (RelativeLayout) findViewById(R.id.btn_download);

        seekBar = findViewById(R.id.seekbar);
        // The seek bar always works in a 0 to 100 range and starts at 0.
        seekBar.setMax((int) 100);
        seekBar.setProgress(0);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_prev = (Button) findViewById(R.id.btn_prev);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_full_view = (Button) findViewById(R.id.btn_full_view);
        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_event_info = (TextView) findViewById(R.id.txt_event_info);
        txt_cam = (TextView) findViewById(R.id.txt_cam);
        img_cam = (ImageView) findViewById(R.id.img_cam);
        img_event_info = (ImageView) findViewById(R.id.img_event_info);
    }

    /**
     * Every control is routed to onClick, which tells them apart by view id.
     */
    private void setListener() {
        btn_home.setOnClickListener(this);
        btn_rear.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_full_view.setOnClickListener(this);
    }

    @Override
    protected void setViewEnable(boolean set) {
        btn_home.setEnabled(set);
        btn_rear.setEnabled(set);
        btn_download.setEnabled(set);
        btn_back.setEnabled(set);
        btn_next.setEnabled(set);
        btn_prev.setEnabled(set);
        btn_play.setEnabled(set);
        btn_next.setEnabled(set);
        btn_full_view.setEnabled(set);
    }

    @Override
    protected void setToggleView(boolean flag) {
        if (flag) {
            // GONE, not INVISIBLE, so the hidden button bar gives up its space.
            btn_view.setVisibility(View.VISIBLE);
        } else {
            btn_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setChannelLayout(boolean flag) {
        // True enables the channel button at full opacity; false disables it and dims it to half.
        if (flag) {
            btn_rear.setEnabled(true);
            btn_rear.setClickable(true);
            btn_rear_view.setAlpha(1.0f);
        } else {
            btn_rear.setEnabled(false);
            btn_rear.setClickable(false);
            btn_rear_view.setAlpha(0.5f);
        }
    }

    @Override
    protected void setBtnOpacity(int nSelect) {
        // A single entry dims both arrows. Otherwise index 0 disables next and the last index
        // disables prev. With five entries, index 0 leaves only prev active, index 4 only next,
        // and 2 both. An empty list gives size-1 of -1, and index 0 then falls into the second
        // branch.
        if (DataManager.getInstance().getarbbList().size() == 1) {
            btn_next.setAlpha(0.5f);
            btn_next.setClickable(false);
            btn_prev.setAlpha(0.5f);
            btn_prev.setClickable(false);
        } else if (nSelect == 0) {
            btn_next.setAlpha(0.5f);
            btn_next.setClickable(false);
            btn_prev.setAlpha(1.0f);
            btn_prev.setClickable(true);
        } else if (nSelect >= (DataManager.getInstance().getarbbList().size() - 1)) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is used without a null check, so the full-screen activity must return a result
        // Intent.
        if (requestCode == 310) {
            // 0: disconnected, 1: returned from full screen, 2: passed 5 minutes
            switch (data.getIntExtra("activityChange", 0)) {
                case 0:
                    // Result 0 clears the activity-change flag before finishing; result 2 finishes
                    // without touching it.
                    BlackboxWifiManager.getInstance().setActivityChange(false);
                    resultFinish(0);
                    LOGS.d("WIFI_CONNECT", "FULLSCREEN ACTIVITY_RESULT_DISCONNECT");
                    break;
                case 2:
                    resultFinish(2);
                    LOGS.d("WIFI_CONNECT", "FULLSCREEN ACTIVITY_RESULT_PASSED_5MIN");
                    break;
                case 1:
                    // Result 1 rebuilds the layout for this screen and writes the new video bounds
                    // into DataManager's device size, so later reads of width and height get those
                    // bounds and not the full screen size.
                    isBackScreen = true;
                    stopLoading();
                    setDeviceResolution();
                    DataManager.getInstance().setDeviceHeight(g_height);
                    DataManager.getInstance().setDeviceWidth(g_width);
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        resumeVideoView(0, g_top, g_bottom, DataManager.getInstance().getDeviceWidth());
                    } else {
                        resumeVideoView(0, g_top, g_bottom, g_width);
                    }
                    // Every OEM except IROAD reloads the selected entry after returning.
                    if (OEM.getOEM() != OEMID.OEM_IROAD) {
                        movePlayBackList(DataManager.getInstance().getSelectList());
                    }
                    break;
                default:
                    // Any other value keeps the flag set and passes the Intent back as RESULT_OK
                    // before finishing.
                    BlackboxWifiManager.getInstance().setActivityChange(true);
                    setResult(RESULT_OK, data);
                    finish();
            }

        }
    }
}
