package com.lib.network.socket;

import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.dvrpc;
import static com.lib.network.socket.CameraTestSupport.freshDataManager;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.StandInCamera;

/** Firmware upload to the update port, as NewFirmware.updateFirmware runs it. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketUpdateTest {
    private StandInCamera camera;
    private final List<int[]> progress = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            progress.add(new int[]{msg.arg1, msg.arg2});
        }
    };

    @After
    public void tearDown() {
        if (camera != null) camera.close();
    }

    /** The downloaded firmware and its md5 file, where FirmwareDownloadActivity leaves them. */
    private static byte[] download(String name, String md5) throws Exception {
        byte[] fw = new byte[10000];
        for (int i = 0; i < fw.length; i++) fw[i] = (byte) (i * 13);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Files.write(new File(dir, name).toPath(), fw);
        if (md5 == null) md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(fw)));
        Files.write(new File(dir, name + ".txt").toPath(), (md5 + "\n").getBytes());
        return fw;
    }

    private int upload(String version, String name) {
        Context context = RuntimeEnvironment.getApplication();
        ManagerSocket ms = new ManagerSocket(dvrpc("9091", null, null));
        int result = ms.connectupdate(new Protocol.BBUPDATE(version, name, "GNET/X1"), box("tibet"), context, handler);
        ms.disconnection();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void aNewerFirmwareIsSentWithProgressAndTaken() throws Exception {
        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        freshDataManager();
        byte[] fw = download("X1_1.1.0.0.bin", null);

        assertEquals(0, upload("1.1.0.0", "X1_1.1.0.0.bin"));
        assertEquals("1.1.0.0", camera.version());
        assertArrayEquals(fw, Files.readAllBytes(camera.firmwareFile().toPath()));
        assertEquals(3, progress.size());
        assertArrayEquals(new int[]{10000, 10000}, progress.get(2));
    }

    @Test
    public void anOlderVersionOrABrokenFileIsRefused() throws Exception {
        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        freshDataManager();
        download("X1_1.0.8.0.bin", null);
        assertEquals(-30, upload("1.0.8.0", "X1_1.0.8.0.bin"));

        download("X1_1.1.0.0.bin", "00112233445566778899aabbccddeeff");
        int broken = upload("1.1.0.0", "X1_1.1.0.0.bin");
        assertTrue(broken < 0);
        assertNotEquals(-30, broken);
        assertTrue(upload("1.2.0.0", "missing.bin") < 0);
        assertEquals("1.0.9.0", camera.version());
    }
}
