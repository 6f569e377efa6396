package stubs.camera;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in camera: one recording file of the camera's memory card.
 *
 * Name: yyyyMMdd_HHmmss_&lt;event id&gt;_&lt;channels&gt;ch.cfs, e.g. 20240510_123000_0_2ch.cfs
 * (event ids as the app reads them: 0 normal, 2 impact, 13 manual, 14 locker, ...).
 * Content: frames, each a 44-byte CFS_FRAME header (big-endian: u32 length, u8 frameid,
 * u8 channel, u16 rsv, u16 width, u16 height, u32 msec, u32 totalframe, u32 frame_idx,
 * u32 codecId, 16 rsv) and its payload. totalframe and frame_idx are filled in when a frame is
 * served, since they depend on the channel played.
 */
final class Recording {
    static final int HEADER = 44;
    private static final Pattern NAME = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})_(\\d{2})(\\d{2})(\\d{2})_(\\d+)_(\\d+)ch\\.cfs");

    final File file;
    final String storage;
    final int year, month, day, hour, minute, sec, event, channels;
    int fid, eid;
    private List<byte[]> frames;

    private Recording(File file, String storage, Matcher m) {
        this.file = file;
        this.storage = storage;
        year = Integer.parseInt(m.group(1));
        month = Integer.parseInt(m.group(2));
        day = Integer.parseInt(m.group(3));
        hour = Integer.parseInt(m.group(4));
        minute = Integer.parseInt(m.group(5));
        sec = Integer.parseInt(m.group(6));
        event = Integer.parseInt(m.group(7));
        channels = Integer.parseInt(m.group(8));
    }

    /** Recordings of one folder; files with other names are not recordings. */
    static List<Recording> scan(File dir, String storage) {
        List<Recording> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return list;
        for (File f : files) {
            Matcher m = NAME.matcher(f.getName());
            if (f.isFile() && m.matches()) list.add(new Recording(f, storage, m));
        }
        return list;
    }

    /** Sort key: newest first. */
    String stamp() {
        return String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, sec);
    }

    /** The list a recording belongs to: normal, event, manual or locker. */
    boolean inList(String type, boolean eventFolder) {
        switch (type) {
            case "manual": return event == 13;
            case "locker": return event == 14;
            case "event": return eventFolder && event != 0 && event != 13 && event != 14;
            default: return event != 13 && event != 14 && (!eventFolder || event == 0);
        }
    }

    /** fid,eid,event,yyyy,MM,dd,HH,mm,ss,maxch */
    String listLine() {
        return fid + "," + eid + "," + event + "," + year + "," + month + "," + day + ","
                + hour + "," + minute + "," + sec + "," + channels;
    }

    /** Frames played on channel ch: its video frames and every non-video frame, in file order. */
    synchronized List<byte[]> sequence(int ch) throws IOException {
        if (frames == null) {
            frames = new ArrayList<>();
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
            while (b.remaining() >= HEADER) {
                int length = b.getInt(b.position());
                if (length < 0 || length > b.remaining() - HEADER) break;
                byte[] frame = new byte[HEADER + length];
                b.get(frame);
                frames.add(frame);
            }
        }
        List<byte[]> seq = new ArrayList<>();
        byte[] picture = null;
        for (byte[] f : frames) {
            int frameid = f[4] & 0xff, channel = f[5] & 0xff;
            if (frameid <= 1 && channel == ch) picture = f;
            if (frameid > 1) {
                // A sound frame carries the picture size of the channel played, as its video frames do.
                f = f.clone();
                if (picture != null) System.arraycopy(picture, 8, f, 8, 4);
            }
            if (frameid > 1 || channel == ch) seq.add(f);
        }
        return seq;
    }

    static boolean isKey(byte[] frame) {
        return frame[4] == 0;
    }
}
