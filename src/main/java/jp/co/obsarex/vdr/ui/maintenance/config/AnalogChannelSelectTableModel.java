/*
 * Supplies the rows of the analog channel selection table, one per channel configuration context,
 * with a live measured value next to each channel. The constructor registers listeners on each
 * analog channel model's raw, voltage and current links. Every notification stores the latest
 * value as a string in a per-channel array and repaints that row. getValueAt combines these cached
 * readings with the context's settings: it picks voltage or current by the convert setting,
 * applies an optional two-point linear calibration, formats the result to two decimals, and maps
 * the diagnosis code to text.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AnalogChannelModel;
import jp.co.obsarex.vdr.model.AnalogModel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class AnalogChannelSelectTableModel extends AbstractChannelSelectTableModel {
    private static final long serialVersionUID = 1L;

    private static final String NO = "CH No.";
    private static final String NAME = "Type No.";
    private static final String STATUS = "Status";
    private static final String DIAGNOSIS = "Check";

    /**
     * Column order fixes the column indices used by getValueAt; AnalogConfigView's Check button
     * also looks up the "Status" column by its name.
     */
    private static final String[] COLUMNS = {NO, NAME, STATUS, DIAGNOSIS};
    /**
     * Latest readings as strings, one slot per channel model index; listeners write them and
     * getValueAt reads them by table row, so table row n is read as channel model n.
     */
    private String[] rawValue = new String[AnalogModel.MODEL_SIZE];
    private String[] volValue = new String[AnalogModel.MODEL_SIZE];
    private String[] currentValue = new String[AnalogModel.MODEL_SIZE];
    
    /**
     *  configure data model for cyclic data
     */
    public AnalogChannelSelectTableModel() {
        AnalogModel analogModel = (AnalogModel)(VDRSystem.getModelManager().getModel(AnalogModel.class));
        for (int i = 0; i < AnalogModel.MODEL_SIZE; i++) {
            initializeValue(analogModel.getAnalogChannelModel(i), i);
        }
    }
    
    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractChannelSelectTableModel#getColumnStrings()
     */
    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }
    
    /* (non-Javadoc)
     * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractChannelSelectTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String returnObject = "";
        Object obj = models.get(rowIndex);
        if (obj instanceof ChannelContext) {
            ChannelContext context = (ChannelContext) obj;
            // The convert setting selects the source reading below: "0" or "1" use the voltage,
            // and "2" uses the current.
            String value = context.getValue("5"); // 5 : Convert
            String columnString = COLUMNS[columnIndex];
            // Reference comparison works here because columnString is taken from COLUMNS, which
            // holds these same constant objects.
            if (columnString == NO) {
                // The channel id in the context must be numeric; it is turned into the channel's
                // display name.
                returnObject = VDRChannelConverter.getAnalogChannelByNumber(Integer.parseInt(context.getChannelId())).getName();
            } else if (columnString == NAME) {
                returnObject = context.getValue("3"); // 3 : Type
            } else if (columnString == STATUS) {
                // A value is shown only when Available is "true" in any letter case; otherwise the
                // cell reads "None".
                String contextValue = context.getValue("1"); // 1 : Available
                if (Boolean.TRUE.toString().equalsIgnoreCase(contextValue)) {
                    contextValue = context.getValue("7"); // 7 : Calibration (String)
                    boolean calib = Boolean.TRUE.toString().equalsIgnoreCase(contextValue);
                    if (calib) { // Calibration
                        try {
                            // linear conversion from the two calibration points
                            double value1 = Double.valueOf(context.getValue("8")); // 8 : point1 input
                            double value2 = Double.valueOf(context.getValue("9")); // 9 : point1 output
                            double value3 = Double.valueOf(context.getValue("10")); // 10 : point2 input
                            double value4 = Double.valueOf(context.getValue("11")); // 11 : point2 output
                            // Slope through the two points (input, output), kept to 10 decimal
                            // places with half-even rounding; for example, point1 (0, 0) and
                            // point2 (10, 100) give (0 - 100) / (0 - 10) = 10.
                            BigDecimal slope = (new BigDecimal((value2-value4)))
                                    .divide(new BigDecimal((value1-value3)), 10,BigDecimal.ROUND_HALF_EVEN);
                            // Intercept from point1 is output1 - slope * input1, which is 0 - 10 *
                            // 0 = 0 in the example above.
                            BigDecimal intercept = (new BigDecimal(value2)).subtract(slope.multiply(new BigDecimal(value1)));
                            BigDecimal dataValue = null;
                            if (value.equals("0") || value.equals("1")) {
                                dataValue = new BigDecimal(Double.valueOf(volValue[rowIndex]).doubleValue());
                            } else if (value.equals("2")) {
                                dataValue = new BigDecimal(Double.valueOf(currentValue[rowIndex]).doubleValue());
                            }
                            // Calibrated value = slope * reading + intercept; with the example
                            // points, a voltage of 2.5 gives 25.0.
                            returnObject = String.valueOf(slope.multiply(dataValue).add(intercept).doubleValue());
                        } catch (NumberFormatException e) {
                            // A non-numeric calibration point or reading leaves the uncalibrated
                            // voltage or current string in place.
                            if (value.equals("0") || value.equals("1")) {
                                returnObject = volValue[rowIndex];
                            } else if (value.equals("2")) {
                                returnObject = currentValue[rowIndex];
                            }
                        }
                    } else { // No Calibration
                        if (value.equals("0") || value.equals("1")) {
                            returnObject = volValue[rowIndex];
                        } else if (value.equals("2")) {
                            returnObject = currentValue[rowIndex];
                        }
                    }
                    // format of output value
                    String strOutVal = returnObject;
                    // Numeric results are shown with two decimals, so 25.0 becomes "25.00" and 0.5
                    // becomes "0.50"; an empty reading fails to parse and is shown empty.
                    try {
                        double doubleValue = Double.parseDouble(strOutVal);
                        returnObject = new DecimalFormat("#0.00").format(doubleValue);
                    } catch (NumberFormatException e) {
                        // not numeric: shown as is
                    }
                } else { // Invalidation
                    returnObject = "None";
                }
            } else if (columnString == DIAGNOSIS) {
                // Diagnosis code "0" shows OK, "1" shows NG and "2" shows Not Comp; any other code
                // leaves the cell empty.
                String contextValue = context.getValue("15"); // 15 : diag_result
                if (contextValue.equals("0")) {
                    returnObject = "OK";
                } else if (contextValue.equals("1")) {
                    returnObject = "NG";
                } else if (contextValue.equals("2")) {
                    returnObject = "Not Comp";
                }
            }
        }
        
        // A row that is not a ChannelContext, or a setting that matches no branch above, yields an
        // empty string.
        return returnObject;
    }
    
    /**
     * Binds one channel model to one array slot; row is both the channel model index and the array
     * index the listeners write to.
     */
    private void initializeValue(final AnalogChannelModel aModel, final int row) {
        // Without a model, no listeners are registered and this channel's slots stay null.
        if (null == aModel) {
            return;
        }
        // Each link listener re-reads its value, stores "" when it is null, and fires a single-row
        // update so the table re-queries getValueAt for that row only.
        aModel.getRawLink().addCirculateEventListener(new CirculateEventListener() {
            @Override
            public void notifyCirculate(CirculateEvent event) {
                Object obj = aModel.getRawValue();
                if (null != obj) {
                    rawValue[row] = obj.toString();
                } else {
                    rawValue[row] = "";
                }
                fireTableRowsUpdated(row, row);
            }
        });
        
        aModel.getVoltageLink().addCirculateEventListener(new CirculateEventListener() {
            @Override
            public void notifyCirculate(CirculateEvent event) {
                if (null != aModel.getVoltageValue()) {
                    volValue[row] = aModel.getVoltageValue().toString();
                } else {
                    volValue[row] = "";
                }
                fireTableRowsUpdated(row, row);
            }
        });
        
        aModel.getCurrentLink().addCirculateEventListener(new CirculateEventListener() {
            @Override
            public void notifyCirculate(CirculateEvent event) {
                if (null != aModel.getCurrentValue()) {
                    currentValue[row] = aModel.getCurrentValue().toString();
                } else {
                    currentValue[row] = "";
                }
                fireTableRowsUpdated(row, row);
            }
        });
        
        // configure init value
        rawValue[row] = aModel.getRawValue().toString();
        // Initial values are read directly so the cells show a reading before the first link
        // notification arrives.
        volValue[row] = aModel.getVoltageValue().toString();
        currentValue[row] = aModel.getCurrentValue().toString();
    }

}
