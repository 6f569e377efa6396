package stubs.camera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the car dash camera ("box") the app connects to over the box's Wi-Fi. It is not the
 * camera's software: it answers, on this machine, what the app's own code sends (ManagerSocket,
 * StreamSocket), with the command set written down in com.lib.network.socket.ProtocolDefine and the
 * frame layouts of com.lib.network.socket.FrameHeader.
 *
 * Ports on 127.0.0.1: control 9000, stream 9001 (control + 1), firmware update 9091.
 *
 * Data folder (stubs/camera):
 * <ul>
 * <li>device.properties: the device information (model, version, fwprefix, password, language,
 * channels, support flags, folders, storages, ADAS guide line).</li>
 * <li>settings.properties: the settings get_setup answers and set_setup changes.</li>
 * <li>obd.properties: car values, statistics by date, diagnosis, OBD version, set-up wizard menus,
 * set-ups left.</li>
 * <li>live.frames: live frames, each a 32-byte VIDEO_FRAME_HDR and its payload; streamed in a loop
 * for the channel asked (the frames whose chid is that channel).</li>
 * <li>recordings/ (or recordings/&lt;storage&gt;/ when device.properties names several storages):
 * one file a recording, see Recording.</li>
 * </ul>
 * The data folder is only read. What the app changes (settings, ADAS guide line, OBD set-up,
 * uploaded firmware and the version it brings) is kept in memory and written to the work folder.
 *
 * Tests: {@code StandInCamera camera = StandInCamera.start(new File("stubs/camera"));} ...
 * {@code camera.close();}. Command line: {@code StandInCamera [dataFolder [workFolder]]}.
 */
public final class StandInCamera implements AutoCloseable {
    public static final int CONTROL_PORT = 9000;
    public static final int STREAM_PORT = CONTROL_PORT + 1;
    public static final int UPDATE_PORT = 9091;
    static final String GREETING = "NSP 1.0";

    final File dataDir;
    final File workDir;
    final Map<String, String> device;
    final Map<String, String> settings;
    final Map<String, String> obd;
    final List<Recording> recordings = new ArrayList<>();
    final LiveFrames live;

    private String version;
    private String adasGuideLine;
    private int obdResetCount;
    private List<String> obdSetup = new ArrayList<>();
    private File firmware;
    private boolean recMode;
    private int streamChannel = -1;
    private final List<String> commands = new ArrayList<>();

    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Session> sessions = new ArrayList<>();
    private volatile boolean closed;

    /** Starts the camera on its ports with the data of dataDir (e.g. new File("stubs/camera")). */
    public static StandInCamera start(File dataDir) throws IOException {
        return start(dataDir, Files.createTempDirectory("standin-camera").toFile());
    }

    /** As start(dataDir), writing what the app changes into workDir. */
    public static StandInCamera start(File dataDir, File workDir) throws IOException {
        StandInCamera camera = new StandInCamera(dataDir, workDir);
        try {
            camera.listen(CONTROL_PORT, ControlSession::new);
            camera.listen(STREAM_PORT, StreamSession::new);
            camera.listen(UPDATE_PORT, UpdateSession::new);
        } catch (IOException e) {
            camera.close();
            throw e;
        }
        return camera;
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/camera");
        File work = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("standin-camera").toFile();
        StandInCamera camera = start(data, work);
        Runtime.getRuntime().addShutdownHook(new Thread(camera::close));
        System.out.println("stand-in camera on 127.0.0.1:" + CONTROL_PORT + "/" + STREAM_PORT + "/" + UPDATE_PORT
                + ", data " + data + ", work folder " + work);
        Thread.currentThread().join();
    }

    private StandInCamera(File dataDir, File workDir) throws IOException {
        this.dataDir = dataDir;
        this.workDir = workDir;
        workDir.mkdirs();
        device = load(new File(dataDir, "device.properties"));
        settings = load(new File(dataDir, "settings.properties"));
        obd = load(new File(dataDir, "obd.properties"));
        live = new LiveFrames(new File(dataDir, "live.frames"));
        version = device.getOrDefault("version", "0.0.0.0");
        adasGuideLine = device.getOrDefault("adas_guide_line", "0,0");
        obdResetCount = Integer.parseInt(obd.getOrDefault("reset_count", "7"));

        List<String> storages = storages();
        if (storages.isEmpty()) {
            recordings.addAll(Recording.scan(new File(dataDir, "recordings"), null));
        } else {
            for (String s : storages) recordings.addAll(Recording.scan(new File(new File(dataDir, "recordings"), s), s));
        }
        recordings.sort((a, b) -> b.stamp().compareTo(a.stamp()));
        // fid: place among all recordings; eid: place in its own list (storage and type)
        Map<String, Integer> places = new LinkedHashMap<>();
        for (int i = 0; i < recordings.size(); i++) {
            Recording r = recordings.get(i);
            r.fid = i;
            String list = r.storage + "/" + listOf(r);
            int place = places.getOrDefault(list, 0);
            r.eid = place;
            places.put(list, place + 1);
        }
    }

