package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * The model to indicate whether the interworking software exists.
 *
 */
public class RapStatus extends AbstractVDRModel {

    /**
     * The class to manage the status of the RAP.
     */
    private final VDRModelLink rapModel = new VDRModelLink(VDRTagConstants.RAP_AP_TAG);

    /**
     * Constructor.
     *
     * @param communicator The communicator.
     */
    public RapStatus(GNPCommunicator communicator) {
        super(communicator);
        models = new GNPDataCirculator[] {rapModel};
    }

    /**
     * The subscription of the model in connection with the interworking
     * software is cancelled.
     */
    @Override
    public void initialize() {
        // Observers are notified with no argument after the link is reset.
        rapModel.initialize();
        setChanged();
        notifyObservers();
    }

    /**
     * Update the status of the model to show whether the interworking software
     * exists.
     */
    @Override
    protected void update() {
        // Notifies on every update without an argument and without reading the link.
        setChanged();
        notifyObservers();
    }

    /**
     * The state of the node which is being searched.
     *
     */
    public static final class Status {

        /**
         * Constructor.
         * <p>
         * Create the object only from this class.
         */
        private Status() {
            // do nothing
        }
    }
}
