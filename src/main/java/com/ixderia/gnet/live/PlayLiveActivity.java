/*
 * Shows live video from the selected device: a GL2JNIView is the base content view and an inflated
 * control layout sits on top of it. In portrait the video area is sized at once to a 16:9 strip.
 * In landscape the same sizing runs 200 ms later and gives the video the width left beside the
 * info panel. Clicks cycle the camera channel through the stream socket, save screenshots on a
 * worker thread, toggle ADAS overlays, open the landscape activity or finish with a result code. A
 * one-second timer counts up disconnect_count, which clicks, lifecycle calls and update-player
 * handler messages reset; the activity finishes once the count passes 300.
 */
package com.ixderia.gnet.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lib.global.OEM;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.playback.global.PlayBackChannelButtonResult;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.GL2JNIView;
import com.ixderia.gnet.R;

/**
 * Extends AdasGuideActivity, which supplies the guide-editing helpers (setGuideButtonVisible,
 * setGuideViewVisible, setGuideButtonText), setWidth/setHeight storage, resultFinish and the Wi-Fi
 * and ADAS guide callbacks overridden here.
 */
public class PlayLiveActivity extends AdasGuideActivity implements View.OnClickListener {
    private final String CLASS_NAME = PlayLiveActivity.class.getSimpleName();

    /**
     * Process-wide singleton shared with the other screens; it holds the play channel, device
     * size, sockets, draw images and the handler that receives player updates.
     */
    private static DataManager dataManager = DataManager.getInstance();
    private Button btn_back, btn_full_view;
    private LinearLayout btn_rear_view;
    private RelativeLayout btn_home, btn_rear, btn_screenshot, btn_playlist;
    private RelativeLayout top_view, play_live_info_view, play_live_view, adas_view, info_view;
    private AdasGuideView adasGuideView;
    private TextView txt_cam, txt_model;
    private ImageView img_cam;
    private ToggleButton toggle_adas;

    // 화면
    private int g_bottom, g_top;
    /**
     * Set to this activity in onCreate, so inner classes and the full-view intent can use it as a
     * Context.
     */
    private Context context;

    /**
     * Gate for removeView: that method detaches a view only while this is true and then clears it.
     */
    private boolean is_mView;
    private GL2JNIView mView;
    private AdasView adasView;
    /**
     * Entry of getBbLists() at index getSelectBB(), read in onCreate; its support_adas and
     * support_adas_guide flags decide which ADAS overlay exists, and its names label the model and
     * screenshot folder.
     */
    ArrayAdapters.BBListInfo bbListInfo = null;
    /**
     * Idle counter in timer ticks (about seconds); mTimerHandler increments it and finishes with
     * code 2 once it passes 300, and user clicks or handler messages with arg1 1 reset it to 0.
     */
    private int disconnect_count;
    /**
     * Set when leaving for the playlist, whose click handler already removes the overlay and
     * clears the view, so onDestroy skips that cleanup.
     */
    private boolean startPlayList = false;

    /**
     * Channel number sent to the stream socket, DataManager and mView; channel 0 is the only one
     * on which the ADAS panel is shown.
     */
    private int playChannelFlag = 0;
    /**
     * Position of the rear button in its click cycle; onClick maps it to playChannelFlag through
     * tables that depend on the camera count.
     */
    private int playChannelBtn = 0;


