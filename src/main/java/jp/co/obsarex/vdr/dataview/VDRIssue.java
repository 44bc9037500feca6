/*
 * Extends the GNP issue with a rewindable body cursor and a cached text form for logging.
 * readBodyFrom records where the body starts, and reset returns the cursor there. appendParamsTo
 * walks the body once, caches the text and puts back the cursor position it found. getHeaderTag
 * builds a tag from the type, instance and attribute ids for comparison.
 */
package jp.co.obsarex.vdr.dataview;

import java.io.DataInput;
import java.io.IOException;

import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPIssue;
import jp.co.melco.wrc.util.Util;

public class VDRIssue extends GNPIssue
{
    /**
     * This is the body offset recorded right after the body is read, and reset returns the cursor
     * here.
     */
    private int orgOffset;
    private String paramsString;

    protected VDRIssue(DataInput input) throws IOException
    {
        super(input);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(Util.getClassName(this)).append('@').append(this.hashCode());
        buf.append("[session-key=\"").append(this.getSessionKey()).append("\",topic-key=\"").append(this.getTopicKey()).append(',');
        // The cached parameter text always ends with a comma, which setCharAt overwrites with the
        // closing bracket.
        this.appendParamsTo(buf).setCharAt(buf.length() - 1, ']');
        return String.valueOf(buf);
    }

    protected StringBuffer appendParamsTo(StringBuffer buf)
    {
        // The text is built once and cached, so later calls do not walk the body again.
        if (null == this.paramsString)
        {
            StringBuffer typebuf = new StringBuffer();
            super.appendParamsTo(typebuf);
            Util.appendHexStringTo(typebuf.append("sub_type="), this.sub_type);
            Util.appendHexStringTo(typebuf.append(",sub_flags="), this.sub_flags);
            Util.appendHexStringTo(typebuf.append(",sub_size="), this.sub_size);
            Util.appendHexStringTo(typebuf.append(",sub_aux="), this.sub_aux);
            Util.appendHexStringTo(typebuf.append(",sub_time="), this.sub_time);

            int body_pos = this.body_pos;
            // The current cursor is saved and the body is walked from its start. The saved
            // position is put back afterwards, so a caller partway through reading keeps its
            // place.
            this.reset();
            while (this.nextBodyToken() != -1)
            {
                switch (this.ttype)
                {
                    case 0:
                        typebuf.append(",").append(this.dvalue.toString());
                        break;
                    case 26:
                        while (this.denum.hasMoreElements())
                        {
                            typebuf.append(",").append(this.denum.nextElement().toString());
                        }
                        break;
                }
            }
            typebuf.append(",");
            this.body_pos = body_pos;
            this.paramsString = String.valueOf(typebuf);
        }
        return buf.append(this.paramsString);
    }

    public void reset()
    {
        this.body_pos = orgOffset;
    }

    protected void readBodyFrom(DataInput input) throws IOException
    {
        super.readBodyFrom(input);
        this.orgOffset = this.body_pos;
    }

    public GNPDataTag getHeaderTag()
    {
        return new GNPDataTag(this.typeId, this.instId, this.attrId);
    }

    public byte getType()
    {
        return this.type;
    }
}
