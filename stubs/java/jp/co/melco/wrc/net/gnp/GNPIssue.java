/*
 * Stand-in of the communication library's GNPIssue (the library can't be had): one issue that the
 * server sent, read from the connection in the stand-in wire format (standin.gnp.Wire), with a
 * body read token by token. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.util.Util;
import standin.gnp.Wire;

public class GNPIssue extends Issue {

    /** The issue type. */
    public byte type;
    /** The header tag. */
    public int typeId;
    public int instId;
    public int attrId;
    public int sub_type;
    public int sub_flags;
    public int sub_size;
    public int sub_aux;
    public long sub_time;
    /** The time of the data in the issue, null if it has none. */
    public GNPDataTime time;

    /** Read offset in the body; nextBodyToken reads from here. */
    public int body_pos;
    /** Type of the token last read: 26 a list of data (denum), 0 one value (dvalue), -1 the end. */
    public int ttype = -1;
    public Enumeration denum = Collections.enumeration(Collections.emptyList());
    public Object dvalue;

    private byte[] body = new byte[0];
    private String sessionKey;
    private String topicKey;

    public GNPIssue(DataInput input) throws IOException {
        readHeaderFrom(input);
        readBodyFrom(input);
    }

    protected void readHeaderFrom(DataInput in) throws IOException {
        type = in.readByte();
        sessionKey = Wire.readString(in);
        topicKey = Wire.readString(in);
        typeId = in.readInt();
        instId = in.readInt();
        attrId = in.readInt();
        sub_type = in.readInt();
        sub_flags = in.readInt();
        sub_size = in.readInt();
        sub_aux = in.readInt();
        sub_time = in.readLong();
        long t = in.readLong();
        time = t < 0 ? null : new GNPDataTime(t);
    }

    protected void readBodyFrom(DataInput in) throws IOException {
        body = new byte[in.readInt()];
        in.readFully(body);
        body_pos = 0;
    }

    /** Reads the next body token into ttype and denum or dvalue; returns its type, -1 at the end. */
    public int nextBodyToken() {
        denum = Collections.enumeration(Collections.emptyList());
        dvalue = null;
        if (body_pos < 0 || body_pos >= body.length) {
            ttype = -1;
            return ttype;
        }
        ByteArrayInputStream bytes = new ByteArrayInputStream(body, body_pos, body.length - body_pos);
        DataInputStream in = new DataInputStream(bytes);
        try {
            ttype = in.readByte();
            if (Wire.TOKEN_LIST == ttype) {
                denum = Collections.enumeration(Arrays.asList(Wire.readDataList(in)));
            } else {
                dvalue = Wire.readObject(in);
            }
        } catch (IOException e) {
            ttype = -1;
            body_pos = body.length;
            return ttype;
        }
        body_pos = body.length - bytes.available();
        return ttype;
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public String getTopicKey() {
        return topicKey;
    }

    protected StringBuffer appendParamsTo(StringBuffer buf) {
        Util.appendHexStringTo(buf.append("type="), type);
        buf.append(",tag=").append(typeId).append(':').append(instId).append(':').append(attrId);
        buf.append(",time=").append(time).append(',');
        return buf;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(Util.getClassName(this));
        buf.append("[session-key=\"").append(sessionKey).append("\",topic-key=\"").append(topicKey).append("\",");
        appendParamsTo(buf).setCharAt(buf.length() - 1, ']');
        return buf.toString();
    }
}
