/*
 * Drives the OBD screens under Robolectric against a camera started from data edited per test.
 * Each test brings home up connected, taps the OBD button and walks whatever screens the camera's
 * answers lead to. Activities are followed from parent to child with opened and back with closed.
 * idleUntil runs the main looper until the text, visibility or dialog those answers should produce
 * appears. The private helpers read list rows through each adapter's getView, pick wizard choices
 * by toggling a row and pressing next, and wake the info screen's reader thread so the test need
 * not wait ten seconds.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.cameraData;
import static com.ixderia.gnet.GnetTestSupport.closed;
import static com.ixderia.gnet.GnetTestSupport.connectedHome;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.opened;
import static com.ixderia.gnet.GnetTestSupport.pressOk;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixderia.gnet.obd.OBDInfoActivity;
import com.ixderia.gnet.obd.OBDSettings1Activity;
import com.ixderia.gnet.obd.OBDSettings2Activity;
import com.ixderia.gnet.obd.OBDSettings3Activity;
import com.ixderia.gnet.obd.OBDSettings4Activity;
import com.ixderia.gnet.obd.OBDSettings5Activity;
import com.ixderia.gnet.obd.OBDSettings6Activity;
import com.ixderia.gnet.obd.OBDSettings7Activity;
import com.ixderia.gnet.obd.OBDSettings8Activity;
import com.ixderia.gnet.obd.OBDSettings9Activity;
import com.ixderia.gnet.obd.OBDSettingsActivity;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;

import stubs.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OBD from home: car information and the set-up wizard. */
@RunWith(RobolectricTestRunner.class)
public class ObdTest {

    /**
     * Runs after every test, also a failing one, so the shared BlackboxWifiManager singleton does
     * not carry this test's connection into the next.
     */
    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void obdAdapterNotAnsweringGivesTheFailureDialog() throws Exception {
        // With the camera's OBD connected value set to 0, the OBD button must end in the failure
        // dialog and open no screen.
        try (StandInCamera camera = StandInCamera.start(cameraData("obd.properties", "connected", "0"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_obd));
            idleUntil("failure dialog", () -> dialogShows(home.get().getString(R.string.popup_connection_fail_obd)));
            // Null means home queued no activity start, so the failure path opened no OBD screen.
            assertNull(shadowOf(home.get()).getNextStartedActivity());
        }
    }

