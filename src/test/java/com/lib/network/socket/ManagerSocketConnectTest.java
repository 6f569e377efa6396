package com.lib.network.socket;

import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lib.global.ArrayAdapters;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.camera.StandInCamera;

/** Connect: the ways a camera refuses the phone, and what it reports at the next connect. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketConnectTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    @Test
    public void noCameraAWrongPasswordOrASecondPhoneIsRefused() throws Exception {
        reloadDataManager();
        ArrayAdapters.BBListInfo info = box("tibet");
        assertEquals(Connect_state.CONNECTION_RESULT_FAIL, connect(info, "phone-1"));

        camera = StandInCamera.start(new File("stubs/camera"));
        assertEquals(Connect_state.CONNECTION_RESULT_FAIL, connect(box("guess"), "phone-1"));
        assertNull(DataManager.getInstance().getStreamSocket());

        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
        ManagerSocket first = DataManager.getInstance().getManagerSocket();
        assertEquals(Connect_state.CONNECTION_RESULT_ANOTHER_USER, connect(info, "phone-2"));
        assertEquals(0, first.sendPingCommand());
        // the same phone may come back
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
    }

    @Test
    public void theGuideLineIsKeptAndReportedAtTheNextConnect() throws Exception {
        camera = StandInCamera.start(new File("stubs/camera"));
        DataManager dm = reloadDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(box("tibet"), "phone-1"));
        assertEquals(-1, dm.getManagerSocket().ADAS_Guide_Line("left"));
        assertEquals(0, dm.getManagerSocket().ADAS_Guide_Line("1000,500"));
        assertEquals("1000,500", camera.adasGuideLine());

        disconnect();
        ArrayAdapters.BBListInfo info = box("tibet");
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
        assertArrayEquals(new int[]{1000, 500}, info.getAdas_guide_line());
    }
}
