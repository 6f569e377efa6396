/*
 * Home is connected to a camera server fed from stubs/camera, with a media store provider
 * registered, and the live view is opened from it. The test checks that frames arrive on channel
 * 0, then on channel 1 after Rear is tapped. It draws one frame and takes a screenshot, which must
 * be saved as a rear-camera JPEG under DCIM/GNET/X1. Full view is opened and closed, then back
 * returns home, where the link must still answer a ping.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.closed;
import static com.ixderia.gnet.GnetTestSupport.connectedHome;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.opened;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ixderia.gnet.live.PlayLiveActivity;
import com.ixderia.gnet.live.PlayLiveLandscapeActivity;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;
import com.lib.network.socket.FrameHeader;
import com.lib.network.wifi.BlackboxWifiManager;

import stubs.camera.StandInCamera;
import stubs.media.StandInMediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.BlockingQueue;

/**
 * Job: live view from home's Live button. No @Config: the decoder's native library binds to the
 * class loader that loads it first, and Robolectric gives each distinct configuration its own
 * sandbox class loader, so every test that loads it keeps the default configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * The Wi-Fi manager is a singleton, so a link left open would carry into the next test in the
     * sandbox; JUnit runs this even when the test fails.
     */
    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void liveShowsTheCameraSwitchesChannelTakesAScreenshotAndReturnsHomeConnected() throws Exception {
        // try-with-resources stops the camera even when an assertion fails partway.
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"))) {
            // Media store calls the app makes through the content resolver reach
            // StandInMediaStore.
            Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
            ActivityController<GnetHomeActivity> home = connectedHome();
            tap(home.get().findViewById(R.id.btn_live));
            // opened asserts that home started PlayLiveActivity for a result and builds the screen
            // from that intent.
            ActivityController<PlayLiveActivity> live = opened(home, PlayLiveActivity.class);

            // Received frames are queued on the shared DataManager, so the test reads channel ids
            // from their headers there.
            BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = DataManager.getInstance().getAllEncodeData();
            idleUntil("front frames", () -> !queue.isEmpty());
            // peek reads the oldest frame without taking it from the queue; its header's channel
            // id must be 0, the front.
            assertEquals(0, new FrameHeader.VIDEO_FRAME_HDR(queue.peek().get_data()).getMembers().getChid());
            assertEquals(0, camera.streamChannel());

            tap(live.get().findViewById(R.id.btn_rear));
            // First the camera must receive the switch request. Then the newest frame must carry
            // channel 1, since older front frames can still be at the head of the queue.
            idleUntil("rear asked", () -> camera.streamChannel() == 1);
            idleUntil("rear frames", () -> {
                DataManagerStructure.EncodeDataAllInfo last = null;
                for (DataManagerStructure.EncodeDataAllInfo f : queue) last = f;
                return last != null && new FrameHeader.VIDEO_FRAME_HDR(last.get_data()).getMembers().getChid() == 1;
            });

            // Nothing draws under Robolectric: one frame goes through the view's renderer.
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(DataManager.getInstance().getGL2JNIView(), "mRenderer");
            // A null GL10 is passed.
            renderer.onDrawFrame(null);
            tap(live.get().findViewById(R.id.btn_screenshot));
            // The screenshot runs asynchronously, and the save-complete dialog marks that it
            // finished.
            idleUntil("saved", () -> dialogShows(live.get().getString(R.string.playback_save_complete)));
            File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/GNET/X1").listFiles();
            // Exactly one file means one screenshot was saved; listFiles gives null if the folder
            // was never created, and the next line then throws.
            assertEquals(1, shots.length);
            // The name ends with "__", the rear camera label and ".jpg", so it records the channel
            // that was shown.
            assertTrue(shots[0].getName(), shots[0].getName().endsWith("__" + live.get().getString(R.string.settings_rear_cam) + ".jpg"));
            assertTrue(shots[0].length() > 0);

            tap(live.get().findViewById(R.id.btn_full_view));
            ActivityController<PlayLiveLandscapeActivity> full = opened(live, PlayLiveLandscapeActivity.class);
            full.get().onBackPressed();
            closed(full, live);

            live.get().onBackPressed();
            // closed hands live's result to home and restarts it.
            closed(live, home);
            assertTrue(DataManager.getInstance().isConnected());
            assertEquals(0, DataManager.getInstance().getManagerSocket().sendPingCommand());
            assertEquals(View.VISIBLE, home.get().findViewById(R.id.btn_live).getVisibility());
        }
    }
}
