package stubs.ftp;

import java.io.Closeable;
import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Stands in for the vendor's FTP file server, from which the app fetches the firmware index
 * (BlackBox/App_Version/version.txt), firmware files with their md5 .txt (BlackBox/&lt;fwprefix&gt;/)
 * and model pictures (BlackBox/Model_IMG/GNET/). It is Apache FtpServer serving a folder tree
 * (stubs/ftp/root) read-only to the anonymous login the app uses, on 127.0.0.1 port 21 (the app's
 * FTP port) with passive data connections on 127.0.0.1. The app is pointed here with the system
 * property gnet.ftp.host=127.0.0.1 (Globals.ftpHost).
 *
 * Tests: {@code StandInFtpServer ftp = StandInFtpServer.start(new File("stubs/ftp/root"));} ...
 * {@code ftp.close();}. By hand: {@code main [root folder]} runs it until the process is stopped.
 */
public final class StandInFtpServer implements Closeable {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 21;

    private final FtpServer server;

    private StandInFtpServer(FtpServer server) {
        this.server = server;
    }

    /** Serves root (read-only, anonymous) on 127.0.0.1:21 until close(). */
    public static StandInFtpServer start(File root) throws FtpException {
        if (!root.isDirectory()) {
            throw new FtpException("no such folder: " + root.getAbsolutePath());
        }
        FtpServerFactory serverFactory = new FtpServerFactory();

        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        data.setActiveEnabled(false);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(PORT);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        serverFactory.addListener("default", listener.createListener());

        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connections.createConnectionConfig());

        // No user file: the anonymous user lives in memory only. Without WritePermission it can
        // only list and read.
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getAbsolutePath());
        anonymous.setAuthorities(Collections.emptyList());
        users.save(anonymous);
        serverFactory.setUserManager(users);

        FtpServer server = serverFactory.createServer();
        server.start();
        return new StandInFtpServer(server);
    }

    @Override
    public void close() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/ftp/root");
        StandInFtpServer ftp = start(root);
        Runtime.getRuntime().addShutdownHook(new Thread(ftp::close));
        System.out.println("Stand-in FTP server on " + HOST + ":" + PORT + " serving " + root.getAbsolutePath());
        Thread.currentThread().join();
    }
}
