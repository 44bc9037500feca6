/*
 * Stand-in of the recorder (a voyage data recorder, a device that can't be had): live connect and
 * live data from the recorded-data file as time runs, challenge/response login of the serviceman,
 * logout, FTP account, alert acknowledge, client info, config save/upload/default, passwords, audio
 * authorisation, MIC test, record comparison, media and software requests of the maintenance
 * screens, and the Live(Remote) answers that the local playback server passes on. Its files are
 * served by the FTPS stand-in (FtpsServer) from a folder on this machine.
 */
package standin.recorder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import standin.data.RecordedData;
import standin.data.RecordedData.Record;
import standin.gnp.ServerTopic;
import standin.lps.PlaybackServer;
import standin.nativelibs.SecurityGlue;
import standin.server.AudioPassword;
import standin.server.Clock;
import standin.server.ConfigureFiles;
import standin.server.Feeder;
import standin.server.Security;
import standin.server.Settings;
import standin.server.StandInService;

public class RecorderServer extends StandInService {

    static final int CURRENT = 0x0201;
    static final int EVENT = 0x0200;
    static final int MAINT = 513;

    /** Login results and details the program reads (LogInLogForceOutEvent). */
    static final int ARGUMENT_ERROR = 1;
    static final int PASSWORD_MISMATCH = 2;
    static final int ALREADY_LOGGED_IN = 3;
    static final int MAX_CONNECTION = 5;
    static final int FORCED_OUT = 6;

    static final GNPDataTag CONFIG_STATUS = new GNPDataTag(215, 0x100001, 19);
    static final GNPDataTag VIEWER_CONFIG_STATUS = new GNPDataTag(0xD7, 0x100001, 20);

    private final RecordedData data;
    private final String[] accounts;
    private final File root;
    private final File configure;
    private final int permit;
    private final int maxClients = Settings.getInt("standin.recorder.max-clients", 4);

    /** The client address that holds the Live(Remote) connection. */
    private String remoteClient;

    private volatile byte[] servicemanHash;
    private volatile byte[] dcaHash;
    private long ackTime = Long.MIN_VALUE;

