/*
 * Plays the selected device's live video full screen through a GL2JNIView, with an overlay holding
 * back and small-view buttons and an ADAS line toggle. onCreate puts the player in play mode on
 * DataManager's play channel and registers a player handler. That handler resets the disconnect
 * watchdog, toggles the overlay, releases the loading dialog or clears the ADAS line. onCreate
 * also starts the watchdog; onStop stops it and onRestart starts it again. onResume uses the
 * b_adas_line intent extra to build either a guide view or a plain ADAS view, but only for ADAS
 * devices on channel 0. Every exit goes through resultFinish with a code: 0 on Wi-Fi loss, 2 on
 * watchdog timeout, 3 after a guide line is sent and saved, and 1 or 8 when leaving by back or the
 * buttons.
 */
package com.ixderia.gnet.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.adas.AdasGuideActivity;
import com.lib.adas.AdasGuideView;
import com.lib.adas.AdasView;
import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.GL2JNIView;
import com.ixderia.gnet.R;

public class PlayLiveLandscapeActivity extends AdasGuideActivity implements Globals, View.OnClickListener {

    /**
     * onResume creates at most one of adasView and adasGuideView, chosen by support_adas_guide,
     * and the other stays null. Code that uses either view must test the same conditions.
     */
    private AdasView adasView;
    private AdasGuideView adasGuideView;
    private Context mContext;
    /**
     * True from onCreate or onRestart until onStop. The watchdog only re-posts itself while this
     * is true.
     */
    private boolean mAlive;
    private static DataManager dataManager = DataManager.getInstance();
    /**
     * Set to 2 when get_no_rear() reports true, otherwise left at 0.
     */
    private int playChannelFlag = 0;
    /**
     * The entry at DataManager's selected index, fetched once in onCreate. Later code reads its
     * support_adas and support_adas_guide flags from it.
     */
    ArrayAdapters.BBListInfo bbListInfo = null;
    private GL2JNIView mView;

    private Button btn_back, btn_small_view;
    /**
     * Mirrors tap_view's visibility so displaybtn can flip it. It starts false, with the overlay
     * hidden.
     */
    private boolean b_tap;
    private RelativeLayout tap_view, play_live_view;
    private TextView txt_top_title, txt_adas;
    private ToggleButton toggle_adas;

