/*
 * Builds the "Source" panel for one analog channel in a filter: a channel combo whose first entry
 * is "none", and then, depending on the mode given to the constructor, either text settings
 * (prefixes for positive, zero and negative values, trailing text, a number format and a live
 * preview) or the factor selection panel. createSouceData reads the widgets into a new
 * AnalogFilterData stored in selectData. setSelectComponent loads one back into the widgets, and
 * clearComponent resets them from a default AnalogFilterData. The prefix, format and preview
 * widgets are fields, so they exist and are read even when the mode leaves them off screen.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import dortavan.beans.Dortavan;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.AnalogFilterData;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

public class DataSourceAnalogPanel extends AbstractDataSelectPanel {


	private static final long serialVersionUID = 4497155758520764414L;
	
	private JComboBox analogChannelBox;

	/**
	 * Width passed to setTextSize of every text row so their inputs line up.
	 */
	private static final int LABEL_SIZE = 150;
	
	private final TextSetComponent positive		= new TextSetComponent("Positive Values  " , 10, 0);
	private final TextSetComponent zero			= new TextSetComponent("Zero/Null Values  " , 10, 0);
	private final TextSetComponent negative		= new TextSetComponent("Nagative Values  " , 10, 0);
	private final JCheckBox usedCheck			= new JCheckBox("Use Same text for all.");
	private final TextSetComponent tailing		= new TextSetComponent("Tailing text" , 10, 0);
	private final TextSetComponent format		= new TextSetComponent("Format String  " , 10, 6);

	private final TextSetComponent useText		= new TextSetComponent("Value used for test" , 10, 2);
	private final JCheckBox dispCheck			= new JCheckBox("Display as State Value.");

	/**
	 * Read-only preview; it is disabled in creatTestDataPanel and filled only by setSampleDeta.
	 */
	private final TextSetComponent output		= new TextSetComponent("Output  : " , 10, 0);

	
	public DataSourceAnalogPanel(boolean mode) {
		super();
		// mode must be set before initialize, which uses it to choose the sub-panels.
		this.mode = mode;
		initialize();
	}
	
	
	private void initialize() {

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(new TitledBorder("Source"));
		
		JPanel selectPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		List<VDRChannel> mpdList = VDRChannelConverter.getAnalogChannelList();
		analogChannelBox = new JComboBox();
		// "none" takes index 0, so channel list entry i sits at index i+1; saved channel numbers
		// are these combo indexes and depend on the list keeping its order.
		analogChannelBox.addItem("none");

		
		for (Iterator<VDRChannel> iter = mpdList.iterator(); iter.hasNext();) {
			VDRChannel info = iter.next();
			analogChannelBox.addItem(info.getName());
		}
		
		
		selectPanel1.add(new JLabel("Target"));
		selectPanel1.add(analogChannelBox);
		this.add(selectPanel1);
		
		if(this.mode) { 
			this.add(createHeadingTextPanel());
			this.add(createAnalogTextPanel());
			this.add(creatTestDataPanel());
		} else {
			this.add(createFactorSelectPanel());
		}
		
		
	}
	
	
	
	private Component createHeadingTextPanel() {
		JPanel panel = new JPanel();
		
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);

		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
		JPanel check = new JPanel(flow);
		panel.setBorder(new TitledBorder("Heading Title"));
		positive.setLayout(flow);
		zero.setLayout(flow);
		negative.setLayout(flow);
		panel.setLayout(box);

		check.add(usedCheck);
		// Ticking "Use Same text for all" disables the positive and negative rows, leaving the
		// zero text as the shared prefix.
		usedCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setUseAll();
			}
		});
		
		positive.setTextSize(LABEL_SIZE);
		zero.setTextSize(LABEL_SIZE);
		negative.setTextSize(LABEL_SIZE);
				
		panel.add(positive);
		panel.add(zero);
		panel.add(negative);
		panel.add(check);

		return panel;
	}
	
	
	
	private Component createAnalogTextPanel() {
		JPanel panel = new JPanel();
		
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);

		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
		JPanel disp = new JPanel(flow);
		panel.setBorder(border);
		tailing.setLayout(flow);
		format.setLayout(flow);
		panel.setLayout(box);

		disp.add(dispCheck);
		tailing.setTextSize(LABEL_SIZE);
		format.setTextSize(LABEL_SIZE);
		
		// Pressing Enter in the tailing field overwrites the format field, choosing the positive
		// or negative prefix by the sign of the tailing text's numeric value as given by
		// Dortavan.obj2num.
		tailing.getField().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    	// Set Format Sample
				String str = (String)tailing.getData();
				
				String format;
				if (0 < Dortavan.obj2num(tailing.getData()).floatValue() ) {
					format = positive.getData() + str + tailing.getData();
				} else {
					format = negative.getData() + str + tailing.getData();
				}
		    	
		    	
		    	DataSourceAnalogPanel.this.format.setData(format);
			}});
		
		
		panel.add(tailing);
		panel.add(format);
		panel.add(disp);

		return panel;
	}
	
	
	private Component creatTestDataPanel() {
		JPanel panel = new JPanel();
		
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);

		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
		panel.setBorder(new TitledBorder("Test data format"));
		panel.setLayout(box);
		useText.setLayout(flow);
		output.setLayout(flow);
		
		// The preview is recomputed on every key release in the test field.
		useText.getField().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				DataSourceAnalogPanel.this.setSampleDeta();
			}
		});

		
		output.setEnabledComponent(false);
		
		useText.setTextSize(LABEL_SIZE);
		output.setTextSize(LABEL_SIZE);
				
		panel.add(useText);
		panel.add(output);

		return panel;
	}

	@Override
	public void createSouceData() {
		AnalogFilterData data = new AnalogFilterData();
		// The channel name comes from checkSouce on the selected item, and the index is stored
		// next to it for restoring the combo.
		data.setSeletChannel( checkSouce((String)analogChannelBox.getSelectedItem()));
		data.setSeletChannelNo(analogChannelBox.getSelectedIndex());
		
		// For a disabled source only the channel name and index are filled in; the text settings
		// keep the AnalogFilterData defaults.
		if (!data.getSeletChannel().equals("Source Disabled")){

			data.setUseAll(this.usedCheck.isSelected());
			// Positive and negative texts are saved only when not shared; the zero text is always
			// saved because it doubles as the shared prefix.
			if (!this.usedCheck.isSelected()) {
				data.setPositiveValue((String) positive.getData());
				data.setNegativeValue((String) negative.getData());
			}
			data.setZeroValue((String) zero.getData());
			data.setTailing((String) tailing.getData());
			data.setFormat((String) format.getData());
			data.setDispSolute(this.dispCheck.isSelected());
			data.setMode(this.mode);	
			data.setUseFactor(useSelect.isSelected());
			// The factor text is saved as empty whenever the factor is not used.
			data.setFactorText(useSelect.isSelected() ?  factorText.getText() :"");
		}
		this.selectData = data;

	}

	@Override
	protected String getSelectComponent() {
		String result = (String)analogChannelBox.getSelectedItem();
		// The placeholder entry is matched without regard to case and reported as "Source
		// Disabled".
		if (result.equalsIgnoreCase("none")) {
			result = "Source Disabled";
		}
		return result;
	}


	@Override
	protected void setSelectComponent(AbstractFilterData data) {
		AnalogFilterData pd = (AnalogFilterData)data;
		analogChannelBox.setSelectedIndex(data.getSeletChannelNo());
		this.usedCheck.setSelected(pd.isUseAll());
		// setSelected does not fire the checkbox's ActionListener, so setUseAll is called here to
		// bring the enabled state of the positive and negative rows in line.
		setUseAll();	
		if (!pd.isUseAll()) {
			positive.setData(pd.getPositiveValue());
			negative.setData(pd.getNegativValue());
		}
		zero.setData(pd.getZeroValue());
		tailing.setData(pd.getTailing());
		format.setData(pd.getFormat());
		this.dispCheck.setSelected(pd.isDispSolute());	
		this.useSelect.setSelected(pd.isUseFactor());
		if (useSelect.isSelected()) {
			this.factorText.setText(pd.getFactorText());
		}
		setUseFactorText();
		// The test value and its preview are cleared so no preview built from the previous data
		// remains.
		useText.setData("");
		output.setData("");
	}


	protected void clearComponent() {
		
		// デフォルトデータで各コンポーネントを初期化する
		AnalogFilterData pd = new AnalogFilterData();
		// Unlike setSelectComponent, this sets the positive and negative texts even when use-all
		// is on.
		analogChannelBox.setSelectedIndex(pd.getSeletChannelNo());
		this.usedCheck.setSelected(pd.isUseAll());
		setUseAll();	
		positive.setData(pd.getPositiveValue());
		negative.setData(pd.getNegativValue());
		zero.setData(pd.getZeroValue());
		tailing.setData(pd.getTailing());
		format.setData(pd.getFormat());
		this.dispCheck.setSelected(pd.isDispSolute());
		useSelect.setSelected(pd.isUseFactor());
		factorText.setText(pd.getFactorText());
		setUseFactorText();
		useText.setData("");
		output.setData("");
	}

	
	
	private void setUseAll() {
		positive.setEnabledComponent(!usedCheck.isSelected());
		negative.setEnabledComponent(!usedCheck.isSelected());

	}

	
	/**
	 * Builds the preview in two steps: apply the DecimalFormat pattern if one is set, then, unless
	 * "Display as State Value" is ticked, wrap the result in the prefix for its sign plus the
	 * trailing text. For example, with input "2.456", format "0.0", positive "+" and tailing " V",
	 * the preview is "+2.5 V"; with use-all ticked, the zero text is used instead of "+".
	 */
	private void setSampleDeta() {

		String orig = (String)useText.getData();
		String format = ((String)this.format.getData()).trim();
		
		// An empty input or a lone "-" counts as no value and is echoed unchanged, so typing the
		// start of a negative number does not reach parseFloat.
		boolean hasText = 0 != orig.length() && !(orig.equalsIgnoreCase("-"));
			// フォーマット処理（空は除外して・・・・）
			if (0 != format.length() && hasText) {
				orig = new DecimalFormat(format).format(Float.parseFloat(orig));
			}



			if (!dispCheck.isSelected() && hasText) {
				// 数値表示
				float val = Float.parseFloat(orig);
				if (usedCheck.isSelected() || 0 == val ) {
					// Use all / Zero
					orig = (String)zero.getData() + orig + tailing.getData();
				} else {
					if (0 < Float.parseFloat(orig)) {
						orig = (String)positive.getData() + orig + tailing.getData();
					} else if (0 > Float.parseFloat(orig)) {
						// Negative
						orig = (String)negative.getData() + orig + tailing.getData();
					}
				}
			}	
		
		output.setData(orig);
	}



}
