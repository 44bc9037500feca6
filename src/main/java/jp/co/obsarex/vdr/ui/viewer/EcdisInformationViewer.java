package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.model.multimedia.EcdisModel;
import jp.co.obsarex.vdr.model.multimedia.EcdisPlayer;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * The ECDIS information viewer.
 * <p>
 * This class displays the ECDIS data.<br>
 * If ECDIS unit is increased while it is displaying in this viewer, then increased
 * ECDIS data is also displayed.
 * </p>
 */
public class EcdisInformationViewer extends TabPanel
{
    private static final long serialVersionUID = -2509579948408224919L;
    private static final Logger LOGGER = Logger.getLogger(EcdisInformationViewer.class);
    private static final String VIEWE_TITLE = "ECDIS Information";
    /** the ECDIS player. */
    private final transient EcdisPlayer player;
    /** the first visible flag */
    private boolean firstFlag = false;
    
    /** the time label. */
    private final JLabel timeLabel = new JLabel("--/--/---- --:--:--");
    /** the ECDIS viewer area size */
    private static final Dimension AREA_SIZE = new Dimension(900,730);
    /** the title label size */
    private static final Dimension TITLE_SIZE = new Dimension(50,21);
    /** the value text field size */
    private static final Dimension TEXT_SIZE = new Dimension(150,21);
    /** the unit combo box. */
    private final JComboBox unitBox = new JComboBox();
    /** the information text area. */
    private final JTextArea infoArea = new JTextArea();
    /** the time label text. */
    private static final String LABEL_TIME = "Time";
    
