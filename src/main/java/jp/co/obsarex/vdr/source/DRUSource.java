package jp.co.obsarex.vdr.source;

import java.io.File;
import java.io.IOException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 
 * DRUSource class
 * 
 * 
 */
public abstract class DRUSource extends StoredDataSource {

    /** The common logger */
    private static final Logger LOGGER = Logger.getLogger(DRUSource.class);

    /** DRU name */
    protected final String name;

    /** DRU typeID */
    protected final int typeId;

    /** DRU instanceID */
    protected final int instanceId;

    /** the host address */
    protected String hostAddress;

    /** error message */
    String msgResKindErr = null;

    /**
     * Constructor
     * 
     * @param name
     *            DRU name, non-null
     * @param typeId
     *            DRU typeID
     * @param instanceId
     *            DRU instanceID
     */
    public DRUSource(String name, int typeId, int instanceId)
            throws NullPointerException {

        // Only name is checked. hostAddress stays null until setHostAddress is called, and getName
        // then gives "name(null)".
        if (null == name) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        this.name = name;
        this.typeId = typeId;
        this.instanceId = instanceId;
    }

    /**
     * creates to connect DRU
     * 
     * @param observable
     *            the SourceConnectionObservable, non-null
     * @return GNPTopic(connection request)
     */
    @Override
    protected VDRTopic getConnectTopic(SourceConnectionObservable observable) {
        // An empty anonymous subclass; it behaves exactly like a plain VDRTopic.
        return new VDRTopic(3, // TYPEID
                12, // INSTID
                VDRProtocolDefine.CONNECT_REQUEST, // CONNECT_REQUEST
                (byte) 8,
                getIdTag(), // idTag
                createSubscriber(observable, this)) {
        };
    }

    /**
     * creates Id tag
     * 
     * @return Id tag
     */
    @Override
    public GNPDataTag getIdTag() {
        // Attribute id 0 identifies the unit itself.
        return new GNPDataTag(typeId, instanceId, 0);
    }

    /**
     * does nothing, always returns null
     * 
     * @return always returns null
     */
    public ImmutableDate getSourceStartTime() {
        return null;
    }

    /**
     * does nothing, always returns null
     * 
     * @return always returns null
     */
    public ImmutableDate getSourceEndTime() {
        return null;
    }

    /**
     * does nothing, always returns 0
     * 
     * @return always returns 0
     */
    public long getTotalPlayTime() {
        return 0;
    }

    /**
     * creates DRU name
     * 
     * @return name (hostAddress)
     */
    @Override
    public String getName() {
        return name + "(" + hostAddress + ")";
    }

    /**
     * set hostadress
     * 
     * @param hostAddress
     *            host address
     */
    public void setHostAddress(String hostAddress) {

        this.hostAddress = hostAddress;
    }

    /**
     * returns hostadress
     * 
     * @return the host address
     */
    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Read the configuration file.
     * 
     * @param path
     *            The configuration file path
     */
    @Override
    protected void readConfigureFile(String path) {

        // Any failure is logged as a warning and not rethrown, so the caller cannot tell that the
        // import failed. A null path ends in the NullPointerException branch, because new
        // File(null) throws.
        try {
            // Import the property
            VDRSystem.getConfigManager().importConfig(new File(path));

        } catch (NullPointerException npe) {
            LOGGER.warn("Illegal path specified. (path=" + path + ")", npe);

        } catch (SAXException se) {
            LOGGER.warn("Illegal file specified. (path=" + path + ")", se);

        } catch (IOException ioe) {
            LOGGER.warn("Error occurred during importing. (path=" + path + ")", ioe);

        }
    }

    /**
     * Disconnects DRUSource.
     * 
     */
    public void disconnecded() {
        // Disconnecting only clears the cache.
        clearCache();
    }

}
