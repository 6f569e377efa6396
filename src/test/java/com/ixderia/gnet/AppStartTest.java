/*
 * Walks through the app's start as a user meets it: a box saved by an earlier run, the
 * application's onCreate bringing it back, then the intro screen handing over to home. Along the
 * way it checks the decoder choice against the host CPU and waits for the background network
 * check. It ends when home has drawn the saved box's nickname.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.box;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.forgetDataManager;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lib.global.DataManager;
import com.main.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The app starts from the launcher and opens the home screen with the saved boxes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsVersionAndLoadingThenHomeWithSavedBox() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A box registered in an earlier run is in setting.dat when the process starts.
        DataManager earlier = reloadDataManager();
        earlier.getBbLists().add(box("GNET_BB_X1_ab12", "00:11:22:33:44:55"));
        earlier.saveInstanceData(app);
        // With the in-memory manager forgotten, the box read after onCreate has to come from the
        // saved data and not from the object filled above.
        forgetDataManager();
        ((GlobalApplication) app).onCreate();
        assertEquals("GNET_BB_X1_ab12", DataManager.getInstance().getBbLists().get(0).bbSSID);
        // The decoder build follows the CPU check: neon only where cpuinfo's first line names it.
        assertEquals(Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0).contains("neon"),
                DataManager.getInstance().get_neon());
        // The network check thread runs: the host's default network has no internet.
        idleUntil("network state checked", () -> !DataManager.getInstance().getNetwork_connect());

        // Both location permissions are granted before the intro screen is built, so its path to
        // home runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("APP v.2.5.15", ((TextView) intro.findViewById(R.id.txt_app_ver)).getText().toString());

        // peek leaves the started intent queued; getNextStartedActivity then takes it, so the same
        // intent is used to build home.
        idleUntil("home started", () -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(GnetHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The loading dialog must be gone once the intro is finishing.
        assertFalse(dialogShows(intro.getString(R.string.getting_app_info)));

        GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class, next).setup().get();
        // contentEquals compares the CharSequence from getText without converting it, and the loop
        // waits until the box page draws the saved SSID as the nickname.
        idleUntil("box page drawn", () -> "GNET_BB_X1_ab12".contentEquals(
                ((TextView) home.findViewById(R.id.txt_bb_nickname)).getText()));
    }
}
