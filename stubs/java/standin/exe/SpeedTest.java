/*
 * Stand-in of speedtest.exe, the product's network measuring tool that MeasuringNetworkQualityAgent
 * runs (it can't be had), doing the real measurement against the host it is given. It writes its
 * results in the working directory (the program's), as the agent reads them:
 *
 *   1 <ip> <count> <timeout ms> <size>  count round trips to the host into ./result_ping.txt, one line
 *       an attempt, "Reply from <ip>: bytes=<size> time=<n>ms TTL=<ttl>" or "Request timed out.":
 *       ICMP by the ping command where this machine has it and allows it, else a TCP connect to the
 *       recorder's port (setting standin.recorder.port, 24001; its TTL is the one this machine sends)
 *   2|3 <ip> <user> <password>  uploads (2) or downloads (3) the test file ./_testfile over FTPS with
 *       that account (the recorder's encrypted hex), connected by the program's own FileTransporter,
 *       and writes the rate in kbps as the first line of ./result_uplink.txt / ./result_downlink.txt;
 *       a failure writes no file.
 *
 * stubs/bin/speedtest.exe runs it.
 */
package standin.exe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.bind.DatatypeConverter;

import jp.co.obsarex.vdr.net.FileTransporter;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;

import standin.server.Settings;

public class SpeedTest {

    private static final String TEST_FILE = "_testfile";

    private static final int TEST_SIZE = 1 << 20;

    private static final Pattern PING_REPLY = Pattern.compile("ttl=(\\d+) time=([\\d.]+)");

    public static void main(String[] args) throws Exception {
        if ("1".equals(args[0])) {
            ping(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
        } else {
            transfer("2".equals(args[0]), args[1], args[2], args[3]);
        }
    }

    private static void ping(String ip, int count, int timeout, int size) throws IOException {
        try (PrintWriter out = new PrintWriter("result_ping.txt", "US-ASCII")) {
            for (int i = 0; i < count; i++) {
                String reply = icmp(ip, timeout, size);
                if (null == reply) {
                    reply = tcp(ip, timeout);
                }
                out.println(reply.isEmpty() ? "Request timed out."
                        : "Reply from " + ip + ": bytes=" + size + " " + reply);
            }
        }
    }

    /** One ICMP echo by the ping command: "time=<n>ms TTL=<ttl>", "" for no reply, null if ping can't be used. */
    private static String icmp(String ip, int timeout, int size) {
        try {
            Process p = new ProcessBuilder("ping", "-n", "-c", "1", "-s", String.valueOf(size), "-W",
                    String.valueOf(Math.max(1, (timeout + 999) / 1000)), ip).redirectErrorStream(true).start();
            String out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.US_ASCII))
                    .lines().collect(Collectors.joining("\n"));
            int status = p.waitFor();
            Matcher m = PING_REPLY.matcher(out);
            if (0 == status && m.find()) {
                return "time=" + Math.round(Double.parseDouble(m.group(2))) + "ms TTL=" + m.group(1);
            }
            return 1 == status ? "" : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /** One TCP connect to the recorder's port: "time=<n>ms TTL=<ttl>", or "" if it fails. */
    private static String tcp(String ip, int timeout) throws IOException {
        long start = System.nanoTime();
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, Settings.getInt("standin.recorder.port", 24001)), timeout);
        } catch (IOException e) {
            return "";
        }
        long ms = (System.nanoTime() - start) / 1000000;
        String ttl = Files.readAllLines(Paths.get("/proc/sys/net/ipv4/ip_default_ttl")).get(0).trim();
        return "time=" + ms + "ms TTL=" + ttl;
    }

    private static void transfer(boolean up, String ip, String user, String password) throws Exception {
        FileTransporter transporter = new FileTransporter();
        FTPSClient client = transporter.createDestinationClient(InetAddress.getByName(ip),
                DatatypeConverter.parseHexBinary(user), DatatypeConverter.parseHexBinary(password));
        File file = new File(TEST_FILE);
        long nanos;
        try {
            if (up) {
                Files.write(file.toPath(), new byte[TEST_SIZE]);
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);
            long start = System.nanoTime();
            boolean done;
            if (up) {
                try (InputStream in = new FileInputStream(file)) {
                    done = client.storeFile(TEST_FILE, in);
                }
            } else {
                try (OutputStream out = new FileOutputStream(file)) {
                    done = client.retrieveFile(TEST_FILE, out);
                }
            }
            nanos = System.nanoTime() - start;
            if (!done) {
                throw new IOException(client.getReplyString());
            }
            client.logout();
        } finally {
            transporter.destroyClient(client);
        }
        // bits per nanosecond * 10^6 = kilobits per second
        long kbps = file.length() * 8 * 1000000 / Math.max(1, nanos);
        Files.write(Paths.get(up ? "result_uplink.txt" : "result_downlink.txt"),
                (kbps + "\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
