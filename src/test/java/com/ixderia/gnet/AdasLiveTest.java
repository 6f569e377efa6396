/*
 * Drives the live screen against the camera that StandInCamera serves and checks ADAS from the
 * user's side. The first test edits the guide line and confirms sending it, then follows the app
 * back to home. There the camera holds the new line, a reboot notice shows and the link is down.
 * The second test starts a camera whose device.properties turns support_adas_guide off, and checks
 * that the ADAS toggle switches the overlay's lines on and off while the guide edit button stays
 * hidden.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixderia.gnet.live.PlayLiveActivity;
import com.lib.adas.AdasView;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;

import stubs.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** ADAS in live view: the guide line sent to the camera, and the overlay lines. */
@RunWith(RobolectricTestRunner.class)
public class AdasLiveTest {

    /**
     * BlackboxWifiManager is a process-wide singleton, so dropping the link here keeps one test's
     * session from reaching the next.
     */
    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void guideLineMovedAndSentIsKeptByTheCameraThenItRestarts() throws Exception {
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_live));
            ActivityController<PlayLiveActivity> live = opened(home, PlayLiveActivity.class);
            PlayLiveActivity screen = live.get();

            tap(screen.findViewById(R.id.toggle_adas));
            tap(screen.findViewById(R.id.btn_adas_guide_edit));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adas_guide_edit_view).getVisibility());
            // One step down: the 180 px high view shows the 1080-line picture, so 6 camera lines.
            View down = screen.findViewById(R.id.btn_adas_guide_edit_down);
            // One raw down followed by one up makes the single press that the step count above
            // assumes; a held press is not simulated.
            down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            down.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            tap(screen.findViewById(R.id.btn_adas_guide_edit));
            // Pressing edit a second time ends editing, and the app asks before sending; the loop
            // waits for that dialog instead of assuming it is already up.
            idleUntil("send?", () -> dialogShows(screen.getString(R.string.popup_adas_guide_send_msg)));
            pressOk();

            idleUntil("sent", screen::isFinishing);
            // The camera reports the stored line as a string, so this is the exact text the app
            // sent after one step down.
            assertEquals("960,546", camera.adasGuideLine());
            closed(live, home);
            // Moving the main looper's clock one second lets delayed work queued during the return
            // to home run before the reboot notice and the dropped link are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(dialogShows(home.get().getString(R.string.popup_settings_save_reboot)));
            assertFalse(DataManager.getInstance().isConnected());
            assertEquals(View.VISIBLE, home.get().findViewById(R.id.btn_connect).getVisibility());
        }
    }

    @Test
    public void overlayToggleShowsAndHidesTheAdasLines() throws Exception {
        // A camera with ADAS but no guide line: live view draws the fixed ADAS lines instead.
        try (StandInCamera camera = StandInCamera.start(cameraData("device.properties", "support_adas_guide", "0"))) {
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_live));
            ActivityController<PlayLiveActivity> live = opened(home, PlayLiveActivity.class);
            ViewGroup video = live.get().findViewById(R.id.play_live_view);
            // The ADAS lines are taken as the last child of the live video container, so the
            // overlay has to stay that container's last child.
            AdasView lines = (AdasView) video.getChildAt(video.getChildCount() - 1);
            assertFalse(lines.getEnable_line());

            tap(live.get().findViewById(R.id.toggle_adas));
            assertTrue(lines.getEnable_line());
            assertEquals(View.VISIBLE, lines.getVisibility());
            // With the guide line unsupported, the edit button stays GONE even while ADAS is on.
            assertEquals(View.GONE, live.get().findViewById(R.id.btn_adas_guide_edit).getVisibility());
            tap(live.get().findViewById(R.id.toggle_adas));
            assertFalse(lines.getEnable_line());

            live.get().onBackPressed();
            closed(live, home);
        }
    }
}
