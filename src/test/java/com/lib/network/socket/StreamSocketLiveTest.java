package com.lib.network.socket;

import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static org.junit.Assert.assertEquals;

import com.ixderia.gnet.GL2JNIView;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;

import stubs.camera.StandInCamera;

/** Live view: StreamSocket stops streaming while the phone is in the recordings. */
@RunWith(RobolectricTestRunner.class)
public class StreamSocketLiveTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    /**
     * Counts the control and stream requests the camera has logged that begin with command;
     * commands() is a copy, so each call sees the count at that moment.
     */
    private long sent(String command) {
        return camera.commands().stream().filter(c -> c.startsWith(command)).count();
    }

    @Test
    public void theRecordingsStopTheLiveStreamWhichComesBackAfterThem() throws Exception {
        camera = StandInCamera.start(new File("stubs/camera"));
        DataManager dm = reloadDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(box("tibet"), "phone-1"));
        dm.setGL2JNIView(new GL2JNIView(RuntimeEnvironment.getApplication()));
        BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = dm.getAllEncodeData();
        dm.getStreamSocket().changeChannel(0);
        dm.getStreamSocket().start();
        idleUntil("live frames", () -> !queue.isEmpty());
        // While live, no stop has been sent.
        assertEquals(0, sent("streaming_stop"));

        // the recordings (GnetHomeActivity.startRecode), then back from them (PlayBackListActivity)
        dm.getManagerSocket().set_is_playback(1);
        // Entering playback must make the app send one streaming_stop, so the wait ends when the
        // log holds exactly one.
        idleUntil("streaming_stop", () -> sent("streaming_stop") == 1);
        // Emptying the queue makes the next wait depend on frames that arrive after playback ends,
        // not frames queued before it.
        queue.clear();
        // Leaving playback should restart the live stream.
        dm.getManagerSocket().set_is_playback(0);
        idleUntil("live frames again", () -> !queue.isEmpty());
    }
}
