/*
 * Shows a modal dialog for choosing which channels to extract for one of four request types. The
 * constructor that is used fixes the type. setChannelCount must run first, because it builds the
 * channels array and the tab pages of 64 check boxes that OK, Cancel and clearChannels work on. OK
 * writes the boxes into the request, either as all channels or as the current selection. Cancel
 * restores the boxes from the state the request already holds. clearChannels unchecks every box
 * and writes that empty selection back.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.controller.extract.AnalogAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.DigitalAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.SensorAnalyzeRequest;
import jp.co.obsarex.vdr.controller.extract.SerialAnalyzeRequest;

import org.apache.log4j.Logger;

/**
 * Dialog to select the channels to extract.
 */

public class ExtractCannelSelectDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ExtractCannelSelectDialog.class);

	private final JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * Starts empty; setChannelCount replaces it with one check box per channel, in channel order.
	 */
	private JCheckBox channels[] = new JCheckBox[0];
	private transient SerialAnalyzeRequest serialAnalyzeRequest = null;
	private transient AnalogAnalyzeRequest analogAnalyzeRequest = null;
	private transient DigitalAnalyzeRequest digitalAnalyzeRequest = null;
	private transient SensorAnalyzeRequest sensorLanAnalyzeRequest = null;
	/**
	 * 0 is serial, 1 analog, 2 digital and 3 sensor. Every switch below dispatches on it, and only
	 * the request field that matches it is set by the constructor.
	 */
	private final int kind;
	/**
	 * Set by the two radio button listeners; OK reads it to choose setAllChannel over
	 * setSelectChannel.
	 */
	private boolean allSelect = false;
	private final JRadioButton all = new JRadioButton("All");
	private final JRadioButton channelSelect = new JRadioButton("Channel Selection", true);

	public ExtractCannelSelectDialog(Dialog parent, SerialAnalyzeRequest request) {
		// Modal, so a caller's setVisible(true) blocks until OK or Cancel hides the dialog.
		super(parent, true);
		this.serialAnalyzeRequest = request;
		this.kind = 0;
		initialize();
	}

	public ExtractCannelSelectDialog(Dialog parent, AnalogAnalyzeRequest request) {
		super(parent, true);
		this.analogAnalyzeRequest = request;
		this.kind = 1;
		initialize();
	}

	public ExtractCannelSelectDialog(Dialog parent, DigitalAnalyzeRequest request) {
		super(parent, true);
		this.digitalAnalyzeRequest = request;
		this.kind = 2;
		initialize();
	}

	public ExtractCannelSelectDialog(Dialog parent, SensorAnalyzeRequest request) {
		super(parent, true);
		this.sensorLanAnalyzeRequest = request;
		this.kind = 3;
		initialize();
	}

	private void initialize() {
		setTitle("Extract Channel Select");
		setResizable(false);
		setSize(530, 400);
		setContentPane(createContentPanel());
	}

	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel allPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup group = new ButtonGroup();

		all.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				allSelect = true;
				// The tab components are the panels built by createTabPanel. Disabling greys out
				// their boxes and page buttons while "All" is chosen, but the checked states are
				// kept.
				for (Component comp : tabbedPane.getComponents()) {
					if (comp instanceof JPanel) {
						setCheckBoxEnabled((JPanel) comp, false);
					}
				}
			}
		});
		channelSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				allSelect = false;
				for (Component comp : tabbedPane.getComponents()) {
					if (comp instanceof JPanel) {
						setCheckBoxEnabled((JPanel) comp, true);
					}
				}
			}
		});
		group.add(all);
		group.add(channelSelect);
		allPanel.add(all);
		allPanel.add(channelSelect);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Both branches hand over the whole channels array. The dialog is hidden, not
				// disposed, so it can be shown again with its state intact.
				switch (kind) {
				case 0:
					if (allSelect) {
						serialAnalyzeRequest.setAllChannel(channels);
					}
					else {
						serialAnalyzeRequest.setSelectChannel(channels);
					}
					break;
				case 1:
					if (allSelect) {
						analogAnalyzeRequest.setAllChannel(channels);
					}
					else {
						analogAnalyzeRequest.setSelectChannel(channels);
					}
					break;
				case 2:
					if (allSelect) {
						digitalAnalyzeRequest.setAllChannel(channels);
					}
					else {
						digitalAnalyzeRequest.setSelectChannel(channels);
					}
					break;
				case 3:
					if (allSelect) {
						sensorLanAnalyzeRequest.setAllChannel(channels);
					}
					else {
						sensorLanAnalyzeRequest.setSelectChannel(channels);
					}
					break;
				default:
					break;
				}
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Cancel returns to the first page and replays the request's stored all/selection
				// mode. It then copies the stored flags back into the boxes, looping over
				// ch.length, so the flag array must not be longer than channels.
				if (tabbedPane.getTabCount() > 0) {
					tabbedPane.setSelectedIndex(0);
				}
				switch (kind) {
				case 0: {
					if (serialAnalyzeRequest.getAllSelected()) {
						// doClick fires the radio button's listener, so allSelect and the enabled
						// state of the boxes follow, not just the button's checked state.
						all.doClick();
					}
					else {
						channelSelect.doClick();
					}
					boolean[] ch = serialAnalyzeRequest.getSelectChannel();
					for (int i = 0; i < ch.length; i++) {
						channels[i].setSelected(ch[i]);
					}
					break;
				}
				case 1: {
					if (analogAnalyzeRequest.getAllSelected()) {
						all.doClick();
					}
					else {
						channelSelect.doClick();
					}
					boolean[] ch = analogAnalyzeRequest.getSelectChannel();
					for (int i = 0; i < ch.length; i++) {
						channels[i].setSelected(ch[i]);
					}
					break;
				}
				case 2: {
					if (digitalAnalyzeRequest.getAllSelected()) {
						all.doClick();
					}
					else {
						channelSelect.doClick();
					}
					boolean[] ch = digitalAnalyzeRequest.getSelectChannel();
					for (int i = 0; i < ch.length; i++) {
						channels[i].setSelected(ch[i]);
					}
					break;
				}
				case 3: {
					if (sensorLanAnalyzeRequest.getAllSelected()) {
						all.doClick();
					}
					else {
						channelSelect.doClick();
					}
					boolean[] ch = sensorLanAnalyzeRequest.getSelectChannel();
					for (int i = 0; i < ch.length; i++) {
						channels[i].setSelected(ch[i]);
					}
					break;
				}
				default:
					break;
				}
				setVisible(false);
			}
		});

		panel.add(tabbedPane, BorderLayout.CENTER);
		panel.add(allPanel, BorderLayout.NORTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Clear all items.
	 */
	public void clearChannels() {
		// Clicking channelSelect resets allSelect to false and re-enables every box before they
		// are cleared.
		channelSelect.doClick();
		if (tabbedPane.getTabCount() > 0) {
			tabbedPane.setSelectedIndex(0);
		}

		switch (kind) {
		case 0:
			// Clears the first getAllChannelNum() boxes, then stores that all-unchecked state in
			// the request through setSelectChannel.
			for (int i = 0; i < serialAnalyzeRequest.getAllChannelNum(); i++) {
				channels[i].setSelected(false);
			}
			serialAnalyzeRequest.setSelectChannel(channels);
			break;
		case 1:
			for (int i = 0; i < analogAnalyzeRequest.getAllChannelNum(); i++) {
				channels[i].setSelected(false);
			}
			analogAnalyzeRequest.setSelectChannel(channels);
			break;
		case 2:
			for (int i = 0; i < digitalAnalyzeRequest.getAllChannelNum(); i++) {
				channels[i].setSelected(false);
			}
			digitalAnalyzeRequest.setSelectChannel(channels);
			break;
		case 3:
			for (int i = 0; i < sensorLanAnalyzeRequest.getAllChannelNum(); i++) {
				channels[i].setSelected(false);
			}
			sensorLanAnalyzeRequest.setSelectChannel(channels);
			break;
		default:
			break;
		}
	}

	/**
	 * Expects each tab panel's children to be JPanels, which holds for the button row and box grid
	 * from createTabPanel; the cast throws for any other child.
	 */
	private void setCheckBoxEnabled(JPanel panel, boolean enabled) {
		if (null != panel) {
			for (Component surface : panel.getComponents()) {
				for (Component comp : ((JPanel) surface).getComponents()) {
					if (comp instanceof JButton || comp instanceof JCheckBox) {
						comp.setEnabled(enabled);
					}
				}
			}
		}
	}

	/**
	 * A negative count is logged and thrown. Otherwise the method rebuilds every tab, in pages of
	 * 64. For count 100: page 1 holds boxes 1–64, num is 64 and count >= num, so all 64 go to
	 * channels[0..63] and start becomes 64. Page 2 holds boxes 65–128 and num is 128 > 100, so
	 * remaining is 36: boxes 65–100 go to channels[64..99] and 101–128 are hidden. start becomes
	 * 128 and the loop ends. A count of 0 gives no tabs and an empty array.
	 */
	public void setChannelCount(int count) throws IllegalArgumentException {
		if (0 > count) {
			IllegalArgumentException ie = new IllegalArgumentException("IllegalArgument :[" + count + "]");
			LOGGER.error("Assert", ie);
			throw ie;
		}

		tabbedPane.removeAll();
		channels = new JCheckBox[count];
		int start = 0;
		int num = 0;
		for (int page = 0; start < count; page++) {
			JCheckBox[] checkBox = new JCheckBox[64];
			for (int i = 0; i < checkBox.length; i++) {
				// num is never reset, so labels are 1-based and continue across pages.
				checkBox[i] = new JCheckBox(++num + "");
			}
			tabbedPane.add("Page " + (page + 1), createTabPanel(checkBox));

			// True when the whole page fits within count.
			if (count >= num) {
				System.arraycopy(checkBox, 0, channels, start, checkBox.length);
			}
			else {
				int remaining = count - start;
				System.arraycopy(checkBox, 0, channels, start, remaining);

				for (int i = remaining; i < checkBox.length; i++) {
					checkBox[i].setVisible(false);
				}
			}
			start += 64;
		}
	}

	private JPanel createTabPanel(JCheckBox[] checkBoxes) {
		final JCheckBox[] checkBox = checkBoxes;
		final int arraySize = checkBox.length;
		JPanel panel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton allSetButton = new JButton("All Set");
		JButton allClearButton = new JButton("All Clear");
		buttonPanel.add(allSetButton);
		buttonPanel.add(allClearButton);

		// An 8 x 8 grid matches the 64 boxes that setChannelCount creates per page.
		JPanel boxPanel = new JPanel(new GridLayout(8, 8));
		for (int i = 0; i < arraySize; i++) {
			boxPanel.add(checkBox[i]);
		}
		boxPanel.setBorder(new TitledBorder("Channel"));

		// All Set and All Clear act only on this page's boxes, including hidden ones beyond the
		// channel count, which are not in channels.
		allSetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				for (int i = 0; i < arraySize; i++) {
					checkBox[i].setSelected(true);
				}
			}
		});
		allClearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				for (int i = 0; i < arraySize; i++) {
					checkBox[i].setSelected(false);
				}
			}
		});

		panel.add(buttonPanel, BorderLayout.NORTH);
		panel.add(boxPanel, BorderLayout.CENTER);
		return panel;
	}
}
