package com.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.network.wifi.WiFiState;

/**
 * Base of every screen that works with the device link. While the screen is in the foreground
 * the app's broadcasts about the link reach onReceiveWiFi on the main thread, so only the screen
 * the user sees reacts to them.
 */
public abstract class WiFiActivity extends AppCompatActivity {

    private BroadcastReceiver wifiReceiver;

    /**
     * Set when a firmware download was cancelled, so the next connection skips the firmware check.
     */
    private boolean cancelUpdate = false;

    protected abstract void onReceiveWiFi(String action);

    @Override
    protected void onResume() {
        super.onResume();
        registerWiFiReceiver();
    }

    @Override
    protected void onPause() {
        unregisterWiFiReceiver();
        super.onPause();
    }

    private void registerWiFiReceiver() {
        if (wifiReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WiFiState.WIFI_WAIT);
        filter.addAction(WiFiState.WIFI_CONNECTED);
        filter.addAction(WiFiState.WIFI_CONNECTING_FAILED);
        filter.addAction(WiFiState.WIFI_DISCONNECTED);
        filter.addAction(WiFiState.WIFI_AREADY_REGIST);
        filter.addAction(WiFiState.WIFI_RESULT);
        filter.addAction(WiFiState.OBD_CONNECT_SUCESS);
        filter.addAction(WiFiState.OBD_CONNECT_FAILED);
        filter.addAction(WiFiState.FW_UPLOAD_SUCCESS);
        filter.addAction(WiFiState.FW_UPLOAD_FAIL);
        filter.addAction(WiFiState.FW_UPLOAD_VERSION_FAIL);

        // Registered without a handler, so onReceive runs on the main thread.
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    onReceiveWiFi(intent.getAction());
                }
            }
        };
        // The senders are this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wifiReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wifiReceiver, filter);
        }
    }

    private void unregisterWiFiReceiver() {
        if (wifiReceiver != null) {
            try {
                unregisterReceiver(wifiReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            wifiReceiver = null;
        }
    }

    /**
     * Connects to the selected device. The outcome arrives only as broadcasts: WIFI_WAIT, then
     * WIFI_CONNECTED, WIFI_CONNECTING_FAILED or WIFI_AREADY_REGIST. With Wi-Fi off the user is
     * asked to turn it on first; the screen's result for request 313 resumes from there.
     */
    protected void connectWifi() {
        DataManager dataManager = DataManager.getInstance();
        if (dataManager == null || dataManager.getBbLists().isEmpty()) {
            return;
        }
        int select = dataManager.getSelectBB();
        if (select < 0 || select >= dataManager.getBbLists().size()) {
            return;
        }
        BlackboxWifiManager wifiManager = BlackboxWifiManager.getInstance();
        if (!wifiManager.isWifiEnable()) {
            wifiManager.setWifiEnable(this);
            return;
        }
        wifiManager.startWiFi(dataManager.getBbLists().get(select));
    }

    /**
     * Ends the screen with RESULT_OK and the result in the "activityChange" extra. The
     * activity-change flag is set first so the onStop that follows keeps the Wi-Fi link. Safe to
     * call from any thread.
     */
    public void resultFinish(int result) {
        BlackboxWifiManager.getInstance().setActivityChange(true);
        Intent intent = new Intent();
        intent.putExtra("activityChange", result);
        finishWithResult(intent);
    }

    /**
     * As resultFinish(int), also telling the caller whether settings were saved (the device then
     * reboots).
     */
    public void resultFinish(int result, boolean isSaveSetting) {
        BlackboxWifiManager.getInstance().setActivityChange(true);
        Intent intent = new Intent();
        intent.putExtra("activityChange", result);
        intent.putExtra("isSaveSetting", isSaveSetting);
        finishWithResult(intent);
    }

    private void finishWithResult(Intent intent) {
        runOnUiThread(() -> {
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    protected void setCancelUpdate(boolean cancel) {
        cancelUpdate = cancel;
    }

    protected boolean isCancelUpdate() {
        return cancelUpdate;
    }
}
