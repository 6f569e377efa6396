/*
 * On creation, runs a firmware pre-check on a worker thread and then sends mDialogHandler message
 * 1 or 0 depending on the Wi-Fi state. How those messages are handled is defined in the Firmware
 * base class. When the MENU extra is 1, it shows a loading dialog and polls every 10 seconds until
 * Wi-Fi is normal or about two minutes pass; otherwise it checks once. A result returned from
 * another activity re-tests internet access and sends the same messages. create_Handler in
 * onCreate and destroy_Handler in onDestroy bracket the handler's life, and finish closes the FTP
 * session and releases the shared dialog.
 */
package com.lib.firmware;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lib.dialog.CustomDialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.R;

import org.apache.commons.net.ftp.FTPClient;

public class FirmwareDownloadActivity extends Firmware
{
    private final String CLASS_NAME = "UpdateDownActivity.class";
    private DataManager dataManager;
    private ArrayAdapters.BBListInfo bbListInfo;
    private FTPClient mFTP;
    private Context context;

    String fw_file_version;
    String fw_file_name;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updatedown);
        context = this;
        setContext(this);

        dataManager = DataManager.getInstance();
        // Assumes getSelectBB() is a valid index into getBbLists().
        bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
        mFTP = null;
        fw_file_version = null;
        fw_file_name = null;
        // MENU defaults to 0 when absent, which selects the single-check path below. The variable
        // is final so the worker thread can read it.
        final int Menubar = getIntent().getIntExtra("MENU", 0);

        // The dialog context and the handler must both be set before the thread starts, because
        // the thread shows dialogs through CustomDialog and posts to mDialogHandler.
        CustomDialog.getInstance().setContext(context);
        create_Handler(this);

        new Thread() {
            public void run()
            {
                super.run();
                //1. preCheckFirmware
                if(preCheckFirmware(context) != -1)
                {
                    // The loading dialog is posted to the main looper because this code runs on
                    // the worker thread.
                    if (Menubar == 1) {
                        //2. wifi check
                        try {
                            (new Handler(Looper.getMainLooper())).postDelayed( () -> {CustomDialog.getInstance().createLoading();},0);
                            int i = 0;
                            while (true) {
                                // The thread sleeps before each check. i is compared before it is
                                // incremented, so the timeout fires on the 12th check, after 12 ×
                                // 10 s = 120 s; a success on any earlier check ends the loop
                                // first.
                                Thread.sleep(10 * 1000);
                                if (BlackboxWifiManager.getInstance().isNormalWiFi()) {
                                    // The base-class skip flag is set before message 1 is sent, so
                                    // it is already set when the handler receives the message.
                                    setSkip_dialog(true);
                                    LOGS.d("syd", "mDialogHandler(1)....1");
                                    mDialogHandler.sendEmptyMessage(1);
                                    break;
                                }
                                else if (i++ > 10) {
                                    LOGS.d("syd", "mDialogHandler(0)....1");
                                    mDialogHandler.sendEmptyMessage(0);
                                    break;
                                }
                            }
                        }
                        catch (InterruptedException e){
                            LOGS.d("syd", "mDialogHandler InterruptedException");
                            // An interrupted sleep ends the activity with the same code, 12, as a
                            // failed pre-check.
                            resultFinish(12);
                        }
                    }
                    else {
                        // Other menu values check once, with no delay and no loading dialog.
                        if (BlackboxWifiManager.getInstance().isNormalWiFi())
                        {
                            LOGS.d("syd", "mDialogHandler(1)....2");
                            mDialogHandler.sendEmptyMessage(1);
                        }
                        else {
                            LOGS.d("syd", "mDialogHandler(0)....2");
                            mDialogHandler.sendEmptyMessage(0);
                        }
                    }
                }
                else
                {
                    LOGS.d("syd", "mDialogHandler preCheckFirmware fail");
                    resultFinish(12);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // onActivityResult runs on the main thread, so this blocks the UI for one second
            // before the background check starts.
            Thread.sleep(1000);
            new Thread() {
                public void run()
                {
                    super.run();
                    // Internet reachability, rather than the Wi-Fi check used in onCreate, decides
                    // between message 1 and message 0.
                    if(BlackboxWifiManager.getInstance().isConnectingToInternet())
                    {
                        LOGS.d("Network", "Network Connecting Success");
                        mDialogHandler.sendEmptyMessage(1);
                    }
                    else {
                        LOGS.d("Network", "Network Connecting Fail");
                        mDialogHandler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void finish()
    {
        super.finish();

        // Cleanup is tied to finish rather than onDestroy, so it runs as soon as the activity is
        // asked to close.
        disConnectFTP();
        CustomDialog.getInstance().releaseDialog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with create_Handler in onCreate.
        destroy_Handler();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * The empty body ignores the back key, so the activity closes only through its own finish
     * paths.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. The location popup appears only in
        // other orientations, on API 23 (M) or newer, and when LocationChecker reports that
        // location is not enabled.
        if (getResources().getConfiguration().orientation != 2)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationChecker.enableCheck(context))
            {
                LocationChecker.ShowPopup(context);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logs the current source line number, read from a freshly created stack trace.
        LOGS.d(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");

        if (getResources().getConfiguration().orientation != 2)
        {
            // This is the same location check as in onRestart, so the popup can also appear on
            // first start and on every return to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationChecker.enableCheck(context))
            {
                LocationChecker.ShowPopup(context);
            }
        }

        // Zero animation resources remove the transition animation.
        overridePendingTransition(0, 0);
    }
}
