package jp.co.obsarex.vdr.model;

import java.util.LinkedList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * Maintains MvbDigital values.
 */
public class DigitalModel extends AbstractVDRModel {

    /** MVB Digital の保持数。 */
    public static final int MODEL_SIZE = 640;

    /** Line model list. */
    private final DigitalChannelModel[] digitalChannelModels;

    /** Type code. */
    public static final int TYPE_ID = 111;

    /** 原値属性ID。 */
    public static final int RAW_ATTRIBUTE_ID = 1;

    /** 校正値属性ID。 */
    public static final int CALIBRATION_ATTRIBUTE_ID = 11;

    /**
     * Creates a new instance.<br>
     *
     * @param communicator Subject of communication.
     * @throws NullPointerException Send when the specified communicator is <code>null</code>
     */
    public DigitalModel(final GNPCommunicator communicator) throws NullPointerException {
        super(communicator);

        // There are always 640 channels. The digital channel list must hold at least 640 entries,
        // or get(i) throws IndexOutOfBoundsException.
        digitalChannelModels = new DigitalChannelModel[MODEL_SIZE];
        // Instance IDs of the digital lines start here
        int lineNumber = 1048577;
        List digitalChannelList = VDRChannelConverter.getDigitalChannelList();
        for (int i = 0, count = digitalChannelModels.length; i < count; i++) {
            // Index i gets instance id 1048577 + i, so index 0 is 1048577 and index 639 is
            // 1049216.
            digitalChannelModels[i] = new DigitalChannelModel(lineNumber++,
                    (VDRChannel) digitalChannelList.get(i));
        }

        // Holds 1280 circulators, raw then calibration for each channel, in channel order.
        final List list = new LinkedList();
        for (int i = 0, count = digitalChannelModels.length; i < count; i++) {
            final GNPDataCirculator[] circulator = digitalChannelModels[i].getCirculators();
            for (GNPDataCirculator c : circulator) {
                list.add(c);
            }

        }
        models = (GNPDataCirculator[]) list.toArray(new GNPDataCirculator[list.size()]);
    }

    /**
     * Initializes itself.<br>
     */
    public void initialize() {
        for (int i = 0, count = digitalChannelModels.length; i < count; i++) {
            digitalChannelModels[i].initialize();
        }
    }

    protected void update() {
        for (int i = 0, count = digitalChannelModels.length; i < count; i++) {
            // The per-channel update does nothing, so this loop has no effect on the values.
            digitalChannelModels[i].update();
        }
    }

    /**
     * Obtains the specified communication channel.
     * @param index Line index 0-639.
     * @return The specified communication channel.
     */
    public DigitalChannelModel getDigitalChannelModel(final int index) {
        // An index outside 0-639 throws ArrayIndexOutOfBoundsException.
        return digitalChannelModels[index];
    }

}
