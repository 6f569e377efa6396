package com.lib.network.wifi;

import android.content.Context;
import android.content.Intent;

/**
 * Watches the device link for the life of the app. When a connected link goes away without the
 * app dropping it (Wi-Fi turned off, the phone left the device's access point, the device went
 * off), the session is closed and WIFI_DISCONNECTED is broadcast.
 */
public class WiFiCheckThread extends Thread {
    private static final long CHECK_INTERVAL_MS = 1000;

    private final Context context;

    public WiFiCheckThread(Context context) {
        super("WiFiCheckThread");
        this.context = context;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
            BlackboxWifiManager wifiManager = BlackboxWifiManager.getInstance();
            if (wifiManager != null && wifiManager.takeLostLink()) {
                wifiManager.disconnectWiFi();
                context.sendBroadcast(new Intent(WiFiState.WIFI_DISCONNECTED));
            }
        }
    }
}
