/*
 * Stand-in of the local playback server (the PC-side server that reads a recorder's media can't be
 * had): answers the program's start check, stored-source analysis and connect, playback control,
 * data topics, extract, extract size, analysis, Live(Remote) data export (of what Live(Remote)
 * played) and the direct viewer-config transfer, all from the
 * recorded-data file (standin.data.RecordedData). An extract writes the chosen records into the
 * folder the user picks, in the same file format, so that folder can be connected and played.
 */
package standin.lps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import standin.data.RecordedData;
import standin.data.RecordedData.Record;
import standin.data.RecordedData.Span;
import standin.gnp.ServerTopic;
import standin.server.AudioPassword;
import standin.server.Clock;
import standin.server.ConfigureFiles;
import standin.server.Feeder;
import standin.server.Security;
import standin.server.Settings;
import standin.server.StandInService;

public class PlaybackServer extends StandInService {

    /** The file of an extract folder that holds its records. */
    public static final String EXTRACT_FILE = "recorded-data.txt";

    static final int SOURCE = 0x0212;
    static final int CURRENT = 0x0201;
    static final int TRACK = 0x020E;
    static final int EVENT = 0x0200;

    static final GNPDataTag VIEWER_START = new GNPDataTag(1, 0x100001, 0x04B0);
    static final GNPDataTag MAINTENANCE_START = new GNPDataTag(1, 0x100001, 0x04B1);
    /** Live(Remote) time select: the viewer keeps it open while Live(Remote) plays. */
    static final GNPDataTag LIVE_REMOTE_TIME = new GNPDataTag(SOURCE, 1, 0x053C);

    private final RecordedData recorded;
    private final Clock.Playback clock;
    private final Map<GNPDataTag, Set<Object>> started = new HashMap<GNPDataTag, Set<Object>>();
    private final File store;
    private final String[] accounts;
    private final String rcTimes;
    private volatile int sourceType;
    private volatile String recorderHost = "127.0.0.1";
    private volatile Thread extracting;
    private volatile Thread converting;
    /** Writes what Live(Remote) plays into the folder its export reads. */
    private volatile Thread recording;
    /** The connection that Live(Remote) connected on, until another source connects. */
    private volatile Object liveRemote;
    /** Percent of the Live(Remote) export written, -1 when it failed or was stopped. */
    private volatile int converted;
    /** The connect request of the connected source: it stays open until the viewer disconnects. */
    private volatile ServerTopic connected;
    /** The recorder whose Live(Remote) answers this server passes on. */
    private volatile standin.recorder.RecorderServer recorder;

    public PlaybackServer(RecordedData recorded, String[] ftpAccounts) {
        this(recorded, new Clock.Playback(recorded), ftpAccounts);
    }

