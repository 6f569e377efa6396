package com.ixderia.gnet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.network.socket.Protocol;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the app's tests share: a fresh DataManager, boxes, Wi-Fi state and waiting for the app. */
final class GnetTestSupport {
    private GnetTestSupport() {
    }

    /**
     * The DataManager singleton outlives a test in Robolectric's sandbox; each test starts from
     * what its own setting.dat holds, as a new process would.
     */
    static DataManager reloadDataManager() {
        forgetDataManager();
        return DataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** As if the process ended: the next DataManager.getInstance(context) reads setting.dat. */
    static void forgetDataManager() {
        try {
            Field f = DataManager.class.getDeclaredField("uniqueInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A registered box as the search registers one. */
    static ArrayAdapters.BBListInfo box(String ssid, String mac) {
        return new ArrayAdapters.BBListInfo(OEM.getModelName(ssid), mac, "tibet", 0, false, ssid,
                -60, new Protocol.VERSION_INFO(0, 0, 0, 0), null, 0, false, -1,
                false, -1, -1, false, false, false, false,
                false, false, false, false, false, false, false,
                false, 0, false);
    }

    static ScanResult scanResult(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is associated with this access point. */
    static void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /** Runs the main looper until the condition holds; the app's worker threads keep running. */
    static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user's tap: the screens ignore taps that follow another within 500 ms. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