    /** key=value lines in file order; '#' starts a comment line. */
    static Map<String, String> load(File file) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (!file.isFile()) return map;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) continue;
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return map;
    }

    static void save(File file, Map<String, String> map) {
        try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
            for (Map.Entry<String, String> e : map.entrySet()) w.println(e.getKey() + "=" + e.getValue());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    List<String> storages() {
        List<String> list = new ArrayList<>();
        for (String s : device.getOrDefault("storage", "").split(","))
            if (s.trim().length() > 0) list.add(s.trim());
        return list;
    }

    static final String[] LISTS = {"normal", "event", "manual", "locker"};

    boolean eventFolder() {
        return !"0".equals(device.getOrDefault("event_folder", "0"));
    }

    String listOf(Recording r) {
        for (String l : LISTS)
            if (r.inList(l, eventFolder())) return l;
        return "";
    }

    int channels() {
        return Integer.parseInt(device.getOrDefault("channels", "1"));
    }

    interface SessionFactory {
        Session create(StandInCamera camera, Socket socket);
    }

    /** Binds 127.0.0.1:port, waiting up to 30 s while another run still holds it. */
    private void listen(int port, SessionFactory factory) throws IOException {
        ServerSocket server = null;
        long until = System.currentTimeMillis() + 30000;
        while (server == null) {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            try {
                s.bind(new InetSocketAddress("127.0.0.1", port));
                server = s;
            } catch (BindException e) {
                s.close();
                if (System.currentTimeMillis() > until) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        final ServerSocket bound = server;
        synchronized (servers) {
            servers.add(bound);
        }
        Thread acceptor = new Thread(() -> {
            while (!closed) {
                try {
                    Socket socket = bound.accept();
                    Session session = factory.create(this, socket);
                    synchronized (sessions) {
                        if (closed) {
                            socket.close();
                            break;
                        }
                        sessions.add(session);
                    }
                    Thread t = new Thread(session, "camera-" + port);
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (!closed) e.printStackTrace();
                    break;
                }
            }
        }, "camera-accept-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening and drops every connection. */
    @Override
    public void close() {
        closed = true;
        synchronized (servers) {
            for (ServerSocket s : servers) {
                try {
                    s.close();
                } catch (IOException e) { }
            }
        }
        List<Session> open;
        synchronized (sessions) {
            open = new ArrayList<>(sessions);
        }
        for (Session s : open) s.close();
    }

    void ended(Session session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    List<ControlSession> controlSessions() {
        List<ControlSession> list = new ArrayList<>();
        synchronized (sessions) {
            for (Session s : sessions)
                if (s instanceof ControlSession) list.add((ControlSession) s);
        }
        return list;
    }

    synchronized void log(String command) {
        commands.add(command);
    }

    synchronized void setSettings(Map<String, String> values) {
        settings.putAll(values);
        save(new File(workDir, "settings.properties"), settings);
    }

    synchronized void setVersion(String v, File file) {
        version = v;
        firmware = file;
    }

    synchronized void setAdasGuideLine(String pos) {
        adasGuideLine = pos;
        save(new File(workDir, "adas_guide_line.properties"), Collections.singletonMap("adas_guide_line", pos));
    }

    synchronized void setObdSetup(List<String> choices) {
        obdSetup = new ArrayList<>(choices);
        obdResetCount--;
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < choices.size(); i++) map.put("page" + i, choices.get(i));
        save(new File(workDir, "obd_setup.properties"), map);
    }

    synchronized void setRecMode(boolean on) {
        recMode = on;
    }

    synchronized void setStreamChannel(int ch) {
        streamChannel = ch;
    }

    /* ---- what a test can read back ---- */

    /** Current value of a setting (chN.name for channel values). */
    public synchronized String setting(String key) {
        return settings.get(key);
    }

    /** The firmware version the camera reports. */
    public synchronized String version() {
        return version;
    }

    /** The last firmware file taken through the update port, null before. */
    public synchronized File firmwareFile() {
        return firmware;
    }

    /** "x,y" of the ADAS guide line. */
    public synchronized String adasGuideLine() {
        return adasGuideLine;
    }

    public synchronized int obdResetCount() {
        return obdResetCount;
    }

    /** The choices of the last OBD set-up submitted, page 0 first; empty before. */
    public synchronized List<String> obdSetup() {
        return new ArrayList<>(obdSetup);
    }

    /** true between rec_mode enable=1 and enable=0 (the phone is in the recordings). */
    public synchronized boolean recMode() {
        return recMode;
    }

    /** The live channel last asked for on the stream port, -1 before. */
    public synchronized int streamChannel() {
        return streamChannel;
    }

    /** Every control and stream request received, as "name key=value ...". */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** One connection on one of the ports. */
    abstract static class Session implements Runnable {
        final StandInCamera camera;
        final Socket socket;

        Session(StandInCamera camera, Socket socket) {
            this.camera = camera;
            this.socket = socket;
        }

        @Override
        public final void run() {
            try {
                serve();
            } catch (IOException e) {
                // the phone went away
            } finally {
                close();
                camera.ended(this);
            }
        }

        abstract void serve() throws IOException;

        void close() {
            try {
                socket.close();
            } catch (IOException e) { }
        }
    }
}
