package com.lib.network.wifi;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lib.global.DataManager;

/**
 * Keeps DataManager's network_connect current: true while the phone's default network reaches the
 * internet. The file-server downloads and the firmware download wait on it.
 */
public class NetworkCheckThread implements Runnable {
    /** Short enough for the firmware download's 3 s retry. */
    private static final long CHECK_INTERVAL_MS = 3000;

    private final ConnectivityManager connectivityManager;

    public NetworkCheckThread(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            DataManager dataManager = DataManager.getInstance();
            if (dataManager != null) {
                dataManager.setNetwork_connect(BlackboxWifiManager.hasInternet(connectivityManager));
            }
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
