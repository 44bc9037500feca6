package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * The class to manage the model of the SA.
 *
 */
public class SAModel extends AbstractVDRModel {

    /**
     * The model size about the SA model.
     */
    public static final int MODEL_SIZE = 8;

    /**
     * The list of the SA alert.
     */
    private final List<SAChannelModel> saChannelModels;

    /**
     * Constructor.
     *
     * @param communicator The communicator.
     * @throws NullPointerException If the specified {@code communicator} is
     *             {@code null}.
     */
    public SAModel(GNPCommunicator communicator)
            throws NullPointerException {
        super(communicator);
        saChannelModels = new ArrayList<>();
        // Channels are numbered from 1, so list index i holds SA channel i+1.
        for (int i = 0; i < MODEL_SIZE; i++) {
            saChannelModels.add(new SAChannelModel(VDRChannelConverter.getSAChannel(i+1)));
        }
        final int length = saChannelModels.size();
        final List<GNPDataCirculator> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // One settling link per channel, kept in channel order.
            list.add(getModel(i).getSASettlingLink());
        }
        models = list.toArray(new GNPDataCirculator[0]);
    }

    /**
     * Initialize the models depending on the SA.
     */
    @Override
    public void initialize() {
        int length = saChannelModels.size();
        for (int i = 0; i < length; i++) {
            getModel(i).initialize();
        }
    }

    /**
     * Update the models depending on the SA.
     */
    @Override
    protected void update() {
        int length = saChannelModels.size();
        for (int i = 0; i < length; i++) {
            getModel(i).update();
        }
    }

    /**
     * Return the SA channel model.
     */
    public SAChannelModel getModel(int index) {
        // Valid indexes are 0 to MODEL_SIZE - 1. Any other index makes the list throw
        // IndexOutOfBoundsException.
        return saChannelModels.get(index);
    }
}
