/*
 * Ties one recording channel to a single radar alarm link built from fixed type and attribute IDs
 * plus a channel-derived instance ID; initialize and getAlarmValue both act on that link.
 */
package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class RadarChannelModel extends AbstractChannelModel {
    public static final int TYPE_ID = 214;

    public static final int ATTRIBUTE_ID = 0x12;

    private VDRModelLink radarAlarmLink;

    /**
     * コンストラクタ
     * 
     * @param channel
     *            チャンネル番号
     */
    public RadarChannelModel(final VDRChannel channel) {
        super(channel);
        // The channel ID string is converted to a number because it offsets the link's instance
        // ID.
        final int channelId = VDRChannelConverter.getChannelNumberByString(channel.getChannelId());
        radarAlarmLink = new VDRModelLink(TYPE_ID, getInstanceId(channelId), ATTRIBUTE_ID);

    }

    private int getInstanceId(int id) {
        final int instanceId = 0x100001;
        // Instance IDs count up from 0x100001, so channel number 1 maps to 0x100001 and channel
        // number 4 to 0x100004.
        return instanceId + id - 1;
    }

    public void initialize() {
        radarAlarmLink.initialize();
    }

    public void update() {
    }

    public Object getAlarmValue() {
        return checkStatus(radarAlarmLink);
    }

    public VDRModelLink getRadarAlarmLink() {
        return radarAlarmLink;
    }
}
