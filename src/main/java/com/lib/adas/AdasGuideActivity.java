/*
 * An abstract Wi‑Fi activity that draws an ADAS guide point and line overlays over a video area,
 * and lets the user edit the guide point for the selected blackbox entry. onCreate caches that
 * entry in bbListInfo, and initAdasResource, both create methods and the handler all read it, so
 * onCreate must run first. Width and height have to be set before the overlays are created,
 * because the views take their size and their scaled coordinates from them. Holding a direction
 * button makes a main-looper handler nudge the guide every 30 ms. Saving converts the position,
 * stores it through DataManager and reports the outcome to ADASGuideNotify.
 */
package com.lib.adas;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lib.activity.WiFiActivity;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.playback.global.PlayBackChannelButtonResult;
import com.ixderia.gnet.R;

public abstract class AdasGuideActivity extends WiFiActivity {
    private static DataManager dataManager = DataManager.getInstance();
    private AdasGuideView adasGuideView;
    private RelativeLayout adas_guide_edit_view;
    private Button btn_adas_guide_edit;

    private Button  btn_adas_guide_edit_up, btn_adas_guide_edit_down, btn_adas_guide_edit_left, btn_adas_guide_edit_right;
    /**
     * Null until onCreate runs. initAdasResource reads it directly, so calling that method earlier
     * throws a NullPointerException.
     */
    ArrayAdapters.BBListInfo bbListInfo = null;

    private AdasView adasView;

    /**
     * The guide position in view pixels, computed by createAdasGuideView. setDefaultValue copies
     * it back into the guide view.
     */
    private float preX, preY;

    /**
     * True while a direction button is held. The handler re-posts its step only while this is set.
     */
    private boolean move_adas;
    /**
     * Size of the video area in pixels. setDeviceResolution sets these with the bar height taken
     * off the height, and the overlays are sized from them.
     */
    private int mWidth;
    private int mHeight;
    private boolean mFullscreen;

    public int getWidth() { return mWidth; }

    public void setWidth(int width) { this.mWidth = width; }

    public int getHeight() { return mHeight; }

    public void setHeight(int height) { this.mHeight = height; }

    public void setFullscreen(boolean fullscreen) { this.mFullscreen = fullscreen; }

    public boolean isFullscreen() { return mFullscreen; }

    protected int getGuideViewVisible() {
        return (adas_guide_edit_view.getVisibility());
    }

    protected void setGuideViewVisible(int visibility) {
        adas_guide_edit_view.setVisibility(visibility);
    }

    protected void setGuideButtonVisible(int visibility) {
        btn_adas_guide_edit.setVisibility(visibility);
    }

    protected void setGuideButtonText(String str) {
        btn_adas_guide_edit.setText(str);
    }