    private PlaybackServer(RecordedData recorded, Clock.Playback clock, String[] ftpAccounts) {
        super(new Feeder(recorded, clock));
        this.recorded = recorded;
        this.clock = clock;
        this.accounts = ftpAccounts.clone();
        this.store = Settings.getDir("standin.lps.store", "target/standin/lps");
        // Start-up times of the server's process and of its player: the program ends itself if they change.
        this.rcTimes = RecordedData.format(java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime())
                + "|" + RecordedData.format(System.currentTimeMillis());

        on(VIEWER_START, t -> t.reply(v(startCount(t))));
        on(MAINTENANCE_START, t -> t.reply(v(startCount(t))));

        // Track analysis of each stored source kind.
        on(TRACK, 1, 0x0207, t -> t.reply(tracks(t, tagArg(t), 0, recorded, recorded.getStart(), recorded.getEnd())));
        on(TRACK, 1, 0x021B, t -> t.reply(tracks(t, tagArg(t), 0, recorded, recorded.getStart(), recorded.getEnd())));
        on(TRACK, 1, 0x021F, t -> t.reply(tracks(t, tagArg(t), 0, recorded, recorded.getStart(), recorded.getEnd())));
        on(TRACK, 1, 0x020A, t -> t.reply(recorderReachable()
                ? tracks(t, tagArg(t), 0, recorded, recorded.getStart(), recorded.getEnd())
                : null == tagArg(t) ? new GNPData[] { v(7) } : new GNPData[] { tagArg(t), v(7) }));
        on(TRACK, 1, 0x0214, t -> t.reply(tracks(t, tagArg(t), 0, recorded, recorded.getStart(), recorded.getEnd())));
        on(TRACK, 1, 0x021C, this::extractTracks);
        on(SOURCE, 1, 0x07D2, this::saveAreas);
        for (int n = 1; n <= 4; n++) {
            final int area = n;
            on(TRACK, 1, 0x07DA + n, t -> areaTracks(t, area));
            on(SOURCE, 1, 0x07E4 + n, this::timeSelect);
            on(SOURCE, 1, 0x07F8 + n, this::extract);
            on(SOURCE, 1, 0x0802 + n, this::extractSize);
        }

        on(CURRENT, 1, 0x02BC, this::connect);
        on(CURRENT, 1, 0x02CA, this::configurePath);
        on(CURRENT, 1, 0x0246, this::clientInfo);
        // The recorder that the LAN sources read through this server.
        on(CURRENT, 1, 0x0410, t -> {
            recorderHost = String.valueOf(strArg(t, 0));
            t.reply(v(recorderReachable() ? 0 : 1));
        });
        // The FTP accounts as SourceAgent.getFtpAccount's caller reads them: [result, dl user, dl pw, ul user, ul pw].
        on(CURRENT, 1, 0x0411, t -> t.reply(v(0), v(accounts[0]), v(accounts[1]), v(accounts[2]), v(accounts[3])));

        // Live(Remote): connect and settings asked of the recorder set by IP setting, then played here.
        on(CURRENT, 1, 0x051E, t -> {
            liveRemote = recorderReachable() && null != recorder ? t.getConnection() : null;
            if (null != liveRemote) {
                // Live(Remote) plays the recorder's recorded data, whatever source was connected before.
                feeder.setData(recorded);
                clock.setData(recorded);
            }
            t.reply(null != liveRemote ? recorder.liveRemoteConnect(intArg(t, 0, 0), clientAddress(t))
                    : new GNPData[] { v(1), v(1) });
        });
        on(CURRENT, 1, 0x0521, t -> t.reply(recorderReachable() && null != recorder
                ? recorder.liveRemoteSetting(intArg(t, 0, 0)) : new GNPData[] { v(1), v(1) }));
        on(LIVE_REMOTE_TIME, t -> {
            // Live(Remote) plays what the recorder records now, whatever time the viewer selects.
            if (null != recorder) {
                clock.follow(recorder.getLiveClock());
                feeder.resend();
            }
            t.reply(v(0), v(0));
        });
        on(SOURCE, 1, 0x0523, t -> {
            clock.play();
            // Live(Remote) plays from what the recorder records now; its played data is written from there.
            if (t.getConnection() == liveRemote) {
                clock.follow(recorder.getLiveClock());
                recordPlayed(clock.now());
            }
        });
        on(SOURCE, 1, 0x053D, t -> t.reply(v(recorderReachable() ? 100 : 0)));
        // Live(Remote) data played under another recorder configuration is deleted from the played folder.
        on(CURRENT, 1, 0x0541, t -> {
            File[] files = played().listFiles(File::isFile);
            for (File f : null == files ? new File[0] : files) {
                Files.delete(f.toPath());
            }
            logger.info("Live(Remote) data deleted");
        });
        on(CURRENT, 1, 0x0526, t -> logger.info("Live(Remote) reconnect notice subscribed"));

        // Playback.
        on(SOURCE, 1, 0x0028, this::timeSelect);
        on(SOURCE, 1, 0x002B, t -> clock.play());
        on(SOURCE, 1, 0x002D, t -> clock.pause());
        on(SOURCE, 1, 0x002C, t -> clock.stop());
        on(SOURCE, 1, 0x0030, t -> clock.setSpeed(((Number) arg(t, 0)).doubleValue()));
        on(SOURCE, 1, 0x07D0, t -> t.reply(v(rcTimes.split("\\|")[0]), v(rcTimes.split("\\|")[1])));

        // Record streams.
        on(EVENT, 1, 0x01FF, t -> feeder.addStream(t, PlaybackServer::isEvent, strArg(t, 0)));
        on(EVENT, 1, 0x01FE, t -> feeder.addStream(t, PlaybackServer::isMessage, strArg(t, 0)));

        // Extract, extract size, analysis.
        on(SOURCE, 1, 0x0400, this::extract);
        on(SOURCE, 1, 0x0405, this::extractSize);
        on(TRACK, 1, 0x022B, t -> t.reply(v(0)));
        on(530, 1, 1026, this::stopExtract);
        on(530, 1, 1030, this::analyze);
        // Live(Remote) data export: the Live(Remote) data played here, written into the chosen folder.
        on(CURRENT, 1, 0x053E, this::startConvert);
        on(CURRENT, 1, 0x0540, t -> t.reply(v(converted < 0 ? 2 : converted < 100 ? 0 : 1), v(Math.max(converted, 0))));
        on(CURRENT, 1, 0x053F, t -> {
            Thread c = converting;
            if (null != c) {
                c.interrupt();
            }
        });

        // Audio authorisation of a stored source.
        on(CURRENT, 1, 0x0480, AudioPassword::authorise);
        on(CURRENT, 1, 0x0481, AudioPassword::change);

        // Media of a directly connected recording (media management).
        on(513, 1, 583, t -> {
            List<GNPData> body = new ArrayList<GNPData>();
            for (Span a : feeder.getData().getAreas()) {
                body.add(v(mediaLine(feeder.getData(), a)));
            }
            t.reply(body.toArray(new GNPData[body.size()]));
        });

        // Viewer config kept on the connected medium (direct connection).
        on(CURRENT, 1, 0x02D1, this::viewerConfigSave);
        on(CURRENT, 1, 0x02D0, this::viewerConfigDownload);
        on(SOURCE, 1, 0x02D2, this::viewerConfigStatus);
    }

