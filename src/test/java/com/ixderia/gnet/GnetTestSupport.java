package com.ixderia.gnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderia.gnet.live.PlayLiveActivity;
import com.ixderia.gnet.live.PlayLiveLandscapeActivity;
import com.ixderia.gnet.search.RegisteredBBActivity;
import com.lib.adas.AdasGuideActivity;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.network.socket.Protocol;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What the app's tests share: a fresh DataManager, boxes, Wi-Fi state and waiting for the app. */
public final class GnetTestSupport {
    private GnetTestSupport() {
    }

    /**
     * The DataManager singleton outlives a test in Robolectric's sandbox; each test starts from
     * what its own setting.dat holds, as a new process would.
     */
    public static DataManager reloadDataManager() {
        forgetDataManager();
        DataManager dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
        // Screens that keep the instance in a static field get this one too, as in a new process.
        for (Class<?> screen : new Class<?>[]{RegisteredBBActivity.class, PlayLiveActivity.class,
                PlayLiveLandscapeActivity.class, AdasGuideActivity.class}) {
            ReflectionHelpers.setStaticField(screen, "dataManager", dataManager);
        }
        return dataManager;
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
    public static ArrayAdapters.BBListInfo box(String ssid, String mac) {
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

    /** Home with the registered box online: the phone is on the box's Wi-Fi and Connect was tapped. */
    static ActivityController<GnetHomeActivity> connectedHome() {
        reloadDataManager().getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
        onWifi("GNET_BB_X1_ab12");
        ActivityController<GnetHomeActivity> home = Robolectric.buildActivity(GnetHomeActivity.class).setup();
        tap(home.get().findViewById(R.id.btn_connect));
        idleUntil("online menu", () -> home.get().findViewById(R.id.btn_live).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The screen that from started for a result opens over it as Android does: from pauses, then stops. */
    static <T extends Activity> ActivityController<T> opened(ActivityController<? extends Activity> from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from.get()).getNextStartedActivityForResult();
        assertNotNull(screen.getSimpleName() + " started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> opened = Robolectric.buildActivity(screen, started.intent).setup();
        from.stop();
        return opened;
    }

    /** A finished screen hands its result to the one under it, which comes back to the front. */
    static void closed(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> under) {
        assertTrue(screen.get().getClass().getSimpleName() + " finished", screen.get().isFinishing());
        screen.pause();
        ShadowActivity result = shadowOf(screen.get());
        shadowOf(under.get()).receiveResult(screen.getIntent(), result.getResultCode(), result.getResultIntent());
        under.restart().resume();
        screen.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's worker threads keep running. */
    public static void idleUntil(String what, BooleanSupplier condition) {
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

    /** Presses OK on the dialog on top (an OK/Cancel or an OK-only dialog). */
    static void pressOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.okcancel_btn_ok);
        (ok != null ? ok : dialog.findViewById(R.id.ok_btn_ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * A copy of the stand-in camera's data (stubs/camera) with lines of one of its files changed:
     * key, value pairs; a null value drops the key's line.
     */
    static File cameraData(String file, String... keysAndValues) throws IOException {
        Path from = new File("stubs/camera").toPath();
        Path to = Files.createTempDirectory("camera-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path changed = to.resolve(file);
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(changed)) {
            boolean keep = true;
            for (int i = 0; i < keysAndValues.length; i += 2) keep &= !line.startsWith(keysAndValues[i] + "=");
            if (keep) lines.add(line);
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) lines.add(keysAndValues[i] + "=" + keysAndValues[i + 1]);
        }
        Files.write(changed, lines);
        return to.toFile();
    }

    /**
     * The phone is on its home Wi-Fi, which Android has validated as reaching the internet; the app
     * starts from the launcher and opens home.
     */
    static ActivityController<GnetHomeActivity> launchOnHomeWifi() {
        Application app = RuntimeEnvironment.getApplication();
        onWifi("HomeNet");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        idleUntil("internet seen", () -> DataManager.getInstance().getNetwork_connect());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        idleUntil("home started", () -> shadowOf(intro.get()).peekNextStartedActivity() != null);
        return opened(intro, GnetHomeActivity.class);
    }
}
