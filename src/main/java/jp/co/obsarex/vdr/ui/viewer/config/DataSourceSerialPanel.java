/*
 * Builds the Source panel for one serial port. The panel has a channel combo box whose first entry
 * is "none", a decoder selection panel, a timeout section and a checksum section. When mode is
 * false it also adds the factor panel from AbstractDataSelectPanel. setSelectComponent loads a
 * SerialFilterData into the widgets, createSouceData reads the widgets back into a new
 * SerialFilterData held in selectData, and clearComponent resets the widgets to a fresh
 * SerialFilterData's values. The timeout checkbox enables or disables the timeout field and the
 * action combo together, and the checksum checkbox fills or empties a text label.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.SerialFilterData;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.ComponentFactory;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * <p>
 * Data Source のポートごとの設定(Serial)
 * </p>
 * 
 */
public class DataSourceSerialPanel extends AbstractDataSelectPanel{

	/** SUID*/
	private static final long serialVersionUID = 1L;
	
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(DataSourceSerialPanel.class);

	/** チャンネル名(シリアル)*/
	private JComboBox serialChannelBox;
	
	/** アクション */
	private static final String[] actionSelectItem = {"Delete data", "Dimm data", "'Time Out'"};
	
	/** Decoder SELECT */
	private DecoderSelectPanel selectPanel;
	
	/** Decoder Title */
	private String decoderTitle; 
	
	/** Decoderマネージャ */
	private transient VDRDecoderManager manager;
	
	/** コンポーネントのファクトリ */
	private final transient ComponentFactory factory;
	
	/** アクション */
	private ComboBoxComponent action;
	
	/** Only data with corrent Checksum is Use. */
	private static final String CHECK_SUM = "Only data with corrent Checksum is Use."; 
	
	/** Timeout */
	private final TextSetComponent titmeout = new TextSetComponent("Timeout (1-60) ", 3, 3);
	
	/** CheckSUm */
	private final JCheckBox checkSum = new JCheckBox("Use Check Sum");
	
	/** parentダイアログ */
	private final Dialog parent;
	
	/** 文字列ラベル */
	private final JLabel stringLabel = new JLabel();
	
	/** 最終データ時間 */
	private final JCheckBox timeoutFilter = new JCheckBox("Use Timeout");
	
	/**
	 * コンストラクタ
	 * @param mode モード（true・・・データの入力フィルター）
	 * @param manager VDRDecoderのマネージャ
	 * @param parent ダイアログ
	 */
	public DataSourceSerialPanel(boolean mode, VDRDecoderManager manager, Dialog parent) {
		super();
		this.manager = manager;
		// mode must be set before initialize runs, because initialize and createUseTimeoutPanel
		// read it to decide whether to add the factor panel and the action combo.
		this.mode = mode;
		// The factory is built before initialize because createDecoderSelectPanel passes it on to
		// the new DecoderSelectPanel.
		this.factory = new ComponentFactory(manager);
		this.parent = parent;
		initialize();
	}
	
	/**
	 * 画面初期化
	 */
	private void initialize() {
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		setBorder(new TitledBorder("Source"));
		
		JPanel channelSelectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		List channelList = VDRChannelConverter.getSerialChannelList();
		
		JLabel targetLabel = new JLabel("Target");
	
		serialChannelBox = new JComboBox();
		// "none" takes index 0, so channel i of the serial channel list sits at index i + 1; for
		// example the third channel is at index 3. The stored channel number is this combo index,
		// so restoring it depends on the list keeping the same order.
		serialChannelBox.addItem("none");
		for (VDRChannel vdrChannel : (List<VDRChannel>) channelList) {
			serialChannelBox.addItem(vdrChannel.getName());
		}
		channelSelectPanel.add(targetLabel);
		channelSelectPanel.add(serialChannelBox);
		add(channelSelectPanel);
		add(createDecoderSelectPanel());
		add(createUseTimeoutPanel());
		add(createCheckSumPanel());

		// データフィルターの場合
		if(!mode) {
			add(createFactorSelectPanel());
		}

	}

