/*
 * Stand-in input of the server stand-ins (local playback server, backup server, recorder): the
 * recorded data they serve, read from a small plain-text file that a tester can edit. One record a
 * line: time, data tag (type/instance/attribute) and value. The real servers read a recorder's
 * media; these read this file.
 */
package standin.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

/**
 * The file format (UTF-8; blank lines and lines starting with # are skipped):
 * <pre>
 * 2024/05/01 10:00:00.000  110/0x100001/10  12.5
 * 2024/05/01 10:00:01      0xC9/0x100001/1  $GPZDA,100001.00,01,05,2024,00,00*6B
 * &#64;track 1 2024/05/01 10:00:00 2024/05/01 10:30:00
 * &#64;area 1 2024/05/01 10:00:00 2024/05/01 10:30:00
 * </pre>
 * Times are UTC, with or without milliseconds. Tag numbers are decimal or 0x hex. The value is the
 * rest of the line: an integer becomes an Integer, a decimal number a Double, {@code t:<time>} a
 * GNPDataTime, {@code "text"} a String as written, anything else a String. A track goes out named
 * "track N" (the program reads its number from that name). Without {@code @track} lines the
 * records form tracks split where no record comes for {@link #TRACK_GAP_MS}; without
 * {@code @area} lines save area 1 holds the whole recording.
 */
public class RecordedData {

    /** A pause longer than this between records starts a new track. */
    public static final long TRACK_GAP_MS = 10 * 60 * 1000L;

    private static final Pattern INT = Pattern.compile("[-+]?\\d{1,9}");
    private static final Pattern DEC = Pattern.compile("[-+]?\\d*\\.\\d+|[-+]?\\d+\\.\\d*");

    /** One record of the file. */
    public static final class Record {
        public final long time;
        public final GNPDataTag tag;
        /** Integer, Double, String or GNPDataTime. */
        public final Object value;

        public Record(long time, GNPDataTag tag, Object value) {
            this.time = time;
            this.tag = tag;
            this.value = value;
        }

        @Override
        public String toString() {
            return format(time) + " " + tag + " " + value;
        }
    }

    /** A span of the recording: a track or a save area. */
    public static final class Span {
        public final String name;
        public final int number;
        public final long start;
        public final long end;

        public Span(String name, int number, long start, long end) {
            this.name = name;
            this.number = number;
            this.start = start;
            this.end = end;
        }
    }

    private final File file;
    private final List<Record> records = new ArrayList<Record>();
    private final java.util.Map<GNPDataTag, List<Record>> byTag = new java.util.HashMap<GNPDataTag, List<Record>>();
    private final List<Span> tracks = new ArrayList<Span>();
    private final List<Span> areas = new ArrayList<Span>();
    private String vessel = "";

