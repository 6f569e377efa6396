/*
 * Runs one long journey through the three-level settings screens opened by home's Settings button,
 * against a StandInCamera started from stubs/camera. SettingsActivity lists the groups,
 * Settings2Activity shows a group's rows, and Settings3Activity edits one value. Each level is
 * opened by tapping a row found by its text and is closed with back and then closed, so each
 * result reaches its parent in order. The changes reach the camera once the top screen's save
 * prompt is confirmed, after which the camera restarts and home shows it disconnected.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.closed;
import static com.ixderia.gnet.GnetTestSupport.connectedHome;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.forgetDataManager;
import static com.ixderia.gnet.GnetTestSupport.hasText;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.opened;
import static com.ixderia.gnet.GnetTestSupport.pressOk;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixderia.gnet.setup.Settings2Activity;
import com.ixderia.gnet.setup.Settings3Activity;
import com.ixderia.gnet.setup.SettingsActivity;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.setup.old.CELL_INFO;

import stubs.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: the settings from home's Settings button, saved to the camera. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void settingsChangedOnTheScreensAreSavedToTheCameraWhichRestarts() throws Exception {
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_settings));
            ActivityController<SettingsActivity> settings = opened(home, SettingsActivity.class);
            ListView menu = settings.get().findViewById(R.id.settings_list);
            // The menu's adapter appears once the settings have been read from the camera.
            idleUntil("settings read", () -> menu.getAdapter() != null);
            // The device has ADAS, a security LED and parking auto off; no HDMI output, no cloud.
            assertEquals(Arrays.asList(s(R.string.settings_camera), s(R.string.settings_voltage), s(R.string.settings_ADAS),
                    s(R.string.settings_sound), s(R.string.settings_event), s(R.string.settings_time), s(R.string.settings_memory_1),
                    s(R.string.settings_info), s(R.string.settings_security_LED), s(R.string.parking_auto_onoff)), titles(menu));

            // Sound: a picked volume.
            ActivityController<Settings2Activity> group = open(settings, Settings2Activity.class, s(R.string.settings_sound));
            ActivityController<Settings3Activity> page = open(group, Settings3Activity.class, s(R.string.settings_volume));
            // Index 2 of arVolume is picked, and the camera is later expected to store volume as
            // "2", so the index is what gets sent.
            row(page.get().findViewById(R.id.settings_list), s(R.array.arVolume, 2)).performClick();
            page.get().onBackPressed();
            // closed delivers the page's result to the group, which then shows the picked volume
            // in its list.
            closed(page, group);
            assertTrue(hasText(group.get().findViewById(R.id.settings_expandable_list), s(R.array.arVolume, 2)));
            group.get().onBackPressed();
            closed(group, settings);

            // Driver info: text other than ASCII letters and digits is refused.
            group = open(settings, Settings2Activity.class, s(R.string.settings_info));
            page = open(group, Settings3Activity.class, s(R.string.settings_driver_info));
            // The refused entry brings up the popup_edit_info_msg dialog and keeps the page open,
            // and DRIVER2 then lets it close normally.
            edit(page).setText("운전자");
            page.get().onBackPressed();
            assertTrue(dialogShows(s(R.string.popup_edit_info_msg)));
            assertFalse(page.get().isFinishing());
            edit(page).setText("DRIVER2");
            page.get().onBackPressed();
            closed(page, group);
            // The nickname is the app's own.
            page = open(group, Settings3Activity.class, s(R.string.bb_info_nickname));
            // The nickname is checked on home and in storage at the end, not on the camera.
            edit(page).setText("MyCar");
            page.get().onBackPressed();
            closed(page, group);
            group.get().onBackPressed();
            closed(group, settings);

            // ADAS: a warning switched off stays off when the main switch goes off and on again.
            group = open(settings, Settings2Activity.class, s(R.string.settings_ADAS));
            // Trace: the fvdw warning is switched off, then the main ADAS switch is toggled twice,
            // off and back on. The final assertions expect use_adas_ldws "1" and use_adas_fvsa
            // "0".
            for (int title : new int[]{R.string.settings_ADAS_fvdw, R.string.settings_ADAS_use, R.string.settings_ADAS_use}) {
                row(group.get().findViewById(R.id.settings_expandable_list), s(title)).findViewById(R.id.menu_toggle).performClick();
            }
            group.get().onBackPressed();
            closed(group, settings);

            // Storage: format the SD card, confirmed.
            group = open(settings, Settings2Activity.class, s(R.string.settings_memory_1));
            View format = row(group.get().findViewById(R.id.settings_expandable_list), s(R.string.settings_memory_format));
            // The format toggle asks for confirmation; pressOk confirms it, and act_format is
            // expected to be "1" after the save.
            format.findViewById(R.id.menu_toggle).performClick();
            pressOk();
            group.get().onBackPressed();
            closed(group, settings);

            // Leaving asks to save; saving sends the settings and the camera restarts.
            settings.get().onBackPressed();
            assertTrue(dialogShows(s(R.string.save_settings_msg)));
            pressOk();
            // The one-second idle lets delayed sends run, and the screen finishing marks the end
            // of sending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idleUntil("settings sent", settings.get()::isFinishing);
            assertEquals("2", camera.setting("volume"));
            assertEquals("DRIVER2", camera.setting("driver_info"));
            assertEquals("1", camera.setting("act_format"));
            assertEquals("1", camera.setting("use_adas_ldws"));
            assertEquals("0", camera.setting("use_adas_fvsa"));
            closed(settings, home);
            // The reboot dialog appears only after home has handled the settings result, so the
            // looper is idled again first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(dialogShows(s(R.string.popup_settings_save_reboot)));
            // After the restart, home is expected to have dropped the link and to show its connect
            // button.
            assertFalse(DataManager.getInstance().isConnected());
            assertEquals(View.VISIBLE, home.get().findViewById(R.id.btn_connect).getVisibility());
            assertTrue(hasText(home.get().findViewById(R.id.viewpager), "MyCar"));
            // The singleton is forgotten and rebuilt from the application so the list is read from
            // storage, which proves the nickname was saved.
            forgetDataManager();
            assertEquals("MyCar", DataManager.getInstance(RuntimeEnvironment.getApplication()).getBbLists().get(0).bbNickname);
        }
    }

    /**
     * Resolves a string resource against the Robolectric application, so the expectations follow
     * the app's own resources.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns one element of a string array resource, and an index past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String s(int arrayId, int index) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(arrayId)[index];
    }

    /**
     * Casts each item of the menu adapter to CELL_INFO, so an adapter holding another item type
     * throws ClassCastException.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((CELL_INFO) list.getAdapter().getItem(i)).get_title());
        return titles;
    }

    /** The laid-out row of a list that shows text. */
    private static View row(AbsListView list, String text) {
        // The looper is idled first so pending layout adds the rows, and only laid-out children
        // are searched, so a row scrolled out of view is not found.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // rows within a group read " - title"
            if (hasText(list.getChildAt(i), text) || hasText(list.getChildAt(i), " - " + text)) return list.getChildAt(i);
        }
        // When no row matches, the test fails with the text that was looked for.
        throw new AssertionError("no row " + text);
    }

    /** A user's tap on the row that shows text in the screen's list. */
    private static void click(ActivityController<? extends Activity> screen, String text) {
        // A page uses one of two lists: the plain list when it is visible, otherwise the
        // expandable one.
        AbsListView list = screen.get().findViewById(R.id.settings_list);
        if (list.getVisibility() != View.VISIBLE) list = screen.get().findViewById(R.id.settings_expandable_list);
        View row = row(list, text);
        // performItemClick gets the adapter position and item id, as the list's own click handling
        // would pass them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The screen a tap on the row that shows text opens. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Class<T> screen, String text) {
        // The click starts the next screen for a result, and opened builds that screen from the
        // start request.
        click(from, text);
        return opened(from, screen);
    }

    private static EditText edit(ActivityController<Settings3Activity> page) {
        // The looper is idled so the page's list has laid out its first row, which holds the
        // menu_edit field.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) page.get().findViewById(R.id.settings_list)).getChildAt(0).findViewById(R.id.menu_edit);
    }
}
