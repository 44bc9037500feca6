package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.util.VDRSecurityJNI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dortavan.net.client.DGNPCommunicator;
import standin.data.RecordedData;

/**
 * Jobs 1, 4, 8 and 34 against the server stand-ins, through the program's topics and subscribers:
 * the start check counts running programs, a stored source's tracks and played values come from
 * the recorded-data file, the serviceman login accepts the right challenge response only.
 */
public class ServerStandInsTest {

    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File data = File.createTempFile("recorded", ".txt");
        data.deleteOnExit();
        Files.write(data.toPath(), ("2024/05/01 10:00:00  110/0x100001/10  12.5\n"
                + "2024/05/01 10:00:30  110/0x100001/10  14\n"
                + "2024/05/01 10:30:00  0x200/0x100001/1  \"System|Recording|Track opened|\"\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", data.getPath());
        System.setProperty("standin.lps.port", "34002");
        System.setProperty("standin.recorder.port", "34001");
        System.setProperty("standin.recorder.module-port", "34011");
        System.setProperty("standin.recorder.vlc-port", "34010");
        System.setProperty("standin.backup.port", "34006");
        System.setProperty("standin.backup.host", "127.0.0.1");
        System.setProperty("standin.ftp", "off");
        System.setProperty("standin.recorder.password", "service");
        standIns = StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    private static GNPCommunicator connect(int port) {
        Properties p = new Properties();
        p.setProperty("server-hostname", "127.0.0.1");
        p.setProperty("server-port", String.valueOf(port));
        GNPCommunicator c = new DGNPCommunicator(null, p);
        c.start();
        return c;
    }

    /** Sends the topic that make() builds for the subscriber, returns the first reply. */
    private static GNPData[] request(GNPCommunicator c, TopicMaker make) throws InterruptedException {
        final BlockingQueue<GNPData[]> replies = new LinkedBlockingQueue<GNPData[]>();
        VDRSession session = new VDRSession();
        c.addSession(session);
        VDRTopic topic = make.topic(new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(GNPData[] data) {
                replies.add(data);
            }
        });
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();
        GNPData[] reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply to " + topic, reply);
        return reply;
    }

    interface TopicMaker {
        VDRTopic topic(VDRTopicSubscriber s);
    }

    private static int startCheck(GNPCommunicator c) throws InterruptedException {
        return ((Number) request(c, s -> new VDRTopic(3, 12, VDRProtocolDefine.VIEWER_START, (byte) 5, null, s))[0]
                .getValue()).intValue();
    }

    @Test
    public void startCheckCountsTheProgramsRunning() throws Exception {
        GNPCommunicator first = connect(34002);
        GNPCommunicator second = connect(34002);
        try {
            assertEquals(1, startCheck(first));
            assertEquals(2, startCheck(second));
        } finally {
            first.stop();
            second.stop();
        }
        Thread.sleep(500);
        GNPCommunicator third = connect(34002);
        try {
            assertEquals(1, startCheck(third));
        } finally {
            third.stop();
        }
    }

    @Test
    public void storedSourceTracksConnectAndPlayedValuesComeFromTheRecordedData() throws Exception {
        GNPCommunicator c = connect(34002);
        try {
            final GNPDataTag id = new GNPDataTag(VDRProtocolDefine.TYPE_FIXED_DRU_ID, 1, 0);
            final GNPDataTag rq = VDRProtocolDefine.FIXED_DRU_TRACK_REQUEST;
            GNPData[] tracks = request(c, s -> new VDRTopic(1, 12, rq.typeId, rq.instId, rq.attrId, (byte) 13, id,
                    -1, 1, s));
            assertEquals(4, tracks.length);
            assertEquals(id, tracks[0]);
            assertEquals(0, tracks[1].getValue());
            assertEquals("track 1|<2024/05/01 10:00:00:000>|<2024/05/01 10:00:30:000>|1|2", tracks[2].getValue());
            assertEquals("track 2|<2024/05/01 10:30:00:000>|<2024/05/01 10:30:00:000>|3|3", tracks[3].getValue());

            GNPData[] connected = request(c, s -> new VDRTopic(3, 12, VDRProtocolDefine.CONNECT_REQUEST, (byte) 8, id, s));
            assertEquals(6, connected.length);
            assertEquals(0, connected[0].getValue());

            long at = RecordedData.parseTime("2024/05/01 10:00:30");
            GNPDataValue time = new GNPDataValue(new GNPDataTime(at));
            request(c, s -> new VDRTopic(3, 12, VDRProtocolDefine.TIME_SELECT_REQUEST.typeId,
                    VDRProtocolDefine.TIME_SELECT_REQUEST.instId, VDRProtocolDefine.TIME_SELECT_REQUEST.attrId,
                    (byte) 5, time, -1, 1, s));
            VDRModelLink analog = new VDRModelLink(110, 0x100001, 10);
            VDRSession session = new VDRSession();
            c.addSession(session);
            VDRTopic link = new VDRTopic(1, 12, analog);
            session.subscribeTopic(link.createTopicKey(), link);
            session.flush();
            for (int i = 0; i < 50 && !Integer.valueOf(14).equals(analog.getValue()); i++) {
                Thread.sleep(100);
            }
            assertEquals(14, analog.getValue());
        } finally {
            c.stop();
        }
    }

    @Test
    public void loginAcceptsTheChallengeResponseOfThePasswordOnly() throws Exception {
        GNPCommunicator c = connect(34001);
        try {
            assertEquals(2, login(c, "wrong")[1].getValue());
            GNPData[] ok = login(c, "service");
            assertEquals(0, ok[0].getValue());
            assertEquals(7, ok.length);
            assertEquals("vdrdownload", VDRSecurityJNI.decryptoString(
                    DatatypeConverter.parseHexBinary((String) ok[3].getValue())));
        } finally {
            c.stop();
        }
    }

    private static GNPData[] login(GNPCommunicator c, String password) throws InterruptedException {
        String challenge = (String) request(c, s -> new VDRTopic(3, 12, VDRProtocolDefine.CHALLENGE_CODE_REQUEST,
                (byte) 3, null, s))[0].getValue();
        String response = DatatypeConverter.printHexBinary(
                VDRSecurityJNI.createResponseCode(DatatypeConverter.parseHexBinary(challenge), password));
        final GNPDataValue values = new GNPDataValue(1);
        values.chain(new GNPDataValue(0));
        values.chain(new GNPDataValue(1));
        values.chain(new GNPDataValue(response));
        return request(c, s -> new VDRTopic(3, 12, VDRProtocolDefine.LOGIN, (byte) 12, values, s));
    }
}
