/*
 * Stand-in part of the recorder stand-in (the recorder can't be had): the software log ports of its
 * processes, the Request ports of config/SoftWareLogConfig.ini (24101-24103), where msend.exe (its
 * stand-in in stubs/bin) sends a log level code as one line. Each code is logged with its port.
 */
package standin.recorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SoftwareLogPorts {

    private static final Logger LOGGER = Logger.getLogger(SoftwareLogPorts.class);

    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();

    /** Listens on each Request port of the config file. */
    public void start(InetAddress addr, File config) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            p.load(in);
        }
        for (String port : p.getProperty("Request", "").split(",")) {
            final ServerSocket s = new ServerSocket(Integer.parseInt(port.trim()), 50, addr);
            sockets.add(s);
            Thread t = new Thread(() -> receive(s), "software log port " + s.getLocalPort());
            t.setDaemon(true);
            t.start();
            LOGGER.info("software log port " + addr.getHostAddress() + ":" + s.getLocalPort());
        }
    }

    private static void receive(ServerSocket s) {
        while (!s.isClosed()) {
            try (Socket c = s.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII))) {
                LOGGER.info("software log level " + in.readLine() + " received on port " + s.getLocalPort());
            } catch (IOException e) {
                if (!s.isClosed()) {
                    LOGGER.warn("software log port " + s.getLocalPort() + ": " + e);
                }
            }
        }
    }

    public void stop() {
        for (ServerSocket s : sockets) {
            try {
                s.close();
            } catch (IOException e) {
                LOGGER.warn(e);
            }
        }
    }
}
