/*
 * Base screen that connects to a device chosen from the shared DataManager list, reacts to WiFi
 * broadcast action strings, and runs firmware download and update through child screens opened
 * with request codes 150 and 151. Subclasses supply the pager setup, loading indicator, OBD start,
 * recording start and UI refresh through the abstract methods at the end. Most state lives in
 * singletons: DataManager holds the device list, the selected index and the connected flag, and
 * BlackboxWifiManager holds an activity-change flag. onStop reads that flag to decide whether
 * leaving the screen drops WiFi. The handlers are built in onStart and mContext is set in
 * onResume, so dialogs and Intents built from them depend on those lifecycle steps having run.
 */
package com.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lib.adapter.CustomViewPager;
import com.lib.adapter.PagerAdapter;
import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.firmware.Firmware;
import com.lib.firmware.FirmwareDownloadActivity;
import com.lib.firmware.FirmwareUpdateActivity;
import com.lib.firmware.NewFirmware;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.network.wifi.WifiDataStruct;
import com.ixderia.gnet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class MainActivity extends WiFiActivity implements MainInterface {

    /**
     * Assigned only in onResume and used as the context for dialogs and Intents, so it stays null
     * until the first resume.
     */
    private Context mContext;
    /**
     * Created in onStart and passed to the download question dialog, which drives it. Each message
     * re-checks the network and may re-post itself.
     */
    Handler mDownloadHandler;
    /**
     * Created in onStart and handed to the update question dialog. Messages carry the total in
     * arg1 and the amount done in arg2.
     */
    Handler mUpdateHandler;
    private List<Runnable> queue = new ArrayList<>();
    private CustomViewPager mViewPager;
    private PagerAdapter mViewpageApater = null;

    /**
     * Set to true only by result case 5 (record start). While it is true, onStop skips the WiFi
     * disconnect so the connection survives the switch to the recording screen.
     */
    private boolean changeActivity = false;
    int preSelectBB;
    /**
     * Retry counter for mDownloadHandler. It is reset to 0 on success and after the retry limit is
     * passed.
     */
    int changeWiFiCount = 0;

    /**
     * Set to true when activityResultSearch appends an unregistered device under one OEM id, and
     * set to false when the scanned device matches an existing entry.
     */
    private boolean registBlackbox = false;

    public boolean isRegistBlackbox() {
        return registBlackbox;
    }

    public void setRegistBlackbox(boolean registBlackbox) {
        this.registBlackbox = registBlackbox;
    }

    /**
     * When this is true at onStart, the loading indicator is stopped before the handlers are
     * rebuilt.
     */
    boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Replaces any stored adapter with a new one on every call and returns it. getViewpageApater
     * returns this same instance until the next call.
     */
    protected PagerAdapter initViewpageApater() {
        if (mViewpageApater != null) {
            mViewpageApater = null;
        }

        mViewpageApater = new PagerAdapter(getSupportFragmentManager());

        return mViewpageApater;
    }

    protected PagerAdapter getViewpageApater() {
        return mViewpageApater;
    }

    protected CustomViewPager getViewPager() {
        return mViewPager;
    }

    protected void setViewPager(CustomViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Does nothing on the first page or before a pager is set.
     */
    protected void moveViewPageLeft() {
        if (mViewPager != null && mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    protected void moveViewPageRight() {
        // This reads mViewpageApater whenever a pager is set. Example: with 3 pages and the
        // current item at 2, the check is 2 < 2, so nothing moves.
        if (mViewPager != null && mViewPager.getCurrentItem() < mViewpageApater.getCount() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    protected void updateViewPager(final int num) {
        // Posted with a 0 ms delay, so it runs on the main thread after the caller's current
        // main-thread work has finished. A pager rebuilt just before this call is in place when it
        // runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mViewPager != null && mViewpageApater != null) {
                // The page is moved only when the device list is non-empty. The adapter is
                // refreshed either way.
                if (DataManager.getInstance().getBbLists().size() > 0) {
                    mViewPager.setCurrentItem(num, true);
                }
                mViewpageApater.notifyDataSetChanged();
            }
        }, 0);
    }

    /**
     * Turns swiping on or off and refreshes the pages. Any exception is only printed.
     */
    protected void notifyViewPager(boolean paging) {
        try {
            if (mViewPager != null) {
                mViewPager.setPagingEnabled(paging);
                mViewpageApater.notifyDataSetChanged();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isLoading) {
            stopLoading();
        }

        // Each message either starts the download screen, once the network is up, or drops the
        // device WiFi and tries again in 3000 ms.
        mDownloadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Trace: the messages that arrive with the counter at 0 through 9 each re-post and
                // increment it. The next message arrives with 10, shows the no-internet dialog,
                // increments to 11 and then resets to 0 without re-posting. That gives about 30 s
                // of retries.
                if (changeWiFiCount >= 10) {
                    CustomDialog.getInstance().releaseLoading();
                    CustomDialog.getInstance().createOkDialog(getString(R.string.popup_no_internet_title),
                            getString(R.string.popup_no_internet_msg));
                }
                if (DataManager.getInstance().getNetwork_connect()) {
                    // setActivityChange(true) comes before startActivityForResult, so the onStop
                    // that follows keeps the WiFi connection. The result comes back as request
                    // 150.
                    new Thread() {
                        public void run() {
                            changeWiFiCount = 0;
                            CustomDialog.getInstance().releaseLoading();
                            BlackboxWifiManager.getInstance().setActivityChange(true);
                            startActivityForResult(new Intent(mContext, FirmwareDownloadActivity.class), 150);
                        }
                    }.start();
                } else {
                    BlackboxWifiManager.getInstance().disconnectWiFi();
                    if (changeWiFiCount++ < 10) {
                        mDownloadHandler.sendEmptyMessageDelayed(0, 3000);
                    } else {
                        changeWiFiCount = 0;
                    }
                }
            }
        };

        // Converts progress messages into a percentage on the update dialog. The last value is
        // kept so the bar changes only when the percentage changes.
        mUpdateHandler = new Handler(Looper.getMainLooper()) {
            int value;
            int preValue = 0;
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Percentage as done divided by one hundredth of the total. Example: arg1 =
                    // 2000 and arg2 = 500 give 500 / 20 = 25.
                    value = msg.arg2  / (msg.arg1 / 100);
                    if  (preValue != value) {
                        Thread.sleep(100);
                        LOGS.d("Dialog", "update values = " + value);
                        NewFirmware.mUpdate_loading_Dialog.setProgressBar(value);
                        if (OEM.getOEM() == OEMID.OEM_IROAD) {
                            NewFirmware.mUpdate_loading_Dialog.setTitle(value + "%");
                        }
                        preValue = value;
                    }

                    // Once done reaches or passes the total, the bar is forced to its maximum, and
                    // for one OEM id the title reads 100%.
                    if (msg.arg1 <= msg.arg2) {
                        NewFirmware.mUpdate_loading_Dialog.setProgressBarMax();
                        if (OEM.getOEM() == OEMID.OEM_IROAD) {
                            NewFirmware.mUpdate_loading_Dialog.setTitle("100%");
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CustomDialog is bound to this activity here, before any dialog call in this class uses
        // it.
        mContext = this;

        CustomDialog.getInstance(this);

        if (!DataManager.getInstance().isConnected()) {
            uiUpdate(false);
        }
        CustomDialog.getInstance().releaseDialog();

        // Swiping between devices is allowed only while no device is connected.
        if (mViewPager != null)
            mViewPager.setPagingEnabled(!DataManager.getInstance().isConnected());

        LOGS.d("WIFI_CONNECT", "MAIN RESUME");
    }

    @Override
    protected void onStop() {
        // State is saved first on every stop, whatever happens to the connection afterwards.
        DataManager.getInstance().saveInstanceData(this);

        // WiFi drops only when neither this class's flag nor the manager's activity-change flag is
        // set. The manager flag is then cleared, so it protects a single stop.
        if (!changeActivity) {
            if (!BlackboxWifiManager.getInstance().isActivityChange()) {
                BlackboxWifiManager.getInstance().disconnectWiFi();
                LOGS.d("WIFI_CONNECT", "MAIN DISCONNECT");
            }

            BlackboxWifiManager.getInstance().setActivityChange(false);

        }

        super.onStop();
        LOGS.d("WIFI_CONNECT", "MAIN STOP");
    }

    @Override
    public void onBackPressed() {
        // While connected, back disconnects instead of leaving. The UI is switched to disconnected
        // after 1000 ms. Back again once disconnected finishes the screen.
        if (DataManager.getInstance().isConnected()) {
            startLoading();
            BlackboxWifiManager.getInstance().disconnectWiFi();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    stopLoading();
                    uiUpdate(false);
                } catch (Exception e) { e.printStackTrace(); }
            }, 1000);
        } else {
            finish();
        }
    }

    protected void checkFirmware(){

        NewFirmware.releaseeUpdateDialog();
        // Uses the selected list entry. A true result offers a download driven by
        // mDownloadHandler; otherwise the code goes straight to connectWifi.
        if(NewFirmware.checkVersion(mContext, DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()))) {
            NewFirmware.createDownloadQuestionDialog(mContext, OEM.getOEM(), mDownloadHandler);
        } else {
            connectWifi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 150:       //ACTIVITY_RESULT_DOWNLOAD
                // The activityChange extra defaults to 0. 1 means the download succeeded and moves
                // on to the update screen (request 151). 11 shows a no-internet dialog whose
                // dismissal reconnects. 12 marks the update as cancelled and reconnects.
                int activityChange = data.getIntExtra("activityChange", 0);
                CustomDialog.getInstance().setContext(mContext);
                switch (activityChange) {
                    case 1:     //ACTIVITY_RESULT_DOWNLOAD_SUCESS
                        BlackboxWifiManager.getInstance().setActivityChange(true);
                        startActivityForResult(new Intent(mContext, FirmwareUpdateActivity.class), 151);
                        break;
                    case 11:    //ACTIVITY__NETWOR_ERROR_OCCUR
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            CustomDialog.getInstance().createOkDialog(getString(R.string.popup_no_internet_title),
                                    getString(R.string.popup_no_internet_msg), dialog -> {
                                        connectWifi();
                            });
                        }, 500);
                        break;

                    case 12:
                        // The cancel flag makes the next successful connection skip the firmware
                        // check. onReceiveWiFiConnectSucess clears it again.
                        setCancelUpdate(true);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            connectWifi();
                        }, 500);
                        break;
                }
                break;
            case 151:              //ACTIVITY_RESULT_UPDATE
                // WiFi is dropped before the outcome dialog. An extra of 1 means success, and any
                // other value shows the failure message.
                BlackboxWifiManager.getInstance().disconnectWiFi();
                stopLoading();
                activityChange = data.getIntExtra("activityChange", 0);
                if (activityChange == 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog.getInstance().setContext(mContext);
                            CustomDialog.getInstance().createOkDialog(getString(R.string.popup_firmware_title),
                                    getString(R.string.popup_frimware_update_complete));
                        }
                    }, 500);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog.getInstance().setContext(mContext);
                            CustomDialog.getInstance().createOkDialog(getString(R.string.popup_firmware_title),
                                    getString(R.string.popup_firmware_update_failed));
                        }
                    }, 500);
                }
                break;
            // Codes 308, 309 and 311 share the generic result handling in activityResultDefault.
            case 308:
            case 309:
                activityResultDefault(resultCode, data);
                break;
            case 312:
                activityResultSearch(resultCode, data);
                break;
            case 313:
                // Reconnects to the selected entry, but only if WiFi is enabled.
                if (BlackboxWifiManager.getInstance().isWifiEnable()) {
                    BlackboxWifiManager.getInstance().startWiFi(DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()));
                }
                break;
            case 311:
                activityResultDefault(resultCode, data);
                break;
        }

        // The base class is called after this class has handled the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onReceiveWiFi(String action) {
        // Maps broadcast action strings to handlers. Both upload-failure actions share one
        // handler, and unknown actions are ignored.
        switch(action) {
            case "com.ixderia.gnet.FW_UPLOAD_VERSION_FAIL":
            case "com.ixderia.gnet.FW_UPLOAD_FAIL":
                onReceiveWFirmwareUpdateFailed();
                break;
            case "com.ixderia.gnet.FW_UPLOAD_SUCCESS":
                onReceiveWFirmwareUpdateSuccess();
                break;
            case "com.ixderia.gnet.WIFI_CONNECTING_FAILED":
                onReceiveWiFiConnectFailed();
                break;

            case "com.ixderia.gnet.WIFI_CONNECTED":
                onReceiveWiFiConnectSucess();
                break;
            case "com.ixderia.gnet.WIFI_DISCONNECTED":
                onReceiveWiFiDisconnected();
                break;
            case "com.ixderia.gnet.OBD_CONNECT_FAILED":
                onReceiveOBDConnectFailed();
                break;
            case "com.ixderia.gnet.OBD_CONNECT_SUCESS":
                onReceiveOBDConnectSucess();
                break;
            case "com.ixderia.gnet.WIFI_WAIT":
                onReceiveWiFiWait();
                break;
            case "com.ixderia.gnet.WIFI_AREADY_REGIST":
                onReceiveWiFiAreadyRegist();
                break;
            default:
                break;
        }
    }

    private void onReceiveWiFiConnectSucess(){
        // An entry whose language field is 0 is accepted only under a Korean locale. Any other
        // locale gets an authentication failure dialog, a disconnect and an early return, so the
        // connected flag is never set.
        if(DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()).getLanguage() == 0) {
            if (getResources().getConfiguration().locale.equals(Locale.KOREAN) || getResources().getConfiguration().locale.equals(Locale.KOREA)) {
            } else {
                stopLoading();
                CustomDialog.getInstance().createOkDialog(mContext,
                        getString(R.string.popup_authentication_fail_title),
                        getString(R.string.popup_authentication_fail_msg));
                BlackboxWifiManager.getInstance().disconnectWiFi();
                return;
            }
        }
        // The firmware check runs before the connection is marked. A positive pre-check offers an
        // update through mUpdateHandler. Otherwise the download check runs, unless the user
        // cancelled the update earlier, in which case a message is shown instead.
        if (Firmware.checkFirmware(mContext)) {
            if(NewFirmware.preCheckFirmware(mContext, DataManager.getInstance().getSelectBB()) > 0) {
                NewFirmware.createUpdateQuestionDialog(mContext,
                        DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()),
                        mUpdateHandler, OEM.getOEM());
            } else {
                if (!isCancelUpdate()) {
                    checkFirmware();
                } else {
                    CustomDialog.getInstance().createOkDialog(getString(R.string.settings_fw_latest),
                            getString(R.string.popup_firmware_update_failed));
                }
            }

        }

        DataManager.getInstance().saveInstanceData(getApplicationContext());
        // The connected flag is set only after the data has been saved. uiUpdate(true) is called
        // only from this path.
        DataManager.getInstance().setConnected(true);

        uiUpdate(true);

        stopLoading();
        // Clearing the flag here means a cancel affects only this one connection.
        setCancelUpdate(false);
    }

    protected void onReceiveWFirmwareUpdateFailed() {
        // The progress dialog is released before the error dialog opens, so the two never show
        // together.
        NewFirmware.releaseeUpdateDialog();
        NewFirmware.createOKDialog(mContext, getString(R.string.popup_firmware_title),
                getString(R.string.popup_firmware_update_fail_msg), OEM.getOEM());
    }

    protected void onReceiveWFirmwareUpdateSuccess() {

        // Records the update for the selected entry, then drops the connection, because the device
        // is no longer in its connected state.
        NewFirmware.FwUpdate_Done(mContext, DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()));
        BlackboxWifiManager.getInstance().disconnectWiFi();
        uiUpdate(false);
    }

    protected void onReceiveWiFiConnectFailed() {
        // Below Android 10 a generic failure dialog is shown. From Android 10 on, a warning to
        // turn off mobile data is shown instead, with a button that opens the mobile panel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            onWiFiFailed(getString(R.string.popup_connection_failed_wifi));
        } else {
            stopLoading();
            BlackboxWifiManager.getInstance().disconnectWiFi();
            onMobileWarnning(getString(R.string.warnning_turn_off_mobile));
        }
    }

    protected void onReceiveWiFiAreadyRegist() {
        onWiFiFailed(getString(R.string.popup_connection_failed_wifi));
    }

    protected void onReceiveWiFiWait() {
        // The loading indicator stays up until a success or failure action calls stopLoading.
        startLoading();
    }

    //OBD_CONNECT_SUCESS
    private void onReceiveOBDConnectSucess() {
        // Loading is stopped before the subclass's OBD start.
        stopLoading();
        startOBD();
    }


    protected void onReceiveWiFiDisconnected() {
        onWiFiDisconnected(getString(R.string.popup_connection_disconnect_bb));
    }

    //OBD_CONNECT_FAILED
    private void onReceiveOBDConnectFailed() {
        stopLoading();

        CustomDialog.getInstance().createOkDialog("OBD", getString(R.string.popup_connection_fail_obd));
    }

    /**
     * Results other than RESULT_OK are ignored. changeActivity ends up false in every case except
     * 5, where it is set to true.
     */
    private void activityResultDefault(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (data.getIntExtra("activityChange", 0)) {
                case 1:             //ACTIVITY_RESULT_SUCESS
                    changeActivity = false;
                    LOGS.d("WIFI_CONNECT","RECODE ACTIVITY_RESULT_SUCESS");
                    break;
                case 2:
                    changeActivity = false;
                    // Setting the manager flag keeps the next onStop from disconnecting while the
                    // auto-disconnect notice is shown 500 ms later. For one OEM id the title is
                    // the app name alone; otherwise the selected device name is appended.
                    BlackboxWifiManager.getInstance().setActivityChange(true);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog.getInstance().createOkDialog(mContext,
                                    OEM.getOEM() == OEMID.OEM_HELLA ? getString(R.string.app_name) : getString(R.string.app_name) + " " + DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()).bbName,
                                    getString(R.string.popup_auto_disconnect));
                        }
                    }, 500);
                    LOGS.d("WIFI_CONNECT","RECODE ACTIVITY_RESULT_PASSED_5MIN");
                    break;
                case 3:
                    changeActivity = false;
                    // Only a saved settings change shows the reboot notice and disconnects. A
                    // plain return from settings only clears changeActivity.
                    if (data.getBooleanExtra("isSaveSetting", false)) {
                        CustomDialog.getInstance(this);
                        new Handler(Looper.getMainLooper()).postDelayed(()-> {
                            CustomDialog.getInstance().createOkDialog(getString(R.string.btn_settings), getString(R.string.popup_settings_save_reboot));
                        }, 500);

                        BlackboxWifiManager.getInstance().disconnectWiFi();
                        uiUpdate(false);
                    }
                    break;
                case 5: //Start Recode
                    changeActivity = true;
                    preStartRecode();
                    // 녹화시작
                    break;
                case 6: //Activity RESULT BACK
                    changeActivity = false;
                    uiUpdate(false);
                    break;
                // A missing activityChange extra defaults to 0, so it also lands in this
                // disconnect case.
                case 0:             //ACTIVITY_RESULT_DISCONNECT
                    changeActivity = false;
                    BlackboxWifiManager.getInstance().setActivityChange(false);
                    uiUpdate(false);
                    BlackboxWifiManager.getInstance().disconnectWiFi();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog.getInstance().createOkDialog(mContext,
                                    OEM.getOEM() == OEMID.OEM_HELLA ? getString(R.string.app_name) : getString(R.string.app_name) + " " + DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()).bbName,
                                    getString(R.string.popup_connection_disconnect_bb));
                        }
                    }, 500);
                    LOGS.d("WIFI_CONNECT","RECODE ACTIVITY_RESULT_DISCONNECT");
                    break;

            }
        }

    }

    protected void activityResultSearch(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            // idx indexes the WiFi scan list, and a negative value does nothing.
            int num = data.getIntExtra("idx", 0);

            if (num >= 0) {

                WifiDataStruct wif = DataManager.getInstance().getWifiDataStructArrayList().get(num);

                boolean have_same_bb = false;
                int i = 0;

                // An entry counts as the same device only when SSID, model and MAC all match. The
                // first match becomes the selected index.
                for (ArrayAdapters.BBListInfo bb_info : DataManager.getInstance().getBbLists()) {     // ssid 가 다일치하면 True
                    if (wif.getSSID().equals(bb_info.getBbSSID()) && wif.getModel().equals(bb_info.getDvrName()) && wif.getMac().equals(bb_info.getBbSerial())) {
                        have_same_bb = true;
                        DataManager.getInstance().setSelectBB(i);
                        break;
                    }
                    i++;
                }


                if (!have_same_bb) {       //등록되지 않은 w/bb

                    Protocol.VERSION_INFO VersionInfo = new Protocol.VERSION_INFO(0, 0, 0, 0);
                    ArrayAdapters.BBListInfo mWifi = new ArrayAdapters.BBListInfo(wif.getModel(), wif.getMac(), "tibet", 0, false, wif.getSSID(),
                            wif.getLevel(), VersionInfo, null, 0, false, -1,
                            false, -1, -1, false, false, false, false,
                            false, false, false, false, false, false, false,
                            false, 0, false);
                    DataManager.getInstance().getBbLists().add(mWifi);

                    int select = DataManager.getInstance().getBbLists().size() - 1;

                    DataManager.getInstance().setSelectBB(select);

                    if (OEM.getOEM() == OEMID.OEM_AMEX) {
                        registBlackbox = true;
                    }

                } else {
                    registBlackbox = false;
                }

                // The pager is rebuilt and moved to the selection. The connection is started on
                // the next main-thread pass, except under one OEM id.
                initViewPager();
                updateViewPager(DataManager.getInstance().getSelectBB());

                if (OEM.getOEM() != OEMID.OEM_IROAD) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectWifi();
                        }
                    }, 0);
                }
            }

        } else {

            // On a cancelled search the pager is only rebuilt and moved back to the current
            // selection.
            initViewPager();

            updateViewPager(DataManager.getInstance().getSelectBB());
        }
    }

    protected void preStartRecode() {
        try {
            // The normal recording starts directly only when compVersion(1, 0, 9) holds, the event
            // folder is 0 and no multi-storage string is set. A missing multi-storage string also
            // ends up in normal recording.
            if (DataManager.getInstance().compVersion(1, 0, 9) && DataManager.getInstance().getEventFolder() == 0 && DataManager.getInstance().getManagerSocket().getMulti_storage() == null) {
                startRecode("normal");
            } else {
                String multi_storage = DataManager.getInstance().getManagerSocket().getMulti_storage();

                if (multi_storage != null) {
                    // Each comma-separated part becomes a dialog row in the same order, so the
                    // tapped row position indexes straight back into storage.
                    final String[] storage = multi_storage.split(",");
                    List<String> list = new ArrayList<>();

                    for (int i = 0 ; i < storage.length ; i++) {
                        if (storage[i] == null) {
                            break;
                        }
                        list.add(storage[i]);
                    }

                    View titleView = View.inflate(this, R.layout.search_storage_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCustomTitle(titleView);

                    builder.setAdapter(new ArrayAdapter<>(mContext, R.layout.storage_dialog_text_view, list), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataManager.getInstance().getManagerSocket().setSelected_storage(storage[which]);

                            // The choice dialog is skipped if the activity is already finishing.
                            if (!isFinishing()){
                                selectRecodeDialog();
                            }
                        }
                    });

                    builder.setCancelable(true);
                    builder.create().show();
                } else {
                    startRecode("normal");
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void selectRecodeDialog() {
        if (DataManager.getInstance().getEventFolder() != 0) {
            // The buttons map 1 to event, 2 to normal and 3 to locker recording. Any other button
            // value starts nothing.
            CustomDialog.getInstance().createChoiceDialog(mContext, getString(R.string.playback_filelist), getString(R.string.playback_select_data),
                    getString(R.string.playbacklist_normal), getString(R.string.playbacklist_event), "보관함", new Dialog.onClickCustomButton() {
                        @Override
                        public void onClickButton(int button) {
                            switch(button) {
                                case 1:
                                    startRecode("event");
                                    break;
                                case 2:
                                    startRecode("normal");
                                    break;
                                case 3:
                                    startRecode("locker");
                                    break;
                            }
                        }
                    });

        } else {
            startRecode("normal");
        }
    }

    private void onWiFiDisconnected(String data) {
        stopLoading();
        BlackboxWifiManager.getInstance().disconnectWiFi();

        // For one OEM id the title is the app name alone; otherwise the selected device name is
        // appended.
        CustomDialog.getInstance().createOkDialog(OEM.getOEM() == OEMID.OEM_HELLA ? getString(R.string.app_name) : getString(R.string.app_name) + " " + DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()).bbName, data);
        uiUpdate(false);
    }

    private void onWiFiFailed(String data) {
        stopLoading();
        BlackboxWifiManager.getInstance().disconnectWiFi();

        // Under one OEM id the help screen replaces the failure dialog.
        if (OEM.getOEM() == OEMID.OEM_IROAD) {
            startHelp();
        } else {
            CustomDialog.getInstance().createOkDialog(getString(R.string.app_name), data);
        }
        uiUpdate(false);
    }

    private void onMobileWarnning(String data) {
        stopLoading();
        BlackboxWifiManager.getInstance().disconnectWiFi();

        if (OEM.getOEM() == OEMID.OEM_IROAD) {
            startHelp();
        } else {
            MainActivity activity = this;
            // Pressing any button on the dialog opens the mobile panel.
            CustomDialog.getInstance().createOkDialog(getString(R.string.app_name), data, new Dialog.onClickCustomButton() {
                @Override
                public void onClickButton(int button) {
                    BlackboxWifiManager.getInstance().startMobilePannel((Activity) activity);
                }
            });
        }

        uiUpdate(false);
    }

    protected void checkWifi() {
        // Runs only below Android 10. The selected index is checked against the list size before
        // it is used, and if pre-initialisation returns false the WiFi is dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            BlackboxWifiManager.getInstance().setWifiEnable(this);
            if (DataManager.getInstance().getBbLists().size() > 0) {
                if (DataManager.getInstance().getSelectBB() < DataManager.getInstance().getBbLists().size()) {
                    ArrayAdapters.BBListInfo bbinfo = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
                    if (!BlackboxWifiManager.getInstance().preInitWiFi(bbinfo)) BlackboxWifiManager.getInstance().disconnectWiFi();
                }
            }
        }
    }

    public void PlayerDownloadDialog() {
        CustomDialog.getInstance().createOkCancelDialogLinked(getString(R.string.popup_notification_title),
                getString(R.string.popup_mxplayer_msg),
                getString(R.string.popup_mxplayer_ok),
                getString(R.string.popup_mxplayer_cancel),
                new Dialog.onClickCustomButton() {
                    @Override
                    public void onClickButton(int button) {
                        // Both buttons store the choice in DataManager and go on to
                        // preStartRecode, so recording proceeds either way; only the stored flag
                        // differs.
                        switch (button) {
                            case 1:     //ok
                                DataManager.getInstance().set_mxplayer_popup(true);
                                preStartRecode();
                                break;

                            case 2:     //cancel
                                DataManager.getInstance().set_mxplayer_popup(false);
                                preStartRecode();
                                break;
                        }
                    }
                });
    }

    /**
     * Called by activityResultSearch just before updateViewPager, so the pages are built by the
     * time the delayed page move runs.
     */
    @Override
    public abstract void initViewPager();

    @Override
    public abstract void startLoading();

    @Override
    public abstract void startOBD();

    @Override
    public abstract void startRecode(String type);

    @Override
    public abstract void stopLoading();

    /**
     * Called with false after the disconnect paths and on resume while not connected. It is called
     * with true only after a successful connection.
     */
    @Override
    public abstract void uiUpdate(boolean connected);
}
