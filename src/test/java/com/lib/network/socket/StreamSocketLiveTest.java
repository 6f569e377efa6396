package com.lib.network.socket;

import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static com.lib.network.socket.CameraTestSupport.freshDataManager;
import static com.lib.network.socket.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixderia.gnet.GL2JNIView;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;

import stubs.camera.StandInCamera;

/** Live view: StreamSocket as PlayLiveActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class StreamSocketLiveTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    private static FrameHeader.VIDEO_FRAME_HDR lastFrame(BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue) {
        DataManagerStructure.EncodeDataAllInfo last = null;
        for (DataManagerStructure.EncodeDataAllInfo info : queue) last = info;
        return last == null ? null : new FrameHeader.VIDEO_FRAME_HDR(last.get_data());
    }

    @Test
    public void framesOfTheChannelAskedReachTheViewsQueue() throws Exception {
        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        DataManager dm = freshDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(box("tibet"), "phone-1"));
        dm.setGL2JNIView(new GL2JNIView(RuntimeEnvironment.getApplication()));
        BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = dm.getAllEncodeData();

        dm.getStreamSocket().changeChannel(0);
        dm.getStreamSocket().start();
        waitFor("a front frame", () -> queue.size() >= 2);
        DataManagerStructure.EncodeDataAllInfo first = queue.peek();
        FrameHeader.VIDEO_FRAME_HDR hdr = new FrameHeader.VIDEO_FRAME_HDR(first.get_data());
        assertTrue(first.get_is_live());
        assertEquals(0x90, hdr.getMembers().getFrameType());
        assertEquals(0, hdr.getMembers().getChid());
        assertEquals(1920, hdr.getWidth());
        assertEquals(first.get_len(), FrameHeader.VIDEO_FRAME_HDR.getSize() + hdr.getMembers().getLength());
        assertEquals(1, first.get_data()[FrameHeader.VIDEO_FRAME_HDR.getSize() + 3]);

        // the rear button (PlayLiveActivity): the queue is dropped and the other channel asked for
        dm.getManagerSocket().clearLiveQueue();
        dm.getStreamSocket().changeChannel(1);
        waitFor("a rear frame", () -> {
            FrameHeader.VIDEO_FRAME_HDR h = lastFrame(queue);
            return h != null && h.getMembers().getChid() == 1;
        });
        assertEquals(1, camera.streamChannel());

        // the recordings: live streaming stops
        dm.getManagerSocket().set_is_playback(1);
        waitFor("streaming_stop", () -> camera.commands().stream().filter(c -> c.equals("streaming_stop")).count() >= 2);
    }
}