	/**
	 * 最終データ時間を使う
	 * @return 最終データ時間のパネル
	 */
	private Component createUseTimeoutPanel() {
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel sec = new JLabel("Second");
		// The action combo offers the three actionSelectItem choices, and createSouceData stores
		// its getScale value as the action index.
		DefaultComboBoxModel stringModel = new DefaultComboBoxModel(actionSelectItem);
		action = new ComboBoxComponent(stringModel, "  Action ", 100);
		
		timeoutFilter.setFocusPainted(false);
		// The checkbox is drawn inside the panel's titled border, using the border field of the
		// parent class.
		panel.setBorder(new ComponentTitledBorder(timeoutFilter, panel, border));
		
		timeoutFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setTimeoutSelect();
			}
		});
		
		// Both controls start disabled; setTimeoutSelect keeps them matched to the timeout
		// checkbox afterwards.
		titmeout.setEnabledComponent(false);
		action.setEnabledComponent(false);
		
		panel.add(titmeout);
		panel.add(sec);
		// The action combo is shown only when mode is true. createSouceData still saves its value
		// whenever timeout is ticked, whatever the mode.
		if(mode) {
			panel.add(action);
		}	
	
		return panel;
	}
	
	/**
	 * チェックサムパネルを作成する
	 * @return チェックサムのpanel
	 */
	private Component createCheckSumPanel() {
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stringLabel.setText("");
		// A fixed preferred size keeps the panel the same size whether the label is empty or holds
		// CHECK_SUM.
		stringLabel.setPreferredSize(new Dimension(280, 30));
		
		checkSum.setFocusPainted(false);
		panel.setBorder(new ComponentTitledBorder(checkSum, panel, border));
		
		checkSum.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setCheckSumText();
			}
		});
		checkSum.setVisible(false);
		panel.add(stringLabel);
	
		return panel;
	}
	
	/**
	 * Decoderのselect panelを作成する
	 * @return select panel
	 */
	private Component createDecoderSelectPanel() {
		
		// The decoder panel is created only once. decoderTitle is still null during construction,
		// so the setDecoderInformation call below does nothing at that point.
		if(null == selectPanel) {
			selectPanel = new DecoderSelectPanel(parent,manager, factory);
		}

		// デコーダー情報を表示する
		setDecoderInformation(decoderTitle);
		
		return selectPanel;
	}
	
	
	/**
	 * デコーダーの情報を表示する
	 * @param title Decoder Name
	 */
	private void setDecoderInformation(String title) {
	
		// A null title skips the lookup, and the decoder fields keep what they already show.
		if(null != title) {
			Decoder decoder = null;
			// Each lookup failure is logged as a warning and leaves decoder null, so the fields
			// are not changed.
			try {
				decoder = manager.getSelectDecoder(title);
			} catch (SAXException e) {
				LOGGER.warn(e,e);
			} catch (IOException e) {
				LOGGER.warn(e,e);
			} catch (ParserConfigurationException e) {
				LOGGER.warn(e,e);
			}
			
			if(null != decoder) {
				selectPanel.setType(decoder.getInputType().toString());
				selectPanel.setSelect(decoder.getTitle());
				selectPanel.setSentence(decoder.getFormatter());
				selectPanel.setSub(decoder.getDecoderPath());
				selectPanel.setDescription(decoder.getDescription());		
			}
		}
	}
	
	/**
	 * Data Source comboBoxの現在選択しているtextを取得<br>
	 * チャンネルが選択されていない場合、"Source Disabled"を表示させる
	 * @return Data Source comboBoxの現在選択しているtext
	 * @see javax.swing.JComboBox#getSelectedItem()
	 */
	protected String getSelectComponent() {
		
		// Besides building the label, this stores the trimmed decoder title in decoderTitle. For
		// example, channel "Serial1" with decoder "GPS" gives "Serial1[GPS]", channel "Serial1"
		// with an empty decoder gives "Serial1", and "none" gives "Source Disabled".
		String text = (String) serialChannelBox.getSelectedItem();
		if(text.equalsIgnoreCase("none")) {
			text = "Source Disabled";
		} else {
			decoderTitle = selectPanel.getSelect().trim();
			if(0 != decoderTitle.length()) {
				text = text + "[" + decoderTitle + "]";
			}
		}
		return text;
	}
	
	/**
	 * ソースデータを作成する
	 */
	protected void createSouceData() {
		
		SerialFilterData serialData = new SerialFilterData();
		
		// The stored name comes from checkSouce, and the index is the raw combo index. When the
		// name equals "Source Disabled", only these two values are set and every other value keeps
		// the SerialFilterData default.
		serialData.setSeletChannel(checkSouce((String) serialChannelBox.getSelectedItem()));
		serialData.setSeletChannelNo(serialChannelBox.getSelectedIndex());
		// ソースがSource Disabledの場合設定しない
		if(! serialData.getSeletChannel().equals("Source Disabled")) {
			serialData.setDecoder(selectPanel.getSelect().trim());
			serialData.setTimeoutFilter(timeoutFilter.isSelected());
			// Timeout and action are written only when the timeout box is ticked; otherwise they
			// keep their defaults.
			if(timeoutFilter.isSelected()) {
				serialData.setTimeout((String) titmeout.getData());
				serialData.setActionIndex(action.getScale());
			} 
			serialData.setCheckSum(checkSum.isSelected());
			serialData.setUseFactor(useSelect.isSelected());
			// Factor text is saved only when the factor checkbox is ticked; otherwise an empty
			// string is stored.
			serialData.setFactorText(useSelect.isSelected() ? factorText.getText(): "");
			serialData.setMode(mode);

		}
		// selectData is replaced on every call, even for a disabled source.
		selectData = serialData;
		
	}
	
	/**
	 * コンポーネントの設定を行う
	 * @param vdrFilterData データ
	 */
	protected void setSelectComponent(AbstractFilterData vdrFilterData) {
		SerialFilterData serialData = (SerialFilterData) vdrFilterData;
		serialChannelBox.setSelectedIndex(serialData.getSeletChannelNo());
		// Decoder details are reloaded only for an enabled source; for a disabled one the decoder
		// fields keep their current contents.
		if(! "Source Disabled".equalsIgnoreCase(serialData.getSeletChannel())) {
			setDecoderInformation(serialData.getDecoder());
		}
		titmeout.setData(serialData.getTimeout());
		action.setData(serialData.getActionIndex());
		checkSum.setSelected(serialData.isCheckSum());
		// setSelected does not fire ActionEvents, so the label and the timeout enabled state are
		// synced explicitly after each checkbox is set.
		setCheckSumText();
		useSelect.setSelected(serialData.isUseFactor());
		// Factor text is overwritten only when use-factor is ticked, so otherwise the earlier text
		// stays in the field.
		if(useSelect.isSelected()) {
			factorText.setText(serialData.getFactorText());
		}
		setUseFactorText();
		timeoutFilter.setSelected(serialData.isTimeoutFilter());
		setTimeoutSelect();
	}
	
	/**
	 * チャンネルごとの設定をクリアする
	 */
	protected void clearComponent() {
		// A new SerialFilterData supplies the default values for every widget.
		SerialFilterData serialData = new SerialFilterData();
		serialChannelBox.setSelectedIndex(serialData.getSeletChannelNo());

		// The decoder fields are cleared with empty strings rather than by a lookup.
		selectPanel.setType("");
		selectPanel.setSelect("");
		selectPanel.setSentence("");
		selectPanel.setSub("");
		selectPanel.setDescription("");	
		titmeout.setData(serialData.getTimeout());
		action.setData(serialData.getActionIndex());
		checkSum.setSelected(serialData.isCheckSum());
		setCheckSumText();
		useSelect.setSelected(serialData.isUseFactor());
		// Unlike setSelectComponent, the factor text is always overwritten here.
		factorText.setText(serialData.getFactorText());
		setUseFactorText();
		timeoutFilter.setSelected(serialData.isTimeoutFilter());
		setTimeoutSelect();
	}

	/**
	 * チェックサムのテキストを設定する
	 */
	private void setCheckSumText() {
		String str = "";
		if(checkSum.isSelected()) {
			str = CHECK_SUM;
		}
		stringLabel.setText(str);
	}
	
	/**
	 * タイムアウトの有効化設定を行う
	 */
	private void setTimeoutSelect() {
		
		// Both controls follow the same checkbox, so they are always enabled or disabled together.
		titmeout.setEnabledComponent(timeoutFilter.isSelected());
		action.setEnabledComponent(timeoutFilter.isSelected());
	}
	
	/**
	 * デシリアライズ時には何も読み込まない
	 * @param in ObjectInputStream
	 * @throws IOException IOエラー
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}
}