    public RecordedData(File file) throws IOException {
        this.file = file;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8));
        try {
            String line;
            int no = 0;
            while (null != (line = in.readLine())) {
                no++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    parseLine(line);
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + no + ": " + e.getMessage(), e);
                } catch (ParseException e) {
                    throw new IOException(file + ":" + no + ": " + e.getMessage(), e);
                }
            }
        } finally {
            in.close();
        }
        Collections.sort(records, (a, b) -> Long.compare(a.time, b.time));
        if (records.isEmpty()) {
            throw new IOException(file + ": no records");
        }
        for (Record r : records) {
            List<Record> list = byTag.get(r.tag);
            if (null == list) {
                list = new ArrayList<Record>();
                byTag.put(r.tag, list);
            }
            list.add(r);
        }
        if (tracks.isEmpty()) {
            splitTracks();
        }
        if (areas.isEmpty()) {
            areas.add(new Span("Save Area 1", 1, getStart(), getEnd()));
        }
    }

    private void parseLine(String line) throws ParseException {
        String[] t = line.split("\\s+", 4);
        if (line.startsWith("@vessel")) {
            vessel = line.substring("@vessel".length()).trim();
            return;
        }
        if (line.startsWith("@track") || line.startsWith("@area")) {
            String[] d = line.split("\\s+");
            if (d.length != 6 || !d[1].matches("\\d{1,9}")) {
                throw new IllegalArgumentException("expected " + d[0] + " <number> <start> <end>");
            }
            long s = parseTime(d[2] + " " + d[3]);
            long e = parseTime(d[4] + " " + d[5]);
            int n = Integer.parseInt(d[1]);
            if (line.startsWith("@track")) {
                tracks.add(new Span("track " + n, n, s, e));
            } else {
                areas.add(new Span("Save Area " + n, n, s, e));
            }
            return;
        }
        if (t.length < 4) {
            throw new IllegalArgumentException("expected <date> <time> <type/instance/attribute> <value>");
        }
        long time = parseTime(t[0] + " " + t[1]);
        records.add(new Record(time, parseTag(t[2]), parseValue(t[3].trim())));
    }

    private void splitTracks() {
        long s = records.get(0).time;
        long last = s;
        for (Record r : records) {
            if (r.time - last > TRACK_GAP_MS) {
                tracks.add(new Span("track " + (tracks.size() + 1), tracks.size() + 1, s, last));
                s = r.time;
            }
            last = r.time;
        }
        tracks.add(new Span("track " + (tracks.size() + 1), tracks.size() + 1, s, last));
    }

    public static GNPDataTag parseTag(String s) {
        String[] p = s.split("/");
        if (p.length != 3) {
            throw new IllegalArgumentException("tag must be type/instance/attribute: " + s);
        }
        return new GNPDataTag(parseInt(p[0]), parseInt(p[1]), parseInt(p[2]));
    }

    private static int parseInt(String s) {
        s = s.trim();
        return s.toLowerCase().startsWith("0x") ? (int) Long.parseLong(s.substring(2), 16) : Integer.parseInt(s);
    }

    static Object parseValue(String v) throws ParseException {
        if (v.startsWith("t:")) {
            return new GNPDataTime(parseTime(v.substring(2).trim()));
        }
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            return v.substring(1, v.length() - 1);
        }
        if (INT.matcher(v).matches()) {
            return Integer.valueOf(v);
        }
        if (DEC.matcher(v).matches()) {
            return Double.valueOf(v);
        }
        return v;
    }

    public static long parseTime(String s) throws ParseException {
        String f = s.indexOf('.') > 0 ? "yyyy/MM/dd HH:mm:ss.SSS" : "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat df = new SimpleDateFormat(f);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        df.setLenient(false);
        return df.parse(s).getTime();
    }

    public static String format(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new java.util.Date(time));
    }

    /** The ship's name (line "@vessel NAME"), "" if none. */
    public String getVessel() {
        return vessel;
    }

    /** The number of records up to and including the time (binary search). */
    public int countUpTo(long time) {
        int lo = 0;
        int hi = records.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (records.get(mid).time <= time) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    /** The latest record of the tag up to and including the time, null if none. */
    public Record latest(GNPDataTag tag, long time) {
        List<Record> list = byTag.get(tag);
        Record found = null;
        if (null != list) {
            for (Record r : list) {
                if (r.time > time) {
                    break;
                }
                found = r;
            }
        }
        return found;
    }

    /** The records of the tag after from, up to and including to, oldest first. */
    public List<Record> between(GNPDataTag tag, long from, long to) {
        List<Record> found = new ArrayList<Record>();
        for (Record r : byTag.getOrDefault(tag, Collections.<Record>emptyList())) {
            if (r.time > from && r.time <= to) {
                found.add(r);
            }
        }
        return found;
    }

    /** The 1-based number of the first record at or after the time. */
    public int recordNo(long time) {
        int i = 0;
        while (i < records.size() && records.get(i).time < time) {
            i++;
        }
        return i + 1;
    }

    /** Writes the records of [from, to] in this file's format (an extract holds its data so). */
    public void write(java.io.Writer out, long from, long to) throws IOException {
        out.write("# extracted " + format(from) + " - " + format(to) + " from " + file.getName() + "\n");
        if (!vessel.isEmpty()) {
            out.write("@vessel " + vessel + "\n");
        }
        writeRecords(out, from, to);
    }

    /** Writes the record lines of [from, to]. */
    public void writeRecords(java.io.Writer out, long from, long to) throws IOException {
        for (Record r : records) {
            if (r.time >= from && r.time <= to) {
                Object read = r.value instanceof String ? parseQuiet((String) r.value) : null;
                String v = r.value instanceof GNPDataTime ? "t:" + format(((GNPDataTime) r.value).longValue())
                        : r.value instanceof String && !r.value.equals(read) ? "\"" + r.value + "\""
                                : String.valueOf(r.value);
                out.write(format(r.time) + "  " + r.tag.typeId + "/0x" + Integer.toHexString(r.tag.instId) + "/"
                        + r.tag.attrId + "  " + v + "\n");
            }
        }
    }

    private static Object parseQuiet(String v) {
        try {
            return parseValue(v);
        } catch (ParseException e) {
            return v;
        }
    }

    public File getFile() {
        return file;
    }

    /** All records, oldest first. */
    public List<Record> getRecords() {
        return Collections.unmodifiableList(records);
    }

    public List<Span> getTracks() {
        return Collections.unmodifiableList(tracks);
    }

    public List<Span> getAreas() {
        return Collections.unmodifiableList(areas);
    }

    public long getStart() {
        return records.get(0).time;
    }

    public long getEnd() {
        return records.get(records.size() - 1).time;
    }

    /** The track holding the time, else the first track after it, else the last track. */
    public Span trackAt(long time) {
        for (Span s : tracks) {
            if (time <= s.end) {
                return s;
            }
        }
        return tracks.get(tracks.size() - 1);
    }
}