    private int disconnect_count;
    /**
     * Watchdog that ticks about once per second while mAlive is true. Player messages 1 and 3
     * reset the count. After more than 300 ticks without a reset (about five minutes) it finishes
     * with code 2. Once mAlive is false the chain stops, and onRestart starts it again.
     */
    Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            disconnect_count++;
            if(mAlive) {
                if(disconnect_count > 300) {
                    disconnect_count = 0;
                    resultFinish(2);
                } else
                    mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            int nUiOption = getWindow().getDecorView().getSystemUiVisibility();
            // The OR leaves nUiOption unchanged only when SYSTEM_UI_FLAG_IMMERSIVE_STICKY is
            // already set, so this tests that one bit.
            boolean isImmerSive = (nUiOption | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == nUiOption;
            if (isImmerSive)
                LOGS.d("WIFI_CONNECT", "mode on");
            else {
                LOGS.d("WIFI_CONNECT", "mode off");
                // XOR flips each flag. The sticky bit is known to be clear here, so it turns on,
                // while the hide-navigation and fullscreen bits flip from their current state.
                // This runs on every focus gain, so immersive mode is reapplied after a dialog or
                // another app takes focus.
                nUiOption ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                nUiOption ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
                nUiOption ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(nUiOption);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setDeviceResolutionFull();

        mContext = this;

        dataManager.setRecordingMode(false, null, false);
        LOGS.v("song_test", "setRecordingMode null 5");

        // The GL view is handed to DataManager, initialised and set as content before it is
        // configured for playback. The control overlay is later stacked on top of it with
        // addContentView.
        mView = new GL2JNIView(this);
        dataManager.setGL2JNIView(mView);
        mView.init_view();
        setContentView(mView);

        mView.setPlayMode(true);
        mView.setViewRect(0, 0, dataManager.getDeviceHeight() , dataManager.getDeviceWidth());
        mView.set_small_view(false);

        disconnect_count = 0;

        playChannelFlag = 0;
        mAlive = true;
        // getSelectBB() must be a valid index into the list here, because nothing in onCreate
        // catches an out-of-range lookup.
        bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());

        if(dataManager.get_no_rear()){
            playChannelFlag = 2;
        }

        dataManager.set_playback_play(true);
        dataManager.getManagerSocket().set_playpause(1);
        dataManager.getManagerSocket().set_playstop(false);
        mView.setChannel(dataManager.getPlayChannel());

        // The overlay is inflated without a parent and added at full size over the GL view.
        // loadResources can only find its views after this step.
        addContentView(getLayoutInflater().inflate(R.layout.activity_playlivelandscape, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadResources();
        setListener();

        initAdasResource();
        txt_top_title.setText(getString(R.string.btn_live));

        // The overlay starts hidden; the first player message with arg1 1 shows it.
        b_tap = false;
        tap_view.setVisibility(View.GONE);

        // First watchdog tick runs now, and each tick schedules the next one a second later.
        mTimerHandler.sendEmptyMessage(0);

        // The handler is built on the thread running onCreate, so its callbacks can touch views
        // directly. It switches on arg1 and ignores other values. Returning false lets the
        // Handler's own handleMessage run as well.
        dataManager.setUpdatePlayerHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 1:
                        // A tap report counts as activity, so the watchdog count is reset and the
                        // overlay is toggled.
                        disconnect_count = 0;
                        displaybtn();
                        break;
                    case 0:
                        // Releases the loading dialog that is created at the end of onCreate.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                CustomDialog.getInstance().releaseLoading();
                            }
                        });
                        break;
                    case 3: // adas_line change
                        // Unchecking the toggle, when it was on, fires its listener and turns the
                        // line off in the ADAS view. The overlay is then hidden.
                        disconnect_count = 0;
                        toggle_adas.setChecked(false);
                        showDisplayBtn(false);
                        switchAdasGuideBtn(false);
                        break;
                }
                return false;
            }
        }));

        // The loading dialog stays up until the player sends arg1 0.
        CustomDialog.getInstance().setContext(this);
        CustomDialog.getInstance().createLoading(null);
    }

    /**
     * Returning after onStop turns play mode back on and restarts the watchdog. removeMessages(0)
     * drops a tick that may still be pending, so only one chain of ticks runs.
     */
    protected void onRestart() {
        super.onRestart();
        mView.setPlayMode(true);
        mAlive = true;
        mTimerHandler.removeMessages(0);
        mTimerHandler.sendEmptyMessage(0);
    }

    protected void onResume() {
        super.onResume();
        if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !LocationChecker.enableCheck(mContext)) {
                LocationChecker.ShowPopup(mContext);
            }
        }

        setWidth(dataManager.getDeviceWidth());
        setHeight(dataManager.getDeviceHeight());

        // ADAS drawing applies only to channel 0 of a device with support_adas; in every other
        // case the toggle and its label are hidden. The b_adas_line extra sets both the toggle and
        // the new view's line, so the intent must carry extras here.
        if (bbListInfo.support_adas && dataManager.getPlayChannel() == 0) {
            Intent intent = getIntent();
            // setChecked can fire the toggle listener before the views below exist. The listener's
            // null checks cover that case.
            toggle_adas.setChecked(intent.getExtras().getBoolean("b_adas_line"));

            // A positive support_adas_guide selects the editable guide view. Its button shows only
            // while the line is on, and the guide panel starts hidden.
            if (bbListInfo.support_adas_guide > 0) {
                if (intent.getExtras().getBoolean("b_adas_line"))
                    setGuideButtonVisible(View.VISIBLE);
                else
                    setGuideButtonVisible(View.GONE);

                setGuideViewVisible(View.GONE);
                adasGuideView = createAdasGuideView(play_live_view);
                adasGuideView.setEnable_line(intent.getExtras().getBoolean("b_adas_line"));
            } else {
                adasView = createAdasView(play_live_view);
                adasView.setEnable_line(intent.getExtras().getBoolean("b_adas_line"));
            }
        } else {
            toggle_adas.setVisibility(View.GONE);
            txt_adas.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses any location popup that onResume may have shown.
     */
    protected void onDestroy() {
        super.onDestroy();
        LocationChecker.DismissPopup();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
        // The next watchdog tick sees false and does not re-post, which ends the chain.
        mAlive = false;
    }

    /**
     * Only the Wi-Fi disconnected action is handled, and it finishes with code 0.
     */
    @Override
    protected void onReceiveWiFi(String action) {
        switch (action) {
            case "com.ixderia.gnet.WIFI_DISCONNECTED":
                resultFinish(0);
                break;
        }
    }

    //backkey
    @Override
    public void onBackPressed() {
        customfinish();
    }

    /**
     * The result code reports the ADAS line state: 8 when the line is enabled on whichever view
     * onResume created, and 1 otherwise. Devices without ADAS and channels other than 0 always
     * give 1.
     */
    private void customfinish() {
        if (bbListInfo.support_adas && dataManager.getPlayChannel() == 0) {
            if (bbListInfo.support_adas_guide > 0) {
                if(adasGuideView.getEnable_line())
                    resultFinish(8);
                else
                    resultFinish(1);
            } else {
                if(adasView.getEnable_line())
                    resultFinish(8);
                else
                    resultFinish(1);
            }
        } else {
            resultFinish(1);
        }
    }

    private void loadResources() {
        tap_view = (RelativeLayout)findViewById(R.id.tap_view);
        play_live_view = (RelativeLayout)findViewById(R.id.play_live_view);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_small_view = (Button)findViewById(R.id.btn_small_view);
        toggle_adas = (ToggleButton)findViewById(R.id.toggle_adas);
        txt_top_title = (TextView)findViewById(R.id.txt_top_title);
        txt_adas = (TextView)findViewById(R.id.txt_adas);
    }

    private void displaybtn(){
        if(b_tap){
            b_tap = false;
            tap_view.setVisibility(View.GONE);
        }else{
            b_tap = true;
            tap_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets tap_view directly and leaves b_tap as it is, so the next displaybtn call flips from the
     * stored flag.
     */
    private void showDisplayBtn(boolean b) {
        if(b)
            tap_view.setVisibility(View.VISIBLE);
        else
            tap_view.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Both buttons leave the same way, through customfinish.
        switch (v.getId()) {
            case R.id.btn_back:
                customfinish();
                break;
            case R.id.btn_small_view:
                customfinish();
                break;
            default:
                break;
        }
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_small_view.setOnClickListener(this);

        // The plain ADAS view simply follows the new state. The guide view shows its button while
        // the line is on. When the line turns off, it hides the guide panel and resets the button
        // text to the edit label.
        toggle_adas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (bbListInfo.support_adas) {
                    if (adasView != null)
                        adasView.setEnable_line(isChecked);
                }

                if (bbListInfo.support_adas_guide > 0) {
                    if (adasGuideView != null) {
                        adasGuideView.setEnable_line(toggle_adas.isChecked());
                        if (toggle_adas.isChecked()) {
                            setGuideButtonVisible(View.VISIBLE);
                        } else {
                            setGuideButtonVisible(View.GONE);

                            setGuideButtonText(getString(R.string.play_live_adas_guide_edit));
                            setGuideViewVisible(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void removeView(View v) {
        // A null view is ignored; otherwise the view is detached from its parent.
        if(v == null) return;
        ((ViewGroup)v.getParent()).removeView(v);
    }

    /**
     * Handles the result of a guide-line edit. "sucess" opens a confirm dialog: value 1 closes the
     * editor and value 2 sends DataManager's guide line. "not_change" and any other value show a
     * notify dialog with the matching message.
     */
    protected void ADASGuideNotify(String message) {
        if (message.equalsIgnoreCase("sucess")) {
            CustomDialog.getInstance().createOkCancelDialog(getString(R.string.settings_ADAS), getString(R.string.popup_adas_guide_send_msg), new Dialog.onClickCustomButton() {
                @Override
                public void onClickButton(int value) {
                    switch (value) {
                        case 1:
                        {
                            setGuideButtonText(getString(R.string.play_live_adas_guide_edit));
                            setGuideViewVisible(View.GONE);
                        }
                        break;
                        case 2:
                        {
                            // The socket send runs off the main thread, and results come back
                            // through the main looper. A negative return re-enters this method
                            // with "fail", which shows the failure notice, and releases the
                            // dialog. Any other return runs saveAdasline.
                            new Thread() {
                                public void run() {
                                    if (dataManager.getManagerSocket().ADAS_Guide_Line(dataManager.get_adas_guide()) < 0) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                ADASGuideNotify("fail");
                                                CustomDialog.getInstance().releaseDialog();
                                            }
                                        }, 0);
                                    } else {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                saveAdasline();
                                            }
                                        }, 0);
                                    }
                                    super.run();
                                }
                            }.start();
                        }
                        break;
                    }
                }
            });
        } else {
            String message2;
            if (message.equalsIgnoreCase("not_change")) {
                message2 = getString(R.string.popup_adas_guide_not_change_msg);
            } else {
                message2 = getString(R.string.popup_adas_guide_send_fail_msg);
            }
            CustomDialog.getInstance().createNotifyDialog(null, message2, null);
        }
    }

    /**
     * Runs after a guide line is sent. It drops the socket connection and saves the disconnected
     * state before finishing with code 3.
     */
    void saveAdasline() {
        CustomDialog.getInstance().releaseDialog();
        dataManager.getManagerSocket().disconnection();
        dataManager.setConnected(false);
        dataManager.saveInstanceData(mContext);
        resultFinish(3);
    }
}
