package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * The model standardizing the playing time.
 * <p>
 * Define the time acquired from other VDR system as the playing time, depending
 * on the function of PLAY LOCAL.
 * <ul>
 * <li>When performing the Play Local execution, return the time acquired from
 * other VDR system.</li>
 * <li>When not processing Play Local, return the current time of the computer
 * on which the software works.</li>
 * </ul>
 *
 */
public class PlayTime extends TimeModel {

    /**
     * The type ID to access the data.
     */
    public static final int TYPE_ID = 112;

    /**
     * The instance ID to access the data.
     */
    public static final int INSTANCE_ID = 0x100001;

    /**
     * The attribute ID to access the data.
     */
    public static final int ATTRIBUTE_ID = 10;

    /**
     * Constructor.
     * <p>
     * Note: Access the data model on the CIO.
     *
     * @param communicator The communicator to transmit/receive the information.
     */
    public PlayTime(GNPCommunicator communicator) {
        // This class adds only the data address. Which time is returned is left to TimeModel. Each
        // constructor call builds its own link.
        super(communicator, new VDRModelLink(TYPE_ID, INSTANCE_ID, ATTRIBUTE_ID));
    }
}
