/*
 * Maintenance screen for digital-channel configuration, built on AbstractConfigView around the
 * DigitalChannelSelectTableModel. Channel contexts are reloaded into the table model whenever the
 * config manager notifies its observers and whenever the view is shown. Operation buttons open
 * calibration and equipment dialogs, copy table status into item "12" (Check), and set item "1"
 * over a range of channels through a lazily built dialog. notifySet validates and exports the
 * edited config components into the selected context, then stores it and notifies observers, which
 * in turn triggers the reload observer.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;

import org.apache.log4j.Logger;

public class DigitalConfigView extends AbstractConfigView {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(DigitalConfigView.class);

    /**
     * Created during field initialization, before the constructor body, so the table model's
     * listeners on DigitalModel exist before any contexts are loaded.
     */
    private final DigitalChannelSelectTableModel tableModel = new DigitalChannelSelectTableModel();
    private JDialog chDialog = null;

    public DigitalConfigView() throws NullPointerException {
        super();

        // Runs on every config manager notification, including those sent by notifySet and the
        // Check button. It replaces `contexts` and pushes the new array into the table model
        // before refreshing the components.
        VDRSystem.getConfigManager().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                DigitalConfigView.this.contexts = VDRSystem.getConfigManager()
                        .getChannelContexts(getCategory());
                DigitalConfigView.this.tableModel.setChannelContexts(contexts);
                updateConfigComponents();
                updateComponents();
            }
        });

        contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
        tableModel.setChannelContexts(contexts);
        configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
        setName("Digital"); //$NON-NLS-1$

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // Channel ids are 1-based and rows are 0-based. For example, id "5" selects row 4.
                // The re-sync is skipped entirely while nothing is selected.
                if (selectedContext != null) {
                    int channel = Integer.parseInt(selectedContext.getChannelId());
                    contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
                    tableModel.setChannelContexts(contexts);
                    channelTable.setRowSelectionInterval(channel - 1, channel - 1);
                    updateConfigComponents();
                    updateComponents();
                }
            }
        });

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

        final JButton calibrationButton = new JButton("Calibration..."); //$NON-NLS-1$
        calibrationButton.setEnabled(false);

        final JButton selectEquipmentButton = new JButton("Select Equipment..."); //$NON-NLS-1$
        selectEquipmentButton.setEnabled(false);

        final JButton reflectEquipmentButton = new JButton("Reflect Equipment"); //$NON-NLS-1$
        reflectEquipmentButton.setEnabled(false);

        JButton checkButton = new JButton("Check"); //$NON-NLS-1$
        checkButton.setName("Check"); //$NON-NLS-1$
        checkButton.setEnabled(false);

        JButton chSetButton = new JButton("CH Active Set...");
        chSetButton.setEnabled(false);

        calibrationButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Calibration ] button pressed."); //$NON-NLS-1$
                }

                // After the dialog is shown, the selected context is reset if present, and rows 0
                // through 511 are marked updated in a single event.
                DigitalCalibrationDialog dialog = new DigitalCalibrationDialogFactory().getDialog();
                dialog.setLocationRelativeTo(calibrationButton);
                dialog.setVisible(true);

                if (null != selectedContext) {
                    reset(selectedContext);
                }
                tableModel.fireTableRowsUpdated(0, 511);

            }
        });

        selectEquipmentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Select Equipment ] button pressed."); //$NON-NLS-1$
                }
                // A null result means no equipment was chosen, so nothing is reset. Otherwise the
                // 1-based channel id becomes the row to repaint.
                ChannelContext context = showEquipmentSelectionDialog(selectEquipmentButton);
                if (null != context) {
                    reset(context);
                    int index = Integer.parseInt(context.getChannelId()) - 1;
                    tableModel.fireTableRowsUpdated(index, index);
                }
            }
        });

        reflectEquipmentButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Reflect Equipment ] button pressed."); //$NON-NLS-1$
                }
                reflectEquipmentDB();

            }
        });

        checkButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Check ] button pressed."); //$NON-NLS-1$
                }

                // The Status column is found by its header text instead of a fixed index, so this
                // keeps working if COLUMNS is reordered. If no column is named "Status", the
                // button does nothing.
                String[] strs = tableModel.getColumnStrings();
                int index = -1;
                for (int i = 0, len = strs.length; i < len; i++) {
                    if (strs[i].equals("Status")) { // $NON-NLS-1$
                        index = i;
                        break;
                    }
                }

                if (-1 != index) {
                    int tmp = 0;
                    boolean update = false;
                    for (int i = 0, len = contexts.length; i < len; i++) {
                        tmp = -1;
                        // A status cell of exactly "*" writes "1" to item "12", and any other text
                        // writes "0". The String cast relies on getValueAt returning a String for
                        // this column.
                        if (((String) tableModel.getValueAt(i, index)).equals("*")) {

                            tmp = 1;

                        } else {
                            tmp = 0;
                        }
                        if (-1 != tmp) {
                            String str = String.valueOf(tmp);
                            // The context is stored and observers are notified only when
                            // setValue's returned value differs from the string just written. Any
                            // such change triggers one notifyReset after the loop.
                            String value = contexts[i].setValue("12", str); //$NON-NLS-1$
                            if (!value.equals(str)) {
                                VDRSystem.getConfigManager().setChannelContext(contexts[i]);
                                contexts[i].notifyObservers();
                                VDRSystem.getConfigManager().notifyObservers();
                                update = true;
                            }
                        }
                    }
                    if (update) {
                        notifyReset();
                    }
                }
            }
        });

        chSetButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showCHSetDialog();
            }
        });

        Component[] components = super.createOperationComponents();

        // Only the first superclass component is kept, followed by the new buttons in this order.
        // Every other component from super.createOperationComponents() is dropped.
        return new Component[] { components[0], calibrationButton, selectEquipmentButton, reflectEquipmentButton,
                chSetButton, checkButton };
    }

    @Override
    protected Category getCategory() {
        return Category.DIGITAL;
    }

    @Override
    protected void notifySet() {

        // All ConfigNumber components are validated first. The first failing checkParameters
        // returns before anything is written, and reset is skipped in that case.
        if (null != selectedContext) {

            ConfigComponent statusComp = null;
            boolean changed = false;
            for (int i = 0, len = configComponents.length; i < len; i++) {
                if (configComponents[i] instanceof ConfigNumber) {
                    if (!checkParameters(i)) {
                        return;
                    }
                }
            }
            for (int i = 0, len = configComponents.length; i < len; i++) {
                String itemId = configComponents[i].getId();
                // Item "12" is kept out of the change check and held aside, so editing the
                // diagnosis value alone never counts as a change.
                if (itemId.equals("12")) { //$NON-NLS-1$
                    statusComp = configComponents[i];
                } else {
                    if (!configComponents[i].getValue().equals(selectedContext.getValue(itemId))) {
                        configComponents[i].exportData(selectedContext);
                        changed = true;
                    }

                }
            }

            // If any other item differed from the context, item "12" is forced to "2", which the
            // table shows as Not Comp. Otherwise the diagnosis component's own value is exported.
            if (changed) {
                selectedContext.setValue("12", "2"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                if (null != statusComp) {
                    statusComp.exportData(selectedContext);
                }

            }

            // The context is stored first, then its own observers and the manager's observers are
            // notified. The manager notification makes the constructor's observer reload
            // `contexts` into the table model.
            VDRSystem.getConfigManager().setChannelContext(selectedContext);
            selectedContext.notifyObservers();
            VDRSystem.getConfigManager().notifyObservers();
        }

        // Also reached when selectedContext is null, in which case null is passed to reset.
        reset(selectedContext);

    }

    private void showCHSetDialog() {
        // The dialog is built once and reused, so the checkbox and range fields keep their last
        // input between openings until disposeComponent clears it.
        if (chDialog == null) {
            chDialog = createCHSetDialog();
        }

        chDialog.setVisible(true);
    }

    private JDialog createCHSetDialog() {
        Window rootWindow = SwingUtilities.getWindowAncestor(DigitalConfigView.this);
        final JDialog dialog;
        // The dialog gets the enclosing Frame as its owner only when the window ancestor is a
        // Frame; otherwise it is created without an owner. APPLICATION_MODAL blocks input to the
        // application's other windows while it is shown.
        if (rootWindow instanceof Frame) {
            dialog = new JDialog((Frame) rootWindow);
        } else {
            dialog = new JDialog();
        }
        dialog.setTitle("CH Active Setting");
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        JPanel main = new JPanel(new BorderLayout());

        JPanel center = new JPanel();

        final JCheckBox activeCheckBox = new JCheckBox();
        final JTextField chStartField = new JTextField();
        final JTextField chEndField = new JTextField();
        JLabel label = new JLabel("\uff5e"); // DO NOT TRANSLATE

        chStartField.setColumns(4);
        chEndField.setColumns(4);

        center.add(activeCheckBox);
        center.add(chStartField);
        center.add(label);
        center.add(chEndField);

        JPanel south = new JPanel();

        JButton setButton = new JButton("Set");
        setButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The range is inclusive. For example, start 3 and end 5 updates channels 3, 4
                    // and 5. Non-numeric input in either field, or a non-numeric channel id, lands
                    // in the NumberFormatException handler.
                    int chStart = Integer.parseInt(chStartField.getText());
                    int chEnd = Integer.parseInt(chEndField.getText());

                    for (ChannelContext context : contexts) {

                        int chNo = Integer.parseInt(context.getChannelId());
                        if (chStart <= chNo && chNo <= chEnd) {
                            context.setValue("1", Boolean.toString(activeCheckBox.isSelected())); //$NON-NLS-1$
                            context.notifyObservers();
                            // Each matching channel is selected by its 0-based row and committed
                            // through notifySet, so validation and storage run once per channel in
                            // the range.
                            selectedChannel(chNo - 1);
                            notifySet();
                        }

                    }

                    // Once the loop has passed through other rows, the table's currently selected
                    // row is handed back to selectedChannel.
                    selectedChannel(channelTable.getSelectedRow());

                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(dialog, "Please input a numerical value.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Close only hides the dialog, so showCHSetDialog can show the same instance
                // again.
                dialog.setVisible(false);
            }
        });

        FlowLayout fl = new FlowLayout(FlowLayout.RIGHT);
        fl.setAlignment(FlowLayout.RIGHT);
        south.setLayout(fl);
        south.add(setButton);
        south.add(closeButton);

        // spacer above the input row
        JPanel north = new JPanel();
        // The 20-pixel-high spacer plus the input row and the buttons fill the fixed 215 by 95
        // panel size set below.
        north.setPreferredSize(new Dimension(215, 20));
        main.add(BorderLayout.NORTH, north);

        main.add(BorderLayout.CENTER, center);
        main.add(BorderLayout.SOUTH, south);

        main.setPreferredSize(new Dimension(215, 95));
        dialog.add(main);

        dialog.pack();
        return dialog;
    }

    @Override
    protected void disposeComponent() {
        // Clearing the field after dispose makes the next showCHSetDialog build a fresh dialog.
        super.disposeComponent();
        if (chDialog != null) {
            chDialog.dispose();
            chDialog = null;
        }
    }

}