    /**
     * Must run after setContentView and onCreate. It finds the buttons, then hides both the edit
     * button and the edit panel.
     */
    protected void initAdasResource() {
        btn_adas_guide_edit = (Button) findViewById(R.id.btn_adas_guide_edit);

        btn_adas_guide_edit_up = (Button) findViewById(R.id.btn_adas_guide_edit_up);
        btn_adas_guide_edit_down = (Button) findViewById(R.id.btn_adas_guide_edit_down);
        btn_adas_guide_edit_left = (Button) findViewById(R.id.btn_adas_guide_edit_left);
        btn_adas_guide_edit_right = (Button) findViewById(R.id.btn_adas_guide_edit_right);

        btn_adas_guide_edit.setVisibility(View.GONE);


        adas_guide_edit_view = (RelativeLayout) findViewById(R.id.adas_guide_edit_view);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        RelativeLayout.LayoutParams guide_layout = (RelativeLayout.LayoutParams) adas_guide_edit_view.getLayoutParams();
        guide_layout.width = outMetrics.widthPixels;
        // The width is divided by 16 before the multiply, so the integer truncation happens first.
        // For example, 1080 / 16 = 67, and 67 * 9 = 603 instead of 607.
        guide_layout.height = (outMetrics.widthPixels / 16) * 9;
        adas_guide_edit_view.setLayoutParams(guide_layout);

        adas_guide_edit_view.setVisibility(View.GONE);

        // A support_adas_guide value of 2 leaves only the up and down buttons, so the guide can
        // then move only vertically.
        if(bbListInfo.support_adas_guide == 2) {
            btn_adas_guide_edit_left.setVisibility(View.GONE);
            btn_adas_guide_edit_right.setVisibility(View.GONE);
        } else {
            btn_adas_guide_edit_left.setVisibility(View.VISIBLE);
            btn_adas_guide_edit_right.setVisibility(View.VISIBLE);
        }

        // Called last, because setListener uses every button found above.
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the entry that the DataManager selection index points to in the blackbox list.
        bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        move_adas = false;
        // Clearing the flag and the queue stops the repeat loop from reaching views after the
        // activity is destroyed.
        adasGuideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Maps a playback channel index to a button kind, based on the rear-camera mode in
     * DataManager. Mode 1 gives none. Mode 3 splits channels 1 and 2 by model name and left/right
     * support. Mode 4 maps channels 0 to 3, and channel 1 counts only when get_no_rear is false.
     * Any other mode uses channels 0 and 1. An index with no match falls through to CHANNCEL_NONE.
     * For example, mode 3, channel 2, a model other than "X3B", without left/right support, gives
     * CHANNCEL_REAR.
     */
    protected PlayBackChannelButtonResult getChannelToButtonResult(int channel) {

        String bbName = DataManager.getInstance().getBbLists()
                    .get(DataManager.getInstance().getSelectBB()).bbName;

        boolean isSupportLeftRight
                = DataManager.getInstance().getBbLists()
                .get(DataManager.getInstance().getSelectBB()).isSupport_left_right();

        LOGS.d("syd", "getRearCamera() : " + DataManager.getInstance().get_rear_camera() + ", PlayChannelFlag : " + channel + ", isSupportLeftRight : " + isSupportLeftRight + ", BBName : " + bbName);

        if (DataManager.getInstance().get_rear_camera() == 1) {
            return PlayBackChannelButtonResult.CHANNCEL_NONE;
        } else if (DataManager.getInstance().get_rear_camera() == 3) {
            if (channel == 0) {
                return PlayBackChannelButtonResult.CHANNCEL_FRONT;
            } else if (channel == 1) {
                // The model name is compared without regard to case, so "x3b" matches as well.
                if (bbName.equalsIgnoreCase("X3B")) {
                    return PlayBackChannelButtonResult.CHANNCEL_PASSENGER;
                } else {
                    if (isSupportLeftRight) {
                        return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                    } else {
                        return PlayBackChannelButtonResult.CHANNCEL_INNER;
                    }
                }
            } else if (channel == 2) {
                if (bbName.equalsIgnoreCase("X3B")) {
                    return PlayBackChannelButtonResult.CHANNCEL_DRIVER;
                } else {
                    if (isSupportLeftRight) {
                        return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                    } else {
                        return PlayBackChannelButtonResult.CHANNCEL_REAR;
                    }
                }
            }
        } else if (DataManager.getInstance().get_rear_camera() == 4) {
            // When get_no_rear is true, channel 1 has no case and returns CHANNCEL_NONE.
            if (DataManager.getInstance().get_no_rear()) {
                if (channel == 0) {
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                } else if (channel == 2) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                } else if (channel == 3) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                }
            } else {
                if (channel == 0) {
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                } else if (channel == 1) {
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
                } else if (channel == 2) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                } else if (channel == 3) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                }
            }
        } else {
            if (channel == 0) {
                return PlayBackChannelButtonResult.CHANNCEL_FRONT;
            } else if (channel == 1) {
                //when inside is true means inner channel, false means rear channel
                if (DataManager.getInstance().getBbLists()
                            .get(DataManager.getInstance().getSelectBB()).support_inside)
                    return PlayBackChannelButtonResult.CHANNCEL_INNER;
                else
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
            }
        }
        return PlayBackChannelButtonResult.CHANNCEL_NONE;
    }

    /**
     * Only switches the button label between save and edit text, using the OEM-specific strings,
     * and shows or hides the panel. Nothing is stored here.
     */
    protected void switchAdasGuideBtn(boolean editable){
        if (editable) {
            if (OEM.getOEM() == OEMID.OEM_IROAD)
                btn_adas_guide_edit.setText(getString(R.string.menu_save));
            else
                btn_adas_guide_edit.setText(getString(R.string.bb_info_save));
            adas_guide_edit_view.setVisibility(View.VISIBLE);
        } else {
            if (OEM.getOEM() == OEMID.OEM_IROAD)
                btn_adas_guide_edit.setText(R.string.btn_edit);
            else
                btn_adas_guide_edit.setText(R.string.play_live_adas_guide_edit);
            adas_guide_edit_view.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        btn_adas_guide_edit.setOnClickListener(v -> {
            // A visible panel means edit mode is active, so this press acts as save. Otherwise the
            // press enters edit mode.
            if (adas_guide_edit_view.getVisibility() == View.VISIBLE) {
                // The guide position in view pixels is passed through
                // AdasGuideView.modifyAdasLineX and modifyAdasLineY, using the entry's resolution
                // and the area size. The results are compared with the stored adas_guide_line.
                float x = AdasGuideView.modifyAdasLineX(bbListInfo.getResolution(), getWidth(), adasGuideView.guide_x);
                float y = AdasGuideView.modifyAdasLineY(bbListInfo.getResolution(), getHeight(), adasGuideView.guide_y,
                        bbListInfo.getSupport_adas_guide());
                // This is an exact float comparison with the stored integers. When both values
                // match, nothing is stored and the subclass receives "not_change".
                if (x == bbListInfo.adas_guide_line[0] && y == bbListInfo.adas_guide_line[1]) {
                    adas_guide_edit_view.setVisibility(View.GONE);

                    ADASGuideNotify("not_change");

                } else {
                    if (OEM.getOEM() == OEMID.OEM_IROAD)
                        btn_adas_guide_edit.setText(R.string.btn_edit);
                    else
                        btn_adas_guide_edit.setText(R.string.play_live_adas_guide_edit);
                    adas_guide_edit_view.setVisibility(View.GONE);
                    // The cast truncates toward zero, so 640.7 and 360.2 are stored as "640,360".
                    String position = String.valueOf((int) x) + "," + String.valueOf((int) y);
                    dataManager.set_adas_guide(position);
                    // The subclass receives the result string exactly as spelled here.
                    ADASGuideNotify("sucess");
                }
            } else {
                if (OEM.getOEM() == OEMID.OEM_IROAD)
                    btn_adas_guide_edit.setText(getString(R.string.menu_save));
                else
                    btn_adas_guide_edit.setText(getString(R.string.bb_info_save));
                adas_guide_edit_view.setVisibility(View.VISIBLE);
            }
        });

        // On ACTION_DOWN this sets the hold flag, drops any pending step (including one for
        // another direction), and sends the first step at once. UP or CANCEL clears the flag so
        // the chain stops. Returning true consumes the press, so the matching UP still reaches
        // this listener.
        btn_adas_guide_edit_up.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move_adas = true;
                    adasGuideHandler.removeCallbacksAndMessages(null);
                    adasGuideHandler.sendEmptyMessage(ADAS_GUIDE_UP);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    move_adas = false;
                    return true;
            }
            return false;
        });

        // Same press-and-hold pattern as the up button, sending the down step code.
        btn_adas_guide_edit_down.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move_adas = true;
                    adasGuideHandler.removeCallbacksAndMessages(null);
                    adasGuideHandler.sendEmptyMessage(ADAS_GUIDE_DOWN);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    move_adas = false;
                    return true;
            }
            return false;
        });

        // Same pattern again. These left and right buttons are hidden when support_adas_guide is
        // 2.
        btn_adas_guide_edit_left.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move_adas = true;
                    adasGuideHandler.removeCallbacksAndMessages(null);
                    adasGuideHandler.sendEmptyMessage(ADAS_GUIDE_LEFT);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    move_adas = false;
                    return true;
            }
            return false;
        });

        btn_adas_guide_edit_right.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move_adas = true;
                    adasGuideHandler.removeCallbacksAndMessages(null);
                    adasGuideHandler.sendEmptyMessage(ADAS_GUIDE_RIGHT);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    move_adas = false;
                    return true;
            }
            return false;
        });
    }

    /**
     * Message codes for the handler. The handler re-posts the same code, so they must stay
     * distinct.
     */
    private final  int ADAS_GUIDE_UP = 10, ADAS_GUIDE_DOWN = 11, ADAS_GUIDE_LEFT = 12,
            ADAS_GUIDE_RIGHT = 13;

    // Repeats the guide move every 30 ms while a direction button is held
    private Handler adasGuideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Up and left pass a step of -1, down and right pass +1. Vertical steps also pass the
            // entry's support_adas_guide value.
            switch (msg.what) {
                case ADAS_GUIDE_UP:
                    adasGuideView.setAdasGuideUp(bbListInfo.getResolution(), getHeight(), -1,
                            bbListInfo.getSupport_adas_guide());
                    break;
                case ADAS_GUIDE_DOWN:
                    adasGuideView.setAdasGuideDown(bbListInfo.getResolution(), getHeight(), 1,
                            bbListInfo.getSupport_adas_guide());
                    break;
                case ADAS_GUIDE_LEFT:
                    adasGuideView.setAdasGuideLeft(bbListInfo.getResolution(), getWidth(), -1);
                    break;
                case ADAS_GUIDE_RIGHT:
                    adasGuideView.setAdasGuideRight(bbListInfo.getResolution(), getWidth(), 1);
                    break;
                default:
                    break;
            }
            // After each step the same code is queued again after 30 ms while the button is held.
            // A hold of about 300 ms therefore gives roughly ten steps, the first at once.
            if (move_adas)
                adasGuideHandler.sendEmptyMessageDelayed(msg.what, 30);
        }
    };

    /**
     * Called with "not_change" or "sucess" after a save press.
     */
    protected abstract void ADASGuideNotify(String result);

    @Override
    protected void onStop() {
        // The instance data is saved before the Wi‑Fi check, so it is written even when the
        // activity finishes here.
        dataManager.saveInstanceData(this);

        // Unless the activity-change flag was set, the stop counts as leaving: Wi‑Fi is
        // disconnected and the activity ends with resultFinish(0). The flag is cleared afterward,
        // so each later transition must set it again.
        if (!BlackboxWifiManager.getInstance().isActivityChange()) {
            BlackboxWifiManager.getInstance().disconnectWiFi();
            LOGS.d("WIFI_CONNECT", "MAIN DISCONNECT");
            resultFinish(0);
        }
        BlackboxWifiManager.getInstance().setActivityChange(false);
        super.onStop();
    }

    /**
     * Does nothing until createAdasGuideView has made the view. After that it resets the guide
     * fields to the position first computed from the stored line.
     */
    protected void setDefaultValue() {
        if(adasGuideView!=null) {
            adasGuideView.guide_x = preX;
            adasGuideView.guide_y = preY;
        }
    }

    /**
     * Adds a transparent guide overlay sized to the area, then scales the stored guide point from
     * the camera frame into view pixels.
     */
    protected AdasGuideView createAdasGuideView(RelativeLayout wrap_layout) {
        adasGuideView = new AdasGuideView(this);

        adasGuideView.setBackgroundColor(Color.TRANSPARENT);
        wrap_layout.addView(adasGuideView);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adasGuideView.getLayoutParams();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();

        adasGuideView.setLayoutParams(layoutParams);

        int[] adas_guide_line = bbListInfo.getAdas_guide_line();

        float x, y;
        //ADAS guide line x, y 값계산
        if (bbListInfo.getResolution() == 4) {
            x = ((float) adas_guide_line[0] * (float) getWidth()) / 3840.0F;
            y = ((float) adas_guide_line[1] * (float) getHeight()) / 2160.0F;
        } else if (bbListInfo.getResolution() == 3) {
            x = ((float) adas_guide_line[0] * (float) getWidth()) / 3072.0F;
            y = ((float) adas_guide_line[1] * (float) getHeight()) / 1728.0F;
        } else if (bbListInfo.getResolution() == 1440) {
            x = ((float) adas_guide_line[0] * (float) getWidth()) / 2560.0F;
            y = ((float) adas_guide_line[1] * (float) getHeight()) / 1440.0F;
        } else if (bbListInfo.getResolution() == 1080) {
            x = ((float) adas_guide_line[0] * (float) getWidth()) / 1920.0F;
            y = ((float) adas_guide_line[1] * (float) getHeight()) / 1080.0F;
        } else {
            x = ((float) adas_guide_line[0] * (float) getWidth()) / 1280.0F;
            y = ((float) adas_guide_line[1] * (float) getHeight()) / 720.0F;
        }

        preX = x;
        preY = y;

        // Below API 24, setGuideLine runs through a Runnable posted on a new LinearLayout that is
        // not attached, instead of being called directly.
        if (Build.VERSION.SDK_INT < 24) {
            final float finalX = x;
            final float finalY = y;
            new LinearLayout(this)
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            adasGuideView.setGuideLine(finalX, finalY, layoutParams.width, layoutParams.height);
                        }
                    });
        } else {
            adasGuideView.setGuideLine(x, y, layoutParams.width, layoutParams.height);
        }

        return adasGuideView;
    }

    /**
     * Returns how many pixels the real display height exceeds the usable height. For example, 2340
     * real and 2220 usable gives 120. It returns 0 below API 17 or when there is no difference.
     */
    protected int getStatusbarHeight() {
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;

            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
        }
        return 0;
    }

    /**
     * From API 28, this returns 0 at once when the real and usable heights match. Otherwise it
     * reads the system bool config_showNavigationBar. If that resource is missing, a bar is
     * assumed when the back or home key is absent. The height comes from the system
     * navigation_bar_height dimension, or 0 when that resource is missing.
     */
    public int navigationBarHeight() {

        if (Build.VERSION.SDK_INT >= 28) {

            Display display = getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;

            if (realHeight == displayHeight) return 0;

        }

        boolean hasNavigationBar;

        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {

            hasNavigationBar = getResources().getBoolean(resourceId);

        } else {

            hasNavigationBar = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                    || !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        }

        if (hasNavigationBar) {

            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            if (id > 0) {

                return getResources().getDimensionPixelSize(id);
            }

        }

        return 0;

    }

    /**
     * Both orientation branches do the same thing. mWidth gets the metric width and mHeight the
     * metric height minus the bar height, while DataManager gets the full height. For example, on
     * API 28 with a real size of 1080x2340 and a 126 px bar, mHeight is 2214 and DataManager
     * stores 2340.
     */
    protected void setDeviceResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= 28) {
                display.getRealMetrics(metrics);
                setHeight(metrics.heightPixels - navigationBarHeight());

            } else {
                display.getMetrics(metrics);
                setHeight(metrics.heightPixels - getStatusbarHeight());
            }

            setWidth(metrics.widthPixels);
            dataManager.setDeviceHeight(metrics.heightPixels);
            dataManager.setDeviceWidth(metrics.widthPixels);


        } else {

            if (Build.VERSION.SDK_INT >= 28) {
                display.getRealMetrics(metrics);
                setHeight(metrics.heightPixels - navigationBarHeight());
            } else {
                display.getMetrics(metrics);
                setHeight(metrics.heightPixels - getStatusbarHeight());
            }

            setWidth(metrics.widthPixels);

            dataManager.setDeviceHeight(metrics.heightPixels);
            dataManager.setDeviceWidth(metrics.widthPixels);
        }
    }

    /**
     * Updates only the size stored in DataManager, without any bar subtraction. mWidth and mHeight
     * are left unchanged.
     */
    protected void setDeviceResolutionFull() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= 28) {
            display.getRealMetrics(metrics);
            dataManager.setDeviceHeight(metrics.heightPixels);
        }
        else {
            display.getMetrics(metrics);
            dataManager.setDeviceHeight(metrics.heightPixels);
        }

        dataManager.setDeviceWidth(metrics.widthPixels);
    }

    /**
     * Adds a transparent line overlay sized to the area and passes it four point pairs computed
     * from the current width and height.
     */
    protected AdasView createAdasView(RelativeLayout wrap_layout) {
        adasView = new AdasView(this);

        adasView.setBackgroundColor(Color.TRANSPARENT);
        wrap_layout.addView(adasView);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adasView.getLayoutParams();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();

        adasView.setLayoutParams(layoutParams);

        // Below API 24, setLinePos is deferred through a posted Runnable, in the same way as the
        // guide line.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            new LinearLayout(this)
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            bbListInfo.getAdas_linepos();
                            adasView.setLinePos(getLinePosLeft(), getLinePosLeftMoving(), getLinePosRight(), getLinePosRightMoving());
                        }
                    });
        } else {
            bbListInfo.getAdas_linepos();
            adasView.setLinePos(getLinePosLeft(), getLinePosLeftMoving(), getLinePosRight(), getLinePosRightMoving());
        }

        return adasView;
    }

    // ADAS LEFT 좌표계산
    private int[] getLinePosLeft() {
        // The first value is 0 and the second is half the width. A width of 1920 gives {0, 960}.
        int pos[] = {
                0, (int) (getWidth()* 0.5)
        };
        return pos;
    }

    // ADAS LEFT MOVING 좌표계산
    private int[] getLinePosLeftMoving() {
        // The product is truncated. A height of 1080 gives 860.99999976, which becomes 860, not
        // 861.
        int pos[] = {
                (int) (getHeight() * 0.797222222), 0
        };
        return pos;
    }

    // ADAS RIGHT 좌표계산
    private int[] getLinePosRight() {
        // The first value is the full width and the second is half the width. A width of 1920
        // gives {1920, 960}.
        int pos[] = {
                getWidth(), (int) (getWidth()* 0.5)
        };
        return pos;
    }

    // ADAS RIGHT MOVING 좌표계산
    private int[] getLinePosRightMoving() {
        // Same height fraction as the left moving pair, with the full width as the second value.
        int posn[] = {
                (int) (getHeight() * 0.797222222), getWidth()
        };
        return posn;
    }

    /**
     * Redeclared as abstract, so every concrete subclass must handle Wi‑Fi results itself.
     */
    @Override
    protected abstract void onReceiveWiFi(final String result);
}
