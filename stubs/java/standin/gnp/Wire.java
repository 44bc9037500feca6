/*
 * Stand-in of the communication library's wire format (the library can't be had): the frames that
 * the client transport (jp.co.melco.wrc.net.gnp.GNPCommunicator) and the server stand-ins
 * (GNPServer) exchange over TCP. Both ends are stand-ins; the format is their own.
 */
package standin.gnp;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

/**
 * Client to server: OPEN (session key, topic key, kind, cycle, tag, command, pos, len, sub time,
 * values), CLOSE (session key, topic key) and ECHO (null keys). Server to client: issues of type
 * ISSUE, ENGAGED, CANCEL or ECHO_REPLY (see {@link #writeIssue}), read by GNPIssue(DataInput).
 */
public final class Wire {

    public static final byte OPEN = 1;
    public static final byte CLOSE = 2;
    public static final byte ISSUE = 3;
    /** Server to client: the issue type that acknowledges a topic (empty body). */
    public static final byte ENGAGED = 4;
    /** Client to server: a heartbeat (no keys). */
    public static final byte ECHO = 5;
    /** Server to client: the issue type that answers a heartbeat (no keys, empty body). */
    public static final byte ECHO_REPLY = 6;
    /** Server to client: the issue type that ends a topic from the server side (empty body). */
    public static final byte CANCEL = 7;

    /** Body token: a list of data items. */
    public static final int TOKEN_LIST = 26;

    private Wire() {
    }

