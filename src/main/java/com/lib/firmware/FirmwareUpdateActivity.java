/*
 * Checks the firmware version, records it on the selected device entry and starts the update,
 * connecting Wi-Fi first if needed. onCreate waits one second and runs checkVersion. On failure it
 * shows an error dialog and finishes with code 0 before any handler is created. On success it
 * creates the handler, shows a horizontal progress dialog and, two seconds later, either connects
 * or calls startUpdate. A result with request code 313 gets one Wi-Fi retry, guarded by isSelect.
 */
package com.lib.firmware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lib.dialog.CustomDialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.R;

public class FirmwareUpdateActivity extends Firmware implements Globals {
    private final String CLASS_NAME = "UpdateDownActivity.class";
    private DataManager dataManager;
    private ArrayAdapters.BBListInfo bbListInfo;
    private Context context;

    String fw_file_version;
    String fw_file_name;
    boolean isSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updatedown);
        context = this;
        setContext(this);

        dataManager = DataManager.getInstance();
        bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
        fw_file_version = null;
        fw_file_name = null;

        CustomDialog.getInstance().setContext(context);

        LOGS.d("Activity", "UpdateActivity");

        try
        {
            // Blocks the main thread for one second before the version check runs.
            Thread.sleep(1000);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }

        if(checkVersion(this) == false)
        {
            CustomDialog.getInstance().createOkDialog(getString(R.string.popup_firmware_title), getString(R.string.popup_firmware_update_failed));
            LOGS.d("Dialog","Failed Updating");
            // Code 0 is the same code the back key passes.
            resultFinish(0);
            return;
        }
        // Reads the base-class field. This class's own fw_file_version shadows it and stays null.
        bbListInfo.setVersion(super.fw_file_version);

        create_Handler(this);
        CustomDialog.getInstance().createHProgressBarDialog(getString(R.string.popup_firmware_update_loading));

        final Handler delayHandler = new Handler(Looper.getMainLooper());


        // After 2 s on the main thread, DataManager's connected flag decides whether to connect
        // Wi-Fi or start the update directly.
        delayHandler.postDelayed( () -> {
            if (DataManager.getInstance().isConnected() == false)
            {
                connectWifi();
            }
            else
            {
                startUpdate();
            }
        },2000);

        // Set right after scheduling, so a later 313 result can trigger the reconnect once.
        isSelect = true;
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The handler is destroyed on stop rather than in onDestroy.
        destroy_Handler();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes through resultFinish with code 0 instead of the default close.
        resultFinish(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        if(requestCode == 313)
        {
            if(isSelect)
            {
                // Checks that the selected index is still in range. bbListInfo itself is still the
                // entry captured in onCreate.
                if (DataManager.getInstance().getBbLists().size() > 0 &&
                        DataManager.getInstance().getSelectBB() < DataManager.getInstance().getBbLists().size())
                {
                        // If preInitWiFi returns false, reconnect only when checkConnect finds the
                        // device SSID, dropping that link first. If it returns true, connect
                        // directly.
                        if(BlackboxWifiManager.getInstance().preInitWiFi(bbListInfo) == false)
                        {
                            if (BlackboxWifiManager.getInstance().checkConnect(bbListInfo.bbSSID))
                            {
                                BlackboxWifiManager.getInstance().disconnectWiFi();
                                connectWifi();
                            }
                        }
                        else
                        {
                            connectWifi();
                        }
                    }
                // Cleared whether or not a connect was attempted, so later 313 results do nothing.
                isSelect = false;
            }
        }

    }
}
