package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

/**
 * Define the network model class.
 *
 */
public class NetworkModel extends AbstractVDRModel {

    /**
     * The model size about the netwwork model.
     */
    public static final int MODEL_SIZE = 4;

    /**
     * The network channel models.
     */
    private final NetworkChannelModel[] networkChannelModels;

    /**
     * Constructor.
     *
     * @param communicator The communicator.
     * @throws NullPointerException If the specified {@code communicator} is
     *             {@code null}.
     */
    public NetworkModel(GNPCommunicator communicator)
            throws NullPointerException {
        super(communicator);
        networkChannelModels = new NetworkChannelModel[MODEL_SIZE];
        // Channels are numbered from 1, so index i holds network channel i+1, and getModel(0) is
        // channel 1.
        for (int i = 0; i < networkChannelModels.length; i++) {
            networkChannelModels[i] = new NetworkChannelModel(VDRChannelConverter.getNetworkChannel(i+1));
        }
        final int length = networkChannelModels.length;
        final List<GNPDataCirculator> list = new ArrayList<>(length);
        // The circulated links are kept in the same order as the channel models, one link per
        // channel.
        for (int i = 0; i < length; i++) {
            list.add(networkChannelModels[i].getNetworkAlertLink());
        }
        models = list.toArray(new GNPDataCirculator[0]);
    }

    /**
     * Initialize the models depending on the network.
     */
    @Override
    public void initialize() {
        int length = networkChannelModels.length;
        for (int i = 0; i < length; i++) {
            networkChannelModels[i].initialize();
        }
    }

    /**
     * Update the models depending on the network.
     */
    @Override
    protected void update() {
        int length = networkChannelModels.length;
        for (int i = 0; i < length; i++) {
            networkChannelModels[i].update();
        }
    }

    /**
     * Return the network channel model.
     */
    public NetworkChannelModel getModel(int index) {
        // Valid indexes are 0 to MODEL_SIZE - 1. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return networkChannelModels[index];
    }
}
