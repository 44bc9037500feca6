package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.model.EventHistorySearchModel;
import jp.co.obsarex.vdr.model.EventModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.VDREventHistoryTableModel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * The event viewer.
 * <p>
 * This class shows the Event records in a table.<br>
 * The mode is changed by the search dialog and the source connect/disconnect.:<br>
 * 
 * <ul>
 * <li>The mode "Play".
 * This mode shows the Event data of the connected source.<br>
 * When the search dialog is closed, the Play mode continues.<br><br>
 * 
 * <li>The mode "Search".
 * This mode shows the search result event data.<br>
 * When the search button is pressed, the search condition dialog displays.<br><br>
 * 
 * <li>The mode "-".<br>
 * This mode is the initial mode, and the mode after the source is disconnected.<br>
 * </ul>
 * 
 */

public class EventViewer extends TabPanel 
{
    private static final long serialVersionUID = 1613995520946848400L;

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(EventViewer.class);

    /** the Event String */
    private static final String EVENT_LOG = "Event";

    /** the EventSearch Dialog. */
    private HistorySearchDialog eventSearchDialog;

    /** the event model. */
    private final transient EventModel model;
    
    /** the event history search model */
    private final transient EventHistorySearchModel searchModel;

    /** the event table model. */
    private final VDREventHistoryTableModel eventTableModel = new VDREventHistoryTableModel();
    
    /** the search button. */
    private final JButton searchButton;
    
    /**  the mode label. */
    private JLabel valuelabel;
    
    /** the none String. */
    private static final String MODE_NONE = "-";

    /** the play String. */
    private static final String MODE_PLAY = "Play";

    /** the search String. */
    private static final String MODE_SEARCH = "Search";
    
    /** The configuration mode listener list. */
    private List configModeListeners = new ArrayList();

    /** The connection listener list. */
    private List connectionListeners = new ArrayList();

    /** The play state listener list. */
    private List playEventListeners = new ArrayList();

    /**
     * Constructs this viewer.
     * 
     * @throws NullPointerException if the value of argument is null
     */
    public EventViewer() throws NullPointerException 
    {
        // The event model must already be registered with the model manager; without it no viewer
        // is built.
        EventModel temp = (EventModel) VDRSystem.getModelManager().getModel(EventModel.class);
        if( null == temp )
        {
            NullPointerException cause = new NullPointerException("Argument is null");
            LOGGER.error(cause, cause);
            throw cause;
        }
        model = temp;
        searchModel  = (EventHistorySearchModel)VDRSystem.getModelManager().getModel(EventHistorySearchModel.class);
        // The table starts on the live event model and switches to the search model while the
        // dialog is open.
        eventTableModel.setEventModel(model);
        searchButton = new JButton("Search...");
        // Listeners registered here and in each addNotify are kept in lists so removeNotify can
        // unregister all of them.
        initialize();
        addComponentListener(new ComponentAdapter()
        {
        	// Hiding the tab also closes an open search dialog, which fires the dialog's
        	// componentHidden and restores Play mode.
        	public void componentHidden(final ComponentEvent e) {
                // If this panel is hidden while the search dialog is shown, then the dialog is closed.
                if ((null != eventSearchDialog) && eventSearchDialog.isShowing()) {
                    // close the dialog
                    eventSearchDialog.close();
                }
        	}
        });
        
        // Update the panel components.
        updatePanelComponent();
        
        //Construct Event Viewer.
        constructEventPanel();
        this.setName(EVENT_LOG);
        
    }

    /**
     * Initialize Listeners.
     */
    private void initialize(){
        // add listener to configuration mode manager
        VDRConfigModeManager manager = VDRSystem.getConfigModeManager();
        if (null != manager) {
            VDRConfigModeListener listener = new VDRConfigModeListener() {
                public void startConfig() {
                    updatePanelComponent();
                }
                public void endConfig() {
                    updatePanelComponent();
                }
            };
            manager.addConfigModeListener(listener);
            configModeListeners.add(listener);
        }

        // add listener to play state listener
        SourcePlayer sourcePlayer = VDRSystem.getSourcePlayer();
        if (null != sourcePlayer) {
            PlayEventListener listener = new PlayEventListener() {
                public void paused() {
                    updatePanelComponent();
                }
                public void played(ImmutableDate position) {
                    updatePanelComponent();
                }
                public void stopped() {
                    updatePanelComponent();
                }
            };
            sourcePlayer.addPlayEventListener(listener);
            playEventListeners.add(listener);
        }
    }

    /**
     * Update panel components automatically.
     */
    public void updatePanelComponent() 
    {
        // Despite the name, isRun holds isStopped(): searching is allowed only while the source
        // player is not stopped.
        boolean isRun = VDRSystem.getSourcePlayer().isStopped();
        searchButton.setEnabled(!isRun);
    }

