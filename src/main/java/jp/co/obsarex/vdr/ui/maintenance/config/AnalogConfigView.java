/*
 * Presents and edits the analog channel configuration: a channel table backed by
 * AnalogChannelSelectTableModel, the setting components supplied by the config manager, and a row
 * of operation buttons. Channel contexts are reloaded from the config manager whenever it notifies
 * its observers and whenever the view is shown again, and each new array is handed to the table
 * model. notifySet normalises and validates the two calibration points and copies changed
 * component values into the selected context. It marks the diagnosis as not complete when anything
 * changed, then pushes the context back and notifies observers. The Check button derives diagnosis
 * results from the table's Status text, and the CH Active dialog switches the Available flag for a
 * range of channel numbers and saves each channel through notifySet.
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
import jp.co.obsarex.vdr.model.AnalogChannelModel;
import jp.co.obsarex.vdr.model.AnalogModel;

import org.apache.log4j.Logger;

/**
 * Configuration view for Analog Interface.<br>
 *
 */
public class AnalogConfigView extends AbstractConfigView {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(AnalogConfigView.class);

	/**
	 * Single table model instance, created in the constructor and returned by
	 * createChannelSelectTableModel, so the observer and listeners here update the same model the
	 * table shows.
	 */
	private final AnalogChannelSelectTableModel tableModel;

	/**
	 * CH Active dialog, built on first use and dropped in disposeComponent.
	 */
	private JDialog chDialog;

