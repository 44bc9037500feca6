package jp.co.obsarex.vdr.source;

import java.io.File;
import java.io.IOException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.ui.sourceselect.LTDConnectPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Direct Connect LTDSource. <br>
 * 
 * 
 * 
 */
public class DirectConnectLTDSource extends LTDSource {

    /** The common logger */
    private static final Logger LOGGER = Logger.getLogger(DirectConnectLTDSource.class);

    /**
     * Constructor
     * 
     * @param name
     *            DRU name, non-null
     * @param typeId
     *            Source Type ID
     * @param instanceId
     *            Source Instance ID
     * @param ltdPanel
     *            latd panel
     * @exception NullPointerException
     *                Constructor argument is null.
     */
    public DirectConnectLTDSource(String name, int typeId, int instanceId, LTDConnectPanel ltdPanel) throws NullPointerException {

        // ltdPanel is not declared here and is not checked; it is set after the superclass
        // constructor has run.
        super(name, typeId, instanceId);
        this.ltdPanel = ltdPanel;
    }


    /*
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.LTDSource#getRequestTag()
     */
    protected GNPDataTag getRequestTag()
    {
        // Replaces LTDSource's request tag with the direct HDD area track request.
        return VDRProtocolDefine.DIRECT_HDD_AREA_TRACK_REQUEST;
    }

    /**
     * creates to connect DRU
     * 
     * @param observable
     *            the SourceConnectionObservable, non-null
     * @return GNPTopic(connection request)
     */
    @Override
    protected VDRTopic getConnectTopic(
            SourceConnectionObservable observable)
    {
        // Builds the same connect topic as DRUSource, but as a plain VDRTopic.
        return new VDRTopic(3,	                    // TYPEID
                12,                                 // INSTID
                VDRProtocolDefine.CONNECT_REQUEST,  // CONNECT_REQUEST
                (byte) 8,
                getIdTag(),                         // idTag
                createSubscriber(observable, this));// returns GNPSubscriber class
    }


    /**
     * does nothing, always returns null
     * 
     * @return always returns null
     */
    public ImmutableDate getSourceStartTime ()
    {
        // A direct connection reports no recorded range: start and end are null and play time is
        // 0.
        return null;
    }
    
    /**
     * does nothing, always returns null
     * 
     * @return always returns null
     */
    public ImmutableDate getSourceEndTime ()
    {
        return null;
    }

    /**
     * does nothing, always returns 0
     * 
     * @return always returns 0
     */
    public long getTotalPlayTime ()
    {
        return 0;
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.StoredDataSource#getName()
     */
    @Override
    public String getName()
    {
        // Kept as an override that returns the superclass name unchanged.
        return super.getName();
    }

    /**
     * Read the configuration file.
     * 
     * @param path
     *            The configuration file path
     */
    @Override
    protected void readConfigureFile (String path)
    {
        // Import failures are logged as warnings and swallowed; a null path ends in the
        // NullPointerException branch.
        try
        {
            // Import the property
            VDRSystem.getConfigManager().importConfig(new File(path));

        }
        catch (NullPointerException npe)
        {
            LOGGER.warn ("Illegal path specified. (path=" + path + ")", npe);
        }
        catch (SAXException se)
        {
            LOGGER.warn ("Illegal file specified. (path=" + path + ")", se);
        }
        catch (IOException ioe)
        {
            LOGGER.warn ("Error occurred during importing. (path=" + path + ")", ioe);
        }
    }




}
