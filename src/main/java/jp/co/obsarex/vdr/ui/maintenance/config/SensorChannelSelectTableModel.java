/*
 * Builds the sensor channel table with five columns: channel name, type number from "3", SFID from
 * "15", Status and Check. At construction it listens on each sensor channel model's alert link,
 * caching the alert value as a string by model index and firing a single-row update on each
 * notification. Status labels a "0" alert as Active and reads the active flag from "1". Check
 * decodes context value "14". Table rows are read by the same index as the cached alerts.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.SensorChannelModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class SensorChannelSelectTableModel extends AbstractChannelSelectTableModel {

    private static final long serialVersionUID = 3048634301697944325L;


    private static final String CH_NO       = "CH No";
    private static final String TYPE_NO     = "Type No";
    private static final String SFID        = "SFID";
    private static final String STATUS      = "Status";
	private static final String CHECK       = "Check";

    private static final String[] COLUMNS = {
            CH_NO,
            TYPE_NO,
            SFID,
            STATUS,
    		CHECK
    };

	/**
	 * One cached alert string for each sensor model index. An entry stays null until a non-null
	 * alert value arrives.
	 */
	private String[] value = new String[SensorModel.MODEL_SIZE];


    public SensorChannelSelectTableModel() {
        super();

        SensorModel model = (SensorModel)VDRSystem.getModelManager().getModel(SensorModel.class);
        int size = SensorModel.MODEL_SIZE;
        for(int i = 0; i < size; i++) {
            SensorChannelModel aModel = model.getModel(i);
            initializeValue(aModel, i);
        }
    }

    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        String result = "";

        Object obj = this.models.get(rowIndex);
        if(obj instanceof ChannelContext) {
            ChannelContext context = (ChannelContext)obj;

            String columnName = COLUMNS[columnIndex];
            // Comparing with == works because columnName always comes from the COLUMNS constants.
            if(columnName == CH_NO) {
                context.getChannelId();
                // The channel id must parse as an integer; VDRChannelConverter turns that number
                // into the displayed channel name.
                result = VDRChannelConverter.getSensorChannelByNumber(Integer.parseInt(context.getChannelId())).getName();

            } else if(columnName == TYPE_NO) {
                result = context.getValue("3");
                
            } else if (columnName == SFID) {
            	result = context.getValue("15");

            } else if(columnName == STATUS) {
                String active = context.getValue("1");
                // Status is worked out only when "1" reads "true" in any case. For example, cache
                // "1" or "*" gives Fail and "0" gives Active. Unknown alerts or a null cache leave
                // the empty string.
                if (Boolean.TRUE.toString().equalsIgnoreCase(active)) {
                	if (value[rowIndex] != null) {
	                	if (value[rowIndex].equals("1") || value[rowIndex].equals("*")) {
	                		result = "Fail";
	                	} else if (value[rowIndex].equals("0")) {
	                		result = "Active";
	                	} else if (value[rowIndex].equals("-")) {
	                		result = "None";
	                	}
                	}
            	} else {
            		result = "None";
            	}

            } else if(columnName == CHECK) {
                // Codes 0, 1 and 2 map to OK, NG and Not Comp. Other codes show an empty string.
                String check = context.getValue("14");
                if (check.equals("0")) {
                	result = "OK";
                } else if (check.equals("1")) {
                	result = "NG";
                } else if (check.equals("2")) {
                	result = "Not Comp";
                }
            }
        }
        return result;
    }

    /**
     * The listener keeps the row, so only that row is redrawn. The value is cached once right away
     * so the row is filled before the first event.
     */
    private void initializeValue(final SensorChannelModel aModel, final int row) {
    	if (null != aModel) {
    		aModel.getAlertModelLink().addCirculateEventListener(
    				new CirculateEventListener() {
    					public void notifyCirculate(CirculateEvent circularEvent) {
    						setValue(row, aModel.getAlertValue());
                            SensorChannelSelectTableModel.this.fireTableRowsUpdated(row, row);
    					}
    				}
    		);
    		setValue(row, aModel.getAlertValue());
    	}
    }

    /**
     * A null alert value keeps the previous cached string.
     */
    private void setValue(final int row, Object val) {
    	if (null != val) {
    		this.value[row] = val.toString();
    	}
    }
}
