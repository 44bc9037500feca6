/*
 * Stand-in of the recorder's FTPS service (the recorder can't be had), on Apache FtpServer: serves
 * a folder of this machine with explicit TLS (AUTH, then PBSZ 0 / PROT P) as net/FileTransporter
 * expects, to the download and upload accounts that the recorder stand-in hands out at login. The
 * TLS key is a self-signed one that keytool makes at the first start.
 */
package standin.recorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.log4j.Logger;

public class FtpsServer {

    private static final Logger LOGGER = Logger.getLogger(FtpsServer.class);

    private static final String KEY_PASSWORD = "standin";

    private final FtpServer server;

    /**
     * @param host the address to listen on (this machine)
     * @param port the control port (FileTransporter connects to 21)
     * @param root the folder served
     * @param users {download user, download password, upload user, upload password}
     */
    public FtpsServer(String host, int port, File root, String[] users, File keystore) throws IOException, FtpException {
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("can't make " + root);
        }
        makeKeystore(keystore);
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keystore);
        ssl.setKeystorePassword(KEY_PASSWORD);
        ssl.setSslProtocol("TLSv1.2");

        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(host);
        data.setPassiveExternalAddress(host);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(host);
        listener.setPort(port);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(false);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.getUserManager().save(user(users[0], users[1], root, false));
        factory.getUserManager().save(user(users[2], users[3], root, true));
        // A rename replaces an existing target (the FtpServer refuses it otherwise).
        // (a map the server can clear at its stop)
        factory.setFtplets(new java.util.HashMap<String, Ftplet>(java.util.Collections.singletonMap("rename", new DefaultFtplet() {
            @Override
            public FtpletResult onRenameStart(FtpSession session, FtpRequest request) throws FtpException {
                FtpFile to = session.getFileSystemView().getFile(request.getArgument());
                if (null != session.getRenameFrom() && to.isFile() && to.isRemovable()) {
                    to.delete();
                }
                return FtpletResult.DEFAULT;
            }
        })));
        server = factory.createServer();
    }

    private static BaseUser user(String name, String password, File home, boolean write) {
        BaseUser u = new BaseUser();
        u.setName(name);
        u.setPassword(password);
        u.setHomeDirectory(home.getAbsolutePath());
        List<Authority> a = new ArrayList<Authority>();
        if (write) {
            a.add(new WritePermission());
        }
        u.setAuthorities(a);
        return u;
    }

    private static void makeKeystore(File keystore) throws IOException {
        if (keystore.isFile()) {
            return;
        }
        File dir = keystore.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize",
                "2048", "-validity", "3650", "-dname", "CN=localhost, O=stand-in", "-keystore",
                keystore.getAbsolutePath(), "-storetype", "JKS", "-storepass", KEY_PASSWORD, "-keypass",
                KEY_PASSWORD).redirectErrorStream(true).start();
        try {
            if (0 != p.waitFor()) {
                throw new IOException("keytool failed for " + keystore);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public void start() throws FtpException {
        server.start();
        LOGGER.info("FTPS stand-in started");
    }

    public void stop() {
        server.stop();
    }
}
