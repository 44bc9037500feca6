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

import org.apache.log4j.Logger;

/**
 * The <code>VLCConfigView</code> class provides the
 * functionality to support the modification of the VLC configuration.
 */
public class VLCConfigView extends AbstractConfigView {

    /** serial version UID. */
	private static final long serialVersionUID = 4353685439828489032L;

	/** The Logger. */
	private static final Logger LOGGER = Logger
            .getLogger(VLCConfigView.class);

	/** The model the channel selection table. */
	private final VLCChannelSelectTableModel tableModel =
	    new VLCChannelSelectTableModel();

	/** the view title. */
    private static final String VIEW_TITLE = "VLC";

    /** status value No. */
    private static final int STATUS_VALUE_NON = -1;
    /** VCL Status value OK. */
    private static final int STATUS_VALUE_OK  = 0;
    /** VCL Status value NG. */
    private static final int STATUS_VALUE_NG  = 1;

    /** Table Status (None display). */
    private static final String STR_STATUS_NONE = "None";
    /** Table Status (Active display). */
    private static final String STR_STATUS_ACTIVE = "Active";
    /** Table Status (Fail display). */
    private static final String STR_STATUS_FAIL = "Fail";

    /**
     * This creates an instance of VLC Configuration View.
     *
     */
    public VLCConfigView() throws NullPointerException {
        super();

		// On each update, the table model gets the new contexts before the components are rebuilt.
		// This keeps the table rows in step with contexts.
		VDRSystem.getConfigManager().addObserver(new Observer() {

            /**
             * This updates the view when the model is updated.
             * (enabling, disabling and setting values)
             */
            public void update(final Observable o, final Object arg) {
                // When contexts is updated, I update the contexts.
                contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
                tableModel.setChannelContexts(contexts);

                // When setting is updated,
                // I update the configuration items and contexts.
                updateConfigComponents();

                updateComponents();

            }

        });

        // Obtains the channel contexts and create the table model.
        contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
        tableModel.setChannelContexts(contexts);

        // Obtains the configuration components..
        configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());