    public static void writeString(DataOutput out, String s) throws IOException {
        if (null == s) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    public static String readString(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public static void writeTag(DataOutput out, GNPDataTag tag) throws IOException {
        out.writeBoolean(null != tag);
        if (null != tag) {
            out.writeInt(tag.typeId);
            out.writeInt(tag.instId);
            out.writeInt(tag.attrId);
        }
    }

    public static GNPDataTag readTag(DataInput in) throws IOException {
        return in.readBoolean() ? new GNPDataTag(in.readInt(), in.readInt(), in.readInt()) : null;
    }

    /** Writes one value of a GNPDataValue (or a body value token). */
    public static void writeObject(DataOutput out, Object v) throws IOException {
        if (null == v) {
            out.writeByte('N');
        } else if (v instanceof Integer) {
            out.writeByte('I');
            out.writeInt(((Integer) v).intValue());
        } else if (v instanceof Long) {
            out.writeByte('J');
            out.writeLong(((Long) v).longValue());
        } else if (v instanceof Short) {
            out.writeByte('S');
            out.writeShort(((Short) v).shortValue());
        } else if (v instanceof Byte) {
            out.writeByte('B');
            out.writeByte(((Byte) v).byteValue());
        } else if (v instanceof Double) {
            out.writeByte('D');
            out.writeDouble(((Double) v).doubleValue());
        } else if (v instanceof Float) {
            out.writeByte('F');
            out.writeFloat(((Float) v).floatValue());
        } else if (v instanceof Boolean) {
            out.writeByte('Z');
            out.writeBoolean(((Boolean) v).booleanValue());
        } else if (v instanceof byte[]) {
            out.writeByte('A');
            out.writeInt(((byte[]) v).length);
            out.write((byte[]) v);
        } else if (v instanceof GNPData) {
            out.writeByte('X');
            writeData(out, (GNPData) v);
        } else {
            out.writeByte('U');
            writeString(out, v.toString());
        }
    }

    public static Object readObject(DataInput in) throws IOException {
        int t = in.readByte();
        switch (t) {
        case 'N':
            return null;
        case 'I':
            return Integer.valueOf(in.readInt());
        case 'J':
            return Long.valueOf(in.readLong());
        case 'S':
            return Short.valueOf(in.readShort());
        case 'B':
            return Byte.valueOf(in.readByte());
        case 'D':
            return Double.valueOf(in.readDouble());
        case 'F':
            return Float.valueOf(in.readFloat());
        case 'Z':
            return Boolean.valueOf(in.readBoolean());
        case 'A':
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            return b;
        case 'X':
            return readData(in);
        case 'U':
            return readString(in);
        default:
            throw new IOException("unknown value type " + t);
        }
    }

    /** Writes one data item (not its chain). */
    public static void writeData(DataOutput out, GNPData d) throws IOException {
        if (d instanceof GNPDataTime) {
            out.writeByte('T');
            out.writeLong(((GNPDataTime) d).longValue());
            out.writeInt(((GNPDataTime) d).aux);
        } else if (d instanceof GNPDataTag) {
            out.writeByte('G');
            writeTag(out, (GNPDataTag) d);
        } else {
            out.writeByte('V');
            writeObject(out, d.getValue());
        }
    }

    public static GNPData readData(DataInput in) throws IOException {
        int t = in.readByte();
        switch (t) {
        case 'T':
            GNPDataTime time = new GNPDataTime(in.readLong());
            time.aux = in.readInt();
            return time;
        case 'G':
            return readTag(in);
        case 'V':
            return new GNPDataValue(readObject(in));
        default:
            throw new IOException("unknown data type " + t);
        }
    }

    /** The items of a data chain, head first (the chain is left as it is). */
    public static GNPData[] toArray(GNPData head) {
        List<GNPData> list = new ArrayList<GNPData>();
        for (GNPData d = head; null != d; d = d.next()) {
            list.add(d);
        }
        return list.toArray(new GNPData[list.size()]);
    }

    public static void writeDataList(DataOutput out, GNPData[] items) throws IOException {
        out.writeInt(items.length);
        for (GNPData d : items) {
            writeData(out, d);
        }
    }

    public static GNPData[] readDataList(DataInput in) throws IOException {
        GNPData[] items = new GNPData[in.readInt()];
        for (int i = 0; i < items.length; i++) {
            items[i] = readData(in);
        }
        return items;
    }

    /**
     * Writes an issue for a topic: type, session key, topic key, header tag, sub_type, sub_flags,
     * sub_size, sub_aux, sub_time, time (-1 if none), then the body (length and bytes) holding one
     * list token with the items.
     */
    public static void writeIssue(DataOutput out, String sessionKey, String topicKey, GNPDataTag tag,
            GNPData[] body) throws IOException {
        writeIssue(out, ISSUE, sessionKey, topicKey, tag, body);
    }

    /** Writes the end of a topic from the server side. */
    public static void writeCancel(DataOutput out, String sessionKey, String topicKey) throws IOException {
        writeIssue(out, CANCEL, sessionKey, topicKey, null, null);
    }

    /** Writes the answer to a heartbeat. */
    public static void writeEchoReply(DataOutput out) throws IOException {
        writeIssue(out, ECHO_REPLY, null, null, null, null);
    }

    /**
     * Writes the acknowledgement of a topic: an issue of type ENGAGED with no body, under the tag
     * 0:0:0 of the protocol's own issues (which the program's issue logging leaves out).
     */
    public static void writeEngaged(DataOutput out, String sessionKey, String topicKey) throws IOException {
        writeIssue(out, ENGAGED, sessionKey, topicKey, null, null);
    }

    private static void writeIssue(DataOutput out, byte type, String sessionKey, String topicKey, GNPDataTag tag,
            GNPData[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long time = -1;
        if (null != body) {
            DataOutputStream b = new DataOutputStream(bytes);
            b.writeByte(TOKEN_LIST);
            writeDataList(b, body);
            b.flush();
            for (GNPData d : body) {
                if (d instanceof GNPDataTime) {
                    time = ((GNPDataTime) d).longValue();
                }
            }
        }
        out.writeByte(type);
        writeString(out, sessionKey);
        writeString(out, topicKey);
        out.writeInt(null == tag ? 0 : tag.typeId);
        out.writeInt(null == tag ? 0 : tag.instId);
        out.writeInt(null == tag ? 0 : tag.attrId);
        out.writeInt(TOKEN_LIST);
        out.writeInt(0);
        out.writeInt(null == body ? 0 : body.length);
        out.writeInt(0);
        out.writeLong(-1 == time ? 0 : time);
        out.writeLong(time);
        out.writeInt(bytes.size());
        out.write(bytes.toByteArray());
    }
}
