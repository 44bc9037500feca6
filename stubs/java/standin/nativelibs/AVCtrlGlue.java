// Stand-in glue of the native library VDRAVCtrlJNI (model.multimedia.VDRAVCtrlJNI): its C stand-in
// (stubs/native/VDRAVCtrlJNI.c) hands each radar video and ECDIS stream that plays over to here. The
// device can't be had, so while a stream plays its listener gets, once a second, a frame of the
// blank placeholder picture (blank.png) or ECDIS text naming the channel and the time: the start
// time at the speed given, or, when the player gives none (0: the stream's own time), the time the
// viewer plays.
package standin.nativelibs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.multimedia.RadarPlayListener;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public final class AVCtrlGlue {

    private static final Logger LOGGER = Logger.getLogger(AVCtrlGlue.class);

    /** The ECDIS device kind; the others carry pictures. */
    private static final int ECDIS = 2;

    private static final Map<String, Thread> STREAMS = new ConcurrentHashMap<String, Thread>();

    private AVCtrlGlue() {
    }

    public static void play(int sourceKind, final int deviceKind, final int channelNo, final long startTime,
            final int speed, final RadarPlayListener listener) {
        final String key = sourceKind + "/" + deviceKind + "/" + channelNo;
        final long began = System.currentTimeMillis();
        Thread stream = new Thread("standin-av-" + key) {
            @Override
            public void run() {
                try {
                    while (STREAMS.get(key) == this) {
                        long time = 0 != startTime ? startTime + (System.currentTimeMillis() - began) * Math.max(speed, 1)
                                : playTime();
                        listener.update((int) (time / 1000), frame(deviceKind, channelNo, time));
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException | IOException e) {
                    LOGGER.warn("stream " + key + " ended: " + e);
                }
            }
        };
        stream.setDaemon(true);
        STREAMS.put(key, stream);
        stream.start();
    }

    public static void stop(int sourceKind, int deviceKind, int channelNo) {
        STREAMS.remove(sourceKind + "/" + deviceKind + "/" + channelNo);
    }

    /** The time the viewer plays, else now. */
    private static long playTime() {
        PlayTime model = null == VDRSystem.getModelManager() ? null
                : (PlayTime) VDRSystem.getModelManager().getModel(PlayTime.class);
        ImmutableDate time = null == model ? null : model.getTime(model.getData());
        return null == time ? System.currentTimeMillis() : time.getTime();
    }

    /**
     * A record count, then each record as size, type, two unused ints and its bytes: a picture (type 1)
     * and its additional information (type 2), or ECDIS text (type 3).
     */
    static byte[] frame(int deviceKind, int channelNo, long time) throws IOException {
        String text = String.format("Stand-in %s channel %d, %tF %<tT", ECDIS == deviceKind ? "ECDIS" : "video",
                channelNo + 1, time);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (ECDIS == deviceKind) {
            out.writeInt(1);
            record(out, 3, ("identifier=" + text + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else {
            out.writeInt(2);
            record(out, 1, picture());
            record(out, 2, text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void record(DataOutputStream out, int type, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.writeInt(type);
        out.writeInt(0);
        out.writeInt(0);
        out.write(data);
    }

    private static byte[] picture() throws IOException {
        try (InputStream in = AVCtrlGlue.class.getResourceAsStream("blank.png")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0;) {
                bytes.write(c);
            }
            return bytes.toByteArray();
        }
    }
}