        setName(VIEW_TITLE);
    }

    /**
     * This creates the cell renderer of the channel selection table.
     *
     * @return The cell renderer of the channel selection table.
     */
    protected TableCellRenderer createChannelSelectTableRenderer() {
    	final InfoCellRenderer renderer = new InfoCellRenderer();
    	renderer.setHorizontalAlignment(SwingConstants.CENTER);
    	return renderer;
    }

    /**
     * This creates the table model that is compatible with the model
     * associated with this component.
     *
     * @return The table model of the channel selection table.
     */
    protected TableModel createChannelSelectTableModel() {
    	return tableModel;
    }

    /**
     * Creates the operation components for this view. Option,
     * Equipment Reflect And the Check button is added to the super class.
     *
     * @return The operation components of this view.
     */
    protected Component[] createOperationComponents() {
        // Creates the select equipment button.
        final JButton selectEquipmentButton =
            new JButton("Select Equipment...");

        // 「Select Equipment」非活性.
        selectEquipmentButton.setEnabled(false);
        // Creates the reflect equipment button.
        final JButton reflectEquipmentButton =
            new JButton("Reflect Equipment");
        // 「Reflect Equipment」非活性.
        reflectEquipmentButton.setEnabled(false);
        // Creates the Check button.
        final JButton check = new JButton("Check");

        // Sets the name.
        check.setName("Check");

        check.setEnabled(false);

        // Adds the VLCButton's action listener.
        check.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ev) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Check ] button pressed.");
                }
                checkButtonProcess();
            }
        });

        // Adds the VLCButton's action listener.
        selectEquipmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ev) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Select Equipment ] button pressed.");
                }

                // Shows the equipment selection dialog.
                final ChannelContext selectedItem =
                    showEquipmentSelectionDialog(selectEquipmentButton);

                if (null != selectedItem) {
                    // Loads the selected context.
                    reset(selectedItem);
                    // The channel ID is one greater than the row index.
                    final int row =
                        Integer.parseInt(selectedItem.getChannelId()) - 1;
                    tableModel.fireTableRowsUpdated(row, row);
                }
            }
        });

        reflectEquipmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ev) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Reflect Equipment ] button pressed");
                }

                reflectEquipmentDB();
            }
        });

        // Obtains the operation components of the super class.
        final Component[] components = super.createOperationComponents();

        // Only the first super component is kept. The super class must return at least one.
        return new Component[] {components[0],
                selectEquipmentButton, reflectEquipmentButton, check};
    }


    /**
     * This calls a checkProcess .
     * Calls a checkProcess method called when checkButton on press.
     */
    private void checkButtonProcess() {
        final String[] columns = tableModel.getColumnStrings();
        final int columnCount = columns.length;

        // Finds the Status column of the channel selection table.
       for (int i = 0; i < columnCount; i++) {
            final String columnString = columns[i];
            // search column.
          if (columnString.equals("Status")) {
                checkProcess(i, columnCount);
                break;
            }
       }
    }

    /**
     * チェック処理本体.
     *
     * @param startColum the index of the Status column.
     * @param columnsCount the number of columns.
     */
    private void checkProcess(final int startColum, final int columnsCount) {
        boolean changed = false;
        // lines in every channel
        final int length = contexts.length;
        // Row i is read for contexts[i], which relies on the table holding the same contexts in
        // the same order.
        for (int i = 0; i < length; i++) {
            // get status
            int statusValue = STATUS_VALUE_NON;
            final String strValue = (String) tableModel.getValueAt(i, startColum);
            // Active and None map to 0 and Fail maps to 1, matching the Check column's OK and NG.
            // An empty cell stays -1 and is skipped.
            if (strValue.equals(STR_STATUS_ACTIVE)
                    || strValue.equals(STR_STATUS_NONE)) {
                statusValue = STATUS_VALUE_OK;
            } else if (strValue.equals(STR_STATUS_FAIL)) {
                statusValue = STATUS_VALUE_NG;
            }

            // check process
            if (STATUS_VALUE_NON != statusValue) {
                final String sValue = String.valueOf(statusValue);
                // The context is pushed and observers are notified only when setValue returns
                // something other than the written value. For example, Fail writes "1" to item
                // "3".
                if (!contexts[i].setValue("3", sValue).equals(sValue)) {
                    VDRSystem.getConfigManager().setChannelContext(contexts[i]);
                    contexts[i].notifyObservers();
                    VDRSystem.getConfigManager().notifyObservers();
                    changed = true;
                }

            }
        }
        // The reset runs once after all rows, and only if some context changed.
        if (changed) {
            // judje context updated
            notifyReset();
        }
    }

    /**
     * This is called when the set button is pressed.
     *
     * Checks the parameters and save it when all the parameter is valid.
     */
    protected void notifySet() {
        if (null != selectedContext) {
            ConfigComponent checkBoxComponent = null;
            boolean isHold = false;
            final int size = configComponents.length;
            for (int i = 0; i < size; i++) {
                if (configComponents[i] instanceof ConfigNumber) {
                    // An invalid number stops the set without a reset, before anything is
                    // exported.
                    final boolean isValid = checkParameters(i);
                    if (!isValid) {
                        // immediately return when a parameter is invalid.
                        return;
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                // Obtains the ID of the current configuration component.
                final String id = configComponents[i].getId();
                // if Check,
                if (id.equals("3")) {
                    checkBoxComponent = configComponents[i];
                } else {
                    // Other than Check, compares with the context value.
                    if (!configComponents[i].getValue().equals(selectedContext.getValue(id))) {
                        // Tag fields are never exported and never mark the context as changed.
                        if (!(configComponents[i] instanceof ConfigTagField)) {
                            configComponents[i].exportData(selectedContext);
                            isHold = true;
                        }
                    }
                }
            }

            if (isHold) {
                // Any other edited item forces Check ("3") to "2", shown as "Not Comp". Otherwise
                // the Check component's own value is exported.
                selectedContext.setValue("3", "2");
            } else {
                if (checkBoxComponent != null) {
                    checkBoxComponent.exportData(selectedContext);
                }
            }
            // The context is stored first, then its own observers are notified, then the
            // manager's.
            VDRSystem.getConfigManager().setChannelContext(selectedContext);
            // Notifies the context to the observers.
            selectedContext.notifyObservers();
            // Notifies the configuration manager to the observers.
            VDRSystem.getConfigManager().notifyObservers();
        }

        // Resets component because parameters are changed when load.
        reset(selectedContext);
    }

    /**
     * Returns the configuration category of this view.
     *
     * @return The configuration category of this view.
     */
    protected Category getCategory() {
        return Category.VLC_CONFIG;
    }

}