	/**
	 * default constructor
	 */
	public AnalogConfigView() {
		super();
		chDialog = null;

		// The table model must exist before the observer below is registered, because that
		// observer calls setChannelContexts on it.
		tableModel = new AnalogChannelSelectTableModel();

        VDRSystem.getConfigManager().addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg1) {
				LOGGER.info("***** update *****");
				// The fresh contexts are handed to the table model before the components are
				// refreshed, so the refresh reads the current settings.
				contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				tableModel.setChannelContexts(contexts);
				updateConfigComponents();
				updateComponents();
			}
		});

        // コンポーネントリスナ設定
        this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				if (selectedContext != null) {
					// Channel ids are 1-based and table rows are 0-based, so channel 3 is row 2;
					// the same selection is restored after the contexts are reloaded.
					int row = Integer.parseInt(selectedContext.getChannelId());
					contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
					tableModel.setChannelContexts(contexts);
					channelTable.setRowSelectionInterval(row - 1, row - 1);

					updateConfigComponents();
					updateComponents();
				}
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});

		// initial update
		contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		// Initial load of contexts and config components for the ANALOG category; later reloads
		// come from the observer and from componentShown.
		tableModel.setChannelContexts(contexts);

		configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());

		setName("Analog");
	}

	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {

		InfoCellRenderer renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);

		return renderer;
	}

	@Override
	protected TableModel createChannelSelectTableModel() {
		return this.tableModel;
	}

	@Override
	protected Component[] createOperationComponents() {

		final JButton calibrationButton = new JButton("Calibration...");
		calibrationButton.setEnabled(false);
		final JButton selectEquipmentButton = new JButton("Select Equipment...");
		selectEquipmentButton.setEnabled(false);
        final JButton reflectButton = new JButton("Reflect Equipment");
        reflectButton.setEnabled(false);
		final JButton checkButton = new JButton("Check");
		checkButton.setName("Check");
		checkButton.setEnabled(false);
		final JButton chSetButton = new JButton("CH Active Set...");
		chSetButton.setEnabled(false);

		// opens the calibration dialog
		calibrationButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			    if (LOGGER.isInfoEnabled()) {
			        LOGGER.info("[ Calibration ] button pressed.");
			    }
			    // リストで選択されたアナログ設定を検索
				if (null != selectedContext) {
					AnalogModel analogModel = (AnalogModel) (VDRSystem.getModelManager().getModel(AnalogModel.class));
					// Channel id 1 maps to analog channel model index 0.
					AnalogChannelModel analogChannelModel = analogModel
							.getAnalogChannelModel(Integer.parseInt(selectedContext.getChannelId()) - 1);
					AnalogCalibrationDialog cali = new AnalogCalibrationDialogFactory().getDialog(analogChannelModel, selectedContext);
					cali.setLocationRelativeTo(calibrationButton);

					// キャリブレーション有り：リセット実施/キャリブレーション無し：キャリブレーション処理を行わず
					if (0 == cali.showDialog()) {
						// reset runs for the selected context only when showDialog returns 0.
						reset(selectedContext);
					}
				}
			}
		});

		// opens the equipment selection dialog
		selectEquipmentButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			    if (LOGGER.isInfoEnabled()) {
			        LOGGER.info("[ Select Equipment ] button pressed.");
			    }
				// get choosed channelcontext on dialog
				ChannelContext context = showEquipmentSelectionDialog(selectEquipmentButton);
				// fireTableRowsUpdated
				if (null != context) {
					// The chosen context is reset, then only its table row (channel id - 1) is
					// repainted.
					reset(context);
					int row = Integer.parseInt(context.getChannelId()) - 1;
					tableModel.fireTableRowsUpdated(row, row);
				}
			}

		});

        // forced reflesh DB
        reflectButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Reflect Equipment ] button pressed");
                }
                
                reflectEquipmentDB();
            }
        });

        // do make diagnosis
		checkButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			    if (LOGGER.isInfoEnabled()) {
			        LOGGER.info("[ Check ] button pressed.");
			    }
			    
				// set diagnosis result from the status column: "*" is NG, otherwise OK
				String[] columnNames = tableModel.getColumnStrings();
				// The column is found by its header text, which must match the table model's
				// "Status" column; if no header matches, statusIndex stays -1 and nothing is
				// changed.
				int statusIndex = -1;
				for (int index = 0, length = columnNames.length; index < length; index++) {
					if (columnNames[index].equals("Status")) {
						statusIndex = index;
						break;
					}
				}

				if (-1 != statusIndex) {
					boolean isChange = false;
					for (int row = 0, length = contexts.length; row < length; row++) {
						int updateValue = -1;
						// Only the exact Status text "*" is recorded as NG ("1"); every other
						// text, including "None" or a formatted reading, is recorded as OK ("0").
						String value = (String)tableModel.getValueAt(row, statusIndex);
						if (value.equals("*")) {
							updateValue = 1;
						} else {
							updateValue = 0;
						}

						if (-1 != updateValue) {
							String str = String.valueOf(updateValue);
							// The diagnosis ("15") is written for every row; the context is pushed
							// to the config manager and observers are notified only when the value
							// setValue returns differs from the new code.
							String resultValue = contexts[row].setValue("15", str);
							// value of configuration changed
							if (!resultValue.equals(str)) {
								VDRSystem.getConfigManager().setChannelContext(contexts[row]);
								contexts[row].notifyObservers();
								VDRSystem.getConfigManager().notifyObservers();

								isChange = true;
							}
							
						} 
					}// end of for
					// save to CM
					if (isChange) {
						// notifyReset runs once after the loop, and only if some row changed.
						notifyReset();
					}
				}// end of check
			}
		});

		chSetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showCHSetDialog();
			}
		});

		Component[] components = super.createOperationComponents();

		// Keeps the first component from the superclass and places the five buttons after it in
		// this order.
		return new Component[] { components[0], calibrationButton, selectEquipmentButton, reflectButton, chSetButton, checkButton };
	}

	@Override
	protected void notifySet() {
		
		// calibration data
		String[] calibrationEngVal = new String[2]; // value of point1 and point2
		String[] calibrationVmax = new String[2]; // value of point1 and point2
		
		// index array of configComponents
		int[] indexOfConfigComponents = new int[4]; // point1 and point2
		
		// 0 or 2 of indexOfConfigComponents is point1 of calibration
		// 1 or 3 of indexOfConfigComponents is point2 of calibration
		for (int index = 0, length = configComponents.length; index < length; index++) {
			// Collects the two calibration points: ids 8 and 10 (inputs) go to calibrationEngVal,
			// and ids 9 and 11 (outputs) go to calibrationVmax. Each value has its leading zeros
			// removed and is written back into its text field, and its position is kept in
			// indexOfConfigComponents in the order 8, 10, 9, 11.
			final String id = configComponents[index].getId();
			if (id.equals("8")) { // 8: point1
				calibrationEngVal[0] = this.chopZeroString(configComponents[index].getValue());
				((JTextField)configComponents[index].getComponent()).setText(calibrationEngVal[0]);
				indexOfConfigComponents[0] = index;
			} else if (id.equals("10")) { // 10: point2
				calibrationEngVal[1] = this.chopZeroString(configComponents[index].getValue());
				((JTextField)configComponents[index].getComponent()).setText(calibrationEngVal[1]);
				indexOfConfigComponents[1] = index;
			} else if (id.equals("9")) { // 9: point1
				calibrationVmax[0] = this.chopZeroString(configComponents[index].getValue());
				((JTextField)configComponents[index].getComponent()).setText(calibrationVmax[0]);
				indexOfConfigComponents[2] = index;
			} else if (id.equals("11")) { // 11: point2
			    calibrationVmax[1] = this.chopZeroString(configComponents[index].getValue());
				((JTextField)configComponents[index].getComponent()).setText(calibrationVmax[1]);
				indexOfConfigComponents[3] = index;
			}
		}
		// validation check of the calibration values
		String[] showVals = {calibrationEngVal[0], calibrationEngVal[1],
		        calibrationVmax[0], calibrationVmax[1]}; // output array
		// showVals and indexOfConfigComponents share the order 8, 10, 9, 11, so each index pairs a
		// value with its own component; any failed check shows a warning and returns before
		// anything is saved.
		for (int index = 0, length = showVals.length; index < length; index++) {
			int configIndex = indexOfConfigComponents[index];
			if (configComponents[configIndex] instanceof ConfigNumber) {
				final ConfigNumber configNumber = (ConfigNumber) configComponents[configIndex];
				// Splitting on "." decides whether the value has a fractional part: "12.5" splits
				// into two parts, "12" into one.
				final String[] split = showVals[index].split("\\.");

				if (0 == showVals[index].length()) { // Empty
					JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is invalid."
							+ configNumber.getMinimumAttribute() + " - " + configNumber.getMaximumAttribute(),
							"Error", JOptionPane.WARNING_MESSAGE);
					return;
				} else if (2 == split.length) { // Have "."
					// With a decimal point, the digit count is checked first; the range check then
					// applies only to the input points (indexes 0 and 1, ids 8 and 10).
					if (!configNumber.checkDecimalPoint(showVals[index])) {
						JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is more than "
								+ configNumber.getRateAttribute(),
								"Error", JOptionPane.WARNING_MESSAGE);
						return;
					} else if ((0 == index || 1 == index)
							&& !configNumber.checkValueRange(showVals[index])) {
						JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is invalid."
								+ configNumber.getMinimumAttribute() + " - " + configNumber.getMaximumAttribute(),
								"Error", JOptionPane.WARNING_MESSAGE);
						return;
					}
				} else { // Value
					// Values without a decimal point are checked against the range first and then
					// against the tick width.
					if (!configNumber.checkValueRange(showVals[index])) { // check range
						JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is invalid."
								+ configNumber.getMinimumAttribute() + " - " + configNumber.getMaximumAttribute(),
								"Error", JOptionPane.WARNING_MESSAGE);
						return;
					} else if (!configNumber.checkTickWidth(showVals[index])) { // check tick width
						JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is more than "
								+ configNumber.getRateAttribute(),
								"Error", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}  // end of if /instanceOf
		}// end of for /showVals
		
		// get double value of point1 and point2
		double eng1 = Double.MAX_VALUE; // default
		double eng2 = Double.MIN_VALUE; // default
		boolean isParse = true; // parse result flag
		// If either input cannot be parsed, isParse is cleared and the default values are never
		// compared.
		try {
			eng1 = Double.parseDouble(calibrationEngVal[0]);
			eng2 = Double.parseDouble(calibrationEngVal[1]);
		} catch (NumberFormatException e) {
			// parse error
			isParse = false;
		}
		
		// error message for display value
		if ((!isParse) || eng1 == eng2) { // fail in analysis for value //or// it is conincidence values of eng1 and eng2
			// Equal input points are rejected because the table model divides by their difference
			// to get the calibration slope; the view is reset and nothing is saved.
			JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point1 and point2]",
					"Warning", JOptionPane.WARNING_MESSAGE);
			reset(this.selectedContext);
			return;
		}
		
		// update selectedContext and ConfigManager
		if (null == selectedContext) {
			// Without a selected channel there is nothing to save, so only reset runs.
			reset(selectedContext);
			return;
		}
	    ConfigComponent flpComponent = null;
	    boolean isUpdating = false;
	    // Exports each component whose value differs from the selected context; the diagnosis
	    // component (id 15) is only remembered here and handled below.
	    for (int index = 0, length = configComponents.length; index < length; index++) {
	        String id = configComponents[index].getId();
	        if (id.equals("15")) { // diagnosis result
	            flpComponent = configComponents[index];
	        } else if (!configComponents[index].getValue().equals(selectedContext.getValue(id))) {
	            configComponents[index].exportData(selectedContext); // export
	            isUpdating = true;
	        }
	    }
	    // Any exported change sets the diagnosis to "2", which the table shows as "Not Comp"; with
	    // no change, the diagnosis component's own value is exported instead.
	    if (isUpdating) {
	        // change flag for "not completre" status
	        selectedContext.setValue("15", "2"); // flag for "not complete"
	    } else {
	        if (flpComponent != null) {
	            flpComponent.exportData(selectedContext);
	        }
	    }
	    
	    // The context is pushed to the config manager, then observers of both the context and the
	    // manager are notified; the manager's observers include the one registered in the
	    // constructor, which reloads the table.
	    VDRSystem.getConfigManager().setChannelContext(selectedContext);
	    selectedContext.notifyObservers();
	    VDRSystem.getConfigManager().notifyObservers();
	    reset(selectedContext);
	}
	
	@Override
	protected Category getCategory() {
		return Category.ANALOG;
	}
	
	/**
	 * Removes leading zeros from the integer part and keeps the fraction unchanged: "007.50"
	 * becomes "7.50", "000" becomes "0" and ".5" becomes "0.5".
	 */
	private String chopZeroString(final String str) {
	    String workString = str;
	    StringBuffer sb = new StringBuffer();
	    String tmpStr;
	    // check for decimal point
	    int decimalPoint = workString.indexOf(".");
        String[] split = null;
        if (-1 != decimalPoint) {
            // Limit -1 keeps a trailing empty part, so split[1] exists for input like "5." and the
            // result stays "5.".
            split = workString.split("\\.", -1);
            workString = split[0];
        }
        // exclude working string to zero
        for (int idx = 0; idx < workString.length(); idx++) {
            tmpStr = workString.substring(idx, idx + 1);
            // exclude String "0"
            if (!"0".equals(tmpStr)) {
                sb.append(tmpStr);
            } else {
                // Zeros are kept once another character has been appended, so "1005" stays "1005".
                if (0 != sb.length()) { // append only zero, it is no leading zeros 
                    sb.append(tmpStr);
                }
            }
        }
        if (0 == sb.length()) { // append "0"
            sb.append("0");
        }
        // append decimal numbers
        if (-1 != decimalPoint) {
            // recover decimal point number
            sb.append(".");
            sb.append(split[1]);
        }
	    
	    return sb.toString();
	}
	
	private void showCHSetDialog() {
		// The dialog is built once and reused, so its fields keep their last input between
		// openings.
		if (chDialog == null) {
			chDialog = createCHSetDialog();
		}

		chDialog.setVisible(true);
	}

	private JDialog createCHSetDialog() {
		Window window = SwingUtilities.getWindowAncestor(this);
		// The dialog is parented to the enclosing Frame when there is one; otherwise it has no
		// owner.
		final JDialog dialog = window instanceof Frame ?
				new JDialog((Frame) window) : new JDialog();
		dialog.setTitle("CH Active Setting");
		// Application modal, so setVisible(true) in showCHSetDialog blocks until the dialog is
		// hidden.
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		JPanel panel = new JPanel(new BorderLayout());
		// 中央
		JPanel centerPanel = new JPanel();
		final JCheckBox active = new JCheckBox();
		final JTextField chMin = new JTextField();
		final JTextField chMax = new JTextField();
		final JLabel label = new JLabel("～");
		chMin.setColumns(5);
		chMax.setColumns(5);
		
		centerPanel.add(active);
		centerPanel.add(chMin);
		centerPanel.add(label);
		centerPanel.add(chMax);

		// 下部
		JPanel buttonPanel = new JPanel();
		// SETボタン
		JButton setBtn = new JButton("Set");
		setBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Both bounds must be integers and the range is inclusive, so 3 and 5 select
					// channels 3, 4 and 5.
					int chLower = Integer.parseInt(chMin.getText());
					int chHigh = Integer.parseInt(chMax.getText());

					for (ChannelContext context : contexts) {
						int ch = Integer.parseInt(context.getChannelId());
						if (chLower <= ch && ch <= chHigh) {
							// Sets Available ("1") to the check box state for each matching
							// channel, then passes row ch - 1 to selectedChannel and runs
							// notifySet to validate and save that channel.
							context.setValue("1", Boolean.toString(active.isSelected()));
							context.notifyObservers();
							selectedChannel(ch - 1);
							notifySet();
						}
					}
					// Afterwards, the table's currently selected row is passed to selectedChannel
					// again.
					selectedChannel(channelTable.getSelectedRow());

				} catch (NumberFormatException e1) {
					// A non-integer bound fails before the loop, so no channel is changed.
					JOptionPane.showMessageDialog(dialog, "Please input a numerical value.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// Closeボタン
		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Close only hides the dialog; it is disposed in disposeComponent.
				dialog.setVisible(false);
			}
		});

		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
		layout.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(layout);
		buttonPanel.add(setBtn);
		buttonPanel.add(closeBtn);

		// 上パネル
		JPanel southPanel = new JPanel();
		southPanel.setPreferredSize(new Dimension(215, 20));

		// The north panel is an empty 215 x 20 spacer above the check box and range fields.
		panel.add("North", southPanel);
		panel.add("Center", centerPanel);
		panel.add("South", buttonPanel);
		panel.setPreferredSize(new Dimension(215, 95));

		dialog.add(panel);

		dialog.pack();

		return dialog;
	}

	@Override
	protected void disposeComponent() {
		super.disposeComponent();
		// Disposes the CH Active dialog and clears the field, so a later showCHSetDialog builds a
		// new one.
		if (chDialog != null) {
			chDialog.dispose();
			chDialog = null;
		}
	}

}
