package com.lib.network.socket;

import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.dvrpc;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Firmware upload, as NewFirmware.updateFirmware runs it, without a downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketUpdateTest {

    @Test
    public void noDownloadedFileIsRefusedBeforeTheCameraIsAsked() {
        reloadDataManager();
        ManagerSocket ms = new ManagerSocket(dvrpc("9091", null, null));
        // "missing.bin" names a file that does not exist.
        assertEquals(-3, ms.connectupdate(new Protocol.BBUPDATE("1.2.0.0", "missing.bin", "GNET/X1"), box("tibet"),
                RuntimeEnvironment.getApplication(), null));
    }
}
