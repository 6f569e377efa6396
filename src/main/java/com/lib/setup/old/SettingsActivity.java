/*
 * Base for setup screens of the selected device. startSetup asks the Wi-Fi manager for that
 * device's setup by SSID, and the WIFI_RESULT broadcast then builds the menu from DataManager's
 * setup object. The first setup received is kept as a baseline, so that on back the edited object
 * can be compared with it to choose between a save dialog and reconnecting. Subclasses supply the
 * dialogs, the menu entries and the UI state. saveSetup sends the setup on a background thread and
 * reports the outcome through resultFinish.
 */
package com.lib.setup.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lib.activity.WiFiActivity;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.network.wifi.WiFiState;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public abstract class SettingsActivity extends WiFiActivity implements WiFiState {

    private Context context;
    private DataManager dataManager = DataManager.getInstance();
    private Dialog custom_Dialog, custom_loading_Dialog;
    private ArrayAdapters.BBListInfo bbListInfo;
    ListView settings_menu;
    private boolean b_settings_list_clickable = true;
    /**
     * The live setup from DataManager, which MenuAdapter's toggles edit and saveSetup sends.
     */
    private Protocol.BBSETUP mbsetup = null;
    /**
     * Baseline for SetupFinish, created once the first time setup data arrives.
     */
    private Protocol.BBSETUP mFirstSetup = null;
    private ArrayList<CELL_INFO> first;

    /**
     * Must be called before a WIFI_RESULT is handled, since getSetupData sets the adapter on this
     * list.
     */
    public void setListView(ListView v){
        settings_menu = v;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        dataManager = DataManager.getInstance();
    }

    protected void startSetup(){

        // With no devices listed, the screen ends with resultFinish(0) and nothing is requested;
        // otherwise getSelectBB indexes the list.
        if (dataManager.getBbLists().isEmpty()){
            resultFinish(0);
            return;
        }else{
            bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
        }


        // The dialog stays up until the WIFI_RESULT handler closes it a second later, or until a
        // failure broadcast releases it.
        loadingDialog(getString(R.string.popup_loading));

        mbsetup = dataManager.getBBSetup();
        // The answer arrives later as a broadcast, handled in onReceiveWiFi.
        BlackboxWifiManager.getInstance().getSetup(bbListInfo.getBbSSID());
    }

    @Override
    protected void onResume() {
        super.onResume();

        b_settings_list_clickable = true;
        mbsetup = dataManager.getBBSetup();
        uiUpdate(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        uiUpdate(false);
        releaseDialog();
    }

    abstract protected void loadingDialog(String msg);
    abstract protected void releaseDialog();

    abstract protected ArrayList<CELL_INFO> makeData(ArrayAdapters.BBListInfo bbListInfo, Protocol.BBSETUP setup);

    abstract protected void uiUpdate(boolean state);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 0, the extra "activityChange" decides what happens: 0, or a missing
        // extra, finishes the screen and 6 is passed on through resultFinish. Other values, or no
        // data, do nothing.
        if (requestCode == 0){
            if (data != null){
                int type = data.getIntExtra("activityChange", 0);
                switch (type){
                    case 0:
                        finish();
                        break;
                    case 6:
                        resultFinish(6);
                        break;
                }
            }
        }
    }


    private void getSetupData() {

        bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
        mbsetup = dataManager.getBBSetup();

        // Only the first arrival creates the baseline, so later WIFI_RESULT broadcasts do not move
        // it.
        if (mFirstSetup == null){
            mFirstSetup = new Protocol.BBSETUP();
            Protocol.BBSETUP.copy(mFirstSetup, mbsetup);
        }

        mbsetup = dataManager.getBBSetup();

        first = makeData(bbListInfo, mbsetup);

        // The adapter gets the same mbsetup instance, so toggles edit exactly the object that
        // saveSetup sends and SetupFinish compares.
        MenuAdapter adapter = new MenuAdapter(context, R.layout.listview_normal, first, mbsetup);
        settings_menu.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        DataManager.getInstance().saveInstanceData(this);

        // Unless the activity-change flag was set, stopping counts as leaving: Wi-Fi is
        // disconnected and the result is 0. The flag is then cleared, so the next stop disconnects
        // unless something sets it again.
        if (BlackboxWifiManager.getInstance().isActivityChange() == false){
            BlackboxWifiManager.getInstance().disconnectWiFi();
            LOGS.d("WIFI_CONNECT", "MAIN DISCONNECT");
            resultFinish(0);
        }

        BlackboxWifiManager.getInstance().setActivityChange(false);
        super.onStop();
    }
    protected boolean saveSetup(){
        // The socket call runs off the main thread. The result follows a 3000 ms pause; if the
        // call throws, result 0 is sent instead.
        new Thread(){
            @Override
            public void run() {
                try {
                    // The second argument is the rear camera value from DataManager plus one.
                    dataManager.getManagerSocket().setsetup(mbsetup, dataManager.get_rear_camera()+1);
                    Thread.sleep(3000);
                }catch (Exception e){
                    LOGS.e("SETUP_ERROR",e.toString());
                    resultFinish(0);
                    return;
                }

                resultFinish(3, true);
            }
        }.start();
        // Returns true at once, before the send has finished.
        return true;
    }

    abstract protected void SaveSettingsDialog();

    @Override
    protected void onReceiveWiFi(String action) {

        // On connect, the flag is set so that onStop will not disconnect, and the result is 1.
        // Failed, disconnected and already-registered broadcasts give 0 and close the dialog. A
        // wait broadcast shows the loading dialog, and a result broadcast builds the menu.
        switch (action){
            case "com.ixderia.gnet.WIFI_CONNECTED":
                DataManager.getInstance().setConnected(true);
                BlackboxWifiManager.getInstance().setActivityChange(true);
                uiUpdate(false);
                resultFinish(1);
                break;
            case "com.ixderia.gnet.WIFI_CONNECTING_FAILED":
            case "com.ixderia.gnet.WIFI_DISCONNECTED":
            case "com.ixderia.gnet.WIFI_AREADY_REGIST":
                resultFinish(0);
                uiUpdate(false);
                releaseDialog();
                break;
            case "com.ixderia.gnet.WIFI_WAIT":
                loadingDialog(getString(R.string.popup_loading));
                break;
            case "com.ixderia.gnet.WIFI_RESULT":
                getSetupData();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        releaseDialog();
                    }
                }, 1000);
                break;
        }
    }

    protected void SetupFinish(){
        // Any difference from the baseline opens the subclass's save dialog; with no change,
        // connectWifi runs without saving.
        if (Protocol.BBSETUP.compare(mbsetup, mFirstSetup) != true){
            SaveSettingsDialog();
        }else{
            connectWifi();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through SetupFinish; super is not called, so the default finish does
        // not happen here.
        SetupFinish();
    }
}
