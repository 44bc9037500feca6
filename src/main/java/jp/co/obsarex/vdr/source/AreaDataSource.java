/*
 * Stored data source for one save area held by a SaveAreaSource. The connect topic and id tag are
 * built from the area data, and getSubscriber returns a subscriber that checks the analysis reply:
 * a tag in data[0], then an Integer response kind in data[1], then String values from data[2]
 * onward, each passed to parse. A nonzero kind builds an error message, resets the panel and
 * disconnects the save area; a zero kind marks the source analyzed, enables the connect action and
 * notifies observers. Start and end times come from recordTime only when trackCount is nonzero.
 */
package jp.co.obsarex.vdr.source;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.sourceselect.SaveAreaConnectPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * 
 * Data source that have save area data
 * 
 * 
 */
public class AreaDataSource extends StoredDataSource {

    /** The common logger */
    private static final Logger LOGGER = Logger.getLogger(AreaDataSource.class);

    /** save area data */
    private final SaveAreaData areaData;

    /** recording time */
    private final RecordTime recordTime;

    /** specified track count */
    private final int trackCount;

    /** save area data source */
    private final SaveAreaSource saveArea;

    /**
     * error message for <code>resKind(p0)</code>
     */
    private String msgResKindErr = null;

    /** Save Area */
    private SaveAreaConnectPanel saveAreaPanel;

    /**
     * Constructor
     * 
     * @param saveArea
     *            save area, non-null
     * @param areaData
     *            save area data, non-null
     * @param recordTime
     *            recording time
     * @param trackCount
     *            track count
     * @param saveAreaPanel
     *            Save Area panel, non-null
     */
    public AreaDataSource(SaveAreaSource saveArea, SaveAreaData areaData, RecordTime recordTime, int trackCount,
            SaveAreaConnectPanel saveAreaPanel)
            throws NullPointerException {

        // recordTime may be null and trackCount may be any value; only these three arguments must
        // be non-null.
        if (null == saveArea || null == areaData || null == saveAreaPanel) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        this.saveArea = saveArea;
        this.areaData = areaData;
        this.recordTime = recordTime;
        this.trackCount = trackCount;
        this.saveAreaPanel = saveAreaPanel;
    }

    /**
     * creates connectTopic
     * 
     * @param observable
     *            the observable, non-null
     * @return GNPTopic to connect Save Area
     */
    @Override
    protected VDRTopic getConnectTopic(SourceConnectionObservable observable) {
        // Uses the same type, instance, request, byte and subscriber arguments as the DRU sources'
        // connect topics. Only the id tag, which comes from the area data, differs.
        return new VDRTopic(3, 12,
                VDRProtocolDefine.CONNECT_REQUEST, // CONNECT_REQUEST
                (byte) 8,
                getIdTag(), // idTag
                createSubscriber(observable, this)); // returns GNPSubscriber class
    }

    /**
     * creates Idtag
     * 
     * @return Save Area ID tag
     */
    @Override
    public GNPDataTag getIdTag() {
        // A new tag is built on each call from the area's type and instance ids, with attribute id
        // 0.
        return new GNPDataTag(areaData.getTypeId(), areaData.getInstanceId(), 0);
    }

    /**
     * creates requestTag
     * 
     * @return request SentenceInfo tag
     */
    @Override
    public GNPDataTag getRequestTag() {
        return areaData.getTrackInfoRequeatTag();
    }

    /**
     * creates areaName
     * 
     * @return area name
     */
    public String getAreaName() {
        return areaData.getName();
    }

    /**
     * Returns save area data
     * 
     * @return save area data
     */
    public SaveAreaData getAreaData() {
        return areaData;
    }