    @Test
    public void carValuesStatisticsDiagnosisAndVersion() throws Exception {
        // Set up before (5 set-ups left); the car does not report the transmission temperature (id 3).
        File data = cameraData("obd.properties", "reset_count", "5", "value.3", null);
        try (StandInCamera camera = StandInCamera.start(data)) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_obd));
            // The info screen is started for a result, so the wait peeks at the result queue,
            // which leaves the intent queued for opened.
            idleUntil("OBD read", () -> shadowOf(home.get()).peekNextStartedActivityForResult() != null);
            ActivityController<OBDInfoActivity> info = opened(home, OBDInfoActivity.class);
            OBDInfoActivity screen = info.get();

            // Row 0 of the info menu shows the car values.
            clickRow(screen, R.id.listview_obd_info, 0);
            wakeCarInfoReader();
            idleUntil("car values", () -> screen.findViewById(R.id.obd_car_info_view).getVisibility() == View.VISIBLE);
            assertEquals("12.5", text(screen, R.id.textview_obd_fuel_average));
            assertEquals(screen.getString(R.string.obd_distance) + "34567km", text(screen, R.id.textview_obd_distance));
            // Four car values in row order; the third is a dash because value.3 was removed from
            // the camera data.
            assertEquals(Arrays.asList("43", "88°C", "-", "12.6V"), subtitles(screen, R.id.listview_obd_car_info));

            // Statistics open on this month; a month picked with the pickers.
            tap(screen.findViewById(R.id.btn_back));
            // Row 1 is statistics; the current month has no data, so the none view must show
            // first.
            clickRow(screen, R.id.listview_obd_info, 1);
            idleUntil("no statistics this month", () -> screen.findViewById(R.id.obd_statistics_none_view).getVisibility() == View.VISIBLE);
            // The date button opens the pickers and, tapped again, applies them, so the pickers
            // are set between the two taps.
            tap(screen.findViewById(R.id.btn_obd_statistics_date));
            ((NumberPicker) screen.findViewById(R.id.picker_year)).setValue(2024);
            ((NumberPicker) screen.findViewById(R.id.picker_month)).setValue(5);
            tap(screen.findViewById(R.id.btn_obd_statistics_date));
            idleUntil("May 2024", () -> screen.findViewById(R.id.obd_statistics_info_view).getVisibility() == View.VISIBLE);
            // The month picker counts from 1: the value 5 is shown as the fifth month.
            assertEquals("2024-05", text(screen, R.id.textview_obd_statistics_date));
            assertEquals("12.1", text(screen, R.id.textview_statistics_obd_fuel_average));
            assertEquals("840km", text(screen, R.id.textview_obd_statistics_distance_all));
            assertEquals("56km", text(screen, R.id.textview_obd_statistics_distance_average));
            // Daily statistics for a picked day.
            tap(screen.findViewById(R.id.btn_obd_statistics_day));
            idleUntil("no statistics today", () -> screen.findViewById(R.id.obd_statistics_none_view).getVisibility() == View.VISIBLE);
            tap(screen.findViewById(R.id.btn_obd_statistics_date));
            ((DatePicker) screen.findViewById(R.id.datepicker)).updateDate(2024, 4, 10);
            tap(screen.findViewById(R.id.btn_obd_statistics_date));
            // The date text is waited on too, so an info view for some other day cannot end the
            // wait early.
            idleUntil("10 May 2024", () -> "2024-05-10".equals(text(screen, R.id.textview_obd_statistics_date))
                    && screen.findViewById(R.id.obd_statistics_info_view).getVisibility() == View.VISIBLE);
            assertEquals("12.8", text(screen, R.id.textview_statistics_obd_fuel_average));
            assertEquals("64km", text(screen, R.id.textview_obd_statistics_distance_all));

            tap(screen.findViewById(R.id.btn_back));
            // Row 2 is diagnosis: the first reading reports good, and the retry reads again and
            // lists two trouble codes.
            clickRow(screen, R.id.listview_obd_info, 2);
            idleUntil("diagnosis", () -> screen.getString(R.string.obd_diagnosis_good).equals(text(screen, R.id.textview_obd_diagnosis_status)));
            tap(screen.findViewById(R.id.btn_obd_diagnosis_retry));
            idleUntil("re-diagnosis", () -> rows(screen, R.id.listview_obd_diagnosis).equals(Arrays.asList("P0101", "P0420")));

            tap(screen.findViewById(R.id.btn_back));
            // Row 3 shows the box's versions; the resetting text must carry the reset count 5 set
            // in the camera data.
            clickRow(screen, R.id.listview_obd_info, 3);
            idleUntil("version", () -> subtitles(screen, R.id.listview_obd_ver).equals(Arrays.asList("X1-OBD", "1.0.3", "2024.02")));
            assertTrue(text(screen, R.id.textview_obd_resetting_2).contains("5"));

            // The first back leaves the version page for the menu, the second leaves the screen;
            // the reader is woken once more before the screen is checked closed.
            tap(screen.findViewById(R.id.btn_back));
            tap(screen.findViewById(R.id.btn_back));
            wakeCarInfoReader();
            closed(info, home);
        }
    }

    /** A box never set up (reset count 7) is sent from home to the wizard. */
    @Test
    public void wizardPagesFollowTheCameraAndTheSubmitIsKept() throws Exception {
        // The camera has no car models for Chevrolet.
        try (StandInCamera camera = StandInCamera.start(cameraData("obd.properties", "menu.1", null))) {
            // No reset_count is set here; the class comment gives 7 for such a box, which makes
            // home offer the wizard.
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_obd));
            // Home asks for the set-up first; OK on that dialog opens the wizard from home.
            idleUntil("set up first", () -> dialogShows(home.get().getString(R.string.obd_setting_first)));
            pressOk();
            ActivityController<OBDSettingsActivity> wizard = opened(home, OBDSettingsActivity.class);
            // The wizard's first page lists only the car entry.
            assertEquals(Arrays.asList(wizard.get().getString(R.string.settings_obd_car)), rows(wizard.get(), R.id.listview_obd_settings));
            clickRow(wizard.get(), R.id.listview_obd_settings, 0);

            // Home has stopped under the wizard; the camera still answers it.
            ActivityController<OBDSettings1Activity> makers = opened(wizard, OBDSettings1Activity.class);
            // The maker picked here is the one whose model menu was removed, so its models page
            // must fail to load.
            pick(makers.get(), new String[]{"Hyundai", "Kia", "Chevrolet"}, "Chevrolet");
            ActivityController<OBDSettings2Activity> none = opened(makers, OBDSettings2Activity.class);
            String title = none.get().getString(R.string.obd_car);
            // The failure text is the car title cut before its last "(" followed by the load-fail
            // string; a title "Car (2/9)" gives "Car " and then the failure text.
            String failed = title.substring(0, title.lastIndexOf("(")) + none.get().getString(R.string.obd_load_fail);
            idleUntil("car models not loaded", () -> dialogShows(failed));
            pressOk();
            // Closing the failed page returns to the makers page, where another maker is picked.
            closed(none, makers);

            pick(makers.get(), "Kia");
            ActivityController<? extends Activity> page = opened(makers, OBDSettings2Activity.class);
            // Seven next pages for eight picks: page 2 is already open, and the eighth pick is on
            // page 9, which opens no page but ends the wizard.
            Class<?>[] next = {OBDSettings3Activity.class, OBDSettings4Activity.class, OBDSettings5Activity.class,
                    OBDSettings6Activity.class, OBDSettings7Activity.class, OBDSettings8Activity.class, OBDSettings9Activity.class};
            String[][] offered = {{"K5", "Sorento"}, {"2024", "2023", "2022"}, {"Gasoline", "Diesel", "LPG"}, {"1.6", "2.0", "2.5"},
                    {"Standard", "Eco"}, {"Sedan", "SUV"}, {"4500", "4800"}, {"A", "B", "C"}};
            String[] picks = {"Sorento", "2023", "Diesel", "2.0", "Eco", "SUV", "4800", "B"};
            for (int i = 0; i < picks.length; i++) {
                pick(page.get(), offered[i], picks[i]);
                // For i = 7, the last pick, next has no entry, so no page is opened.
                if (i < next.length) {
                    page = opened(page, next[i].asSubclass(Activity.class));
                }
            }
            Activity last = page.get();
            // Page 9 first asks to confirm the settings; OK sends them, and a second dialog
            // reports the save.
            idleUntil("settings to check", () -> dialogShows(last.getString(R.string.obd_settings_check)));
            pressOk();
            idleUntil("saved", () -> dialogShows(last.getString(R.string.obd_settigs_save_success)));
            pressOk();
            assertTrue(last.isFinishing());
            // The last page finishes with result code 101, and the camera receives the full list
            // of nine choices, maker first.
            assertEquals(101, shadowOf(last).getResultCode());
            assertEquals(Arrays.asList("Kia", "Sorento", "2023", "Diesel", "2.0", "Eco", "SUV", "4800", "B"), camera.obdSetup());
            // One submit lowers the reset count by one, from 7 to 6.
            assertEquals(6, DataManager.getInstance().getOBDResetCount());
        }
    }

    /** A KOBD car that runs on petrol gets a number field on the engine and tank pages. */
    @Test
    public void kobdPetrolCarTakesTypedEngineAndTankSizes() throws Exception {
        // The model menu is set to KOBD alone, so the model pick is KOBD; with petrol as the fuel,
        // pages 5 and 6 become number fields.
        try (StandInCamera camera = StandInCamera.start(cameraData("obd.properties", "menu.1.Kia", "KOBD;"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_obd));
            idleUntil("set up first", () -> dialogShows(home.get().getString(R.string.obd_setting_first)));
            pressOk();
            ActivityController<OBDSettingsActivity> wizard = opened(home, OBDSettingsActivity.class);
            clickRow(wizard.get(), R.id.listview_obd_settings, 0);
            ActivityController<? extends Activity> page = opened(wizard, OBDSettings1Activity.class);
            // Four picks move from page 1 to page 5; the typed numbers then move on to 6 and 7.
            Class<?>[] next = {OBDSettings2Activity.class, OBDSettings3Activity.class, OBDSettings4Activity.class, OBDSettings5Activity.class};
            String[] picks = {"Kia", "KOBD", "2023", "Gasoline"};
            for (int i = 0; i < picks.length; i++) {
                pick(page.get(), picks[i]);
                page = opened(page, next[i].asSubclass(Activity.class));
            }
            type(page.get(), "1998");
            page = opened(page, OBDSettings6Activity.class);
            type(page.get(), "55");
            opened(page, OBDSettings7Activity.class);
            // Each setting keeps the first offered value and the typed number after a semicolon:
            // 1.6;1998 for the engine and Standard;55 for the tank.
            assertEquals("1.6;1998", DataManager.getInstance().get_obd_setting(4));
            assertEquals("Standard;55", DataManager.getInstance().get_obd_setting(5));
        }
    }

    /** A wizard page with one number field: waits for it, types the number and goes on. */
    private static void type(Activity page, String number) {
        // The number field is the menu_title view of the list's only row.
        ListView list = page.findViewById(R.id.listview_obd_settings);
        // The page shows exactly one child once it has switched to a number field.
        idleUntil("number field", () -> list.getChildCount() == 1);
        ((EditText) list.getChildAt(0).findViewById(R.id.menu_title)).setText(number);
        tap(page.findViewById(R.id.btn_settings_next));
    }

    /** The screen reads the car values on its reader's second pass, 10 s after the first: wake it instead. */
    private static void wakeCarInfoReader() {
        // The test holds no reference to the thread, so it is found among all live threads by a
        // class name ending in $OBDInfoThread; interrupting it cuts its sleep short.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("$OBDInfoThread")) {
                t.interrupt();
            }
        }
    }

    /** A wizard page: waits for the camera's choices, checks them and switches on the one picked. */
    private static void pick(Activity page, String[] offered, String choice) {
        // The whole list is compared in order, so an extra, missing or reordered choice fails the
        // wait by timeout.
        idleUntil(Arrays.toString(offered), () -> rows(page, R.id.listview_obd_settings).equals(Arrays.asList(offered)));
        pick(page, choice);
    }

    private static void pick(Activity page, String choice) {
        ListView list = page.findViewById(R.id.listview_obd_settings);
        // Waits until the choice is listed, then takes its index from a fresh read of the rows.
        idleUntil(choice, () -> rows(page, R.id.listview_obd_settings).contains(choice));
        int position = rows(page, R.id.listview_obd_settings).indexOf(choice);
        // getView builds the row view for that position, so the toggle is reached even when the
        // list has laid out no children.
        tap(list.getAdapter().getView(position, null, list).findViewById(R.id.menu_toggle));
        tap(page.findViewById(R.id.btn_settings_next));
    }

    private static void clickRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // performItemClick calls the list's item click listener with the row view the adapter
        // builds; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling runs whatever the click posted to the main looper before the test looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(Activity screen, int listId) {
        return column(screen, listId, R.id.menu_title);
    }

    private static List<String> subtitles(Activity screen, int listId) {
        return column(screen, listId, R.id.menu_subtitle);
    }

    /** The text each row of the list shows in the given view. */
    private static List<String> column(Activity screen, int listId, int textId) {
        ListView list = screen.findViewById(listId);
        Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // A list with no adapter yet gives an empty result instead of failing, so waits can poll
        // before the screen fills the list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView; any other view fails with a ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
