package com.lib.network.socket;

import static org.junit.Assert.fail;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.OEM;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Opens camera sessions the way the Wi-Fi layer does (BlackboxWifiManager.openSession). */
final class CameraTestSupport {
    static final File CAMERA_DATA = new File("stubs/camera");

    private CameraTestSupport() {
    }

    /** A new process's DataManager (the singleton outlives a test in Robolectric's sandbox). */
    static DataManager freshDataManager() {
        try {
            Field f = DataManager.class.getDeclaredField("uniqueInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return DataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The box as the search registers it, selected in DataManager. */
    static ArrayAdapters.BBListInfo box(String password) {
        ArrayAdapters.BBListInfo info = new ArrayAdapters.BBListInfo(OEM.getModelName("GNET_BB_X1_ab12"), "00:11:22:33:44:55",
                password, 0, false, "GNET_BB_X1_ab12", -60, new Protocol.VERSION_INFO(0, 0, 0, 0), null, 0, false, -1,
                false, -1, -1, false, false, false, false, false, false, false, false, false, false, false, false, 0, false);
        DataManager.getInstance().getBbLists().add(info);
        DataManager.getInstance().setSelectBB(DataManager.getInstance().getBbLists().size() - 1);
        return info;
    }

    static Protocol.DVRPC dvrpc(String port, String phoneId, String password) {
        Protocol.DVRPC dvrpc = new Protocol.DVRPC();
        dvrpc.getParam().setIpaddr(Globals.CAMERA_ADDRESS);
        dvrpc.getParam().setPort(port);
        dvrpc.getParam().setUserid(phoneId);
        dvrpc.getParam().setPasswd(password);
        return dvrpc;
    }

    /** Opens a session as the Wi-Fi layer does; the ManagerSocket is DataManager's afterwards. */
    static int connect(ArrayAdapters.BBListInfo info, String phoneId) {
        Protocol.DVRPC dvrpc = dvrpc("9000", phoneId, info.bbPassword);
        DataManager.getInstance().setDvrPC(dvrpc);
        DataManager.getInstance().setManagerSocket(new ManagerSocket(dvrpc));
        return DataManager.getInstance().getManagerSocket().connect(info);
    }

    /** Closes the session as BlackboxWifiManager.disconnectSocket does. */
    static void disconnect() {
        DataManager dm = DataManager.getInstance();
        if (dm.getStreamSocket() != null) {
            dm.getStreamSocket().stop();
            dm.getStreamSocket().disconnection();
        }
        if (dm.getManagerSocket() != null) dm.getManagerSocket().disconnection();
    }

    /** Copy of the camera's data folder to change for one test. */
    static File copyOfCameraData() throws IOException {
        Path to = Files.createTempDirectory("camera-data");
        try (Stream<Path> files = Files.walk(CAMERA_DATA.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(CAMERA_DATA.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
