package stubs.camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in camera: one NUL-terminated "name\nkey=value..." text as the camera reads
 * and writes it.
 */
final class NspText {
    final String name;
    /** key/value pairs in the order sent; keys may repeat (chid blocks). */
    final List<String[]> lines = new ArrayList<>();

    private NspText(String name) {
        this.name = name;
    }

    static NspText parse(String text) {
        String[] parts = text.split("\n");
        NspText t = new NspText(parts[0].trim());
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) t.lines.add(new String[]{parts[i].substring(0, eq), parts[i].substring(eq + 1)});
        }
        return t;
    }

    String get(String key) {
        for (String[] l : lines)
            if (l[0].equalsIgnoreCase(key)) return l[1];
        return null;
    }

    int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name);
        for (String[] l : lines) sb.append(' ').append(l[0]).append('=').append(l[1]);
        return sb.toString();
    }

    /** Reads up to the next NUL; null at the end of the stream. */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) > 0) buf.write(b);
        if (b < 0 && buf.size() == 0) return null;
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Writes text and its NUL in one piece. */
    static void write(OutputStream out, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[b.length + 1];
        System.arraycopy(b, 0, all, 0, b.length);
        out.write(all);
        out.flush();
    }
}
