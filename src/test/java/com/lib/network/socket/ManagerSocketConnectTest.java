package com.lib.network.socket;

import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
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

/** Connect: the ways a reachable camera refuses the phone. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketConnectTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        // camera stays null when StandInCamera.start threw, so the close is guarded.
        if (camera != null) camera.close();
    }

    @Test
    public void aWrongPasswordOrASecondPhoneIsRefused() throws Exception {
        reloadDataManager();
        camera = StandInCamera.start(new File("stubs/camera"));
        assertEquals(Connect_state.CONNECTION_RESULT_FAIL, connect(box("guess"), "phone-1"));
        // A refused login leaves DataManager without a stream socket.
        assertNull(DataManager.getInstance().getStreamSocket());

        ArrayAdapters.BBListInfo info = box("tibet");
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
        ManagerSocket first = DataManager.getInstance().getManagerSocket();
        assertEquals(Connect_state.CONNECTION_RESULT_ANOTHER_USER, connect(info, "phone-2"));
        // The first phone's connection still answers a ping with 0 after the second phone was
        // turned away.
        assertEquals(0, first.sendPingCommand());
        // the same phone may come back
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
    }
}
