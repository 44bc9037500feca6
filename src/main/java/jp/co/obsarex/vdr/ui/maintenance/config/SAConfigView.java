/*
 * Provides the SA maintenance panel: the SA channel table, the config components of the selected
 * channel, and a Check button. An observer on the config manager reloads the contexts into the
 * table, rebuilds the config components and refreshes the view on every notification, including
 * the ones this view sends after saving. Check copies each row's displayed Status into context
 * value "5", with 0 for OK or None and 1 for Fail, and saves the rows whose value changed.
 * notifySet validates number fields, exports the changed non-tag components, and marks "5" as "2"
 * (shown as Not Comp) whenever any other field changed. It then saves, notifies, resets and
 * updates the interface status.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigTagField;
import jp.co.obsarex.vdr.conf.component.ConfigTagStringField;

import org.apache.log4j.Logger;

/**
 * SAの設定用GUIクラス.<br>
 *
 */
public class SAConfigView extends AbstractConfigView{
	private static final long serialVersionUID = -2582428769198628126L;

	private static final Logger LOGGER = Logger.getLogger(SAConfigView.class);
	
	private final SAChannelSelectTableModel tableModel = new SAChannelSelectTableModel();
	
	private static final String VIEW_TITLE = "SA";
	
	/**
	 * Sentinel for a status text that matched no known label; such rows are left untouched by
	 * checkProcess.
	 */
	private static final int STATUS_VALUE_NON = -1;
	
	/**
	 * Codes written to context value "5". The table shows 0 as OK and 1 as NG.
	 */
	private static final int STATUS_VALUE_OK = 0;
	private static final int STATUS_VALUE_NG = 1;

	private static final String STR_STATUS_NONE = "None";
	private static final String STR_STATUS_OK = "OK";
	private static final String STR_STATUS_FAIL = "Fail";
	
	// IFの種類の選択肢文字列
	private static final String STR_TAG_STATUS_DIGITAL_IN                    = "Digital In";
	private static final String STR_TAG_STATUS_DIGITAL_OUT                   = "Digital Out";
	private static final String STR_TAG_STATUS_ANALOG_IN                     = "Analog In";
	private static final String STR_TAG_STATUS_OTHER                         = "Other Modbus Equipment";	

	// IFの種類の選択肢の値
	private static final int PRM_TAG_STATUS_DIGITAL_IN                        = 2;
	private static final int PRM_TAG_STATUS_DIGITAL_OUT                       = 4;
	private static final int PRM_TAG_STATUS_ANALOG_IN                         = 8;
	/**
	 * Integer.toString turns 0xA into "10", so "10" is the key shown as Other Modbus Equipment.
	 */
	private static final int PRM_TAG_STATUS_OTHER                             = 0xA;
	

