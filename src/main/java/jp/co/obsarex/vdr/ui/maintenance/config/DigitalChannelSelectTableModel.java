/*
 * Supplies the cell text for a four-column table of digital channels. The constructor takes each
 * channel model from the shared DigitalModel and attaches one listener per row to that model's
 * calibration and raw links, so a change on either link repaints only that row. Row data comes
 * from the inherited `models` list of ChannelContext objects. The Status column also reads the
 * live raw value from `channels[rowIndex]`, so row i must match channel model i.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.io.IOException;
import java.io.ObjectInputStream;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.DigitalChannelModel;
import jp.co.obsarex.vdr.model.DigitalModel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class DigitalChannelSelectTableModel extends AbstractChannelSelectTableModel {
    private static final long serialVersionUID = 1L;

    private static final String NO = "CH No."; //$NON-NLS-1$
    private static final String NAME = "Type No."; //$NON-NLS-1$
    private static final String STATUS = "Status"; //$NON-NLS-1$
    private static final String DIAGNOSIS = "Check"; //$NON-NLS-1$
    private static final String[] COLUMNS = new String[] { NO, NAME, STATUS, DIAGNOSIS };

    /**
     * Indexed by table row, from 0 to DigitalModel.MODEL_SIZE - 1, and filled by initializeValue
     * during construction.
     */
    private transient DigitalChannelModel[] channels = new DigitalChannelModel[DigitalModel.MODEL_SIZE];

    public DigitalChannelSelectTableModel() {
        DigitalModel digital = (DigitalModel) VDRSystem.getModelManager().getModel(DigitalModel.class);
        for (int i = 0; i < DigitalModel.MODEL_SIZE; i++) {
            initializeValue(digital.getDigitalChannelModel(i), i);
        }
    }

    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object ret = ""; //$NON-NLS-1$
        Object modelObj = models.get(rowIndex);

        if (modelObj instanceof ChannelContext) {
            ChannelContext model = (ChannelContext) modelObj;
            // Comparing with == works because columnName is always taken from COLUMNS, which holds
            // these same constant instances.
            String columnName = COLUMNS[columnIndex];

            // No.
            if (columnName == NO) {
                // The context's channel id must be a decimal string, or parseInt throws
                // NumberFormatException while the table is rendering.
                ret = VDRChannelConverter.getDigitalChannelByNumber(Integer.parseInt(model.getChannelId()))
                        .getName();

                // Name
            } else if (columnName == NAME) {
                ret = model.getValue("3"); //$NON-NLS-1$

                // Status
            } else if (columnName == STATUS) {
                // An item "1" that is not "true" shows "None". Otherwise, if item "7" is "true", a
                // raw value of 0 or 1 picks item "9" or "8". Any other raw value, or a disabled
                // item "7", shows the raw value itself.
                String chActive = model.getValue("1"); //$NON-NLS-1$
                if (Boolean.TRUE.toString().equalsIgnoreCase(chActive)) {
                    String input = model.getValue("7"); //$NON-NLS-1$
                    Boolean enabled = Boolean.TRUE.toString().equalsIgnoreCase(input);
                    String status = String.valueOf(channels[rowIndex].getRawValue());

                    if (enabled) {
                        if (status.equals("0")) { //$NON-NLS-1$
                            ret = model.getValue("9"); //$NON-NLS-1$
                        } else if (status.equals("1")) { //$NON-NLS-1$
                            ret = model.getValue("8"); //$NON-NLS-1$
                        } else {
                            ret = status;
                        }
                    }

                    // Falls back to the raw value whenever the chosen text is empty. For example,
                    // raw 1 with an empty item "8" shows "1". The cast holds because every branch
                    // above assigns a String.
                    if (((String) ret).length() == 0) {
                        ret = status;
                    }
                } else {
                    ret = "None"; //$NON-NLS-1$
                }

            } else if (columnName == DIAGNOSIS) {
                // Item "12" maps "0", "1" and "2" to OK, NG and Not Comp. Any other value leaves
                // the cell as the empty string.
                String value = model.getValue("12"); //$NON-NLS-1$

                if (value.equals("0")) { //$NON-NLS-1$
                    ret = "OK"; //$NON-NLS-1$
                } else if (value.equals("1")) { //$NON-NLS-1$
                    ret = "NG"; //$NON-NLS-1$
                } else if (value.equals("2")) { //$NON-NLS-1$
                    ret = "Not Comp"; //$NON-NLS-1$
                }

            }
        }

        return ret;
    }

    private void initializeValue(DigitalChannelModel model, final int index) {

        channels[index] = model;

        // One listener is shared by both links, so a raw or calibration event fires an update for
        // this row index alone.
        CirculateEventListener l = createUpdater(index);
        model.getCalibrationLink().addCirculateEventListener(l);
        model.getRawLink().addCirculateEventListener(l);

    }

    private CirculateEventListener createUpdater(final int index) {
        return new CirculateEventListener() {
            @Override
            public void notifyCirculate(CirculateEvent event) {
                fireTableRowsUpdated(index, index);
            }
        };
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
}
