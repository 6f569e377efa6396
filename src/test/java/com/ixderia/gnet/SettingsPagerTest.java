/*
 * Tests the pager-based SettingsActivityTest, which the test starts itself from a connected home
 * with request code 311, against a StandInCamera. The first test reads the settings from the
 * camera and checks the menu page and the camera page. It then backs out without changes, checks
 * that the box is connected again, and exercises SetupListPopupActivity on its own. The second
 * test starts the camera with night vision supported, toggles the front camera's night vision and
 * confirms the save. Each test runs in try-with-resources so the camera is closed even when an
 * assertion fails.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.cameraData;
import static com.ixderia.gnet.GnetTestSupport.closed;
import static com.ixderia.gnet.GnetTestSupport.connectedHome;
import static com.ixderia.gnet.GnetTestSupport.hasText;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.opened;
import static com.ixderia.gnet.GnetTestSupport.pressOk;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixderia.gnet.setup.SettingsActivityTest;
import com.lib.adapter.CustomViewPager;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.setup.listview.SetupListViewItem;
import com.lib.setup.menu.SetupListPopupActivity;

import stubs.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job: the pager version of the settings, which the app's code never starts, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagerTest {

    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void pagerSettingsShowTheCameraSettingsAndLeaveConnected() throws Exception {
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            // This flag is set on the singleton before the screen starts, because this screen is
            // opened directly rather than through home's Settings button.
            BlackboxWifiManager.getInstance().setActivityChange(true);
            home.get().startActivityForResult(new Intent(home.get(), SettingsActivityTest.class), 311);
            // opened returns the controller for the activity that home started, so settings runs
            // as home's child and its result can go back to home.
            ActivityController<SettingsActivityTest> settings = opened(home, SettingsActivityTest.class);
            CustomViewPager pager = settings.get().findViewById(R.id.viewpager);
            // The adapter is attached once the settings have been read, so its presence marks the
            // end of the camera round trip, and the command log must then contain a get_setup
            // request.
            idleUntil("settings read", () -> pager.getAdapter() != null);
            assertTrue(camera.commands().stream().anyMatch(c -> c.startsWith("get_setup")));

            // Menu page: the groups with a security LED, without display and cloud.
            ListView menu = settings.get().findViewById(R.id.settings_list);
            List<String> titles = new ArrayList<>();
            // Each menu item is a SetupListViewItem, and only the titles are compared.
            for (int i = 0; i < menu.getAdapter().getCount(); i++) titles.add(((SetupListViewItem) menu.getAdapter().getItem(i)).getTitle());
            // There are nine entries, with the security LED in the last position at index 8.
            assertEquals(9, titles.size());
            assertEquals(settings.get().getString(R.string.settings_security_LED), titles.get(8));

            // Camera page: front and rear camera with the camera's values.
            tap(menu.getAdapter().getView(0, null, menu));
            assertEquals(1, pager.getCurrentItem());
            // The test relies on the pager's children being in page order, so child 1 is the
            // camera page.
            View cameraPage = pager.getChildAt(1);
            assertTrue(hasText(cameraPage, settings.get().getString(R.string.settings_rear_cam)));
            assertTrue(hasText(cameraPage, "1080p"));
            assertTrue(hasText(cameraPage, "720p"));
            // These resolution and frame-rate texts come from the camera's settings under
            // stubs/camera.
            assertTrue(hasText(cameraPage, "30 fps"));

            // Back goes to the menu, then, with nothing changed, the box is connected again.
            settings.get().onBackPressed();
            assertEquals(0, pager.getCurrentItem());
            settings.get().onBackPressed();
            idleUntil("reconnected", settings.get()::isFinishing);
            // closed is called only after settings is finishing, and the connection is then read
            // from the DataManager singleton.
            closed(settings, home);
            assertTrue(DataManager.getInstance().isConnected());

            // The popup list shell shows the titles it is given and goes back.
            Intent popup = new Intent(home.get(), SetupListPopupActivity.class).putExtra("TOP_TITLE", "Settings").putExtra("TITLE", "Camera");
            SetupListPopupActivity list = Robolectric.buildActivity(SetupListPopupActivity.class, popup).setup().get();
            assertEquals("Camera", ((TextView) list.findViewById(R.id.txt_top_title)).getText().toString());
            tap(list.findViewById(R.id.btn_back));
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void aToggledCameraSettingIsSavedToTheCamera() throws Exception {
        // cameraData starts the camera with support_nightvision set to 1 in device.properties,
        // which the toggle below relies on.
        try (StandInCamera camera = StandInCamera.start(cameraData("device.properties", "support_nightvision", "1"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            BlackboxWifiManager.getInstance().setActivityChange(true);
            home.get().startActivityForResult(new Intent(home.get(), SettingsActivityTest.class), 311);
            ActivityController<SettingsActivityTest> settings = opened(home, SettingsActivityTest.class);
            CustomViewPager pager = settings.get().findViewById(R.id.viewpager);
            idleUntil("settings read", () -> pager.getAdapter() != null);
            ListView menu = settings.get().findViewById(R.id.settings_list);
            tap(menu.getAdapter().getView(0, null, menu));

            // The front camera's night vision toggle, then back to the menu and back again: save.
            ((ToggleButton) pager.getChildAt(1).findViewById(R.id.menu_toggle)).performClick();
            settings.get().onBackPressed();
            settings.get().onBackPressed();
            // The second back brings up the save prompt, and pressOk confirms it.
            pressOk();
            // The one-second idle lets delayed main-looper work run before waiting for the screen
            // to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idleUntil("saved", settings.get()::isFinishing);
            // The saved value is read back from the camera's stored settings, not from the app.
            assertEquals("1", camera.setting("use_nightvision"));
        }
    }
}
