package stubs.camera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in camera: one phone on the control port. Answers the commands listed in
 * com.lib.network.socket.ProtocolDefine from the camera's data.
 */
final class ControlSession extends StandInCamera.Session {
    static final int ERR_NONE = 0, ERR_PASSWORD = 1, ERR_ANOTHER_USER = 2, ERR_BAD_REQUEST = 10, ERR_NOT_FOUND = 11;
    static final int PB_FRAME = 1, PB_END = 2, PB_ERROR = -1;

    private String userId;
    private Recording selected;
    /* the wizard's choices, page 0 first */
    private final String[] obdChoices = new String[9];

    ControlSession(StandInCamera camera, Socket socket) {
        super(camera, socket);
    }

    boolean loggedIn() {
        return userId != null;
    }

    @Override
    void serve() throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        NspText.write(out, StandInCamera.GREETING);

        String text;
        while ((text = NspText.read(in)) != null) {
            NspText req = NspText.parse(text);
            camera.log(req.toString());
            if (req.name.equals("pb_frame") && loggedIn()) {
                frame(out, req);
                continue;
            }
            NspText.write(out, answer(req));
        }
    }

    private static String reply(int err) {
        return "errcode=" + err;
    }

    private String answer(NspText req) throws IOException {
        if (req.name.equals("login")) return login(req);
        if (!loggedIn()) return reply(ERR_BAD_REQUEST);

        switch (req.name) {
            case "ping":
                return reply(ERR_NONE);
            case "get_devinfo":
                return deviceInfo();
            case "get_setup":
                return getSetup(req.getInt("channels", camera.channels()));
            case "set_setup":
                return setSetup(req);
            case "rec_mode":
                camera.setRecMode(req.getInt("enable", 0) == 1);
                return reply(ERR_NONE);
            case "rec_list":
                return recList(req);
            case "rec_select":
                return recSelect(req);
            case "pb_channel": {
                int ch = req.getInt("ch", -1);
                if (selected == null || ch < 0 || ch >= selected.channels) return reply(ERR_BAD_REQUEST);
                return reply(ERR_NONE) + "\ntotal=" + selected.sequence(ch).size();
            }
            case "adas_guide_line": {
                String pos = req.get("pos");
                if (pos == null || !pos.matches("\\d+,\\d+")) return reply(ERR_BAD_REQUEST);
                camera.setAdasGuideLine(pos);
                return reply(ERR_NONE);
            }
            case "obd_reset_count":
                // the count is kept by the OBD adapter: unreadable while the adapter does not answer
                if ("0".equals(camera.obd.get("connected"))) return reply(ERR_NOT_FOUND);
                return reply(ERR_NONE) + "\ncount=" + camera.obdResetCount();
            case "obd_value":
                return reply(ERR_NONE) + "\nvalue=" + obdValues(req.get("ids"));
            case "obd_statistics":
                return reply(ERR_NONE) + "\nvalue=" + obdStatistics(req.get("query"));
            case "obd_etc": {
                String mode = req.get("mode");
                if (mode == null) return reply(ERR_BAD_REQUEST);
                String value = camera.obd.get(mode);
                if (value == null && mode.equals("rediagnosis")) value = camera.obd.get("diagnosis");
                return reply(ERR_NONE) + "\nvalue=" + (value == null ? "NONE" : value);
            }
            case "obd_menu":
                return obdMenu(req.getInt("page", -1), req.get("select"));
            default:
                return reply(ERR_BAD_REQUEST);
        }
    }

    /**
     * The password of device.properties must match. A phone logged in under another id keeps the
     * camera (another user); the same id logging in again replaces its old connection.
     */
    private String login(NspText req) {
        String id = req.get("id"), pw = req.get("pw");
        String password = camera.device.get("password");
        if (id == null || (password != null && !password.equals(pw))) {
            return reply(ERR_PASSWORD) + "\nkey=0\ntimeout=30";
        }
        for (ControlSession other : camera.controlSessions()) {
            if (other == this || !other.loggedIn()) continue;
            if (!other.userId.equals(id)) return reply(ERR_ANOTHER_USER) + "\nkey=0\ntimeout=30";
            other.close();
        }
        userId = id;
        return reply(ERR_NONE) + "\nkey=M" + Integer.toHexString(System.identityHashCode(this)) + "\ntimeout=30";
    }

    /** device.properties with the current version and guide line. */
    private String deviceInfo() {
        StringBuilder sb = new StringBuilder(reply(ERR_NONE));
        for (Map.Entry<String, String> e : camera.device.entrySet()) {
            String k = e.getKey();
            if (k.equals("password")) continue;
            String v = e.getValue();
            if (k.equals("version")) v = camera.version();
            if (k.equals("adas_guide_line")) v = camera.adasGuideLine();
            sb.append('\n').append(k).append('=').append(v);
        }
        return sb.toString();
    }

    private String getSetup(int channels) {
        StringBuilder sb = new StringBuilder(reply(ERR_NONE));
        synchronized (camera) {
            for (Map.Entry<String, String> e : camera.settings.entrySet())
                if (!e.getKey().matches("ch\\d+\\..*")) sb.append('\n').append(e.getKey()).append('=').append(e.getValue());
            for (int ch = 0; ch < Math.min(channels, camera.channels()); ch++) {
                sb.append("\nchid=").append(ch);
                String prefix = "ch" + ch + ".";
                for (Map.Entry<String, String> e : camera.settings.entrySet())
                    if (e.getKey().startsWith(prefix))
                        sb.append("\nch_").append(e.getKey().substring(prefix.length())).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    /** Every value sent replaces the camera's; ch_* values go to the channel of the chid before. */
    private String setSetup(NspText req) {
        Map<String, String> values = new LinkedHashMap<>();
        int ch = -1;
        for (String[] l : req.lines) {
            if (l[0].equals("chid")) {
                try {
                    ch = Integer.parseInt(l[1].trim());
                } catch (NumberFormatException e) {
                    return reply(ERR_BAD_REQUEST);
                }
            } else if (l[0].startsWith("ch_")) {
                if (ch >= 0 && ch < camera.channels()) values.put("ch" + ch + "." + l[0].substring(3), l[1]);
            } else {
                values.put(l[0], l[1]);
            }
        }
        camera.setSettings(values);
        return reply(ERR_NONE);
    }

    private String recList(NspText req) {
        String type = req.get("type");
        String storage = req.get("storage");
        List<String> storages = camera.storages();
        if (storage == null) storage = storages.isEmpty() ? null : storages.get(0);
        else if (!storages.contains(storage)) return reply(ERR_NOT_FOUND);
        if (type == null) return reply(ERR_BAD_REQUEST);

        int start = req.getInt("start", 0), count = req.getInt("count", 100);
        List<Recording> list = new ArrayList<>();
        for (Recording r : camera.recordings)
            if ((storage == null || storage.equals(r.storage)) && r.inList(type, camera.eventFolder())) list.add(r);

        StringBuilder lines = new StringBuilder();
        int n = 0;
        for (int i = start; i < list.size() && n < count; i++, n++) lines.append("\nrec=").append(list.get(i).listLine());
        return reply(ERR_NONE) + "\ncount=" + n + lines;
    }

    private String recSelect(NspText req) throws IOException {
        int fid = req.getInt("fid", -1), eid = req.getInt("eid", -1);
        for (Recording r : camera.recordings) {
            if (r.fid == fid && r.eid == eid) {
                selected = r;
                return reply(ERR_NONE) + "\nmaxch=" + r.channels + "\ntotal=" + r.sequence(0).size();
            }
        }
        return reply(ERR_NOT_FOUND);
    }

    /**
     * Up to count frames of the selected recording from index on, each as SYNCPK(PB_FRAME, n) and
     * n bytes (the CFS_FRAME header with totalframe / frame_idx filled in, then the payload);
     * SYNCPK(PB_END, total) when the recording ends first, SYNCPK(PB_ERROR, errcode) for a bad
     * request. With seek=1 the frames start at the key frame at or before index.
     */
    private void frame(OutputStream out, NspText req) throws IOException {
        int ch = req.getInt("ch", -1), index = req.getInt("index", -1), count = Math.max(1, req.getInt("count", 1));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (selected == null || ch < 0 || ch >= selected.channels || index < 0) {
            reply.write(syncpk(PB_ERROR, ERR_BAD_REQUEST));
        } else {
            List<byte[]> seq = selected.sequence(ch);
            if (req.getInt("seek", 0) == 1) {
                index = Math.min(index, seq.size() - 1);
                while (index > 0 && !(Recording.isKey(seq.get(index)) && (seq.get(index)[5] & 0xff) == ch)) index--;
            }
            for (int n = 0; n < count; n++, index++) {
                if (index < 0 || index >= seq.size()) {
                    reply.write(syncpk(PB_END, seq.size()));
                    break;
                }
                byte[] frame = seq.get(index).clone();
                ByteBuffer.wrap(frame).putInt(16, seq.size()).putInt(20, index + 1);
                reply.write(syncpk(PB_FRAME, frame.length));
                reply.write(frame);
            }
        }
        out.write(reply.toByteArray());
        out.flush();
    }

    private static byte[] syncpk(int func, int param) {
        return ByteBuffer.allocate(8).putInt(func).putInt(param).array();
    }

    private String obdValues(String ids) {
        if ("0".equals(camera.obd.get("connected"))) return "FAIL";
        StringBuilder sb = new StringBuilder();
        for (String id : (ids == null ? "" : ids).split(";")) {
            if (id.trim().isEmpty()) continue;
            sb.append(camera.obd.getOrDefault("value." + id.trim(), "-999")).append(';');
        }
        return sb.toString();
    }

    private String obdStatistics(String query) {
        if ("0".equals(camera.obd.get("connected"))) return "FAIL";
        String date = query == null ? "" : query.split(";")[0];
        return camera.obd.getOrDefault("statistics." + date, "NONE");
    }

    /**
     * Pages 0..8 answer the choices for the choice picked on the page before; page 9 submits the
     * set-up (the choices sent with pages 1..9) while set-ups are left.
     */
    private String obdMenu(int page, String select) {
        if (page < 0 || page > 9) return reply(ERR_BAD_REQUEST);
        if (page > 0) obdChoices[page - 1] = select;
        if (page == 9) {
            if (camera.obdResetCount() <= 0) return reply(ERR_NONE) + "\nmenu=FAIL;";
            List<String> choices = new ArrayList<>();
            for (String c : obdChoices) choices.add(c == null ? "" : c);
            camera.setObdSetup(choices);
            return reply(ERR_NONE) + "\nmenu=SUCCESS;";
        }
        String menu = camera.obd.get("menu." + page + "." + select);
        if (menu == null) menu = camera.obd.get("menu." + page);
        if (menu == null) return reply(ERR_NOT_FOUND);
        return reply(ERR_NONE) + "\nmenu=" + menu;
    }
}