    /** Per connection: the challenge sent, the login topic of a logged-in serviceman. */
    private final Map<Object, byte[]> challenges = new HashMap<Object, byte[]>();
    private final Map<Object, ServerTopic> logins = new LinkedHashMap<Object, ServerTopic>();
    private final List<Object> liveClients = new ArrayList<Object>();
    /** Connections to the module manage ports (software, VLC and RAP updates). */
    private final java.util.Set<Object> moduleClients = java.util.Collections
            .newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Object, Boolean>());
    private final List<standin.gnp.GNPServer> modulePorts = new ArrayList<standin.gnp.GNPServer>();
    private final List<ServerTopic> alertLists = new CopyOnWriteArrayList<ServerTopic>();
    private final Map<ServerTopic, String> alertListState = new HashMap<ServerTopic, String>();
    /** The media by name: device, vessel, initialisations (a user disk: its record hours). */
    private final Map<String, String[]> media = new LinkedHashMap<String, String[]>();
    /** The numbers of the long term device's save areas that were released. */
    private final java.util.Set<Integer> releasedAreas = new java.util.HashSet<Integer>();

    public RecorderServer(RecordedData data, Clock live, String[] ftpAccounts, File root) throws Exception {
        super(new Feeder(data, live));
        this.data = data;
        this.accounts = ftpAccounts.clone();
        this.root = root;
        this.permit = Settings.getInt("standin.recorder.permit", 1);
        this.configure = new File(root, "opt/vr/data/onlndb/config/configure.xml");
        if (!configure.isFile()) {
            ConfigureFiles.make(configure, data.getVessel());
        }
        archive();
        // The configuration recorded on the long term device, read over LAN: the same archive.
        File hddz = new File(root, "opt/vr/config/tmp/configure.hddz");
        if (hddz.getParentFile().isDirectory() || hddz.getParentFile().mkdirs()) {
            java.nio.file.Files.copy(ConfigureFiles.archive(configure).toPath(), hddz.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        for (String[] m : new String[][] { { "Fixed DRU", "DRU", "0001" }, { "Float DRU", "DRU", "0001" },
                { "Long Term Device", "LTD", "0001" }, { "User Disk", "USB", "(720h)" } }) {
            media.put(m[0], new String[] { m[1], data.getVessel(), m[2] });
        }
        this.servicemanHash = SecurityGlue.sha256(Settings.get("standin.recorder.password", "service"));
        this.dcaHash = SecurityGlue.sha256(Settings.get("standin.recorder.dca-password", "dca"));

        on(CURRENT, 1, 0x02BE, this::liveConnect);
        on(CURRENT, 1, 0x0514, this::challenge);
        on(CURRENT, 1, 0x0440, this::login);
        on(CURRENT, 1, 0x0443, this::logout);
        on(CURRENT, 1, 0x0411, t -> t.reply(loggedIn(t) ? accountReply() : new GNPData[] { v(1), v(ARGUMENT_ERROR) }));
        on(CURRENT, 1, 0x0246, t -> t.reply(v("LTD|" + data.getVessel()), v("Fixed DRU|" + data.getVessel()),
                v("Float DRU|" + data.getVessel()), v("User Disk|" + data.getVessel())));

        // Live play: the recorder's data run with the clock, whatever time the viewer selects.
        on(0x0212, 1, 0x0028, t -> t.reply(v(0), v(0)));
        for (int attr : new int[] { 0x002B, 0x002C, 0x002D, 0x0030 }) {
            on(0x0212, 1, attr, t -> logger.info("live play command " + t.getTag().attrId));
        }

        // Live data.
        on(EVENT, 1, 0x01FF, t -> feeder.addStream(t, PlaybackServer::isEvent, strArg(t, 0)));
        on(EVENT, 1, 0x01FE, t -> feeder.addStream(t, PlaybackServer::isMessage, strArg(t, 0)));
        on(CURRENT, 1, 0x0210, this::alertList);
        on(CURRENT, 1, 0x0211, this::alertList);
        on(CURRENT, 1, 0x0217, this::acknowledge);

        // Passwords and audio authorisation.
        on(CURRENT, 1, 0x0442, t -> servicemanHash = changePassword(t, servicemanHash));
        on(CURRENT, 1, 0x0444, t -> dcaHash = changePassword(t, dcaHash));
        on(CURRENT, 1, 0x0480, AudioPassword::authorise);
        on(CURRENT, 1, 0x0481, AudioPassword::change);

        // Configuration.
        on(CURRENT, 1, 0x02C7, this::configSave);
        on(CURRENT, 1, 0x02C6, t -> {
            archive();
            operation(t, CONFIG_STATUS, "uploaded");
        });
        on(CURRENT, 1, 0x02C8, t -> {
            if (loggedIn(t)) {
                ConfigureFiles.make(configure, data.getVessel());
                archive();
            }
            operation(t, CONFIG_STATUS, "default");
        });
        on(CURRENT, 1, 0x02C9, this::viewerConfigSave);

        // Maintenance: MIC test, record comparison, media, software, reboot.
        on(MAINT, 1, 560, this::micTest);
        on(CURRENT, 1, 0x0230, this::micTest);
        on(MAINT, 1, 582, this::recordComparison);
        on(MAINT, 1, 583, this::deviceList);
        on(MAINT, 1, 803, this::softwareBackup);
        on(MAINT, 1, 580, t -> initializeMedium(t, false));
        on(MAINT, 1, 584, t -> initializeMedium(t, true));
        on(MAINT, 1, 2003, t -> {
            releaseAreas(t, intArg(t, 0, -1));
            operation(t, null, null);
        });
        for (int attr : new int[] { 570, 581, 800, 801, 804, 808, 809, 813, 814, 815, 901, 902,
                1000 }) {
            on(MAINT, 1, attr, t -> operation(t, null, null));
        }
        on(CURRENT, 1, 0x024B, t -> operation(t, null, null));
        on(CURRENT, 1, 0x0410, t -> operation(t, null, null));
        on(CURRENT, 1, 0x01FB, t -> operation(t, null, null));

        Thread th = new Thread("standin-recorder-alerts") {
            @Override
            public void run() {
                while (true) {
                    for (ServerTopic t : alertLists) {
                        sendAlertList(t, false);
                    }
                    writeStatus();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        th.setDaemon(true);
        th.start();
    }

    /** Packs configure.xml for download and tells its status, code and date. */
    private void archive() throws IOException {
        ConfigureFiles.archive(configure);
        tellConfig(0x100001L);
    }

    /** Status, code (MD5 of configure.xml) and date (its System parameter 9) of the configuration kept on a medium. */
    private void tellConfig(long medium) throws IOException {
        byte[] xml = java.nio.file.Files.readAllBytes(configure.toPath());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "<category id=\"System\">.*?<parameter id=\"9\"[^>]*?value=\"([^\"]*)\"", java.util.regex.Pattern.DOTALL)
                .matcher(new String(xml, java.nio.charset.StandardCharsets.UTF_8));
        try {
            feeder.set(new GNPDataTag(216, medium, 11),
                    Security.hex(MessageDigest.getInstance("MD5").digest(xml)).toLowerCase(java.util.Locale.ROOT));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        feeder.set(new GNPDataTag(216, medium, 12), m.find() ? m.group(1) : "");
        feeder.set(new GNPDataTag(216, medium, 10), "OK");
    }

    private synchronized void liveConnect(ServerTopic t) {
        liveClients.removeIf(c -> !connected(c));
        if (!liveClients.contains(t.getConnection())) {
            if (liveClients.size() >= maxClients) {
                t.reply(v(1), v(MAX_CONNECTION));
                return;
            }
            liveClients.add(t.getConnection());
        }
        t.reply(accountReply());
    }

    /**
     * Live(Remote) connect of a client (type 0 normal, 1 forced, 2 reconnect): [result, detail,
     * FTP accounts, configure.xml MD5 and date, viewer config MD5, PDF MD5, client address, six
     * image resolutions]. One client at a time; another one is refused (detail 6) unless forced.
     */
    public synchronized GNPData[] liveRemoteConnect(int type, String client) throws Exception {
        boolean busy = null != remoteClient && !remoteClient.equals(client) && 1 != type;
        if (!busy) {
            remoteClient = client;
        }
        File viewerConfig = new File(root, "opt/vr/data/onlndb/config/vdrViewerConfig.tar");
        File pdf = new File(root, "mnt/cf/sentence_inf/sentenceInfo.tgz");
        String xml = new String(java.nio.file.Files.readAllBytes(configure.toPath()), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<parameter id=\"9\" name=\"[^\"]*\" value=\"([^\"]*)\"")
                .matcher(xml.substring(Math.max(0, xml.indexOf("<category id=\"System\""))));
        // The viewer hashes configure.xml as its converter re-exports it, in lower case.
        jp.co.obsarex.vdr.conf.ConfigConverter converter = new jp.co.obsarex.vdr.conf.ConfigConverter();
        converter.importXML(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
        java.io.ByteArrayOutputStream exported = new java.io.ByteArrayOutputStream();
        converter.exportXML(exported);
        String code = Security.hex(MessageDigest.getInstance("MD5").digest(exported.toByteArray())).toLowerCase(java.util.Locale.ROOT);
        List<GNPData> body = new ArrayList<GNPData>(Arrays.asList(v(busy ? 1 : 0), v(busy ? 6 : 0)));
        body.addAll(Arrays.asList(v(accounts[0]), v(accounts[1]), v(accounts[2]), v(accounts[3]), v(code),
                v(m.find() ? m.group(1) : ""), v(md5(viewerConfig)), v(md5(pdf)), v(client)));
        for (int i = 0; i < 6; i++) {
            body.add(v(""));
        }
        return body.toArray(new GNPData[body.size()]);
    }

    /**
     * The Live(Remote) settings asked for (bits: 0 configure.xml, 1 viewer config, 2 sentence
     * information), packed for FTP download: [0, 0, path] or [1, detail].
     */
    public GNPData[] liveRemoteSetting(int select) throws IOException {
        File tgz = new File(root, "tmp/liveremote-setting.tgz");
        if (!tgz.getParentFile().isDirectory() && !tgz.getParentFile().mkdirs()) {
            return new GNPData[] { v(1), v(1) };
        }
        String[][] files = { { "opt/vr/data/onlndb/config/configure.xml", "configure.xml" },
                { "opt/vr/data/onlndb/config/vdrViewerConfig.tar", "viewerConfig.dat" },
                { "mnt/cf/sentence_inf/sentenceInfo.tgz", "sentenceInfo.tgz" } };
        org.apache.tools.tar.TarOutputStream out = new org.apache.tools.tar.TarOutputStream(
                new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(tgz)));
        try {
            for (int i = 0; i < files.length; i++) {
                File f = new File(root, files[i][0]);
                if (0 != (select & (1 << i)) && f.isFile()) {
                    org.apache.tools.tar.TarEntry e = new org.apache.tools.tar.TarEntry(f);
                    e.setName(files[i][1]);
                    out.putNextEntry(e);
                    java.nio.file.Files.copy(f.toPath(), out);
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
        return new GNPData[] { v(0), v(0), v("/tmp/" + tgz.getName()) };
    }

    /** The time of the recorded data that the recorder records now. */
    public Clock getLiveClock() {
        return feeder.getClock();
    }

    /**
     * VIEWER_CONFIG_SAVE [path of the uploaded viewer config, 0], from a serviceman or a Live viewer:
     * the media keep a copy of it, so Fixed DRU, Float DRU, long-term device and CF (no user disk is
     * inserted) tell status OK and its MD5 code.
     */
    private void viewerConfigSave(ServerTopic t) throws Exception {
        String code = md5(new File(root, String.valueOf(strArg(t, 0))));
        boolean live;
        synchronized (this) {
            live = liveClients.contains(t.getConnection());
        }
        if (live && !loggedIn(t)) {
            feeder.set(VIEWER_CONFIG_STATUS, "saved " + RecordedData.format(System.currentTimeMillis()));
            t.reply(v(0), v(0));
        } else {
            operation(t, VIEWER_CONFIG_STATUS, "saved");
        }
        if ((live || loggedIn(t)) && !code.isEmpty()) {
            for (long medium : new long[] { 0x100005L, 0x100009L, 0x100006L, 0x100007L }) {
                feeder.set(new GNPDataTag(216, medium, 10), "OK");
                feeder.set(new GNPDataTag(216, medium, 11), code.toLowerCase(java.util.Locale.ROOT));
            }
        }
    }

    /**
     * VDR_CONFIG_SAVE [write mode: 0 all but CF, 1 CF, 2 all]: the media written keep a copy of
     * the configuration in use (Fixed DRU, Float DRU, long-term device, user disk, CF).
     */
    private void configSave(ServerTopic t) throws IOException {
        operation(t, CONFIG_STATUS, "saved");
        int mode = intArg(t, 0, 2);
        for (long medium : new long[] { 0x100002L, 0x100008L, 0x100003L, 0x10000AL, 0x100004L }) {
            if (loggedIn(t) && (2 == mode || (0x100004L == medium) == (1 == mode))) {
                tellConfig(medium);
            }
        }
    }

    private static String md5(File f) throws Exception {
        return f.isFile() ? Security.hex(MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(f.toPath())))
                : "";
    }

    private synchronized void challenge(ServerTopic t) {
        byte[] c = Security.challenge();
        challenges.put(t.getConnection(), c);
        t.reply(v(Security.hex(c)));
    }

    private static String userId(Object connection) {
        String name = connection instanceof Thread ? ((Thread) connection).getName() : String.valueOf(connection);
        return "serviceman@" + name.substring(name.indexOf(':') + 1);
    }

    private GNPData[] accountReply() {
        return new GNPData[] { v(0), v(0), v(accounts[0]), v(accounts[1]), v(accounts[2]), v(accounts[3]) };
    }

    /** [connect type, force, category, response hex]. */
    private synchronized void login(ServerTopic t) throws Exception {
        Object conn = t.getConnection();
        int force = intArg(t, 1, 0);
        int category = intArg(t, 2, -1);
        byte[] challenge = challenges.remove(conn);
        if (category < 0 || category > permit || null == challenge) {
            t.reply(v(1), v(ARGUMENT_ERROR), v(""));
            return;
        }
        byte[] expected = responseCode(challenge, servicemanHash);
        byte[] got;
        try {
            got = Security.unhex(String.valueOf(strArg(t, 3)));
        } catch (RuntimeException e) {
            got = new byte[0];
        }
        if (!MessageDigest.isEqual(expected, got)) {
            t.reply(v(1), v(PASSWORD_MISMATCH), v(""));
            return;
        }
        logins.keySet().removeIf(c -> !connected(c));
        for (Map.Entry<Object, ServerTopic> e : new ArrayList<Map.Entry<Object, ServerTopic>>(logins.entrySet())) {
            if (e.getKey() == conn) {
                continue;
            }
            if (0 == force) {
                t.reply(v(1), v(ALREADY_LOGGED_IN), v(userId(e.getKey())));
                return;
            }
            e.getValue().reply(v(1), v(FORCED_OUT), v(userId(conn)));
            logins.remove(e.getKey());
        }
        if (!logins.containsKey(conn) && logins.size() >= maxClients) {
            t.reply(v(1), v(MAX_CONNECTION), v(""));
            return;
        }
        logins.put(conn, t);
        GNPData[] a = accountReply();
        t.reply(v(0), v(0), v(userId(conn)), a[2], a[3], a[4], a[5]);
    }

    /** The response to a challenge as the program's security stand-in makes it, from the stored hash. */
    static byte[] responseCode(byte[] challenge, byte[] passwordHash) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(passwordHash, "HmacSHA256"));
        return mac.doFinal(challenge);
    }

    /** A serviceman's connection, or a connection to a module manage port while a serviceman is logged in. */
    private synchronized boolean loggedIn(ServerTopic t) {
        logins.keySet().removeIf(c -> !connected(c));
        return logins.containsKey(t.getConnection()) || moduleClients.contains(t.getConnection()) && !logins.isEmpty();
    }

    /**
     * The recorder's module manage processes (software and VLC/RAP updates) on their own ports
     * (module_manage_server_port, vlc_manage_server_port): the same requests as on the recorder port.
     */
    public void startModulePorts(java.net.InetAddress addr, int... ports) throws IOException {
        for (int port : ports) {
            standin.gnp.GNPServer server = new standin.gnp.GNPServer(addr, port, new standin.gnp.GNPService() {
                @Override
                public void topicOpened(ServerTopic topic) {
                    moduleClients.add(topic.getConnection());
                    RecorderServer.this.topicOpened(topic);
                }

                @Override
                public void topicClosed(ServerTopic topic) {
                    RecorderServer.this.topicClosed(topic);
                }
            });
            server.start();
            modulePorts.add(server);
            logger.info("module manage port " + addr.getHostAddress() + ":" + port);
        }
    }

    @Override
    public void stop() {
        for (standin.gnp.GNPServer server : modulePorts) {
            server.stop();
        }
        super.stop();
    }

    private synchronized void logout(ServerTopic t) {
        if (null == logins.remove(t.getConnection())) {
            t.reply(v(1), v(ARGUMENT_ERROR));
            return;
        }
        t.reply(v(0), v(0));
    }

    /** [change type, current SHA-256 hex, new SHA-256 hex]: a serviceman only. */
    private byte[] changePassword(ServerTopic t, byte[] stored) {
        byte[] current = Security.unhex(String.valueOf(strArg(t, 1)));
        byte[] next = Security.unhex(String.valueOf(strArg(t, 2)));
        if (!loggedIn(t)) {
            t.reply(v(1), v(ARGUMENT_ERROR));
            return stored;
        }
        if (!MessageDigest.isEqual(Arrays.copyOf(stored, 32), Arrays.copyOf(current, 32))) {
            t.reply(v(1), v(PASSWORD_MISMATCH));
            return stored;
        }
        t.reply(v(0), v(0));
        return Arrays.copyOf(next, 32);
    }

    /** A maintenance command: done for a logged-in serviceman, noted in the recorder's log file. */
    private void operation(ServerTopic t, GNPDataTag status, String state) throws IOException {
        if (!loggedIn(t)) {
            t.reply(v(1), v(ARGUMENT_ERROR));
            return;
        }
        StringBuilder sb = new StringBuilder(RecordedData.format(System.currentTimeMillis())).append(' ')
                .append(t.getTag());
        for (GNPData d : t.getValues()) {
            sb.append(' ').append(d);
        }
        if (root.isDirectory() || root.mkdirs()) {
            Writer w = new FileWriter(new File(root, "operations.log"), true);
            try {
                w.write(sb.append('\n').toString());
            } finally {
                w.close();
            }
        }
        if (null != status) {
            feeder.set(status, state + " " + RecordedData.format(System.currentTimeMillis()));
        }
        t.reply(v(0), v(0));
    }

    /** The status text that the maintenance viewer's status monitor fetches by FTP. */
    private synchronized void writeStatus() {
        long now = feeder.getClock().now();
        StringBuilder sb = new StringBuilder();
        sb.append("Time          : ").append(RecordedData.format(feeder.getClock().shown(now))).append('\n');
        sb.append("Recording     : ").append(RecordedData.format(now)).append(" (").append(data.getFile().getName())
                .append(")\n");
        sb.append("Live clients  : ").append(liveClients.size()).append('\n');
        sb.append("Serviceman    : ");
        for (Object c : logins.keySet()) {
            sb.append(userId(c)).append(' ');
        }
        sb.append('\n');
        int records = 0;
        for (Record r : data.getRecords()) {
            if (r.time <= now) {
                records++;
            }
        }
        sb.append("Records       : ").append(records).append('\n');
        try {
            File f = new File(root, "opt/vr/data/onlndb/status");
            File dir = f.getParentFile();
            if (dir.isDirectory() || dir.mkdirs()) {
                java.nio.file.Files.write(f.toPath(), sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            logger.debug("status not written", e);
        }
    }

    /** [client address]: [0, path] of a software backup made in the served folder for FTP download. */
    private void softwareBackup(ServerTopic t) throws IOException {
        if (!loggedIn(t)) {
            t.reply(v(1));
            return;
        }
        File dir = new File(root, "tmp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            t.reply(v(2));
            return;
        }
        File tar = new File(dir, "software-backup.tar");
        org.apache.tools.tar.TarOutputStream out = new org.apache.tools.tar.TarOutputStream(
                new java.io.FileOutputStream(tar));
        try {
            for (String name : new String[] { "mnt/cf/version.xml", "opt/vr/bin/mod_version.xml" }) {
                File f = new File(root, name);
                if (f.isFile()) {
                    org.apache.tools.tar.TarEntry e = new org.apache.tools.tar.TarEntry(f);
                    e.setName(name);
                    out.putNextEntry(e);
                    java.nio.file.Files.copy(f.toPath(), out);
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
        t.reply(v(0), v("/tmp/" + tar.getName()));
    }

    // Alerts: unacknowledged (V, U) and acknowledged lists, replaced whole on each change.

    private void alertList(ServerTopic t) {
        alertLists.add(t);
        sendAlertList(t, true);
    }

    @Override
    protected void closed(ServerTopic topic) {
        alertLists.remove(topic);
        synchronized (this) {
            alertListState.remove(topic);
        }
    }

    /** ALERT_ACK: the unacknowledged alerts become acknowledged, a record of each joins the alert history. */
    private synchronized void acknowledge(ServerTopic t) {
        long now = feeder.getClock().now();
        for (Record r : latestAlerts(now).values()) {
            String[] m = ((String) r.value).split("\\|");
            if ((m[3].trim().startsWith("V") || m[3].trim().startsWith("U")) && r.time > ackTime) {
                m[3] = "A:active-acknowledged";
                feeder.add(new Record(now, r.tag, String.join("|", m)));
            }
        }
        ackTime = now;
        for (ServerTopic l : alertLists) {
            sendAlertList(l, false);
        }
    }

    private synchronized void sendAlertList(ServerTopic t, boolean always) {
        boolean acked = 0x0211 == t.getTag().attrId;
        List<GNPData> body = new ArrayList<GNPData>();
        StringBuilder state = new StringBuilder();
        for (Record r : latestAlerts(feeder.getClock().now()).values()) {
            String[] m = ((String) r.value).split("\\|");
            String s = m[3].trim();
            if (s.startsWith("N")) {
                continue;
            }
            boolean unacked = (s.startsWith("V") || s.startsWith("U")) && r.time > ackTime;
            if (acked == unacked) {
                continue;
            }
            if (!unacked && (s.startsWith("V") || s.startsWith("U"))) {
                m[3] = "A:active-acknowledged";
            }
            String msg = String.join("|", m);
            body.add(new GNPDataTime(feeder.getClock().shown(r.time)));
            body.add(r.tag);
            body.add(new GNPDataValue(msg));
            state.append(r.time).append(msg);
        }
        if (always || !state.toString().equals(alertListState.get(t))) {
            alertListState.put(t, state.toString());
            t.reply(body.toArray(new GNPData[body.size()]));
        }
    }

    /** The latest record of each alert (by its number) up to the time. */
    private Map<String, Record> latestAlerts(long now) {
        Map<String, Record> latest = new LinkedHashMap<String, Record>();
        for (Record r : data.getRecords()) {
            if (r.time > now) {
                break;
            }
            if (500 == r.tag.typeId && r.value instanceof String) {
                String[] m = ((String) r.value).split("\\|");
                if (m.length >= 5) {
                    latest.put(m[2], r);
                }
            }
        }
        return latest;
    }

    /** [status, level 1, result 1, ... level 8, result 8]: levels of records 513/mic/560; result 1 OK (sound), -1 NG (silent), 0 none (no record). */
    private void micTest(ServerTopic t) {
        long now = feeder.getClock().now();
        Map<Integer, Object> levels = new java.util.TreeMap<Integer, Object>();
        for (Record r : data.getRecords()) {
            if (r.time <= now && MAINT == r.tag.typeId && 560 == r.tag.attrId) {
                levels.put(r.tag.instId, r.value);
            }
        }
        List<GNPData> body = new ArrayList<GNPData>();
        body.add(v(0));
        for (int mic = 1; mic <= 8; mic++) {
            Object level = levels.get(mic);
            int l = level instanceof Number ? ((Number) level).intValue() : 0;
            body.add(v(l));
            body.add(v(null == level ? 0 : l > 0 ? 1 : -1));
        }
        t.reply(body.toArray(new GNPData[body.size()]));
    }

    /** One time per recorded minute up to now, marked good (aux bit 10) if records came in it. */
    private void recordComparison(ServerTopic t) {
        long now = feeder.getClock().now();
        List<GNPData> body = new ArrayList<GNPData>();
        body.add(v(0));
        for (long m = data.getStart() / 60000 * 60000; m <= now; m += 60000) {
            boolean found = false;
            for (Record r : data.getRecords()) {
                if (r.time >= m && r.time < m + 60000) {
                    found = true;
                    break;
                }
            }
            GNPDataTime time = new GNPDataTime(feeder.getClock().shown(m));
            time.aux = found ? 1 << 10 : 0;
            body.add(new GNPDataValue(time));
        }
        t.reply(body.toArray(new GNPData[body.size()]));
        t.reply(v(1));
    }

    /**
     * The recorder's media: device, capacity (MB of the recording), name, information (vessel and
     * initialisations or record hours), all saved, 0, vessel; after the long term device the lines of its save areas.
     */
    private synchronized void deviceList(ServerTopic t) {
        String mb = PlaybackServer.mediaLine(data, new RecordedData.Span("", 0, data.getStart(), data.getEnd())).split("\\|")[1];
        List<GNPData> body = new ArrayList<GNPData>();
        for (Map.Entry<String, String[]> e : media.entrySet()) {
            String[] m = e.getValue();
            body.add(v(m[0] + "|" + mb + "|" + e.getKey() + "|" + m[1] + " " + m[2] + "|false|0|" + m[1]));
            for (RecordedData.Span a : "LTD".equals(m[0]) ? data.getAreas() : new ArrayList<RecordedData.Span>()) {
                if (!releasedAreas.contains(a.number)) {
                    body.add(v(PlaybackServer.mediaLine(data, a)));
                }
            }
        }
        t.reply(body.toArray(new GNPData[body.size()]));
    }

    /**
     * SELECTAREA_INITIALIZE / _FORMAT [password, medium, target, time, vessel, count, entry|count...]:
     * the medium takes the vessel and counts the initialisation (a user disk made anew its record
     * hours); the long term device's save areas are emptied.
     */
    private synchronized void initializeMedium(ServerTopic t, boolean format) throws IOException {
        String[] m = media.get(strArg(t, 1));
        if (loggedIn(t) && null != m) {
            m[1] = String.valueOf(strArg(t, 4));
            if ("USB".equals(m[0]) && format) {
                m[2] = "(" + String.valueOf(strArg(t, 6)).replaceAll(".*\\|", "") + "h)";
            } else if (!"USB".equals(m[0])) {
                m[2] = String.format("%04d", format ? 1 : Integer.parseInt(m[2]) + 1);
            }
            if ("LTD".equals(m[0])) {
                releaseAreas(t, 0);
            }
        }
        operation(t, null, null);
    }

    /** SELECTAREA_RELEASE [area]: the save area (0: all) of the long term device is released. */
    private synchronized void releaseAreas(ServerTopic t, int area) {
        for (RecordedData.Span a : data.getAreas()) {
            if (loggedIn(t) && (0 == area || a.number == area)) {
                releasedAreas.add(a.number);
            }
        }
    }
}