    public void setRecorder(standin.recorder.RecorderServer recorder) {
        this.recorder = recorder;
    }

    /** The address the request came from (the connection thread is named after it). */
    private static String clientAddress(ServerTopic t) {
        String name = String.valueOf(t.getConnection() instanceof Thread ? ((Thread) t.getConnection()).getName()
                : t.getConnection());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)").matcher(name);
        return m.find() ? m.group(1) : "127.0.0.1";
    }

    @Override
    protected void closed(ServerTopic topic) {
        if (topic == connected) {
            connected = null;
            clock.stop();
            logger.info("source disconnected");
        } else if (topic.getConnection() == liveRemote && LIVE_REMOTE_TIME.equals(topic.getTag())) {
            // Live(Remote) play ended: stopped, played again or the viewer's connection closed.
            clock.stop();
        }
    }

    /** Alerts (type 500) and events (type 0x200) whose value is a message. */
    public static boolean isEvent(Record r) {
        return (500 == r.tag.typeId || EVENT == r.tag.typeId) && r.value instanceof String;
    }

    /** Serial, sensor and AMS messages. */
    public static boolean isMessage(Record r) {
        return 0xC9 == r.tag.typeId || 0xD9 == r.tag.typeId || 0xDA == r.tag.typeId;
    }

    /** The count of programs of this kind started from connections that are still up. */
    private int startCount(ServerTopic t) {
        synchronized (started) {
            Set<Object> s = started.get(t.getTag());
            if (null == s) {
                s = new HashSet<Object>();
                started.put(t.getTag(), s);
            }
            s.removeIf(c -> !connected(c));
            s.add(t.getConnection());
            return s.size();
        }
    }

    /** A media entry as MediaManagement reads it: device|capacity|name|information|all saved|area|vessel. */
    public static String mediaLine(RecordedData d, Span a) {
        long bytes = 0;
        for (Record r : d.getRecords()) {
            if (r.time >= a.start && r.time <= a.end) {
                bytes += String.valueOf(r.value).length();
            }
        }
        // capacity in MB (the program appends the unit): the size of the values recorded in the area
        return "LTD|" + ((bytes + (1 << 20) - 1) >> 20) + "|" + a.name + "|" + RecordedData.format(a.start) + " - "
                + RecordedData.format(a.end) + "|false|" + a.number + "|" + d.getVessel();
    }

    static String trackLine(RecordedData d, Span s) {
        SimpleDateFormat f = new SimpleDateFormat("<yyyy/MM/dd HH:mm:ss:SSS>");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return s.name + "|" + f.format(new java.util.Date(s.start)) + "|" + f.format(new java.util.Date(s.end)) + "|"
                + d.recordNo(s.start) + "|" + (d.recordNo(s.end + 1) - 1);
    }

    /** [id tag,] [result...,] and a track line for each track of [from, to]. */
    private GNPData[] tracks(ServerTopic t, GNPDataTag id, int result, RecordedData d, long from, long to) {
        List<GNPData> body = new ArrayList<GNPData>();
        if (null != id) {
            body.add(id);
        }
        body.add(v(result));
        for (Span s : d.getTracks()) {
            if (s.end >= from && s.start <= to) {
                body.add(v(trackLine(d, new Span(s.name, s.number, Math.max(s.start, from), Math.min(s.end, to)))));
            }
        }
        return body.toArray(new GNPData[body.size()]);
    }

    private RecordedData extractData(String path) {
        try {
            return null == path ? null : new RecordedData(new File(path, EXTRACT_FILE));
        } catch (IOException e) {
            logger.warn("no extracted data in " + path + ": " + e.getMessage());
            return null;
        }
    }

    private void extractTracks(ServerTopic t) {
        RecordedData d = extractData(strArg(t, 0));
        if (null == d) {
            t.reply(v(0), v(4));
            return;
        }
        GNPData[] tr = tracks(t, null, 0, d, d.getStart(), d.getEnd());
        GNPData[] body = new GNPData[tr.length + 1];
        body[0] = v(0);
        System.arraycopy(tr, 0, body, 1, tr.length);
        t.reply(body);
    }

    private void saveAreas(ServerTopic t) {
        List<GNPData> body = new ArrayList<GNPData>();
        body.add(null == tagArg(t) ? new GNPDataTag(0x12F, 1, 0) : tagArg(t));
        if (!recorderReachable()) {
            body.add(v(7));
            t.reply(body.toArray(new GNPData[body.size()]));
            return;
        }
        body.add(v(0));
        for (Span a : recorded.getAreas()) {
            int count = 0;
            for (Span s : recorded.getTracks()) {
                if (s.end >= a.start && s.start <= a.end) {
                    count++;
                }
            }
            body.add(v(a.number));
            body.add(vt(a.start));
            body.add(vt(a.end));
            body.add(v(count));
        }
        t.reply(body.toArray(new GNPData[body.size()]));
    }

    private void areaTracks(ServerTopic t, int area) {
        for (Span a : recorded.getAreas()) {
            if (a.number == area) {
                t.reply(tracks(t, tagArg(t), 0, recorded, a.start, a.end));
                return;
            }
        }
        t.reply(null == tagArg(t) ? v(0) : tagArg(t), v(4));
    }

    /** True if the recorder that LAN sources are read from answers. */
    private boolean recorderReachable() {
        return reachable(recorderHost, Settings.getInt("standin.recorder.port", 24001));
    }

    /** Long term device over LAN and its save areas are read through the recorder. */
    private static boolean overLan(GNPDataTag id) {
        return null != id && (0x12F == id.typeId || (id.typeId >= 501 && id.typeId <= 504));
    }

    private void connect(ServerTopic t) {
        RecordedData d = recorded;
        GNPDataTag id = tagArg(t);
        if (overLan(id) && !recorderReachable()) {
            t.reply(v(1), v(7));
            return;
        }
        if (null == id) {
            d = extractData(strArg(t, 0));
            if (null == d) {
                t.reply(v(1), v(7));
                return;
            }
            sourceType = 0;
        } else {
            sourceType = id.typeId;
        }
        connected = t;
        recording = null;
        liveRemote = null;
        feeder.setData(d);
        clock.setData(d);
        clock.stop();
        clock.select(d.getStart());
        feeder.resend();
        t.reply(v(0), v(0), v(accounts[0]), v(accounts[1]), v(accounts[2]), v(accounts[3]));
    }

    /** [0, 0, path] of the connected recording's configure.xml, made on this machine. */
    private void configurePath(ServerTopic t) {
        File f = new File(store, "configure.xml");
        try {
            ConfigureFiles.make(f, feeder.getData().getVessel());
            t.reply(v(0), v(0), v(f.getAbsolutePath()));
        } catch (IOException e) {
            logger.warn("no configure.xml: " + e);
            t.reply(v(1), v(1), v(""));
        }
    }

    private void clientInfo(ServerTopic t) {
        String name = recorded.getVessel();
        t.reply(v("Fixed DRU|" + name), v("Float DRU|" + name), v("LTD|" + name), v("User Disk|" + name));
    }

    private void timeSelect(ServerTopic t) {
        Object o = arg(t, 0);
        long time;
        if (o instanceof GNPDataTime) {
            time = ((GNPDataTime) o).longValue();
        } else if (null != t.getSubTime()) {
            time = t.getSubTime().longValue();
        } else {
            t.reply(v(1), v(2));
            return;
        }
        clock.select(time);
        feeder.resend();
        t.reply(v(0), v(0));
    }

    private static long time(ServerTopic t, int i, long dflt) {
        Object o = arg(t, i);
        return o instanceof GNPDataTime ? ((GNPDataTime) o).longValue() : dflt;
    }

    /** [path, start, end, track no, track count, tracks done, start rec, end rec, select]. */
    private void extract(final ServerTopic t) {
        final File dir = new File(String.valueOf(arg(t, 0)));
        final long from = time(t, 1, recorded.getStart());
        final long to = time(t, 2, recorded.getEnd());
        final RecordedData d = feeder.getData();
        Thread th = new Thread("standin-extract") {
            @Override
            public void run() {
                try {
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        t.reply(v(1), v(1));
                        return;
                    }
                    t.reply(v(3), v(50), v(0));
                    Thread.sleep(300);
                    File f = new File(dir, EXTRACT_FILE);
                    Writer out = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8);
                    try {
                        d.write(out, from, to);
                    } finally {
                        out.close();
                    }
                    if (extracting != this) {
                        return;
                    }
                    t.reply(v(3), v(100), v(0));
                    t.reply(v(0));
                } catch (InterruptedException e) {
                    t.reply(v(2));
                } catch (IOException e) {
                    logger.warn("extract failed", e);
                    t.reply(v(1), v(2));
                }
            }
        };
        extracting = th;
        th.start();
    }

    private void stopExtract(ServerTopic t) {
        Thread th = extracting;
        extracting = null;
        if (null != th) {
            th.interrupt();
        }
        t.reply(v(0));
    }

    /** [end time, image size, start rec, end rec, select]: the bytes of the data to extract. */
    private void extractSize(ServerTopic t) {
        RecordedData d = feeder.getData();
        long to = time(t, 0, d.getEnd());
        long from = null != t.getSubTime() ? t.getSubTime().longValue() : d.trackAt(to).start;
        java.io.StringWriter w = new java.io.StringWriter();
        try {
            d.write(w, Math.min(from, to), to);
        } catch (IOException e) {
            t.reply(v(0), v(0));
            return;
        }
        t.reply(v(1), v(w.toString().getBytes(StandardCharsets.UTF_8).length));
    }

    /**
     * [requests, extract folder, analysis folder, active track, UTC/serial ch]: readable text files, one
     * per kind, of the records of the channels the requests select.
     */
    private void analyze(final ServerTopic t) {
        final String requests = strArg(t, 0);
        final RecordedData d = extractData(strArg(t, 1));
        final File out = new File(String.valueOf(arg(t, 2)));
        if (null == d) {
            t.reply(v(1), v(5));
            return;
        }
        new Thread("standin-analyze") {
            @Override
            public void run() {
                try {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        t.reply(v(1), v(1));
                        return;
                    }
                    t.reply(v(3), v(50));
                    Map<String, String> request = new HashMap<String, String>();
                    for (String kv : String.valueOf(requests).split("\\|")) {
                        int eq = kv.indexOf('=');
                        if (eq > 0) {
                            request.put(kv.substring(0, eq), kv.substring(eq + 1));
                        }
                    }
                    Map<String, StringBuilder> files = new HashMap<String, StringBuilder>();
                    for (Record r : d.getRecords()) {
                        if (!selected(request, r)) {
                            continue;
                        }
                        String kind = kind(r.tag);
                        StringBuilder sb = files.get(kind);
                        if (null == sb) {
                            sb = new StringBuilder("time,type,instance,attribute,value\n");
                            files.put(kind, sb);
                        }
                        sb.append(RecordedData.format(r.time)).append(',').append(r.tag.typeId).append(",0x")
                                .append(Integer.toHexString(r.tag.instId)).append(',').append(r.tag.attrId)
                                .append(",\"").append(String.valueOf(r.value).replace("\"", "\"\"")).append("\"\n");
                    }
                    for (Map.Entry<String, StringBuilder> e : files.entrySet()) {
                        Files.write(new File(out, e.getKey() + ".csv").toPath(),
                                e.getValue().toString().getBytes(StandardCharsets.UTF_8));
                    }
                    Files.write(new File(out, "analysis-request.txt").toPath(),
                            String.valueOf(requests).replace("|", "\n").getBytes(StandardCharsets.UTF_8));
                    t.reply(v(0));
                } catch (IOException e) {
                    logger.warn("analysis failed", e);
                    t.reply(v(1), v(2));
                }
            }
        }.start();
    }

    /** Whether the analysis request's channel mask (bit n-1 for channel n) selects a channel record. */
    static boolean selected(Map<String, String> request, Record r) {
        String key;
        switch (r.tag.typeId) {
        case 110: key = "ANALOGCH"; break;
        case 111: key = "DIGITALCH"; break;
        case 0xC9: key = "SERIALCH"; break;
        case 0xD9: key = "SENSORCH"; break;
        case 0xDA: key = "AMS"; break;
        default: return true;
        }
        String[] words = String.valueOf(request.get(key)).split(",");
        long n = r.tag.instId - 0x100001L;
        try {
            return n >= 0 && n / 32 < words.length && 0 != (Long.decode(words[(int) (n / 32)].trim()) >> (n % 32) & 1);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String kind(GNPDataTag tag) {
        switch (tag.typeId) {
        case 110: return "analog";
        case 111: return "digital";
        case 0xC9: return "serial";
        case 0xD9: return "sensor";
        case 0xDA: return "ams";
        case 500: return "alert";
        case EVENT: return "event";
        default: return "status";
        }
    }

    private File viewerConfig() {
        return new File(store, "viewerConfig-" + sourceType + ".tar");
    }

    private GNPData[] viewerConfigState(int ok) throws Exception {
        File f = viewerConfig();
        if (!f.isFile()) {
            return new GNPData[] { v(0), v(sourceType) };
        }
        String md5 = Security.hex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())));
        return new GNPData[] { v(ok), v(sourceType), v(f.getAbsolutePath()),
                v("saved " + RecordedData.format(f.lastModified())), v(md5) };
    }

    private void viewerConfigSave(ServerTopic t) throws Exception {
        File src = new File(String.valueOf(arg(t, 0)));
        if (!src.isFile() || !(store.isDirectory() || store.mkdirs())) {
            t.reply(v(0), v(sourceType));
            return;
        }
        Files.copy(src.toPath(), viewerConfig().toPath(), StandardCopyOption.REPLACE_EXISTING);
        t.reply(viewerConfigState(1));
    }

    private void viewerConfigDownload(ServerTopic t) throws Exception {
        t.reply(viewerConfigState(1));
    }

    private void viewerConfigStatus(ServerTopic t) throws Exception {
        t.reply(viewerConfigState(1));
    }

    /**
     * Starts writing the played Live(Remote) data (setting standin.lps.liveRemote, else the folder
     * %HG_TOP_DIR%/tmp/LIVE_REMOTE_PLAYED that the viewer's Live(Remote) Data Clear empties) into the
     * folder of the request: [0] started, [1] no played data.
     */
    private void startConvert(ServerTopic t) {
        final File[] files = played().listFiles(File::isFile);
        final File out = new File(String.valueOf(arg(t, 0)));
        if (null == files || 0 == files.length) {
            t.reply(v(1));
            return;
        }
        converted = 0;
        converting = new Thread("standin-convert") {
            @Override
            public void run() {
                try {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("can't make " + out);
                    }
                    for (int i = 0; i < files.length; i++) {
                        converted = 100 * i / files.length;
                        Thread.sleep(500);
                        Files.copy(files[i].toPath(), new File(out, files[i].getName()).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                    }
                    converted = 100;
                } catch (IOException e) {
                    logger.warn("Live(Remote) export failed", e);
                    converted = -1;
                } catch (InterruptedException e) {
                    logger.info("Live(Remote) export stopped");
                    converted = -1;
                }
            }
        };
        converting.start();
        t.reply(v(0));
    }

    private static File played() {
        return Settings.getDir("standin.lps.liveRemote", System.getenv("HG_TOP_DIR") + "/tmp/LIVE_REMOTE_PLAYED");
    }

    /**
     * While Live(Remote) plays, appends the records played each second, from the given time, to the
     * played folder's data file, whose header then ends at the last time played; it ends when the clock
     * stops running or another play or connect comes, and goes on from the start when the recorder's
     * loop begins again.
     */
    private void recordPlayed(final long start) {
        recording = new Thread("standin-liveremote-played") {
            @Override
            public void run() {
                RecordedData d = feeder.getData();
                File f = new File(played(), EXTRACT_FILE);
                long from = start;
                try {
                    while (recording == this) {
                        Thread.sleep(1000);
                        long to = clock.now();
                        if (to == from - 1) {
                            return;
                        }
                        if (to < from) {
                            from = d.getStart();
                            continue;
                        }
                        boolean fresh = !f.isFile();
                        f.getParentFile().mkdirs();
                        try (Writer out = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
                            if (fresh) {
                                d.write(out, from, to);
                            } else {
                                d.writeRecords(out, from, to);
                            }
                        }
                        try (RandomAccessFile header = new RandomAccessFile(f, "rw")) {
                            header.seek(header.readLine().indexOf(" - ") + 3);
                            header.write(RecordedData.format(to).getBytes(StandardCharsets.US_ASCII));
                        }
                        from = to + 1;
                    }
                } catch (IOException | InterruptedException e) {
                    logger.warn("Live(Remote) played data not written: " + e);
                }
            }
        };
        recording.setDaemon(true);
        recording.start();
    }
}
