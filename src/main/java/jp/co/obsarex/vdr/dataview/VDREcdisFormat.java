/*
 * Summarises an ECDIS update event. For example, channelNo 0 with 512 bytes prints
 * EcdisUpdate[chNo=1,byteSize=512], with the channel shown one-based.
 */
package jp.co.obsarex.vdr.dataview;

import jp.co.obsarex.vdr.event.EcdisUpdateEvent;

public class VDREcdisFormat
{
    public String format(EcdisUpdateEvent evt)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("EcdisUpdate[chNo=").append(evt.channelNo + 1);
        builder.append(",byteSize=").append(evt.byteArray.length);
        builder.append("]");
        return builder.toString();
    }
}