    /**
     * Builds the screen in a fixed order: system bars, channel defaults, GL view, overlay layout,
     * view binding, listeners, then sizing, ADAS overlay creation, channel button, idle timer and
     * stream start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        Window window = this.getWindow();
        int currentVersion = Build.VERSION.SDK_INT;
        // From Lollipop on, the layout is drawn behind the status and navigation bars, which is
        // why the overlay later gets a bottom margin equal to the navigation bar height.
        if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(R.color.color_141A23));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // 변수 초기화
        setDeviceResolution();
        disconnect_count = 0;
        playChannelFlag = 0;
        playChannelBtn = 0;

        // Without a rear camera the stream starts on channel 2 with button position 1, the same
        // pair that the cycle tables give for position 1.
        if (dataManager.get_no_rear()) {
            playChannelFlag = 2;
            playChannelBtn = 1;
        }

        // Records the starting channel before the stream socket is told to change to it and
        // started.
        dataManager.setPlayChannel(playChannelFlag);

        bbListInfo = (ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB());
        // The GL view is stored in DataManager and made the content view; the layout inflated
        // below is then added over it at full size, so the controls draw on top of the video
        // surface.
        mView = new GL2JNIView(this);

        dataManager.setGL2JNIView(mView);

        setContentView(mView);
        mView.init_view();
        mView.setPlayMode(true);

        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        View contentView = inflater.inflate(R.layout.activity_playlive, null);
        this.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Lifts the overlay's bottom edge above the navigation bar that the Lollipop flags let the
        // layout run under.
        if(navigationBarHeight() > 0) {

            RelativeLayout playlive_view = (RelativeLayout) contentView.findViewById(R.id.playlive_view);

            RelativeLayout.LayoutParams  playlive_view_params = (RelativeLayout.LayoutParams) playlive_view.getLayoutParams();
            playlive_view_params.bottomMargin = (int) navigationBarHeight();

            playlive_view.setLayoutParams(playlive_view_params);
        }
        // loadResources must run after addContentView and before setListener and the sizing code,
        // all of which read the view fields it fills.
        loadResources();
        setListener();

        initAdasResource();




        // Portrait sizes the video area immediately; the landscape branch does the same work
        // posted 200 ms later on the main looper.
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){  //portrait

            int infoHeight = ((RelativeLayout.LayoutParams) play_live_info_view.getLayoutParams()).height;
            int topHeight = ((RelativeLayout.LayoutParams) top_view.getLayoutParams()).height;


            RelativeLayout.LayoutParams info_view_params = (RelativeLayout.LayoutParams) play_live_view.getLayoutParams();
            // Video height is a 16:9 strip of the device width with integer division; for a width
            // of 1080, 1080/16 = 67 and 67*9 = 603, not 607.5.
            info_view_params.height = (dataManager.getDeviceWidth() / 16) * 9;
            info_view_params.width = dataManager.getDeviceWidth();
            // Bottom of the video is the device height minus the info panel and top bar heights,
            // plus the status bar height below API 28; for 1920 - (600 + 150) that gives 1170
            // before the status bar term.
            g_bottom = dataManager.getDeviceHeight() - (infoHeight + topHeight) +  (Build.VERSION.SDK_INT < 28 ? getStatusbarHeight() : 0);

            // Values stored here come back through getWidth/getHeight in onActivityResult, where
            // they restore DataManager's device size after the landscape screen.
            setWidth(info_view_params.width);
            setHeight(info_view_params.height);


            play_live_view.setLayoutParams(info_view_params);


            // Top is the bottom minus the same truncated 16:9 height, so the GL rect covers
            // exactly the resized play_live_view; with the numbers above, 1170 - 603 = 567.
            g_top = g_bottom - (dataManager.getDeviceWidth() / 16) * 9;

            mView.setViewRect(0, g_top, g_bottom, dataManager.getDeviceWidth());
            mView.set_small_view(true);


            // Any device name containing "GTRACK" shows a fixed model label instead of the name
            // itself.
            txt_model.setText(bbListInfo.bbName.contains("GTRACK") ?"G-BLACK TRUCK α" : bbListInfo.bbName );

            // Only one ADAS overlay is created, the guide view when support_adas_guide > 0 and
            // otherwise the plain AdasView; the other field stays null, which the toggle listener
            // checks.
            if (bbListInfo.support_adas) {
                if (bbListInfo.support_adas_guide > 0) {
                    adasGuideView = createAdasGuideView(play_live_view);
                } else {
                    adasView = createAdasView(play_live_view);
                }
            } else {
                adas_view.setVisibility(View.GONE);
            }



            // The channel button is set and the idle timer started before the stream socket is
            // switched to playChannelFlag and started, so the stream opens on the chosen channel.
            setChannelButton(getChannelToButtonResult(playChannelFlag));
            mTimerHandler.sendEmptyMessage(0);

            dataManager.getStreamSocket().changeChannel(playChannelFlag);
            dataManager.getStreamSocket().start();
        }else {

            // Same sizing as portrait but for landscape, run on the main looper after a 200 ms
            // delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    RelativeLayout.LayoutParams info_view_params = (RelativeLayout.LayoutParams) info_view.getLayoutParams();
                    int infoWidth = info_view_params.width;

                    RelativeLayout.LayoutParams top_view_params = (RelativeLayout.LayoutParams) top_view.getLayoutParams();
                    int height = top_view_params.height;


                    RelativeLayout.LayoutParams play_view_params = (RelativeLayout.LayoutParams) play_live_view.getLayoutParams();

                    // Video width is the device width minus the info panel's width; its height is
                    // the device height minus the top bar, plus the status bar below API 28.
                    play_view_params.width = dataManager.getDeviceWidth() - infoWidth;
                    g_bottom = dataManager.getDeviceHeight() - height + (Build.VERSION.SDK_INT < 28 ? getStatusbarHeight() : 0);
                    play_view_params.height = g_bottom;


                    setWidth(play_view_params.width);
                    // The height kept with setHeight also subtracts the top bar and the status bar
                    // term; for g_bottom 1000 with a 150 top bar on API 28+, 1000 - 150 = 850.
                    setHeight(play_view_params.height - ((Build.VERSION.SDK_INT < 28 ? getStatusbarHeight() : 0) + height));


                    play_live_view.setLayoutParams(play_view_params);

                    // In landscape the video starts right under the top bar, so the top bar height
                    // is the top of the GL rect.
                    g_top = height;
                    mView.setViewRect(0, g_top, g_bottom, play_view_params.width);
                    mView.set_small_view(true);

                    txt_model.setText(bbListInfo.bbName.contains("GTRACK") ?"G-BLACK TRUCK α" : bbListInfo.bbName );

                    if (bbListInfo.support_adas) {
                        if (bbListInfo.support_adas_guide > 0) {
                            adasGuideView = createAdasGuideView(play_live_view);
                        } else {
                            adasView = createAdasView(play_live_view);
                        }
                    } else {
                        adas_view.setVisibility(View.GONE);
                    }



                    setChannelButton(getChannelToButtonResult(playChannelFlag));
                    mTimerHandler.sendEmptyMessage(0);

                    dataManager.getStreamSocket().changeChannel(playChannelFlag);
                    dataManager.getStreamSocket().start();
                }
            }, 200);
        }

        // Binds the dialog singleton to this activity and shows a loading dialog; a message with
        // arg1 0 to the update-player handler releases it.
        CustomDialog.getInstance().setContext(this);
        CustomDialog.getInstance().createLoading(null);
    }

    /**
     * Maps a channel result to the camera icon and label and returns that label; CHANNCEL_NONE and
     * the default case leave the icon and text unchanged.
     */
    protected String setChannelButton(PlayBackChannelButtonResult result) {
        String ret_string = "";
        switch (result) {
            case CHANNCEL_NONE:
                btn_rear_view.setVisibility(View.GONE);
                ret_string = getString(R.string.settings_front_cam);
                break;
            case CHANNCEL_FRONT: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_front);
                txt_cam.setText(getString(R.string.settings_front_cam));
                ret_string = getString(R.string.settings_front_cam);
                break;
            }
            case CHANNCEL_REAR: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_rear);
                txt_cam.setText(getString(R.string.settings_rear_cam));
                ret_string = getString(R.string.settings_rear_cam);
                break;
            }
            case CHANNCEL_LEFT: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_left);
                txt_cam.setText(getString(R.string.settings_left_cam));
                ret_string = getString(R.string.settings_left_cam);
                break;
            }
            case CHANNCEL_RIGHT: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_right);
                txt_cam.setText(getString(R.string.settings_right_cam));
                ret_string = getString(R.string.settings_right_cam);
                break;
            }
            case CHANNCEL_DRIVER: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_rear);
                txt_cam.setText(getString(R.string.settings_driver_cam));
                ret_string = getString(R.string.settings_driver_cam);
                break;
            }
            case CHANNCEL_INNER: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_in);
                txt_cam.setText(getString(R.string.settings_inner_cam));
                ret_string = getString(R.string.settings_inner_cam);
                break;
            }
            case CHANNCEL_PASSENGER: {
                btn_rear_view.setVisibility(View.VISIBLE);
                img_cam.setBackgroundResource(R.mipmap.ic_bot_in);
                txt_cam.setText(getString(R.string.settings_passenger_cam));
                ret_string = getString(R.string.settings_passenger_cam);
                break;
            }
            // Unlisted results return the front-camera label without touching any view.
            default:
                ret_string = getString(R.string.settings_front_cam);
                break;

        }

        // The visibility chosen in the switch is overwritten here, so the rear button's final
        // state depends only on get_rear_camera(): hidden when it is 1, shown otherwise.
        if (DataManager.getInstance().get_rear_camera() == 1) {
            btn_rear_view.setVisibility(View.GONE);
        } else {
            btn_rear_view.setVisibility(View.VISIBLE);
        }

        // With four cameras but no rear camera the ADAS panel is hidden, whatever the channel.
        if (DataManager.getInstance().get_rear_camera() == 4 && dataManager.get_no_rear()) {
            adas_view.setVisibility(View.GONE);

        }

        return ret_string;

    }

    /**
     * Every click first resets the idle counter, so user activity holds off the five-minute
     * finish.
     */
    @Override
    public void onClick(View view) {
        disconnect_count = 0;
        switch (view.getId()) {
            // Back and home both finish with result code 1, the same as the hardware back key.
            case R.id.btn_back:
            case R.id.btn_home:
                resultFinish(1);
                break;
            // Leaving for the playlist detaches the ADAS overlay, clears the draw images and GL
            // view and resets the channel to 0 before finishing with code 5; startPlayList keeps
            // onDestroy from repeating this cleanup.
            case R.id.btn_playlist:

                // adas 닫기
                startPlayList = true;
                if (bbListInfo.support_adas) {
                    if (bbListInfo.support_adas_guide > 0) {
                        play_live_view.removeView(adasGuideView);
                    } else {
                        play_live_view.removeView(adasView);
                    }
                }

                if (!dataManager.getDrawImages().isEmpty()) {
                    dataManager.getDrawImages().clear();
                }
                mView.clear();
                DataManager.getInstance().setPlayChannel(0);
                BlackboxWifiManager.getInstance().setActivityChange(true);

                resultFinish(5);
                break;
            // The loading dialog is shown on the UI thread, then the capture runs on a worker
            // thread; screenshot posts its result dialogs back to the main looper.
            case R.id.btn_screenshot:
                initSaveLoading();

                new Thread() {
                    @Override
                    public void run() {

                        disconnect_count = 0;
                        screenshot();
                    }
                }.start();
                break;
            case R.id.btn_rear:

                // Three cameras: positions 0 to 2. With left/right support each position is its
                // channel; otherwise positions 1 and 2 map to channels 2 and 1, so clicks run 0 ->
                // 2 -> 1 -> 0.
                if (dataManager.get_rear_camera() == 3) {
                    this.playChannelBtn++;

                    if (playChannelBtn > 2) {
                        playChannelBtn = 0;
                    }

                    if (playChannelBtn < 0) {
                        playChannelBtn = 0;
                    }

                    if (((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).isSupport_left_right()) {
                        switch (playChannelBtn) {
                            case 0:
                                playChannelFlag = 0;
                                break;
                            case 1:
                                playChannelFlag = 1;
                                break;
                            case 2:
                                playChannelFlag = 2;
                                break;
                        }
                    } else {
                        switch (playChannelBtn) {
                            case 0:
                                playChannelFlag = 0;
                                break;
                            case 1:
                                playChannelFlag = 2;
                                break;
                            case 2:
                                playChannelFlag = 1;
                                break;
                        }
                    }

                    setChannelButton(getChannelToButtonResult(playChannelFlag));
                } else if (dataManager.get_rear_camera() == 4) {
                    this.playChannelBtn++;

                    if (dataManager.get_no_rear()) {
                        if (playChannelBtn > 2) {
                            playChannelBtn = 0;
                        }

                        if (playChannelBtn < 0) {
                            playChannelBtn = 0;
                        }

                        switch (playChannelBtn) {
                            case 0:
                                playChannelFlag = 0;
                                break;
                            case 1:
                                playChannelFlag = 2;
                                break;
                            case 2:
                                playChannelFlag = 3;
                                break;
                        }
                    } else {
                        if (playChannelBtn > 3) {
                            playChannelBtn = 0;
                        }

                        if (playChannelBtn < 0) {
                            playChannelBtn = 0;
                        }
                        switch (playChannelBtn) {
                            case 0:
                                playChannelFlag = 0;
                                break;
                            case 1:
                                playChannelFlag = 2;
                                break;
                            case 2:
                                playChannelFlag = 3;
                                break;
                            case 3:
                                playChannelFlag = 1;
                                break;
                        }
                    }

                    setChannelButton(getChannelToButtonResult(playChannelFlag));
                } else {
                    if (playChannelFlag == 0) {
                        playChannelFlag = 1;
                    } else {
                        if (playChannelFlag == 1) {
                            playChannelFlag = 0;

                            if (bbListInfo.support_inside) {

                            }
                        }
                    }

                    setChannelButton(getChannelToButtonResult(playChannelFlag));
                }

                // The ADAS panel appears only on channel 0, where its lines and the guide button
                // follow the toggle; other channels hide the panel, turn the lines off and reset
                // the guide editor.
                if (playChannelFlag == 0) {
                    if (bbListInfo.support_adas) {
                        adas_view.setVisibility(View.VISIBLE);

                        if (bbListInfo.support_adas_guide > 0) {
                            if (toggle_adas.isChecked()) {
                                adasGuideView.setEnable_line(true);
                                setGuideButtonVisible(View.VISIBLE);
                            } else {
                                adasGuideView.setEnable_line(false);
                                setGuideButtonVisible(View.GONE);
                            }
                        } else {
                            if (toggle_adas.isChecked()) {
                                adasView.setEnable_line(true);
                            } else {
                                adasView.setEnable_line(false);
                            }
                        }
                    }
                } else {
                    if (bbListInfo.support_adas) {
                        adas_view.setVisibility(View.GONE);

                        if (bbListInfo.support_adas_guide > 0) {
                            adasGuideView.setEnable_line(false);
                            setGuideButtonVisible(View.GONE);
                            setGuideButtonText(getString(R.string.play_live_adas_guide_edit));
                            setGuideViewVisible(View.GONE);
                        } else {
                            adasView.setEnable_line(false);
                        }
                    }

                }

                // Switching order: drawing is paused and the live queue cleared, the new channel
                // goes to the stream socket, DataManager and mView, and a loading dialog is shown;
                // drawing resumes after 1000 ms.
                mView.setNo_draw(true);
                dataManager.getManagerSocket().clearLiveQueue();
                dataManager.getStreamSocket().changeChannel(playChannelFlag);
                dataManager.setPlayChannel(playChannelFlag);

                mView.setChannel(playChannelFlag);
                CustomDialog.getInstance().createLoading(null);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mView.setUIUpdate();
                        mView.setNo_draw(false);

                    }
                }, 1000);
                break;
            // Opens the landscape player with request code 308 and passes the current ADAS line
            // state as "b_adas_line" when a supported overlay exists; onActivityResult handles
            // what it returns.
            case R.id.btn_full_view:
                setDefaultValue();
                Intent intent = new Intent(context, PlayLiveLandscapeActivity.class);
                if (bbListInfo.support_adas) {
                    if (bbListInfo.support_adas_guide > 0) {
                        intent.putExtra("b_adas_line", adasGuideView.getEnable_line());
                    } else {
                        intent.putExtra("b_adas_line", adasView.getEnable_line());
                    }
                }
                BlackboxWifiManager.getInstance().setActivityChange(true);
                startActivityForResult(intent, 308);
                break;
            default:
                break;

        }
    }

    /**
     * Runs on the worker thread started by the screenshot click, so every dialog is posted to the
     * main looper. Returns false, after a save-fail dialog, when external storage is unmounted.
     */
    private boolean screenshot() {
        if (Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.getInstance().createOkDialog(getString(R.string.btn_screen_shot), getString(R.string.playback_save_fail));
                }
            });
            return false;
        }

        // The capture goes under the OEM name followed by the nickname, or by bbName when the
        // nickname is empty.
        if (bbListInfo.bbNickname.length() == 0) {
            mView.screenshotLive(OEM.getOEMName() + "/" + bbListInfo.bbName);
        } else {
            mView.screenshotLive(OEM.getOEMName() + "/" + bbListInfo.bbNickname);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CustomDialog.getInstance().createOkDialog(getString(R.string.btn_screen_shot), getString(R.string.playback_save_complete));
            }
        });
        return true;
    }

    /**
     * On resume, portrait screens from Marshmallow on show the location popup when the check
     * fails. The dialog context, GL view and play mode are then restored, and mHandler is
     * registered as the update-player handler, replacing any handler set in onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {  //portrait
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Marshmallow+
                if (LocationChecker.enableCheck(context) == false) {
                    LocationChecker.ShowPopup(context);
                }
            }
        }

        disconnect_count = 0;
        CustomDialog.getInstance().setContext(this);
        mView.setUIUpdate();
        mView.onResume();
        mView.setPlayMode(true);
        dataManager.setUpdatePlayerHandler(mHandler);
    }

    /**
     * Stops the idle timer and dismisses the location popup; unless the playlist button already
     * did so, it also detaches the ADAS overlay, clears draw images and the GL view and resets the
     * channel to 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimerHandler.removeCallbacksAndMessages(null);
        LocationChecker.DismissPopup();
        if (!startPlayList) {
            if (bbListInfo.support_adas) {
                if (bbListInfo.support_adas_guide > 0) {
                    play_live_view.removeView(adasGuideView);
                } else {
                    play_live_view.removeView(adasView);
                }
            }

            if (!dataManager.getDrawImages().isEmpty()) {
                dataManager.getDrawImages().clear();
            }
            mView.clear();
            DataManager.getInstance().setPlayChannel(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }

    /**
     * A Wi-Fi disconnected broadcast finishes the screen with result code 0; other actions are
     * ignored.
     */
    @Override
    protected void onReceiveWiFi(String action) {
        switch (action) {
            case "com.ixderia.gnet.WIFI_DISCONNECTED": {
                resultFinish(0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Update-player callback registered with DataManager in onResume: arg1 0 releases the loading
     * dialog, arg1 1 resets the idle counter, and arg1 2 asks the media scanner to index the file
     * path in msg.obj. Returning false lets the Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.arg1) {
                case 0:
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            CustomDialog.getInstance().releaseLoading();
                        }
                    });
                    break;

                case 1:

                    disconnect_count = 0;
                    break;
                case 2:
                    String filepath = (String) msg.obj;
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath)));

                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Idle timer started by one immediate message in onCreate and then rescheduled every 1000 ms.
     * It finishes with code 2 on the tick that lifts the count from 300 to 301, after about five
     * minutes without a reset, and is not rescheduled after that; onDestroy removes pending ticks.
     */
    Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {

            disconnect_count++;
            if (disconnect_count > (60 * 5)) {
                disconnect_count = 0;
                resultFinish(2);
            } else {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Back key behaves like the back and home buttons: reset idle count and finish with code 1.
     */
    @Override
    public void onBackPressed() {
        disconnect_count = 0;
        resultFinish(1);
    }

    /**
     * Looks the views up on the activity window, so it only finds them after the overlay layout
     * has been added with addContentView.
     */
    private void loadResources() {

        btn_rear_view = (LinearLayout) findViewById(R.id.btn_rear_view);
        top_view = (RelativeLayout) findViewById(R.id.top_view);
        play_live_info_view = (RelativeLayout) findViewById(R.id.play_live_info_view);
        play_live_view = (RelativeLayout) findViewById(R.id.play_live_view);
        adas_view = (RelativeLayout) findViewById(R.id.adas_view);
        btn_home = (RelativeLayout) findViewById(R.id.btn_home);
        btn_rear = (RelativeLayout) findViewById(R.id.btn_rear);
        btn_screenshot = (RelativeLayout) findViewById(R.id.btn_screenshot);
        btn_playlist = (RelativeLayout) findViewById(R.id.btn_playlist);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_full_view = (Button) findViewById(R.id.btn_full_view);
        toggle_adas = (ToggleButton) findViewById(R.id.toggle_adas);

        img_cam = (ImageView) findViewById(R.id.img_cam);

        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_cam = (TextView) findViewById(R.id.txt_cam);

    }

    /**
     * Registers this activity for all six buttons. The ADAS toggle drives whichever overlay
     * exists; the null checks cover the overlay that was never created and the landscape case
     * where creation is still delayed.
     */
    private void setListener() {

        btn_back.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_rear.setOnClickListener(this);
        btn_screenshot.setOnClickListener(this);
        btn_playlist.setOnClickListener(this);
        btn_full_view.setOnClickListener(this);

        toggle_adas.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (bbListInfo.support_adas) {
                if (adasView != null) {
                    adasView.setEnable_line(isChecked);
                }
            }

            // For the guide overlay, checking shows the edit button; unchecking also hides the
            // guide editor and puts the edit label back.
            if (bbListInfo.support_adas_guide > 0) {
                if (adasGuideView != null) {
                    adasGuideView.setEnable_line(isChecked);
                    if (toggle_adas.isChecked()) {
                        setGuideButtonVisible(View.VISIBLE);
                    } else {
                        setGuideViewVisible(View.GONE);
                        setGuideButtonVisible(View.GONE);
                        setGuideButtonText(getString(R.string.play_live_adas_guide_edit));
                    }
                }
            }
        });
    }


    /**
     * Detaches the view from its parent only when it is non-null and is_mView is true, then clears
     * the flag so a second call does nothing.
     */
    private void removeView(View view) {
        if (view == null) {
            return;
        }

        if (is_mView == false) {
            return;
        }

        ViewGroup vg = (ViewGroup) (view.getParent());
        vg.removeView(view);
        is_mView = false;
    }

    /**
     * Handles the guide-edit result. "sucess", in any case, asks whether to send the line: index 1
     * closes the editor, index 2 sends it, index 0 does nothing. "not_change" shows a not-changed
     * notice, and any other value shows the send-failed notice.
     */
    @Override
    protected void ADASGuideNotify(String result) {
        if (result.equalsIgnoreCase("sucess")) {
            CustomDialog.getInstance().createOkCancelDialog(getString(R.string.settings_ADAS), getString(R.string.popup_adas_guide_send_msg), new Dialog.onClickCustomButton() {
                @Override
                public void onClickButton(int buttonIndex) {
                    switch (buttonIndex) {
                        case 0:
                            break;
                        case 1:
                            setGuideButtonText(getString(R.string.play_live_adas_guide_edit));
                            setGuideViewVisible(View.GONE);
                            break;
                        case 2:
                            new Thread() {
                                @Override
                                public void run() {
                                    // The send runs off the main thread; a negative return
                                    // re-enters this method with "fail", which takes the
                                    // send-failed branch, while success saves and finishes on the
                                    // main looper.
                                    if (dataManager.getManagerSocket().ADAS_Guide_Line(dataManager.get_adas_guide()) < 0) {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                ADASGuideNotify("fail");
                                                CustomDialog.getInstance().releaseDialog();
                                            }
                                        }, 0);
                                    } else {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                saveAdasline();
                                            }
                                        }, 0);
                                    }
                                    super.run();
                                }
                            }.start();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            String msg = null;
            if (result.equalsIgnoreCase("not_change")) {
                msg = getString(R.string.popup_adas_guide_not_change_msg);
            } else {
                msg = getString(R.string.popup_adas_guide_send_fail_msg);
            }
            CustomDialog.getInstance().createNotifyDialog(null, msg, null);
        }

    }

    /**
     * Runs after a successful guide send: closes the dialog, disconnects the manager socket and
     * marks the manager disconnected, saves instance data, then finishes with code 3 and true.
     */
    void saveAdasline() {
        CustomDialog.getInstance().releaseDialog();
        dataManager.getManagerSocket().disconnection();
        dataManager.setConnected(false);
        dataManager.saveInstanceData(context);
        resultFinish(3, true);

    }

    private void initSaveLoading() {
        CustomDialog.getInstance().createLoading(null);
    }

    /**
     * Only RESULT_OK results are handled; "activityChange" defaults to 0 when missing. Cases 1 and
     * 8 come back to the small view with ADAS lines off or on, 3 finishes with code 3 and true,
     * and any other code finishes with that code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int activityChange = data.getIntExtra("activityChange", 0);
            switch (activityChange) {
                // ADAS off: uncheck the toggle and the lines, restore the device size saved with
                // setWidth/setHeight, re-register the GL view with its small rect, and install a
                // handler for arg1 0 and 1 only.
                case 1:
                    if (bbListInfo.support_adas) {
                        toggle_adas.setChecked(false);
                        if (bbListInfo.support_adas_guide > 0) {
                            adasGuideView.setEnable_line(false);
                        } else {
                            if (adasView != null) {
                                adasView.setEnable_line(false);
                            }
                        }
                    }

                    dataManager.setDeviceHeight(getHeight());
                    dataManager.setDeviceWidth(getWidth());
                    dataManager.setGL2JNIView(mView);
                    mView.setViewRect(0, g_top, g_bottom, dataManager.getDeviceWidth());
                    mView.set_small_view(true);
                    dataManager.setUpdatePlayerHandler(new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            switch (msg.arg1) {
                                case 0:
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomDialog.getInstance().releaseLoading();
                                        }
                                    });
                                    break;

                                case 1:

                                    disconnect_count = 0;
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    }));
                    break;
                case 8:
                    // ADAS on: if the state changes, setChecked runs the listener from
                    // setListener; the overlay lines are then enabled directly, and the same size,
                    // view and handler restoration as case 1 follows.
                    toggle_adas.setChecked(true);
                    if (bbListInfo.support_adas) {
                        toggle_adas.setChecked(true);
                        if (bbListInfo.support_adas_guide > 0) {
                            adasGuideView.setEnable_line(true);
                        } else {
                            adasView.setEnable_line(true);
                        }
                    }
                    dataManager.setDeviceHeight(getHeight());
                    dataManager.setDeviceWidth(getWidth());
                    dataManager.setGL2JNIView(mView);
                    mView.setViewRect(0, g_top, g_bottom, dataManager.getDeviceWidth());
                    mView.set_small_view(true);
                    dataManager.setUpdatePlayerHandler(new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            switch (msg.arg1) {
                                case 0:
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomDialog.getInstance().releaseLoading();
                                        }
                                    });
                                    break;

                                case 1:

                                    disconnect_count = 0;
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    }));
                    break;

                case 3:
                    resultFinish(3, true);
                    break;

                default:
                    // 위 3개 액티비티 변경이 아니면 종료
                    resultFinish(activityChange);
                    break;
            }
        }
    }
}
