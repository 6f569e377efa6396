/*
 * Follows firmware updates end to end against a camera and a file server that StandInCamera and
 * StandInFtpServer serve from files under stubs. A box older than the server's version is offered
 * the new firmware after connecting, and the download lands in the app's external Downloads
 * folder. The upload goes back over the box's Wi-Fi, which Android is asked to join a second time,
 * and the downloaded file is gone afterwards. Other tests cover a box that changed version before
 * the upload, a box already current, and the same update started from the settings firmware panel.
 * waitFor moves the main looper's clock so the screens' delayed steps run while the background
 * transfers finish.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.box;
import static com.ixderia.gnet.GnetTestSupport.cameraData;
import static com.ixderia.gnet.GnetTestSupport.closed;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.hasText;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.launchOnHomeWifi;
import static com.ixderia.gnet.GnetTestSupport.opened;
import static com.ixderia.gnet.GnetTestSupport.pressOk;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderia.gnet.setup.Settings2Activity;
import com.ixderia.gnet.setup.Settings3Activity;
import com.ixderia.gnet.setup.SettingsActivity;
import com.lib.firmware.FirmwareDownloadActivity;
import com.lib.firmware.FirmwareUpdateActivity;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.camera.StandInCamera;
import stubs.ftp.StandInFtpServer;

/** Firmware: offered after connecting, downloaded from the file server, uploaded to the box. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    /**
     * Directory StandInFtpServer serves; the firmware and its .txt companion are read from here to
     * compare with what the app stored.
     */
    private static final File FTP_ROOT = new File("stubs/ftp/root");
    private static final File SERVER_FIRMWARE = new File(FTP_ROOT, "BlackBox/GNET/X1/X1_1.1.0.0.bin");
    /**
     * Name of the downloaded firmware in the app's Downloads folder; its .txt file has the same
     * name with .txt appended.
     */
    private static final String FIRMWARE = "X1_1.1.0.0.bin";

    @After
    public void dropLink() {
        // The singleton manager outlives each test, so the link is dropped to keep sessions from
        // crossing between tests.
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void olderBoxIsOfferedTheNewFirmwareWhichIsDownloadedAndUploaded() throws Exception {
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"));
             StandInFtpServer ftp = StandInFtpServer.start(FTP_ROOT)) {
            reloadDataManager().getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
            ActivityController<GnetHomeActivity> home = launchOnHomeWifi();
            tap(home.get().findViewById(R.id.btn_connect));
            bringUpRequestedNetwork();

            // The box runs 1.0.9.0, version.txt names 1.1.0.0: the app offers the download.
            idleUntil("download offered", () -> dialogShows(s(R.string.popup_firmware_update)));
            // OK accepts the offer; the download screen opens only after a delayed step, which is
            // why next is used and not opened.
            pressOk();
            ActivityController<FirmwareDownloadActivity> download = next(home, FirmwareDownloadActivity.class);
            waitFor("downloaded", download.get()::isFinishing);
            // Both the firmware and its .txt are compared byte for byte with the server's copies.
            assertArrayEquals(Files.readAllBytes(SERVER_FIRMWARE.toPath()), Files.readAllBytes(downloaded(FIRMWARE).toPath()));
            assertArrayEquals(Files.readAllBytes(new File(SERVER_FIRMWARE + ".txt").toPath()),
                    Files.readAllBytes(downloaded(FIRMWARE + ".txt").toPath()));
            closed(download, home);

            ActivityController<FirmwareUpdateActivity> update = opened(home, FirmwareUpdateActivity.class);
            // The box's entry takes the version of the checked file as the update starts.
            assertEquals("1.1.0.0", DataManager.getInstance().getBbLists().get(0).getVersion().getVersion());
            // The progress bar is taken from the update screen's dialog now, so its final value
            // can still be read after the screen finishes.
            ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progressbar_progress_dialog);
            // It joins the box's Wi-Fi again for the upload.
            waitFor("box network asked again", () -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
            bringUpRequestedNetwork();
            waitFor("uploaded", update.get()::isFinishing);
            // 100 shows the progress reached its end before the update screen finished.
            assertEquals(100, progress.getProgress());
            assertEquals("1.1.0.0", camera.version());
            assertArrayEquals(Files.readAllBytes(SERVER_FIRMWARE.toPath()), Files.readAllBytes(camera.firmwareFile().toPath()));
            closed(update, home);

            // The completion dialog is awaited only after the update screen has closed back to
            // home.
            waitFor("completion shown", () -> dialogShows(s(R.string.popup_frimware_update_complete)));
            assertEquals("1.1.0.0", DataManager.getInstance().getBbLists().get(0).getVersion().getVersion());
            assertFalse(downloaded(FIRMWARE).exists());
        }
    }

    @Test
    public void firmwareTheBoxRefusesTakesTheVersionFailPath() throws Exception {
        // A box connected before, at 1.0.9.0: the app fetches the new firmware when it starts.
        ArrayAdapters.BBListInfo earlier = box("GNET_BB_X1_ab12", "00:11:22:33:44:55");
        // Prefix, version and connect history make this a box the app already knows, so the
        // firmware can be fetched at launch before any connect.
        earlier.setFWPreFix("GNET/X1");
        earlier.setVersion("1.0.9.0");
        earlier.setConnect_history(true);
        reloadDataManager().getBbLists().add(earlier);
        try (StandInFtpServer ftp = StandInFtpServer.start(FTP_ROOT)) {
            ActivityController<GnetHomeActivity> home = launchOnHomeWifi();
            // The .txt beside the firmware is present right after launch, which shows the fetch
            // happened at start.
            assertTrue(downloaded(FIRMWARE + ".txt").isFile());

            // This camera is opened outside try-with-resources because the variable is reassigned
            // below, and resources declared in a try header cannot be reassigned; the finally
            // block closes whichever instance is current.
            StandInCamera camera = StandInCamera.start(new File("stubs/camera"));
            try {
                tap(home.get().findViewById(R.id.btn_connect));
                bringUpRequestedNetwork();
                idleUntil("update offered", () -> dialogShows(s(R.string.popup_firmware_update)));
                // Meanwhile the box took 1.1.0.0 from its SD card and restarted.
                camera.close();
                camera = StandInCamera.start(cameraData("device.properties", "version", "1.1.0.0"));
                pressOk();
                waitFor("refusal shown", () -> dialogShows(s(R.string.popup_firmware_update_fail_msg)));
                // The refusal is also broadcast under the same action string as
                // WiFiState.FW_UPLOAD_VERSION_FAIL; sent scans every broadcast the application
                // recorded.
                assertTrue(sent("com.ixderia.gnet.FW_UPLOAD_VERSION_FAIL"));
                assertNull(camera.firmwareFile());
                assertEquals("1.0.9.0", DataManager.getInstance().getBbLists().get(0).getVersion().getVersion());
                assertFalse(downloaded(FIRMWARE).exists());
            } finally {
                camera.close();
            }
        }
    }

    @Test
    public void boxAtTheLatestVersionIsNotAsked() throws Exception {
        try (StandInCamera camera = StandInCamera.start(cameraData("device.properties", "version", "1.1.0.0"));
             StandInFtpServer ftp = StandInFtpServer.start(FTP_ROOT)) {
            reloadDataManager().getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
            ActivityController<GnetHomeActivity> home = launchOnHomeWifi();
            // The server's version.txt is fetched at launch even for a box already at 1.1.0.0.
            assertTrue(downloaded("version.txt").isFile());
            tap(home.get().findViewById(R.id.btn_connect));
            bringUpRequestedNetwork();
            idleUntil("online menu", () -> home.get().findViewById(R.id.btn_live).getVisibility() == View.VISIBLE);
            // Two more seconds of looper time give any delayed offer a chance to appear before its
            // absence is asserted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(dialogShows(s(R.string.popup_firmware_update)));
            assertEquals("1.1.0.0", DataManager.getInstance().getBbLists().get(0).getVersion().getVersion());
        }
    }

    @Test
    public void settingsFirmwarePanelShowsBothVersionsAndUpdates() throws Exception {
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"));
             StandInFtpServer ftp = StandInFtpServer.start(FTP_ROOT)) {
            reloadDataManager().getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
            ActivityController<GnetHomeActivity> home = launchOnHomeWifi();
            tap(home.get().findViewById(R.id.btn_connect));
            bringUpRequestedNetwork();
            idleUntil("download offered", () -> dialogShows(s(R.string.popup_firmware_update)));
            // Cancel declines the offer raised on connecting, so the update is started from
            // settings instead.
            ShadowDialog.getLatestDialog().findViewById(R.id.okcancel_btn_cancel).performClick();

            tap(home.get().findViewById(R.id.btn_settings));
            ActivityController<SettingsActivity> settings = opened(home, SettingsActivity.class);
            ListView menu = settings.get().findViewById(R.id.settings_list);
            // Rows exist only once an adapter is set, so clicking waits for it.
            idleUntil("settings read", () -> menu.getAdapter() != null);
            click(menu, s(R.string.settings_info));
            ActivityController<Settings2Activity> info = opened(settings, Settings2Activity.class);
            // In the expandable list the firmware row sits inside a group, which click matches
            // through the " - " prefix.
            click(info.get().findViewById(R.id.settings_expandable_list), s(R.string.settings_fw_ver_info));
            ActivityController<Settings3Activity> panel = opened(info, Settings3Activity.class);
            assertEquals("1.0.9.0", text(panel, R.id.txt_ver_cur));
            assertEquals("1.1.0.0", text(panel, R.id.txt_ver_latest));
            assertEquals(s(R.string.settings_fw_latest), text(panel, R.id.txt_fw_update));

            tap(panel.get().findViewById(R.id.btn_fw_update));
            assertEquals(s(R.string.popup_firmware_title), dialogText(R.id.okcancel_title));
            assertEquals(s(R.string.popup_firmware_update), dialogText(R.id.okcancel_msg));
            // OK on the same prompt used on connecting starts the download from the panel.
            pressOk();
            ActivityController<FirmwareDownloadActivity> download = opened(panel, FirmwareDownloadActivity.class);
            // This start waits for an ordinary Wi-Fi in 10 s steps.
            waitFor("downloaded", download.get()::isFinishing);
            closed(download, panel);
            ActivityController<FirmwareUpdateActivity> update = opened(panel, FirmwareUpdateActivity.class);
            waitFor("box network asked again", () -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
            bringUpRequestedNetwork();
            waitFor("uploaded", update.get()::isFinishing);
            assertEquals("1.1.0.0", camera.version());
            // Each screen is closed back to its parent in turn; once the chain reaches home the
            // session is over and Connect shows again.
            closed(update, panel);
            closed(panel, info);
            closed(info, settings);
            closed(settings, home);
            assertFalse(DataManager.getInstance().isConnected());
            assertEquals(View.VISIBLE, home.get().findViewById(R.id.btn_connect).getVisibility());
        }
    }

    private static String s(int id) {
        // Strings come from the application context, so they match the text the screens display.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(ActivityController<? extends Activity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from the most recent dialog Robolectric recorded, so it must be called while that
        // dialog is still the latest.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static File downloaded(String name) {
        // getExternalFilesDir with DIRECTORY_DOWNLOADS gives the app's own Downloads folder, where
        // the firmware and version.txt are expected.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private static boolean sent(String action) {
        // Any recorded broadcast with this action counts, no matter how early in the test it was
        // sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static ConnectivityManager connectivity() {
        // Looked up on each call instead of being kept in a field.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /** The app asked Android for the box's Wi-Fi; Android joins it and reports it available. */
    private static void bringUpRequestedNetwork() {
        // Waits until the app has registered a callback, since the request is made only after the
        // tap is handled. It is called twice in an update flow: once for the connect, once for the
        // upload.
        idleUntil("box network requested", () -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        Network network = ShadowNetwork.newInstance(42);
        // Every registered callback receives the same Network object.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
    }

    /** The screen from opens after one of its delayed steps. */
    private static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> screen) {
        // The screen is started for a result from the given screen and only after a delay, so the
        // main looper's clock is moved until it is queued.
        waitFor(screen.getSimpleName(), () -> shadowOf(from.get()).peekNextStartedActivityForResult() != null);
        return opened(from, screen);
    }

    /** A user's tap on the laid-out row of a list that shows text (rows within a group read " - text"). */
    private static void click(AbsListView list, String text) {
        // Idling first lets the list lay out its rows; only laid-out children are searched, so a
        // row scrolled out of view is not found and the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text) || hasText(row, " - " + text)) {
                int position = list.getPositionForView(row);
                // performItemClick gets the row's adapter position and id, as a user's tap on that
                // row would report them.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail("no row " + text);
    }

    /** As idleUntil, with the main looper's clock moving on, so the screens' delayed steps run. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Forty seconds of wall time bound the wait; each pass moves the looper's clock 100 ms and
        // sleeps 20 ms so background threads can progress. For the 10 s steps noted above, about
        // 100 passes go by per step, roughly two seconds of sleep.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test with the interruption as its cause.
                throw new AssertionError(e);
            }
        }
    }
}
