package com.lib.network.socket;

import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.global.Connect_state;
import com.lib.global.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.camera.StandInCamera;

/** Settings: what setsetup sends is what the next getsetup reads. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketSetupTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    @Test
    public void aSavedSettingIsWhatTheCameraAnswersNext() throws Exception {
        camera = StandInCamera.start(new File("stubs/camera"));
        DataManager dm = reloadDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(box("tibet"), "phone-1"));
        ManagerSocket ms = dm.getManagerSocket();
        int channels = dm.get_rear_camera() + 1;

        Protocol.BBSETUP setup = new Protocol.BBSETUP();
        assertEquals(0, ms.getsetup(setup, channels));
        assertEquals("DRIVER1", setup.get_driver_info());
        assertEquals(1, setup.get_resolution(0));
        assertEquals(30, setup.get_1080Pframe(0));
        assertEquals(0, setup.get_1080Pframe(1));
        assertEquals(30, setup.get_720Pframe(1));

        Protocol.BBSETUP changed = new Protocol.BBSETUP();
        Protocol.BBSETUP.copy(changed, setup);
        changed.set_driver_info("KIM01");
        changed.set_volume(2);
        changed.set_brightness(1, 4);
        changed.setAct_format(1);
        assertFalse(Protocol.BBSETUP.compare(setup, changed));
        assertEquals(0, ms.setsetup(changed, channels));
        assertEquals("KIM01", camera.setting("driver_info"));
        assertEquals("4", camera.setting("ch1.brightness"));

        Protocol.BBSETUP again = new Protocol.BBSETUP();
        assertEquals(0, ms.getsetup(again, channels));
        assertTrue(Protocol.BBSETUP.compare(changed, again));
        assertEquals(1, again.getAct_format());
    }
}