    /**
     * Get Track count
     * 
     * @return track count
     */
    public int getTrackCount() {
        return trackCount;
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getSourceStartTime()
     */
    public ImmutableDate getSourceStartTime() {
        // Both conditions must hold. With trackCount 0, null is returned even when recordTime is
        // set, and the same rule applies to the end time below.
        if (null != recordTime && trackCount != 0) {
            return recordTime.getStart();
        }
        return null;
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getSourceEndTime()
     */
    public ImmutableDate getSourceEndTime() {
        if (null != recordTime && trackCount != 0) {
            return recordTime.getEnd();
        }
        return null;
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getTotalPlayTime()
     */
    public long getTotalPlayTime() {

        // Always 0, whatever recordTime holds.
        return 0;
    }

    /**
     * returns Save Area data source
     * 
     * @return Save Area data source
     */
    public SaveAreaSource getSaveAreasource() {
        return saveArea;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.VDRDataSource#getName()
     */
    @Override
    public String getName() {
        // For example, area "A" on save area "S" at host H gives "A of S(H)".
        StringBuilder b = new StringBuilder();
        b.append(areaData.getName());
        b.append(" of ");
        b.append(saveArea.getName());
        b.append("(");
        b.append(saveArea.getHostAddress());
        b.append(")");

        return b.toString();
    }

    /**
     * Clears the cache and returns the panel to its pre-analysis state: area analysis enabled,
     * track analysis and connect disabled.
     */
    private void initializePanel() {
        clearCache();
        saveAreaPanel.areaAnalyzeButton.setEnabled(true);
        saveAreaPanel.trackAnalyzeButton.setEnabled(false);
        saveAreaPanel.connectAction.setEnabled(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.StoredDataSource#getSubscriber()
     */
    @Override
    protected GNPTopicSubscriber getSubscriber() {
        // Each call returns a new anonymous subscriber whose receiveArray writes to this source's
        // fields and panel.
        LOGGER.debug("AreaDataSource.getSubscriber[CALL]");
        return new VDRTopicSubscriber() {

            @Override
            protected void receiveArray(final GNPData[] data) {
                LOGGER.debug("AreaDataSource.getSubscriber[CALL]#receiveArray");
                // A reply needs at least the tag and the response kind. Shorter replies are
                // logged and unsubscribed here, before the try; the panel is not reset.
                if (data.length <= 1) {
                    LOGGER.error("array's length is " + data.length + ".");
                    for (int i = 0; i < data.length; i++) {
                        LOGGER.error("array[" + i + "] is " + data[i] + ".");
                    }
                    ((VDRTopic) topic).unsubscribe();
                    return;
                }
                // The finally block unsubscribes the topic on every path after the length check,
                // including the format-error returns and any exception thrown by parse.
                try {
                    // A format error in the first two elements resets the panel but, unlike a bad
                    // response kind, does not disconnect the save area.
                    if (!(data[0] instanceof GNPDataTag)) {
                        LOGGER.warn("Format Error!! data[0] is not GNPDataTag");
                        initializePanel();
                        return;
                    }
                    if (!(data[1] instanceof GNPDataValue)) {
                        LOGGER.warn("Format Error!! data[1] is not GNPDataValue");
                        initializePanel();
                        return;
                    }

                    // getValue must return an Integer; any other type, including null, counts as a
                    // format error.
                    final Object p1 = ((GNPDataValue) data[1]).getValue();
                    if (!(p1 instanceof Integer)) {
                        LOGGER.warn("Format Error!! data[1] is not response kind");
                        initializePanel();
                        return;
                    }

                    // check resKind
                    msgResKindErr = null;
                    // Only 0 means success. For example, 3 yields the formatting message, and any
                    // unlisted value such as 2 or 5 falls to default.
                    switch (((Integer) p1).intValue()) {
                    case 0:
                        // normal end
                        break;
                    case 1:
                        // initializing vdrViewer
                        msgResKindErr = "Initialization of another VDRViewer in progress.";
                        break;
                    case 50:
                        // releasing vdrViewer
                        msgResKindErr = "Release Save-Area of another VDRViewer in progress.";
                        break;
                    case 3:
                        // formatting vdrViewer
                        msgResKindErr = "Format of another VDRViewer in progress.";
                        break;
                    case 4:
                        // Read error Save Area
                        msgResKindErr = "Save-Area data. Reading failed.";
                        break;
                    case 7:
                        // GNP connect error
                        msgResKindErr = "[CONN] Connection error. No VDR connection.";
                        break;
                    default:
                        // illegal response kind
                        msgResKindErr = "Illegal response kind.";
                        break;
                    }

                    if (null != msgResKindErr) {
                        // An unknown kind is only logged as a warning with the raw value. The
                        // listed error kinds also show an error dialog.
                        if ("Illegal response kind.".equals(msgResKindErr)) {
                            msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
                            LOGGER.warn(msgResKindErr + " -> " + p1);
                        } else {
                            msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
                            // Show error little later(need Swing thread process)
                            final String dialogMsg = msgResKindErr;
                            // The dialog is queued onto the Swing event thread with invokeLater,
                            // as Swing components must be used there, and the error is logged
                            // straight away.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(null, dialogMsg, "Error", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                            LOGGER.error(msgResKindErr);
                        }

                        // Both error paths reset the panel and disconnect the save area before
                        // returning; the finally block still unsubscribes.
                        initializePanel();
                        saveArea.disconnecded();
                        return;
                    }
                    final int length = data.length;
                    // Starts at index 2 to skip the tag and the response kind. Non-value elements
                    // and non-String values are ignored, and each String is parsed in order.
                    for (int i = 2; i < length; i++) {
                        if (data[i] instanceof GNPDataValue) {
                            final Object p2 = ((GNPDataValue) data[i]).getValue();
                            if (p2 instanceof String) {
                                parse(p2.toString());
                            }
                        }
                    }

                    // analyzed is set and connect enabled only after every parse call has returned
                    // without throwing.
                    analyzed = true;
                    saveAreaPanel.connectAction.setEnabled(true);

                    setChanged();
                    notifyObservers();
                } finally {
                    ((VDRTopic) topic).unsubscribe();
                }
            }
        };
    }

    /*
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.StoredDataSource#readConfigureFile(java.lang.String)
     */
    @Override
    protected void readConfigureFile(String path) {
        // Configuration and sentence-info reading are delegated to the save area source. The
        // sentence-info path then notifies observers.
        saveArea.readConfigureFile(path);
    }

    /**
     * read SentenceInfoFile
     * 
     */
    @Override
    protected void readSentenceInfoFile() {
        saveArea.readSentenceInfoFile();
        notifyObservers();
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.obsarex.vdr.source.VDRDataSource#disconnecded()
     */
    @Override
    public void disconnecded() {
        // The superclass disconnect runs first, then this source's cache is cleared.
        super.disconnecded();
        clearCache();
    }
}
