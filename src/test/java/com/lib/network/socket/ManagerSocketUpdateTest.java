package com.lib.network.socket;

import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.dvrpc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.camera.StandInCamera;

/** Firmware upload to the update port, as NewFirmware.updateFirmware runs it: the failures. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketUpdateTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        if (camera != null) camera.close();
    }

    private int upload(String version, String name) {
        ManagerSocket ms = new ManagerSocket(dvrpc("9091", null, null));
        int result = ms.connectupdate(new Protocol.BBUPDATE(version, name, "GNET/X1"), box("tibet"),
                RuntimeEnvironment.getApplication(), null);
        ms.disconnection();
        return result;
    }

    @Test
    public void aFileThatFailsItsMd5OrNoFileIsRefused() throws Exception {
        camera = StandInCamera.start(new File("stubs/camera"));
        reloadDataManager();
        // the downloaded firmware and an md5 file that does not match it, where FirmwareDownloadActivity leaves them
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Files.write(new File(dir, "X1_1.1.0.0.bin").toPath(), new byte[10000]);
        Files.write(new File(dir, "X1_1.1.0.0.bin.txt").toPath(), "00112233445566778899aabbccddeeff\n".getBytes());

        int broken = upload("1.1.0.0", "X1_1.1.0.0.bin");
        assertTrue(broken < 0);
        assertNotEquals(ProtocolDefine.NSP_UPDATE_VERSION_REFUSED, broken);
        assertTrue(upload("1.2.0.0", "missing.bin") < 0);
        assertEquals("1.0.9.0", camera.version());
        assertNull(camera.firmwareFile());
    }
}
