package com.lib.network.socket;

import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static com.lib.network.socket.CameraTestSupport.freshDataManager;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lib.global.ArrayAdapters;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.StandInCamera;

/** Connect: login and device information, and the ways a camera refuses the phone. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketConnectTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    @Test
    public void connectReadsTheDeviceAndOpensTheLiveStream() throws Exception {
        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        DataManager dm = freshDataManager();
        ArrayAdapters.BBListInfo info = box("tibet");

        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));

        assertEquals("1.0.9.0", dm.getVersionString());
        assertEquals(2, dm.get_rear_camera());
        assertEquals(1, dm.getEventFolder());
        assertEquals(1, dm.getLocker_folder());
        assertEquals(0, dm.getManual_folder());
        assertEquals(1, dm.getSupport_format());
        assertEquals("1.0.9.0", info.getVersion().getVersion());
        assertEquals("GNET/X1", info.getFWPreFix());
        assertEquals(1, info.getLanguage());
        assertEquals(1, info.getSupport_obd());
        assertEquals(1, info.getSupport_adas_guide());
        assertArrayEquals(new int[]{960, 540}, info.getAdas_guide_line());
        assertEquals("1080p@30,720p@30", info.getTotal_resolution());
        assertEquals("REAR", dm.getDvrPC().getChState(1).getName());
        assertNull(dm.getManagerSocket().getMulti_storage());
        assertNotNull(dm.getStreamSocket());
        assertEquals(0, dm.getManagerSocket().sendPingCommand());
    }

    @Test
    public void noCameraOrAWrongPasswordFails() throws Exception {
        freshDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_FAIL, connect(box("tibet"), "phone-1"));

        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        assertEquals(Connect_state.CONNECTION_RESULT_FAIL, connect(box("guess"), "phone-1"));
        assertNull(DataManager.getInstance().getStreamSocket());
    }

    @Test
    public void aSecondPhoneIsRefusedWhileTheSamePhoneMayComeBack() throws Exception {
        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        freshDataManager();
        ArrayAdapters.BBListInfo info = box("tibet");
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
        ManagerSocket first = DataManager.getInstance().getManagerSocket();

        assertEquals(Connect_state.CONNECTION_RESULT_ANOTHER_USER, connect(info, "phone-2"));
        assertEquals(0, first.sendPingCommand());

        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
    }
}
