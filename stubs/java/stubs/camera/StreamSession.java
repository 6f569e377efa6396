package stubs.camera;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Part of the stand-in camera: one phone on the stream port (live view), exchanged as StreamSocket
 * does it: greeting, login, subsession_setup, then streaming_realtime starts the frames of the
 * channel asked, streaming_stop stops them at once, subsession_teardown ends.
 */
final class StreamSession extends StandInCamera.Session {
    private static final long FRAME_INTERVAL_MS = 66;
    private final Object writeLock = new Object();
    private OutputStream out;
    private String key;
    private volatile Thread pusher;
    private volatile boolean pushing;

    StreamSession(StandInCamera camera, Socket socket) {
        super(camera, socket);
    }

    @Override
    void serve() throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        write(StandInCamera.GREETING);
        try {
            String text;
            while ((text = NspText.read(in)) != null) {
                NspText req = NspText.parse(text);
                camera.log(req.toString());
                switch (req.name) {
                    case "login": {
                        String password = camera.device.get("password");
                        if (password != null && !password.equals(req.get("pw"))) {
                            write("errcode=1\nkey=0\ntimeout=30");
                        } else {
                            key = "S" + Integer.toHexString(System.identityHashCode(this));
                            write("errcode=0\nkey=" + key + "\ntimeout=30");
                        }
                        break;
                    }
                    case "subsession_setup":
                        write((key != null && key.equals(req.get("key")) ? "errcode=0" : "errcode=10") + "\ntimeout=30");
                        break;
                    case "streaming_realtime":
                        stopFrames();
                        startFrames(channel(req.get("chflags")));
                        break;
                    case "streaming_stop":
                        stopFrames();
                        break;
                    case "subsession_teardown":
                        return;
                    default:
                        write("errcode=10");
                        break;
                }
            }
        } finally {
            stopFrames();
        }
    }

    /** "b0x2,t0x28ffac80000ffff": the lowest channel bit of the b part; -1 when unreadable. */
    private static int channel(String chflags) {
        try {
            String b = chflags.split(",")[0];
            int flags = Integer.parseInt(b.substring(b.indexOf("0x") + 2), 16);
            return flags == 0 ? -1 : Integer.numberOfTrailingZeros(flags);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void write(String text) throws IOException {
        synchronized (writeLock) {
            NspText.write(out, text);
        }
    }

    private void startFrames(int ch) throws IOException {
        if (ch < 0 || ch >= camera.channels()) {
            write("errcode=10");
            return;
        }
        camera.setStreamChannel(ch);
        write("errcode=0");
        final List<byte[]> frames = camera.live.of(ch);
        if (frames.isEmpty()) return;
        pushing = true;
        Thread t = new Thread(() -> {
            int id = 0;
            try {
                for (int i = 0; pushing; i++) {
                    byte[] frame = frames.get(i % frames.size());
                    boolean pFrame = frame[2] != 0;
                    byte[] stamped = LiveFrames.stamp(frame, System.currentTimeMillis(), id, pFrame ? id - 1 : 0);
                    id++;
                    byte[] data = new byte[4 + stamped.length];
                    ByteBuffer.wrap(data).putInt(stamped.length).put(stamped);
                    synchronized (writeLock) {
                        if (!pushing) break;
                        out.write(data);
                        out.flush();
                    }
                    Thread.sleep(FRAME_INTERVAL_MS);
                }
            } catch (IOException | InterruptedException e) {
                // phone gone or stopped
            }
        }, "camera-live-" + ch);
        t.setDaemon(true);
        pusher = t;
        t.start();
    }

    /** Returns once no frame is being written any more. */
    private void stopFrames() {
        pushing = false;
        Thread t = pusher;
        pusher = null;
        if (t != null) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) { }
        }
    }
}
