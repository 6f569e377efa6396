package stubs.camera;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in camera: the live frames it streams, read from live.frames.
 *
 * Each frame is a 32-byte VIDEO_FRAME_HDR (big-endian: u8 frameType 0x90 key / 0x10 other,
 * u8 chid, u8 vop 0 = I / 1 = P, u8 rsv, u32 length, u64 timeStamp, u16 width, u16 height,
 * u32 id, u32 refId, u8 codecId, 3 rsv) and its payload. When a frame is sent, its time stamp
 * becomes the current time and its id / refId count on, so P frames always refer to the frame
 * sent before them.
 */
final class LiveFrames {
    static final int HEADER = 32;
    private final List<byte[]> frames = new ArrayList<>();

    LiveFrames(File file) throws IOException {
        if (!file.isFile()) return;
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        while (b.remaining() >= HEADER) {
            int length = b.getInt(b.position() + 4);
            if (length < 0 || length > b.remaining() - HEADER) break;
            byte[] frame = new byte[HEADER + length];
            b.get(frame);
            frames.add(frame);
        }
    }

    /** The frames of channel ch in file order. */
    List<byte[]> of(int ch) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] f : frames)
            if ((f[1] & 0xff) == ch) list.add(f);
        return list;
    }

    /** A copy of frame with its time stamp, id and refId set. */
    static byte[] stamp(byte[] frame, long timeStamp, int id, int refId) {
        byte[] copy = frame.clone();
        ByteBuffer b = ByteBuffer.wrap(copy);
        b.putLong(8, timeStamp);
        b.putInt(20, id);
        b.putInt(24, refId);
        return copy;
    }
}
