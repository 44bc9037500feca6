/*
 * Configures a digital data source by choosing a channel from a combo box led by a "none" entry,
 * plus optional replacement values for the active and inactive states. The mode flag set in the
 * constructor chooses a text pair, with the check box labelled "Use text from Configuration", or a
 * number pair together with the factor panel. The check box sits in the border of the value panel,
 * and setEffective enables the visible pair only while the box is unticked. The selection is saved
 * with createSouceData, restored with setSelectComponent and reset with clearComponent.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.DigitalFilterData;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class DataSourceDigitalPanel extends AbstractDataSelectPanel {

	private static final long serialVersionUID = 5690185601690410841L;
	private JComboBox digitalChannelBox;
	private static final int LABEL_SIZE = 100;
	private static final String CHECK_STRING = "Use text from Configuration";
	private static final String CHECK_NUMBER = "Use alternative values";
	private final JCheckBox filter = new JCheckBox(CHECK_NUMBER);
	private final TextSetComponent active_num = new TextSetComponent("Active value", 15, 2);
	private final TextSetComponent inactive_num = new TextSetComponent("Inactive value", 15, 2);
	private final TextSetComponent active_str = new TextSetComponent("Active text", 15, 5);
	private final TextSetComponent inactive_str = new TextSetComponent("Inactive text", 15, 5);

	public DataSourceDigitalPanel(boolean mode) {
		this.mode = mode;
		initialize();
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new TitledBorder("Source"));

		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		List<VDRChannel> list = VDRChannelConverter.getDigitalChannelList();

		JLabel channelLabel = new JLabel("Target");
		digitalChannelBox = new JComboBox();
		// Because "none" is item 0, every combo index is one past the channel's position in
		// VDRChannelConverter's list, and the raw index is what gets stored as the channel number.
		digitalChannelBox.addItem("none");

		for (VDRChannel channel : list) {
			digitalChannelBox.addItem(channel.getName());
		}
		p.add(channelLabel);
		p.add(digitalChannelBox);

		add(p);
		add(createValueSettingPanel());

		// The factor selection panel is built only when mode is false, the numeric case.
		if (!mode) {
			add(createFactorSelectPanel());
		}

	}

	private Component createValueSettingPanel() {
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);

		if (mode) {
			filter.setText(CHECK_STRING);
		}

		panel.setLayout(layout);
		active_num.setLayout(flow);
		inactive_num.setLayout(flow);
		active_str.setLayout(flow);
		inactive_str.setLayout(flow);

		active_num.setTextSize(LABEL_SIZE);
		inactive_num.setTextSize(LABEL_SIZE);
		active_str.setTextSize(LABEL_SIZE);
		inactive_str.setTextSize(LABEL_SIZE);

		filter.setFocusPainted(false);

		filter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// JCheckBoxの状態に合わせて入力欄の有効・無効を切り替え
				setEffective();

			}
		});
		// Places the check box itself in the title of the panel's border, so ticking it happens on
		// the frame around the value fields.
		panel.setBorder(new ComponentTitledBorder(filter, panel, border));

		panel.add(active_num);
		panel.add(inactive_num);
		panel.add(active_str);
		panel.add(inactive_str);

		// All four fields are added, but only the pair that matches mode is ever visible, and
		// every field starts disabled.
		active_num.setVisible(!mode);
		inactive_num.setVisible(!mode);
		active_str.setVisible(mode);
		inactive_str.setVisible(mode);

		active_num.setEnabledComponent(false);
		inactive_num.setEnabledComponent(false);
		active_str.setEnabledComponent(false);
		inactive_str.setEnabledComponent(false);

		return panel;
	}

	@Override
	protected String getSelectComponent() {
		String component = (String) digitalChannelBox.getSelectedItem();
		// Reports a selection of "none" as "Source Disabled".
		if (component.equalsIgnoreCase("none")) {
			component = "Source Disabled";
		}

		return component;
	}

	@Override
	protected void createSouceData() {
		DigitalFilterData data = new DigitalFilterData();
		data.setSeletChannel(checkSouce((String) digitalChannelBox.getSelectedItem()));
		data.setSeletChannelNo(digitalChannelBox.getSelectedIndex());
		// When the source is disabled, only the channel and its index are stored and every other
		// field keeps DigitalFilterData's defaults.
		if (!data.getSeletChannel().equals("Source Disabled")) {
			data.setEffective(filter.isSelected());
			Object active = active_num.getData();
			Object inactive = inactive_num.getData();
			// Numeric fields are read by default and replaced by the text fields in text mode, so
			// only the visible pair is saved.
			if (mode) {
				active = active_str.getData();
				inactive = inactive_str.getData();
			}
			data.setActive(active);
			data.setInactive(inactive);
			data.setMode(mode);
			data.setUseFactor(useSelect.isSelected());
			// The factor text is kept only while the factor box is ticked, and an empty string is
			// stored otherwise.
			data.setFactorText(useSelect.isSelected() ? factorText.getText() : "");
		}
		this.selectData = data;
	}

	@Override
	protected void setSelectComponent(AbstractFilterData data) {
		DigitalFilterData digitalData = (DigitalFilterData) data;
		digitalChannelBox.setSelectedIndex(digitalData.getSeletChannelNo());
		filter.setSelected(digitalData.isEffective());
		// Runs before the values are restored so that the enabled state of the fields follows the
		// restored check box.
		setEffective();

		if (mode) {
			active_str.setData(digitalData.getActive());
			inactive_str.setData(digitalData.getInactive());
		} else {
			active_num.setData(digitalData.getActive());
			inactive_num.setData(digitalData.getInactive());
		}
		// Restores the factor check box first, so the saved factor text is written back only when
		// that box was ticked.
		useSelect.setSelected(digitalData.isUseFactor());
		if (useSelect.isSelected()) {
			factorText.setText(digitalData.getFactorText());
		}
		setUseFactorText();
	}

	/**
	 * Resets the controls to the defaults of a new DigitalFilterData, writing to both field pairs
	 * so that switching mode later shows no stale values.
	 */
	protected void clearComponent() {
		DigitalFilterData data = new DigitalFilterData();
		digitalChannelBox.setSelectedIndex(data.getSeletChannelNo());
		filter.setSelected(data.isEffective());
		setEffective();
		active_str.setData(data.getActive());
		inactive_str.setData(data.getInactive());
		active_num.setData(data.getActive());
		inactive_num.setData(data.getInactive());
		useSelect.setSelected(data.isUseFactor());
		factorText.setText(data.getFactorText());
		setUseFactorText();
	}

	private void setEffective() {
		// Inverted, so the fields can be edited only while the check box is unticked.
		boolean check = !filter.isSelected();
		if (mode) {
			active_str.setEnabledComponent(check);
			inactive_str.setEnabledComponent(check);
		} else {
			active_num.setEnabledComponent(check);
			inactive_num.setEnabledComponent(check);
		}

	}
}