    /**
     * コンストラクタ
     */
    public SAConfigView() throws NullPointerException {
        super();

        // This observer also runs after checkProcess and notifySet call notifyObservers, so every
        // save replaces contexts and disposes and rebuilds the config components.
        VDRSystem.getConfigManager().addObserver(
                new Observer() {
                    public void update(Observable observable, Object object) {
                        SAConfigView.this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
                        tableModel.setChannelContexts(contexts);
                        updateConfigComponents();
                        updateComponents();
                    }
                }
        );
        // The first load is done directly, because the observer only reacts to later
        // notifications.
        this.contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
        tableModel.setChannelContexts(this.contexts);
        updateConfigComponents();
        setName(VIEW_TITLE);
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createChannelSelectTableRenderer()
     */
    protected TableCellRenderer createChannelSelectTableRenderer(){
    	InfoCellRenderer renderer = new InfoCellRenderer();
    	renderer.setHorizontalAlignment(SwingConstants.CENTER);
    	return renderer;
    }

    /* (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#createChannelSelectTableModel()
     */
    protected TableModel createChannelSelectTableModel(){
        return tableModel;
    
    }
    
    protected Component[] createOperationComponents() {
    	
    	JButton checkButton = new JButton("Check");
    	checkButton.setName("Check");
    	checkButton.setEnabled(false);
    	checkButton.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent arg0) {
    			if (LOGGER.isInfoEnabled()) {
    				LOGGER.info("[ Check ] button pressed.");
    			}
    			checkButtonProcess();
    	}});
    	
    	Component[] components = super.createOperationComponents();
        // Only the first component from the base class is kept, followed by the Check button.
        return new Component[]{ components[0], checkButton };
    }
    
    private void checkButtonProcess() {
		// Looks up the Status column by its label; with the current COLUMNS it is index 2. If no
		// label matches, nothing happens.
		String test[] = tableModel.getColumnStrings();
		int leng = test.length;
		for(int i=0;i<leng;i++){
			if (test[i].equals("Status")) {
				checkProcess(i, leng);
				break;
	    	}
		}
    }
    
	/**
	 * Walks the contexts array by index, which assumes table rows line up with contexts. For
	 * example, a row showing Fail gives sta 1 and setValue("5", "1"). Only when the returned
	 * string differs from "1" is the context stored and announced. A row showing an empty status
	 * keeps sta at -1 and is skipped.
	 */
	private void checkProcess(int focusLoc, int leng) {
		boolean settled = false;

		int leng2 = this.contexts.length;
		for(int row=0; row<leng2; row++){
			int sta = STATUS_VALUE_NON;
			String strSta = (String)tableModel.getValueAt(row, focusLoc);
			if (strSta.equals(STR_STATUS_OK) || strSta.equals(STR_STATUS_NONE)) {
				sta = STATUS_VALUE_OK;
			} else if (strSta.equals(STR_STATUS_FAIL)) {
				sta = STATUS_VALUE_NG;
			}
			if (STATUS_VALUE_NON != sta) {
				String value = String.valueOf(sta);
				String targetValue = this.contexts[row].setValue("5", value);
				if(!targetValue.equals(value)){
					VDRSystem.getConfigManager().setChannelContext(this.contexts[row]); 
					this.contexts[row].notifyObservers();
					VDRSystem.getConfigManager().notifyObservers();
					settled = true;
				}
			}
		}
		// notifyReset runs once after the loop, and only if at least one row was stored.
		if (settled) {
			notifyReset();
		}
	}
    
    /**
     * Number fields are validated first. A failed check returns at once, so nothing is exported,
     * stored or announced.
     */
    protected void notifySet(){
    	if(null != this.selectedContext){
    		// settled becomes true only when a non-status, non-tag component differs from the
    		// context.
    		boolean settled = false;
    		ConfigComponent statComp = null;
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
        		// Component "5" is the check status. It is held back so it can be overwritten by
        		// "2" or exported last.
        		if (id.equals("5")) {
        			statComp = this.configComponents[row];
        		} else {
	        		if(!this.configComponents[row].getValue().equals(this.selectedContext.getValue(id))){
						// Tag fields are never exported here, and they never mark the channel as
						// changed.
						if (!(this.configComponents[row] instanceof ConfigTagField) && 
								!(this.configComponents[row] instanceof ConfigTagStringField)) {
							this.configComponents[row].exportData(this.selectedContext);
							settled = true;
						}
					}
        		}
        	}
        	// Any edited field resets the check status to "2", so the table shows Not Comp. With
        	// no edits, the status component's own value is exported instead.
        	if (settled) {
				this.selectedContext.setValue("5", "2");
			} else {
				if (statComp != null) {
					statComp.exportData(this.selectedContext);
				}
			}
    		
			// The context is stored first, then its own observers and the manager's observers run.
			// The manager's observers include the reload in the constructor.
			VDRSystem.getConfigManager().setChannelContext(this.selectedContext);
			this.selectedContext.notifyObservers();
			
			VDRSystem.getConfigManager().notifyObservers();
    	}
    	// reset and setOtherParam also run with no selection; setOtherParam ignores a null
    	// context.
    	reset(this.selectedContext);
    	
		setOtherParam(selectedContext);
    }
    
    protected void setOtherParam(ChannelContext context) {
		if (null != context) {
			// A new OtherChannelConfig is made on each call just to apply the context's interface
			// status.
			OtherChannelConfig otherChConf = new OtherChannelConfig();
			otherChConf.changeSelectInterfaceStatus(context);
		}
	}
    

    /**
     * このインスタンスが生成するコンポーネントの設定カテゴリを返します.
     */
    protected Category getCategory(){
    	return Category.SA_CONFIG;
    }
    
    protected void updateConfigComponents() {
		// Old components are disposed before the replacements are fetched, so each observer call
		// rebuilds them all.
		if(null != this.configComponents){
			for(int i=0;i<this.configComponents.length;i++){
				this.configComponents[i].dispose();
			}
		}
		this.configComponents  = VDRSystem.getConfigManager().getConfigComponents(getCategory());
		if(null != this.configComponents){
			// IFの種類
			final int leng = this.configComponents.length;
			for (int row=0; row<leng; row++) {
				ConfigComponent comp = this.configComponents[row];
				// The tag string field gets its four choice labels before setup, so the labels
				// exist when it sets itself up; every other component is only set up.
				if (comp instanceof ConfigTagStringField) {
					// 選択肢の表示文字列を設定
					ConfigTagStringField tagField = (ConfigTagStringField)comp;
					tagField.setDisplayString(Integer.toString(PRM_TAG_STATUS_DIGITAL_IN), STR_TAG_STATUS_DIGITAL_IN);
					tagField.setDisplayString(Integer.toString(PRM_TAG_STATUS_DIGITAL_OUT), STR_TAG_STATUS_DIGITAL_OUT);
					tagField.setDisplayString(Integer.toString(PRM_TAG_STATUS_ANALOG_IN), STR_TAG_STATUS_ANALOG_IN);
					tagField.setDisplayString(Integer.toString(PRM_TAG_STATUS_OTHER), STR_TAG_STATUS_OTHER);
					tagField.setup();
				} else {
					comp.setup();
				}
			}
		}
	}
}
