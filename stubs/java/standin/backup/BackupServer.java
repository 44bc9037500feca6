/*
 * Stand-in of the local backup server (the PC-side server that records a live recorder onto the
 * PC can't be had): answers BackupAgent's and PollingLauncher's monitor, start and stop requests
 * with the state they set. While running it writes the recorder's records, as their time comes,
 * into the folder it was given (file backup.txt, in the recorded-data format).
 */
package standin.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import jp.co.melco.wrc.net.gnp.GNPDataTag;

import standin.data.RecordedData;
import standin.gnp.ServerTopic;
import standin.server.Clock;
import standin.server.StandInService;

public class BackupServer extends StandInService {

    static final GNPDataTag START = new GNPDataTag(513, 1, 1030);
    static final GNPDataTag STOP = new GNPDataTag(513, 1, 1031);
    static final GNPDataTag MONITOR = new GNPDataTag(513, 1, 1032);

    /** Status values the program reads: 0 running, 1 stopped. */
    static final int RUNNING = 0;
    static final int STOPPED = 1;

    private final RecordedData data;
    private final Clock live;
    private final int recorderPort;
    private String ip = "";
    private String folder = "";
    private int regionSize;
    private int discAction;
    private int status = STOPPED;
    private int tries;
    private int failures;
    private long written;
    private long sentUpto;
    private Thread worker;

    public BackupServer(RecordedData data, Clock live, int recorderPort) {
        super(null);
        this.data = data;
        this.live = live;
        this.recorderPort = recorderPort;
        on(MONITOR, this::monitor);
        on(START, this::startBackup);
        on(STOP, this::stopBackup);
    }

    /** [ip, folder, region size, disc action, end size, record days, status, tries, failures]. */
    private synchronized void monitor(ServerTopic t) {
        File f = new File(folder, "backup.txt");
        long endSize = f.isFile() ? f.length() >> 20 : 0; // whole MB written, as the dialog shows it
        t.reply(v(ip), v(folder), v(regionSize), v(discAction), v((int) endSize), v((int) (written / 86400000L)),
                v(status), v(tries), v(failures));
    }

    /** [ip, folder, region size, disc action]: [0, 0] started, [1, reason] not. */
    private synchronized void startBackup(ServerTopic t) {
        tries++;
        String newIp = strArg(t, 0);
        File dir = new File(String.valueOf(strArg(t, 1)));
        boolean reachable = null != newIp && reachable(newIp, recorderPort);
        if (!reachable) {
            failures++;
            t.reply(v(1), v(1));
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            failures++;
            t.reply(v(1), v(3));
            return;
        }
        if (RUNNING == status) {
            t.reply(v(0), v(2));
            return;
        }
        ip = newIp;
        folder = dir.getPath();
        regionSize = intArg(t, 2, 0);
        discAction = intArg(t, 3, 0);
        status = RUNNING;
        sentUpto = live.now();
        worker = new Thread("standin-backup") {
            @Override
            public void run() {
                while (worker == this) {
                    record();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
        t.reply(v(0), v(0));
    }

    private synchronized void record() {
        long now = live.now();
        long from = sentUpto;
        sentUpto = now;
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, "backup.txt"), true),
                    StandardCharsets.UTF_8);
            try {
                if (now >= from) {
                    data.writeRecords(out, from + 1, now);
                } else {
                    data.writeRecords(out, from + 1, data.getEnd());
                    data.writeRecords(out, data.getStart(), now);
                }
            } finally {
                out.close();
            }
            written += 1000;
        } catch (IOException e) {
            logger.warn("backup write failed", e);
            failures++;
        }
    }

    private synchronized void stopBackup(ServerTopic t) {
        Thread w = worker;
        worker = null;
        if (null != w) {
            w.interrupt();
        }
        status = STOPPED;
        t.reply(v(0), v(0));
    }
}
