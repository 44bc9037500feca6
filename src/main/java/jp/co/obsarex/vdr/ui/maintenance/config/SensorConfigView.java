/*
 * Provides the Sensor(LAN) maintenance panel: the sensor channel table, the config components, and
 * Capture, Select Equipment, Reflect Equipment, Check and P-sentence buttons. An observer on the
 * config manager reloads the contexts and components and refreshes the view on every notification.
 * Check copies each row's displayed Status into context value "14", with 0 for Active or None and
 * 1 for Fail, and saves the changed rows. notifySet validates number fields, exports every changed
 * component and marks "14" as "2" when anything else changed. updateComponents enables P-sentence
 * only when properties are imported and a row is selected.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.model.SensorChannelModel;
import jp.co.obsarex.vdr.model.SensorHistoryModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.ui.maintenance.SensorWindowDialog;

import org.apache.log4j.Logger;

public class SensorConfigView extends AbstractConfigView {

    private static final long serialVersionUID = -2582428769198628126L;

    private static final Logger LOGGER = Logger.getLogger(SensorConfigView.class);

    private final SensorChannelSelectTableModel tableModel = new SensorChannelSelectTableModel();

    /**
     * Created on first use and reused for later captures.
     */
    private SensorWindowDialog dialog = null;

    /**
     * Kept as a field so updateComponents can toggle it and createPSentenceButton can return the
     * same instance.
     */
    private JButton pSentenceButton;

    private static final String VIEW_TITLE = "Sensor(LAN)";

    public SensorConfigView() throws NullPointerException {
        super();

        VDRSystem.getConfigManager().addObserver(
                new Observer() {
                    public void update(Observable observable, Object object) {
                        SensorConfigView.this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
                        tableModel.setChannelContexts(contexts);
                        updateConfigComponents();
                        updateComponents();
                    }
                }
        );
        this.contexts = VDRSystem.getConfigManager().getChannelContexts(this.getCategory());
        tableModel.setChannelContexts(this.contexts);
        // The first load takes the components as the manager returns them, while later reloads go
        // through updateConfigComponents.
        this.configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
        setName(VIEW_TITLE);
    }

    @Override
    protected TableCellRenderer createChannelSelectTableRenderer() {
    	InfoCellRenderer renderer = new InfoCellRenderer();
    	renderer.setHorizontalAlignment(SwingConstants.CENTER);
    	return renderer;
    }

    @Override
    protected TableModel createChannelSelectTableModel() {
        return tableModel;
    }

    @Override
    protected Component[] createOperationComponents() {

        Component captureButton = createCaptureButton();
        Component equipmentButton = createEquipmentButton();
        Component reflectEquipmentButton = createReflectEquipmentButton();
        Component checkButton = createCheckButton();

        Component[] components = super.createOperationComponents();
        // Keeps only the first base component, then adds the five buttons specific to this view.
        return new Component[]{ components[0], captureButton, equipmentButton, reflectEquipmentButton, checkButton, createPSentenceButton() };
    }

    /**
     * 取込{@link JButton}を生成し、アクションリスナーを生成し、アクションリスナーへ登録します.<br>
     */
    private Component createCaptureButton(){
    	final JButton button = new JButton("Capture...");
    	button.setEnabled(false);
    	button.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent ae) {
    			if (LOGGER.isInfoEnabled()) {
    				LOGGER.info("[ Capture ] button pressed.");
    			}
    			if (null != selectedContext) {
    				SensorModel model = (SensorModel) VDRSystem
    						.getModelManager().getModel(SensorModel.class);

    				// Channel ids are 1-based, so id "3" selects sensor model index 2.
    				int channelNo = Integer.parseInt(selectedContext.getChannelId()) - 1;
    				SensorChannelModel sensorModel = model.getModel(channelNo);

    				SensorHistoryModel historyModel = (SensorHistoryModel) VDRSystem
    						.getModelManager().getModel(SensorHistoryModel.class);
    				// The shared history model is pointed at the chosen channel before the dialog
    				// is given it.
    				historyModel.setChannelModel(sensorModel);

    				SensorWindowDialog dialog = getSensorWindowDialog();
    				dialog.setModel(historyModel);
    				dialog.setLocationRelativeTo(button);
    				dialog.setVisible(true);
    			}
    		}
    	});
    	return button;
    }

    private Component createEquipmentButton(){
    	final JButton button = new JButton("Select Equipment...");
    	button.setEnabled(false);
    	button.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent arg0) {
    			if (LOGGER.isInfoEnabled()) {
    				LOGGER.info("[ Select Equipment ] button pressed.");
    			}
    			
    			ChannelContext context = showEquipmentSelectionDialog(button);
    			if(null != context){
    				// When a context comes back, the view resets to it and redraws only its row,
    				// using the 1-based channel id minus one.
    				reset(context);
    				
    				int channelIndex = Integer.parseInt(context.getChannelId()) - 1;
                    SensorConfigView.this.tableModel.fireTableRowsUpdated(channelIndex, channelIndex);
    			}
    		}
    	});
    	
    	return button;
    }
    
    private Component createReflectEquipmentButton() {
    	JButton button = new JButton("Reflect Equipment");
    	button.setEnabled(false);
    	
    	button.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent arg0) {
    			if (LOGGER.isInfoEnabled()) {
    				LOGGER.info("[ Reflect Equipment ] button pressed");
    			}
    			
    			reflectEquipmentDB();
    		}
    		
    	});

    	return button;
    }

    /**
     * P-Sentence 設定用ボタンを生成します.
     * ボタンの状態は、プロパティのインポート状態により遷移するため、
     * updateComponents()メソッドで更新します.<br>
     *
     * @return P-Sentence設定ボタン
     */
    private JButton createPSentenceButton(){
    	// Repeated calls return the existing button, so only one listener is ever attached.
    	if (this.pSentenceButton != null) {
    		return this.pSentenceButton;
    	}
    	this.pSentenceButton = new JButton("P-sentence...");
    	this.pSentenceButton.setEnabled(false);
    	this.pSentenceButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent evt) {
    			if (LOGGER.isInfoEnabled()) {
    				LOGGER.info("[ P-sentence ] button pressed");
    			}
    			
    			SensorPSentenceDefinitionDialog dialog = createPSentenceDefinitionDialog();
    			// The dialog is null when the window ancestor is neither a Frame nor a JDialog,
    			// and then nothing is shown.
    			if(null != dialog){
    				
    				dialog.setLocationRelativeTo(SensorConfigView.this.pSentenceButton);
    				dialog.setVisible(true);
    			}
    		}
    	});
    	
    	return this.pSentenceButton;
    }
    
    private Component createCheckButton(){
    	JButton button = new JButton("Check");
    	button.setName("Check");
    	button.setEnabled(false);
    	button.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent arg0) {
    			if (LOGGER.isInfoEnabled()) {
    				LOGGER.info("[ Check ] button pressed.");
    			}
    			checkButtonProcess();
    	}});
    	return button;
    }
    
	private void checkButtonProcess() {
		// Stays -1 when no column is labelled Status, and then no row is touched.
		int focusLoc = -1;
		String test[] = tableModel.getColumnStrings();
		int leng = test.length;
		for(int i=0;i<leng;i++){
			if (test[i].equals("Status")) {
				focusLoc = i;
				break;
	    	}
		}
		
		if (-1 != focusLoc) {
			boolean settled = false;
			int leng2 = this.contexts.length;
			// Walks contexts by index, assuming table rows line up with contexts. For example, a
			// row showing Active gives sta 0 and setValue("14", "0"), and the context is saved
			// only if the returned string differs from "0".
			for(int row=0; row<leng2; row++){
				int sta = -1;
				String strSta = (String)tableModel.getValueAt(row, focusLoc);
				if (strSta.equals("Active") || strSta.equals("None")) {
					sta = 0;
				} else if (strSta.equals("Fail")) {
					sta = 1;
				}
				if (-1 != sta) {
					String value = String.valueOf(sta);
					String targetValue = this.contexts[row].setValue("14", value);
					if(!targetValue.equals(value)){
						VDRSystem.getConfigManager().setChannelContext(this.contexts[row]); 
						this.contexts[row].notifyObservers();
						VDRSystem.getConfigManager().notifyObservers();
						settled = true;
					}
				}
			}
			// notifyReset runs once, and only after at least one row was stored.
			if (settled) {
				notifyReset();
			}
		}
    }

    @Override
    protected void notifySet() {
    	if(null != this.selectedContext){
    		boolean settled = false;
    		ConfigComponent statComp = null;
    		// Number fields are validated first. A failure returns before anything is exported,
    		// stored or announced.
    		final int leng = this.configComponents.length;
        	for (int row=0; row<leng; row++) {
        		if (this.configComponents[row] instanceof ConfigNumber) {
        			if (false == checkParameters(row)) {
        				return;
        			}
        		}
        	}
        	for (int row=0; row<leng; row++) {
        		String id = this.configComponents[row].getId();
        		// Component "14" is the check status. It is held back so it can be replaced by "2"
        		// or exported last.
        		if (id.equals("14")) {
        			statComp = this.configComponents[row];
        		} else {
	        		// Unlike the SA view, every changed component is exported here, tag fields
	        		// included.
	        		if(!this.configComponents[row].getValue().equals(this.selectedContext.getValue(id))){
	        			this.configComponents[row].exportData(this.selectedContext);
	        			settled = true;
					}
        		}
        	}
        	// Any exported change marks the channel as Not Comp ("2"); otherwise the status
        	// component's own value is written.
        	if (settled) {
				this.selectedContext.setValue("14", "2");
			} else {
				if (statComp != null) {
					statComp.exportData(this.selectedContext);
				}
			}
    		
			// Stored first, then the context's observers run, then the manager's observers run,
			// which triggers the reload in the constructor.
			VDRSystem.getConfigManager().setChannelContext(this.selectedContext);
			this.selectedContext.notifyObservers();
			
			VDRSystem.getConfigManager().notifyObservers();
    	}
    	// The reset also runs when no context is selected.
    	reset(this.selectedContext);
    	
    }


    /**
     *  Processing after the property of ConfigManager is changed.
     */
    @Override
    protected void updateComponents(){

    	super.updateComponents();
       
        // pSentenceButton must already exist, so this relies on createOperationComponents having
        // run before any update.
        boolean imported = VDRSystem.getConfigManager().isImported();
        boolean selectionEmpty = channelTable.getSelectionModel().isSelectionEmpty();

        this.pSentenceButton.setEnabled(imported && !selectionEmpty);
        
    }
    
    /**
     * このインスタンスが生成するコンポーネントの設定カテゴリを返します.
     */
    protected Category getCategory() {
        return Category.SENSOR_CONFIG;
    }


    private SensorWindowDialog getSensorWindowDialog() {

    	// The dialog is built only when the window ancestor is a Frame; otherwise it stays null
    	// and null is returned.
    	if (null == this.dialog) {
    		Window parent = SwingUtilities.getWindowAncestor(this);
    		if (parent instanceof Frame) {
    			this.dialog = new SensorWindowDialog((Frame) parent);
    		}
    	}

    	return this.dialog;
    }
    
    private SensorPSentenceDefinitionDialog createPSentenceDefinitionDialog(){
    	Window parent = SwingUtilities.getWindowAncestor(this);
    	// The admin flag and the current selection, which may be null, go to each new P-sentence
    	// dialog; a new dialog is made on every press.
    	boolean isAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
    	if (parent instanceof Frame) {
    		return new SensorPSentenceDefinitionDialog(
    				(Frame)parent, this, this.selectedContext, isAdmin);
    	} else if (parent instanceof JDialog){
    		return new SensorPSentenceDefinitionDialog(
    				(JDialog)parent, this, this.selectedContext, isAdmin);
    	} else {
    		return null;
    	}
    }


}