    /* (非 Javadoc)
     * @see javax.swing.JComponent#removeNotify()
     */
    public void removeNotify() 
    {
        // Unregisters from the system-wide managers so a detached panel stops receiving updates
        // and is no longer held by them.
        super.removeNotify();

        // remove listener to configuration mode manager
        VDRConfigModeManager manager = VDRSystem.getConfigModeManager();
        // Both the config-mode listener list and the connection listener list are cleared, so the
        // next addNotify starts from empty lists.
        for(int i=0; i<configModeListeners.size(); i++) {
          manager.removeConfigModeListener((VDRConfigModeListener) configModeListeners.get(i));
        }
        configModeListeners.clear();

        // remove listener to connection listener
        for(int i=0; i<connectionListeners.size(); i++) {
          VDRSystem.getSourceConnector().removeConnectionListener((SourceConnectionListener) connectionListeners.get(i));
        }
        connectionListeners.clear();

        // remove listener to play state listener
        for(int i=0; i<playEventListeners.size(); i++) {
          VDRSystem.getSourcePlayer().removePlayEventListener((PlayEventListener) playEventListeners.get(i));
        }
        playEventListeners.clear();
    }

    /* (非 Javadoc)
     * @see javax.swing.JComponent#addNotify()
     */
    public void addNotify() 
    {
        super.addNotify();
        // Re-registers the play, config-mode and connection listeners on every attach, mirroring
        // removeNotify.
        initialize();
        uploadModeLabel();
    }

    /**
     * Construct event panel.
     */
    private void constructEventPanel()
    {
        this.setLayout(new BorderLayout());
        //Control panel 
        JPanel controlPanel = createControlPanel();
        this.add(controlPanel, BorderLayout.NORTH);
        //Viewer panel
        VDRTable viewerPanel = createViewerPanel();
        this.add(new JScrollPane(viewerPanel), BorderLayout.CENTER);
    }
    
    /**
     * Create event control panel.
     * 
     * <p>
     * On the right side of the panel, the search button is placed.
     * When this button is pressed, the {@link EventHistorySearchDialog} class will display. 
     * <br></p>
     * 
     * @return Created control panel.
     */
    private JPanel createControlPanel() 
    {
        JPanel rtnPnl = new JPanel(new BorderLayout());
        //left
        JPanel leftPnl = new JPanel();
        leftPnl.setLayout(new BoxLayout(leftPnl,BoxLayout.Y_AXIS));
        //left(top)
        JPanel subPnLeftTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("Event History");
        label.setFont(GUIParts.getEmphasysFont());
        subPnLeftTop.add(label);
        //left(down)
        JPanel subPnLeftDn = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel modeLabel = new JLabel("MODE : ");
        subPnLeftDn.add(modeLabel);
        // The mode starts as "-" until a connection event sets it.
        valuelabel = new JLabel(MODE_NONE);
        subPnLeftDn.add(valuelabel);
		// Registers the connection listener that switches the mode label between Play and "-".
		uploadModeLabel();
        leftPnl.add(subPnLeftTop);
        leftPnl.add(subPnLeftDn);        
        //right
        JPanel rightPnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // switches the mode label when the search dialog is shown or hidden
        final ComponentAdapter dialogAdapter = new ComponentAdapter() {
			public void componentShown( final ComponentEvent e) {
				valuelabel.setText(MODE_SEARCH);
			}
			public void componentHidden(final ComponentEvent e) {
				valuelabel.setText(MODE_PLAY);
				eventTableModel.setEventModel(model);
			}
        };
           
        searchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) LOGGER.info("Search button pressed.");
                // The dialog is created once and reused. It needs a Frame as window ancestor; any
                // other ancestor leaves it unset.
                if (null == eventSearchDialog) {
                    Window window = SwingUtilities.getWindowAncestor(EventViewer.this);
                    if( window instanceof Frame) {
                          eventSearchDialog =
                          new EventHistorySearchDialog((Frame)window, searchModel, eventTableModel);
                          eventSearchDialog.addComponentListener(dialogAdapter);
                    }
                }
                if (null == eventSearchDialog) {
                    return;
                }
                eventSearchDialog.setVisible(true);
                // While the dialog is open, the table shows the search model's results.
                eventTableModel.setEventModel(searchModel);
            }
        });
        rightPnl.add(searchButton);
        rtnPnl.add(leftPnl,BorderLayout.WEST);
        rtnPnl.add(rightPnl,BorderLayout.EAST);
        
        return rtnPnl;
    }

    /**
     * Create detail information viewer panel.
     * 
     * @return Created viewer panel.
     */
    private VDRTable createViewerPanel()
    {
        VDRTable table = new VDRTable();

        // Column order is fixed so the widths and the sort status set by index stay on the same
        // columns.
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        
        TableSorter sortModel = new TableSorter( eventTableModel, table.getTableHeader());
        //set the initial sorting status of the first column.
        sortModel.setSortingStatus(0, -1);
        table.setModel( sortModel );
        table.getColumnModel().getColumn(0).setPreferredWidth(140);
        table.getColumnModel().getColumn(1).setPreferredWidth( 70);
        // Preferred widths of 140, 70 and 390 total 600 pixels.
        table.getColumnModel().getColumn(2).setPreferredWidth(390);
        
        return table;
    }
    
    /**
     * Upload Mode Label.
     */
    private void uploadModeLabel()
    {
        SourceConnectionListener listener = new SourceConnectionListener()
        {
            public void connected(final VDRDataSource source)
            {
                valuelabel.setText(MODE_PLAY);
            }

            public void disconnected(final VDRDataSource source)
            {
                valuelabel.setText(MODE_NONE);
            }
        };
        VDRSystem.getSourceConnector().addConnectionListener(listener);
        connectionListeners.add(listener);
    }
    
    
    
    /**
     * Reads nothing from the stream, so fields of a deserialized instance keep their Java
     * defaults.
     */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
    }

}
