/*
 * At process start, the Wi-Fi manager and DataManager singletons are set up with the application
 * context and two background check threads are started. DataManager then gets its frame rate,
 * queue levels and 1080p inputs from the total RAM read from /proc/meminfo, a CPU figure and a
 * NEON flag from /proc/cpuinfo. onTerminate interrupts both threads.
 */
package com.main;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.network.wifi.NetworkCheckThread;
import com.lib.network.wifi.WiFiCheckThread;

import java.io.IOException;
import java.io.RandomAccessFile;

public class GlobalApplication extends Application {
    WiFiCheckThread wiFiCheckThread;
    Thread networkCheckThread;
    @Override
    public void onCreate() {
        LOGS.d("WIFI_CONNECT", "GNET");
        // Set up with a context before the threads start and before initSupportNeon uses
        // DataManager.getInstance() with no arguments.
        BlackboxWifiManager.getInstance(this.getApplicationContext());
        DataManager.getInstance(this.getApplicationContext());//add global application data class
        // The null checks keep a repeated onCreate on this instance from starting a second thread.
        if (this.networkCheckThread == null){
            this.networkCheckThread = new Thread(new NetworkCheckThread(this.getApplicationContext()));
            this.networkCheckThread.start();
        }

        if (this.wiFiCheckThread == null){
            wiFiCheckThread = new WiFiCheckThread(this.getApplicationContext());
            wiFiCheckThread.start();
        }

        initSupportNeon();

        super.onCreate();
    }
    Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public void onTerminate() {

        if (wiFiCheckThread != null) {
            wiFiCheckThread.interrupt();
            wiFiCheckThread = null;
        }

        if (networkCheckThread != null) {
            networkCheckThread.interrupt();
            networkCheckThread = null;
        }
        super.onTerminate();
    }
    private void initSupportNeon() {
        boolean supportNeon = GetSupportNeon();
        int totalRAM = GetTotalRAM();
        // The CPU count is not measured: it is 4 above API level GINGERBREAD_MR1 and 2 otherwise.
        int totalCPU = 2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            totalCPU = 4;
        }
        // Tiers by parsed RAM: 2048000 gives 1520 with queue levels 30 and 15; 1000000 gives 1020
        // with 20 and 10; 300000 gives 325 with 10 and 5.
        if (totalRAM > 1800000) {
            DataManager.getInstance().set_frame_rate(1520);
            DataManager.getInstance().set_queue_level(30, 15);
        } else if (totalRAM > 400000) {
            DataManager.getInstance().set_frame_rate(1020);
            DataManager.getInstance().set_queue_level(20, 10);
        } else {
            DataManager.getInstance().set_frame_rate(325);
            DataManager.getInstance().set_queue_level(10, 5);
        }
        DataManager.getInstance().set_os_1080p(totalCPU, 4, supportNeon);

    }

    public static boolean GetSupportNeon() {

        try {
            // Only the first line of /proc/cpuinfo is searched for "neon"; an IOException gives
            // false.
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            String line = reader.readLine();
            if (line != null) {
                if (line.contains("neon")) {
                    reader.close();
                    return true;
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
    public static int GetTotalRAM() {

        String meminfo = null;
        try {
            // Only the first line is read; on Linux this is the MemTotal line.
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            meminfo = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // first position of a non-zero digit
        int start = meminfo.length();

        int end;
        // Digits 1 to 9 are searched, and the smallest index above 0 is kept, so start lands on
        // the first non-zero digit.
        for (end = 1; end < 10; ++end) {
            int i = 0;
            if ((i = meminfo.indexOf(Integer.toString(end))) > 0 && start > i) {
                start = i;
            }
        }

        // last position of any digit
        end = start;

        // end becomes the largest index of any digit 0 to 9.
        for (int digit = 0; digit < 10; ++digit) {
            int lastIndex = 0;
            if ((lastIndex = meminfo.lastIndexOf(Integer.toString(digit))) > 0 && end < lastIndex) {
                end = lastIndex;
            }
        }

        // Example: for "MemTotal:        2048000 kB", start is at the '2' and end is at the last
        // '0', so 2048000 is parsed.
        return Integer.parseInt(meminfo.substring(start, end + 1));
    }
}
