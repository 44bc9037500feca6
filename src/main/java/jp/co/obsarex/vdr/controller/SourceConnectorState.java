/*
 * Base state of SourceConnector: each event either throws the exception built by
 * createIllegalStateException, returns false or null, or, for gnpGaveUp and gnpStopped, tears the
 * connection down to DISCONNECTED. The five states in SourceConnector override only the events
 * each one accepts.
 */
package jp.co.obsarex.vdr.controller;

import java.io.IOException;

import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.melco.wrc.util.State;

/**
 * SourceConnectorの状態を表すクラスです.
 */
public abstract class SourceConnectorState extends State {
    /**
     * @see State#State(String, int)
     */
    public SourceConnectorState(String aName, int anId) {
        super(aName, anId);
    }

    /**
     * source connected or not ?
     */
    protected boolean isConnect() {
        return false;
    }

    /**
     * SourceConnector class is trying to action or not ?
     */
    protected boolean isTrying() {
        return false;
    }

    /**
     * Only DISCONNECTED overrides this, so connecting from any other state throws.
     */
    protected void connect(SourceConnector connector, VDRDataSource connectSource) throws IOException {
        throw createIllegalStateException(connector, "connect(VDRDataSource)");
    }

    /**
     * disconnects the source
     */
    protected void disconnect(SourceConnector connector) {
        throw createIllegalStateException(connector, "disconnect()");
    }

    protected void connected(SourceConnector connector, VDRDataSource connectSource) {
        throw createIllegalStateException(connector, "connected(VDRDataSource)");
    }

    protected void disconnected(SourceConnector connector) {
        throw createIllegalStateException(connector, "disconnected()");
    }

    /**
     * The state is set first, then the session and communicator listener are released, then the
     * source and listeners are told, so listeners already see DISCONNECTED.
     */
    protected void gnpGaveUp(SourceConnector connector) {
        connector.setState(SourceConnector.DISCONNECTED);
        connector.clearConnectionHandlers();
        connector.doDisconnected();
    }

    /**
     * returns the connected source
     */
    public VDRDataSource getSource(SourceConnector connector) {
        return null;
    }

    /**
     * returns the connected session
     */    
    public VDRSession getSession(SourceConnector connector) {
        return null;
    }

    protected void connectionFailed(SourceConnector connector) {
        throw createIllegalStateException(connector, "connectionFailed()");
    }

    /**
     * CONNECTED moves to RECONNECTING and CONNECTING ignores it; all other states throw.
     */
    protected void gnpDead(SourceConnector connector) {
        throw createIllegalStateException(connector, "gnpDead()");
    }

    /**
     * None of the five states override this, so a stopped communicator is torn down the same way
     * from any state.
     */
    protected void gnpStopped(SourceConnector connector) {
        connector.setState(SourceConnector.DISCONNECTED);
        connector.clearConnectionHandlers();
        connector.doDisconnected();
    }
}
