package stubs.camera;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part of the stand-in camera: one firmware upload on the update port. fw_update names the file;
 * a firmware for another model, or one whose version is not newer than the camera's, is refused
 * before any byte of it is sent. The file then arrives raw; when its size (and md5, if given)
 * match, the camera keeps it in the work folder's firmware/ and reports its version from then on.
 */
final class UpdateSession extends StandInCamera.Session {
    static final int ERR_NONE = 0, ERR_BAD_REQUEST = 10, ERR_VERSION = 30, ERR_MODEL = 31, ERR_FILE = 32;

    UpdateSession(StandInCamera camera, Socket socket) {
        super(camera, socket);
    }

    @Override
    void serve() throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        OutputStream out = socket.getOutputStream();
        NspText.write(out, StandInCamera.GREETING);

        String text = NspText.read(in);
        if (text == null) return;
        NspText req = NspText.parse(text);
        camera.log(req.toString());

        String version = req.get("version"), name = req.get("filename"), model = req.get("model");
        long size;
        try {
            size = Long.parseLong(req.get("size").trim());
        } catch (RuntimeException e) {
            size = -1;
        }
        if (!req.name.equals("fw_update") || version == null || name == null || size <= 0 || name.contains("/") || name.contains("\\")) {
            NspText.write(out, "errcode=" + ERR_BAD_REQUEST);
            return;
        }
        if (model == null || !(model.equalsIgnoreCase(camera.device.get("fwprefix")) || model.equalsIgnoreCase(camera.device.get("model")))) {
            NspText.write(out, "errcode=" + ERR_MODEL);
            return;
        }
        if (compare(version, camera.version()) <= 0) {
            NspText.write(out, "errcode=" + ERR_VERSION);
            return;
        }
        NspText.write(out, "errcode=" + ERR_NONE);

        byte[] data = new byte[(int) size];
        in.readFully(data);
        String md5 = req.get("md5");
        if (md5 != null && !md5.equalsIgnoreCase(md5(data))) {
            NspText.write(out, "errcode=" + ERR_FILE);
            return;
        }
        File dir = new File(camera.workDir, "firmware");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        camera.setVersion(version, file);
        NspText.write(out, "errcode=" + ERR_NONE);
    }

    /** Compares "a.b.c.d" versions part by part; an unreadable part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
