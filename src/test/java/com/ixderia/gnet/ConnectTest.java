/*
 * Tests the home screen's Connect button through four outcomes: no saved box, a box Android cannot
 * reach, a phone already on the box's Wi-Fi, and a link lost after connecting. Network requests
 * are answered by hand through Robolectric's ConnectivityManager shadow. The tests wait until the
 * app has registered a network callback, then call onAvailable, onUnavailable or onLost on each
 * one. Tests that reach a camera check the online menu and the network the process is bound to.
 * They also check that disconnecting clears the binding or the callbacks, and the @After hook
 * drops any link left open.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.box;
import static com.ixderia.gnet.GnetTestSupport.cameraData;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.onWifi;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.ixderia.gnet.help.WiFiErrorHelpActivity;
import com.lib.adapter.CustomViewPager;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;

import stubs.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.time.Duration;

/** The Connect button on home. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * The manager is a singleton shared by every test in the process, so each test ends with its
     * link dropped.
     */
    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void withoutABoxConnectShowsTheNotice() {
        // A fresh manager with an empty box list is what makes Connect show the no-box notice.
        reloadDataManager();
        GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.btn_connect));
        assertTrue(dialogShows(home.getString(R.string.no_registered_bb)));
    }

    @Test
    public void boxOutOfReachGivesTheFailureDialogAndTheWiFiHelp() {
        DataManager dataManager = reloadDataManager();
        dataManager.getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
        GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.btn_connect));

        // Android cannot bring up the box's Wi-Fi.
        idleUntil("box network requested", () -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        // Every registered callback is told the network is unavailable, since more than one may be
        // registered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            callback.onUnavailable();
        }
        String warning = home.getString(R.string.warnning_turn_off_mobile);
        idleUntil("failure dialog", () -> dialogShows(warning));
        // After the failure the screen stays offline: Connect is visible, there is no session, and
        // no network callback is left registered.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_connect).getVisibility());
        assertFalse(dataManager.isConnected());
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());

        // The Wi-Fi error help opens and, after two seconds, the Wi-Fi panel.
        Intent toHelp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WiFiErrorHelpActivity.class.getName(), toHelp.getComponent().getClassName());
        WiFiErrorHelpActivity help = Robolectric.buildActivity(WiFiErrorHelpActivity.class, toHelp).setup().get();
        // Nothing starts at once; the Wi-Fi panel opens only after the main looper's clock passes
        // two seconds.
        assertNull(shadowOf(help).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(help).getNextStartedActivity().getAction());
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void connectOnTheBoxWifiOpensTheCameraAndBackDisconnects() throws Exception {
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"))) {
            DataManager dataManager = reloadDataManager();
            dataManager.getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
            dataManager.getBbLists().add(box("GNET_BB_X3_bb02", "00:00:00:00:00:02"));
            // The phone is already on the box's Wi-Fi.
            onWifi("GNET_BB_X1_ab12");
            // Because the phone already sits on the box's Wi-Fi, the tap reaches the online menu
            // without any network request being answered here.
            GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
            tap(home.findViewById(R.id.btn_connect));

            idleUntil("online menu", () -> home.findViewById(R.id.btn_live).getVisibility() == View.VISIBLE);
            assertTrue(dataManager.isConnected());
            // The box shows online with the device's version, and the menu the device supports.
            assertEquals(camera.version(), dataManager.getBbLists().get(0).getVersion().getVersion());
            assertEquals(View.VISIBLE, home.findViewById(R.id.model_layout_connect).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.btn_obd).getVisibility());
            assertTrue(home.findViewById(R.id.btn_settings).isEnabled());
            assertTrue(home.findViewById(R.id.btn_playlist).isEnabled());
            // The process is bound to a network, and that network's capabilities carry the Wi-Fi
            // transport.
            Network bound = connectivity().getBoundNetworkForProcess();
            assertTrue(connectivity().getNetworkCapabilities(bound).hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
            assertEquals(View.GONE, home.findViewById(R.id.btn_connect).getVisibility());
            // Connected, a swipe does not leave the box.
            CustomViewPager pager = home.findViewById(R.id.viewpager);
            // The second saved box gives the pager a page to move to, so staying on page 0 with
            // box 0 selected shows the swipe was refused while connected.
            swipeLeft(pager);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, pager.getCurrentItem());
            assertEquals(0, dataManager.getSelectBB());

            home.onBackPressed();
            // Two seconds of looper time let the back press finish disconnecting; after that the
            // process is no longer bound to the box network.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(dataManager.isConnected());
            assertEquals(View.VISIBLE, home.findViewById(R.id.btn_connect).getVisibility());
            assertNull(connectivity().getBoundNetworkForProcess());
        }
    }

    @Test
    public void lostBoxNetworkIsReportedAsDisconnected() throws Exception {
        // A box without OBD.
        try (StandInCamera camera = StandInCamera.start(cameraData("device.properties", "support_obd", "0"))) {
            DataManager dataManager = reloadDataManager();
            dataManager.getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
            GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
            tap(home.findViewById(R.id.btn_connect));
            // The returned network is the same object that is compared with the process binding
            // below.
            Network boxNetwork = bringUpRequestedNetwork();
            idleUntil("online menu", () -> home.findViewById(R.id.btn_live).getVisibility() == View.VISIBLE);
            assertEquals(boxNetwork, connectivity().getBoundNetworkForProcess());
            // support_obd set to 0 in device.properties hides the OBD button.
            assertEquals(View.GONE, home.findViewById(R.id.btn_obd).getVisibility());

            // The box goes off: Android reports its network lost, and the watchdog tells the screen.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
                // onLost goes to every registered callback, as Android would when it reports the
                // box's network gone.
                callback.onLost(boxNetwork);
            }
            String lost = home.getString(R.string.popup_connection_disconnect_bb);
            // The dialog and the offline menu arrive asynchronously, so both are awaited instead
            // of asserted at once.
            idleUntil("disconnect dialog", () -> dialogShows(lost));
            idleUntil("offline menu", () -> home.findViewById(R.id.btn_connect).getVisibility() == View.VISIBLE);
            assertFalse(dataManager.isConnected());
            // The loss also leaves no network callback registered.
            assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        }
    }

    /** Drags from 90% to 10% of the width, far enough to turn the page without a fling. */
    private static void swipeLeft(View view) {
        // Worked example of the nine events: i = 0 is ACTION_DOWN at 0.9 of the width, i = 1 to 7
        // are moves stepping 0.1 of the width left down to 0.2, and i = 8 is ACTION_UP at 0.1.
        // Event times run from down to down + 160 ms in 20 ms steps.
        long down = SystemClock.uptimeMillis();
        float w = view.getWidth();
        float y = view.getHeight() / 2f;
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(down, down + i * 20, action, w * (0.9f - i * 0.1f), y, 0);
            view.dispatchTouchEvent(ev);
            // Each obtained event is recycled once dispatched, returning it to MotionEvent's pool.
            ev.recycle();
        }
    }

    private static ConnectivityManager connectivity() {
        // Looked up from the application on each call instead of being kept in a field.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The app asked Android for the box's Wi-Fi; Android joins it and reports it available. */
    private static Network bringUpRequestedNetwork() {
        // The request is made asynchronously after the tap, so this waits for a callback before
        // answering it.
        idleUntil("box network requested", () -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        Network network = ShadowNetwork.newInstance(42);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        return network;
    }
}