    /**
     * Constructs this viewer.
     * 
     * @param app the multimedia player application
     * @throws NullPointerException if the argument is null
     */
    public EcdisInformationViewer(final VDRViewerApp app) throws NullPointerException
    {
        // Fails fast with a logged exception before any listener or component is set up.
        if(null == app)
        {
            NullPointerException cause = new NullPointerException("Argument is null");
            LOGGER.error("Assert", cause);
            throw cause;
        }
        this.getParent();
        player = app.getEcdisPlayer();
        constructInfomationPanel();
        this.setName(VIEWE_TITLE);
        
        // Model wiring is deferred to the first time the tab is shown, not done at construction.
        this.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentShown(ComponentEvent e) {
                // The first show registers an observer on each model once. Later shows only
                // rebuild the unit list, so observers are never added twice.
                if( !firstFlag){
                    firstFlag = true;
                    
                    List modelList = player.getEcdisData();
                    int length = modelList.size();
                    for(int index = 0; index < length; index++){
                        EcdisModel model = (EcdisModel)modelList.get(index);
                        // force the setChanged() of observable object.
                        if( !model.hasChanged() ){
                            LOGGER.debug("call EcdisModel#setChanged() method. (" + index + ")");
                            // java.util.Observable.notifyObservers does nothing unless hasChanged
                            // is true, so the flag is forced first. Observers already attached
                            // then receive this notification.
                            model.setChanged();
                        }
                        model.notifyObservers();
                        // set observable objects.
                        setModel(model);
                    }
                    // The first show fills the combo with the fixed device names. Every later show
                    // rebuilds it from the configured image channels.
                    setComboInitItem();
                }
                else{
                    setComboItem();
                }
            }
        });
    }
    
    /**
     * Adds an observer to the ECDIS model.
     * 
     * @param model the ECDIS model
     */
    private void setModel( final EcdisModel model )
    {
        // A null entry in the player's list is skipped and gets no observer.
        if( null != model ){
            model.addObserver( new Observer(){
                @Override
                public void update(Observable observable, Object arg){
                    // Any model change redraws from whichever unit is selected in the combo, not
                    // necessarily the model that changed.
                    chengeDspData();
                }
            });
        }
    }
    
    /**
     * Construct infomation panel.
     */
    private void constructInfomationPanel() {
        setLayout(new BorderLayout());
        //TitlePanel
        JPanel titlePanel = createTitlePanel();
        add(titlePanel, BorderLayout.NORTH);
        
        //ViewerPanel
        JPanel viewerPanel = createViewerPanel();
        add(viewerPanel, BorderLayout.CENTER);
        
        //infoArea
        JComponent comp = cresteInfoArea();
        add(comp, BorderLayout.SOUTH);
    }
    
    /**
     * Create title panel.
     * 
     * @return Created title panel.
     */
    private JPanel createTitlePanel() {
        JPanel rtnPnl = new JPanel();
        rtnPnl.setLayout(new BoxLayout(rtnPnl,BoxLayout.Y_AXIS));
        JPanel subPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel(VIEWE_TITLE);
        label.setFont(GUIParts.getEmphasysFont());
        subPnl.add(label);
        rtnPnl.add(subPnl);
        
        return rtnPnl;
    }
    
    /**
     * Create viewer panel.
     * 
     * @return Created infomation panel.
     */
    private JPanel createViewerPanel() {
        JPanel rtnPnl = new JPanel();
        rtnPnl.setLayout(new BoxLayout(rtnPnl,BoxLayout.Y_AXIS));
        
        JComponent comPnl  = createComboPanel("Unit :");
        JComponent timePnl = createTimePanel();
        
        rtnPnl.add(comPnl);
        rtnPnl.add(timePnl);
        
        return rtnPnl;
    }
    
    /**
     * Create time panel.
     * 
     * @return time panel.
     */
    private JComponent createTimePanel() {
        JPanel rtnPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel(LABEL_TIME + " :");
        label.setPreferredSize(TITLE_SIZE);
        timeLabel.setPreferredSize(new Dimension(360, 21));
        timeLabel.setFont(GUIParts.getTimeEmphasysFont());
        rtnPnl.add(label);
        rtnPnl.add(timeLabel);
        return rtnPnl;
    }

    /**
     * Create information area.
     * 
     * @return infomation area.
     */
    private JComponent cresteInfoArea() {
        JPanel rtnPnl = new JPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(infoArea);
        infoArea.setEditable(false);
        // Disabled so the text cannot be edited or focused. The disabled text colour is set to
        // black so it still reads as normal text.
        infoArea.setEnabled(false);
        infoArea.setDisabledTextColor(Color.BLACK);
        infoArea.setText("");
        // Dimension is mutable, so the shared AREA_SIZE is copied rather than handed to the scroll
        // pane.
        scroll.setPreferredSize(new Dimension(AREA_SIZE));
        scroll.setBorder(new TitledBorder("Information"));
        rtnPnl.add(BorderLayout.CENTER,scroll);
        
        // The scroll pane itself is what goes into the viewer's south area.
        return scroll;
    }

    /**
     * Create combo panel.
     * 
     * @param title Combo box title
     * @return Combo box panel.
     */
    private JComponent createComboPanel(String title) {
        JPanel rtnPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel(title);
        label.setPreferredSize(TITLE_SIZE);
        unitBox.setPreferredSize(TEXT_SIZE);
        unitBox.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
                // removeAllItems and addItem fire item events while the list is empty or half
                // built. Redrawing happens only for an index inside the current item range.
                if( 0 <= unitBox.getSelectedIndex()
                    && unitBox.getItemCount() > unitBox.getSelectedIndex() ){
                    chengeDspData();
                }
            }
        } );
        
        rtnPnl.add(label);
        rtnPnl.add(unitBox);
        
        return rtnPnl;
    }
    
    /**
     * set initial items to combo box.
     */
    private void setComboInitItem(){
        // initialize combo.
        unitBox.removeAllItems();
        
        for( int idx = 0; idx < VDRConstants.VIDEO_INPUT_DEVICE_NAMES.length; idx++ ){
            unitBox.addItem(VDRConstants.VIDEO_INPUT_DEVICE_NAMES[idx]);
        }
    }
    
    /**
     * set items to combo box.
     */
    private void setComboItem(){
        // initialize combo.
        unitBox.removeAllItems();
        
        ChannelContext[] channels = VDRSystem.getConfigManager().getChannelContexts(Category.IMAGE_INTERFACE);
        int cnt = channels.length;
        
        // With no configured image channels, the combo falls back to the fixed device names.
        if( 0 >= cnt ){
            setComboInitItem();
            return;
        }
        
        // Combo positions must line up with the player's ECDIS list, because chengeDspData uses
        // the selected index directly into that list.
        for( int idx = 0; idx < cnt; idx++ ){
            ChannelContext context = channels[idx];
            String channelName = context.getValue("2");
            String brand       = context.getValue("4");
            // Each item reads as channel name and brand joined by a colon.
            unitBox.addItem(channelName.concat(":").concat(brand));
        }
    }
    
    /**
     * Change display goal.
     */
    private void chengeDspData(){
        // Assumes a unit is selected and that the combo index is a valid position in
        // getEcdisData().
        int index = unitBox.getSelectedIndex();
        EcdisModel tgtModel = player.getEcdisData().get(index);
        
        timeLabel.setText(getTimeStampStr(tgtModel.getTimeStamp()));
        infoArea.setText(tgtModel.getEcdisInfo());
    }
    
    /**
     * get time stamp string.
     * @param time time stamp
     * @return time stamp string.
     */
    public String getTimeStampStr(ImmutableDate time){
        // dd/MM/yyyy HH:mm:ss.
        String str = "--/--/---- --:--:--";
        // A null time shows the same placeholder as the label's initial text.
        if( null != time ){
            // Day first, 24-hour clock, whole seconds, in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            str = sdf.format(time.toDate());
        }
        return str;
    }
}
