package com.lib.network.socket;

import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.copyOfCameraData;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static com.lib.network.socket.CameraTestSupport.freshDataManager;
import static com.lib.network.socket.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.global.Connect_state;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import stubs.camera.StandInCamera;

/** Recordings: the list as PlayBackListActivity pages it, playback and saving a clip. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketRecordingsTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    private ManagerSocket open(File data) throws Exception {
        camera = StandInCamera.start(data);
        freshDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(box("tibet"), "phone-1"));
        return DataManager.getInstance().getManagerSocket();
    }

    @Test
    public void theListPagesThroughTheCamerasRecordingsOfOneType() throws Exception {
        File data = copyOfCameraData();
        File one = new File(data, "recordings/20240511_090000_0_1ch.cfs");
        for (int i = 0; i < 104; i++)
            Files.copy(one.toPath(), new File(data, String.format("recordings/20230101_%02d%02d00_0_1ch.cfs", i / 60, i % 60)).toPath());
        ManagerSocket ms = open(data);

        ms.setGetListEvent("normal");
        assertEquals(0, ms.bb_SetRec(true));
        assertTrue(camera.recMode());
        assertEquals(100, ms.bb_GetFirstRecList());
        assertEquals("2024/05/11 09:00:00", ms.bb_GetRecData(0));
        assertEquals("2024-05-10_12:30:00", ms.bb_GetAviFileName(1));
        assertEquals(2, ms.bb_GetRecmaxch(1));
        assertEquals(0, ms.bb_GetRecEventId(1));
        assertEquals(6, ms.bb_GetNextRecList());
        assertEquals("2023/01/01 00:00:00", ms.bb_GetRecData(105));
        assertEquals(0, ms.bb_GetNextRecList());

        ms.setGetListEvent("event");
        assertEquals(1, ms.bb_GetFirstRecList());
        assertEquals(2, ms.bb_GetRecEventId(0));
        assertEquals(-1, ms.bb_GetRecfid(1));
        ms.setGetListEvent("manual");
        assertEquals(0, ms.bb_GetFirstRecList());

        assertEquals(0, ms.bb_SetRec(false));
        assertFalse(camera.recMode());
    }

    @Test
    public void aCameraWithTwoStoragesListsTheOnePicked() throws Exception {
        File data = copyOfCameraData();
        String device = new String(Files.readAllBytes(new File(data, "device.properties").toPath()));
        Files.write(new File(data, "device.properties").toPath(), device.replace("storage=\n", "storage=SD,USB\n").getBytes());
        File recordings = new File(data, "recordings");
        new File(recordings, "SD").mkdir();
        new File(recordings, "USB").mkdir();
        for (File f : recordings.listFiles())
            if (f.isFile()) Files.move(f.toPath(), new File(recordings, (f.getName().startsWith("20240511_09") ? "USB/" : "SD/") + f.getName()).toPath());
        ManagerSocket ms = open(data);

        assertEquals("SD,USB", ms.getMulti_storage());
        ms.setSelected_storage("USB");
        ms.setGetListEvent("normal");
        assertEquals(1, ms.bb_GetFirstRecList());
        assertEquals("2024/05/11 09:00:00", ms.bb_GetRecData(0));
    }

    /** Opens the 2-channel recording (list entry 1) on channel ch as PlayBackViewActivity does. */
    private ManagerSocket play(int ch) throws Exception {
        ManagerSocket ms = open(CameraTestSupport.CAMERA_DATA);
        ms.set_is_playback(1);
        ms.setGetListEvent("normal");
        ms.bb_SetRec(true);
        assertEquals(2, ms.bb_GetFirstRecList());
        assertEquals(0, ms.bb_SetRecSelect(ms.bb_GetRecfid(1), ms.bb_GetReceid(1), ms.bb_GetRecmaxch(1)));
        assertEquals(2, ms.bb_GetRecMaxCh());
        ms.reset_total_frame();
        ms.reset_frame_index();
        ms.setFileChange(true);
        ms.set_frame_index(0, false);
        ms.set_playstop(false);
        assertEquals(0, ms.changeChannel(ch));
        assertFalse(ms.isStarted());
        ms.playback_start();
        assertTrue(ms.isStarted());
        waitFor("end of file", () -> ms.get_total_frame() != 0 && ms.get_frame_index() == ms.get_total_frame());
        return ms;
    }

    @Test
    public void playbackQueuesTheChannelsFramesAndFollowsPauseAndSeek() throws Exception {
        ManagerSocket ms = play(1);
        BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = DataManager.getInstance().getAllEncodeData();

        List<DataManagerStructure.EncodeDataAllInfo> frames = new ArrayList<>(queue);
        assertEquals(12, ms.get_total_frame());
        assertEquals(12, frames.size());
        for (int i = 0; i < frames.size(); i++) {
            FrameHeader.CFS_FRAME fh = frames.get(i).get_header();
            assertFalse(frames.get(i).get_is_live());
            assertEquals(i + 1, fh.getframeframe_idx());
            assertTrue(fh.getframeframeid() > 1 || fh.getframechannel() == 1);
            assertEquals(fh.getframelength(), frames.get(i).get_data().length);
        }
        assertEquals(0, frames.get(0).get_header().getframeframeid());
        assertEquals(1, frames.get(0).get_data()[3]);
        assertTrue(ms.changeChannel(2) < 0);

        // paused, then dragged to 90 %: playback resumes at the key frame before that point
        ms.set_playpause(0);
        queue.clear();
        ms.set_frame_index(90, false);
        Thread.sleep(300);
        assertEquals(0, queue.size());
        ms.set_playpause(1);
        waitFor("frames after the seek", () -> queue.size() > 0);
        assertEquals(11, queue.peek().get_header().getframeframe_idx());
        assertEquals(0, queue.peek().get_header().getframeframeid());

        ms.playback_stop();
        assertFalse(ms.isStarted());
    }

    @Test
    public void savingReplaysTheRecordingAndReportsWhenTheLastFrameIsTaken() throws Exception {
        ManagerSocket ms = play(0);
        BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = DataManager.getInstance().getAllEncodeData();
        queue.clear();
        ms.set_playpause(0);

        // the save choice (PlayBackViewActivity, GL2JNIView.save_video_Q)
        ms.setSavingStart(true);
        ms.set_playstop(false);
        ms.set_frame_index(0, true);
        ms.setAviDialog();
        waitFor("the recording again", () -> queue.size() == ms.get_total_frame());
        Thread.sleep(300);
        assertFalse(ms.getAviDialog());
        queue.clear();
        waitFor("the save reported", ms::getAviDialog);

        ms.saveFinish();
        assertFalse(ms.getAviDialog());
    }
}
