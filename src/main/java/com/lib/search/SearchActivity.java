/*
 * Base activity that drives a Wi-Fi search and then hands off to subclasses through scanFailure,
 * startSelect and uiRefrash. A dynamically registered receiver listens for scan-success and
 * scan-failure broadcasts while the activity is resumed. On success it starts
 * ftpControl.startDownloadImage, and the FtpControl finish callback then calls startSelect when
 * DataManager holds at least one Wi-Fi entry, or scanFailure when it holds none. findWifi and
 * startScan begin the search, prompting to enable Wi-Fi first where needed. onActivityResult
 * resumes the flow when a settings screen or child activity returns.
 */
package com.lib.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lib.dialog.CustomDialog;
import com.lib.global.DataManager;
import com.lib.network.ftp.FtpControl;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.network.wifi.WiFiState;
import com.lib.service.LocationChecker;

public abstract class SearchActivity extends Activity implements WiFiState, FtpControl.OnFinishListener {
    /**
     * Created in onCreate with this activity as its finish listener; the receiver and
     * onActivityResult use it to start the image download.
     */
    FtpControl ftpControl;
    /**
     * Non-null exactly while a receiver is registered; initReceiver and relaseReceiver keep that
     * pairing.
     */
    private BroadcastReceiver mReceiver;

    private BlackboxWifiManager blackboxWifiManager = BlackboxWifiManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preInitWindow();
        // Registers here and again in onResume. Because initReceiver releases first, the second
        // call replaces the registration rather than duplicating it.
        initReceiver();

        ftpControl = new FtpControl(this);
        ftpControl.setOnFinishListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the manager's own receiver and drops this one, so no scan broadcast reaches a
        // paused activity.
        blackboxWifiManager.stopReceiver();
        relaseReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initReceiver();

        // From API 23 on, in any orientation other than landscape, shows the location settings
        // prompt when GPS or network location is off. ShowPopup skips if the prompt is already up.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (!LocationChecker.enableCheck(this)) {
                    LocationChecker.ShowPopup(this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onFtpFinished(boolean result) {
        // The result flag is not consulted; the outcome depends only on whether DataManager's
        // Wi-Fi list has entries.
        if (DataManager.getInstance().getWifiDataStructArrayList().size() > 0) {
            startSelect();
        } else {
            scanFailure();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 313: if Wi-Fi is now on, refresh and start a fresh scan. Otherwise, try findWiFi
        // and act on the broadcast action it returns, doing nothing for any other value.
        if (requestCode == 313) {
            if (BlackboxWifiManager.getInstance().isWifiEnable()) {
                uiRefrash();
                blackboxWifiManager.stopReceiver();
                blackboxWifiManager.searchWiFiList();
            } else {
                String wifiScanResult = blackboxWifiManager.findWiFi();

                switch (wifiScanResult) {
                    case "com.ixderia.gnet.WIFI_SCAN_SUCESS":
                        ftpControl.startDownloadImage();
                        break;
                    case "com.ixderia.gnet.WIFI_SCAN_FAILED":
                        scanFailure();
                        break;
                    default:
                }
            }
        } else {
            // Any other request is routed by result code. RESULT_OK passes the data on to this
            // activity's caller, RESULT_CANCELED just finishes, and 303 re-registers the receiver
            // and scans again.
            switch (resultCode) {
                case RESULT_OK:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
                case 303:
                    initReceiver();
                    startScan();
                    break;
                default:
            }
        }
    }

    protected void findWifi() {
        // With Wi-Fi off, failure is reported before the enable prompt is shown, and the method
        // returns without searching.
        if (!blackboxWifiManager.isWifiEnable()) {
            scanFailure();
            CustomDialog.getInstance().setContext(this);
            BlackboxWifiManager.getInstance().setWifiEnable(this);
            return;
        }

        String wifiScanResult = blackboxWifiManager.findWiFi();
        // Unlike the request 313 path, a failed findWiFi here falls back to a full startScan
        // instead of reporting failure.
        switch (wifiScanResult) {
            case "com.ixderia.gnet.WIFI_SCAN_SUCESS":
                ftpControl.startDownloadImage();
                break;
            case "com.ixderia.gnet.WIFI_SCAN_FAILED":
                startScan();
                break;
            default:
        }
    }

    protected abstract void scanFailure();

    private void preInitWindow() {
        // window flag
        Window window = getWindow();
        // Keeps the screen on during the search. Clearing the translucent status flag and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw its own status bar color.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    protected void startScan() {
        // From Android 10 (Q), with Wi-Fi off, the panel prompt is shown and failure is reported
        // without scanning. Below Q, the enable call is made and the scan starts regardless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!BlackboxWifiManager.getInstance().isWifiEnable()) {
                CustomDialog.getInstance().setContext(this);
                BlackboxWifiManager.getInstance().setWifiEnableWithPannel(this);
                scanFailure();
            } else {
                uiRefrash();
                // The same refresh, stop, search sequence is used in onActivityResult for request
                // 313.
                blackboxWifiManager.stopReceiver();
                blackboxWifiManager.searchWiFiList();
            }
        } else {
            if (!BlackboxWifiManager.getInstance().isWifiEnable()) {
                BlackboxWifiManager.getInstance().setWifiEnable(this);
            }

            uiRefrash();
            blackboxWifiManager.stopReceiver();
            blackboxWifiManager.searchWiFiList();
        }
    }

    protected abstract void startSelect();

    protected abstract void uiRefrash();

    private void initReceiver() {
        // Releasing first leaves mReceiver null, so the block below always runs and exactly one
        // receiver is registered afterward.
        relaseReceiver();

        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixderia.gnet.WIFI_SCAN_SUCESS");
            filter.addAction("com.ixderia.gnet.WIFI_SCAN_FAILED");

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.ixderia.gnet.WIFI_SCAN_SUCESS")) {
                        ftpControl.startDownloadImage();
                    } else if (intent.getAction().equals("com.ixderia.gnet.WIFI_SCAN_FAILED")) {
                        scanFailure();
                    }
                }
            };

            registerReceiver(mReceiver, filter);
        }
    }


    void relaseReceiver() {
        // Does nothing when no receiver is registered; nulling the field lets initReceiver
        // register a new one.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
