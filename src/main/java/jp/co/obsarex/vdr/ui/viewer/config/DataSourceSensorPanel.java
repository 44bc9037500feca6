/*
 * Builds the LAN sensor tab of the data-source dialog: a channel combo box led by a "none" entry,
 * a decoder chooser, a timeout filter with an action, a checksum option and, outside filter mode,
 * a factor section inherited from the base panel. createSouceData turns the widget state into a
 * SensorFilterData, setSelectComponent loads one back, and clearComponent resets the widgets to a
 * fresh SensorFilterData's defaults. The decoder title last read by getSelectComponent is kept in
 * decoderTitle. The enabled state of the timeout widgets and the checksum message are recomputed
 * from their check boxes by setTimeoutSelect and setCheckSumText.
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
import jp.co.obsarex.vdr.event.filter.SensorFilterData;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.ComponentFactory;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class DataSourceSensorPanel extends AbstractDataSelectPanel {

  private static final long serialVersionUID = 1591183720491982217L;

  private static final Logger LOGGER = Logger.getLogger(DataSourceSensorPanel.class);

  private JComboBox sensorChannelBox;
  private static final String[] actionSelectItem = {"Delete data", "Dimm data", "'Time Out'"};
  private DecoderSelectPanel selectPanel;
  /**
   * Decoder title remembered from the last getSelectComponent call; it is null until then, so the
   * decoder panel is not filled during construction.
   */
  private String decoderTitle;
  private transient VDRDecoderManager manager;
  private final transient ComponentFactory factory;
  /** アクション */
  private ComboBoxComponent action;
  private static final String CHECK_SUM = "Only data with corrent Checksum is Use.";
  /** タイムアウト設定部品 */
  private final TextSetComponent titmeout = new TextSetComponent("Timeout (1-60) ", 3, 3);
  /** チェックサム文字列表示 */
  private final JLabel stringLabel = new JLabel();
  /** チェックサム利用 */
  private final JCheckBox checkSum = new JCheckBox("Use Check Sum");
  /** タイムアウト利用 */
  private final JCheckBox timeoutFilter = new JCheckBox("Use Timeout");
  /** 親ダイアログ */
  private final Dialog parent;

  /**
   * コンストラクタ
   * @param filterMode フィルター指定の場合、true 
   * @param vdrDecoderManager VDRデコーダマネージャー
   * @param paren 親ダイアログ
   */
  public DataSourceSensorPanel(final boolean filterMode, final VDRDecoderManager vdrDecoderManager,
      final Dialog paren) {
    // Fields are assigned before initialize because building the sub-panels reads mode, manager,
    // factory and parent.
    manager = vdrDecoderManager;
    mode = filterMode;
    factory = new ComponentFactory(vdrDecoderManager);
    parent = paren;
    initialize();
  }

  private void initialize() {
    setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(new TitledBorder("Source"));
    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final List<VDRChannel> sensorChannelList = VDRChannelConverter.getSensorChannelList();
    final JLabel label = new JLabel("Target");
    // "none" takes index 0, so index n refers to entry n-1 of the sensor channel list; the saved
    // channel number is this combo index, which setSelectComponent restores as is.
    sensorChannelBox = new JComboBox<String>();
    sensorChannelBox.addItem("none");
    for (final VDRChannel channel : sensorChannelList) {
      sensorChannelBox.addItem(channel.getName());
    }
    panel.add(label);
    panel.add(sensorChannelBox);
    add(panel);

    add(createDecoderSelectPanel());
    add(createUseTimeoutPanel());
    add(createCheckSumPanel());
    // The factor section is shown only outside filter mode, yet createSouceData,
    // setSelectComponent and clearComponent still read or write useSelect and factorText.
    if (!mode) {
      add(createFactorSelectPanel());
    }
  }

  private Component createUseTimeoutPanel() {
    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JLabel label = new JLabel("Second");
    final DefaultComboBoxModel<String> model =
        new DefaultComboBoxModel<String>(actionSelectItem);
    // The action combo is created in every mode so setData and setEnabledComponent work, but it is
    // placed on the panel only in filter mode.
    action = new ComboBoxComponent(model, "  Action ", 100);
    timeoutFilter.setFocusPainted(false);
    // The Use Timeout check box sits in the panel's titled border; its listener enables or
    // disables the timeout text and the action together.
    panel.setBorder(new ComponentTitledBorder(timeoutFilter, panel, border));
    timeoutFilter.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        setTimeoutSelect();
      }
    });
    // Both start disabled to match the unchecked box.
    titmeout.setEnabledComponent(false);
    action.setEnabledComponent(false);
    panel.add(titmeout);
    panel.add(label);
    if (mode) {
      panel.add(action);
    }
    return panel;
  }

  private Component createCheckSumPanel() {
    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    stringLabel.setText("");
    // The fixed preferred size reserves space for the checksum message even while the label is
    // empty.
    stringLabel.setPreferredSize(new Dimension(280, 30));
    checkSum.setFocusPainted(false);
    panel.setBorder(new ComponentTitledBorder(checkSum, panel, border));
    checkSum.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        setCheckSumText();
      }
    });
    // The check box itself is hidden; setSelectComponent and clearComponent set its state and then
    // refresh the message.
    checkSum.setVisible(false);
    panel.add(stringLabel);
    return panel;
  }

  private Component createDecoderSelectPanel() {
    // Created once and reused if this method runs again.
    if (null == selectPanel) {
      selectPanel = new DecoderSelectPanel(parent, manager, factory);
    }
    setDecoderInformation(decoderTitle);
    return selectPanel;
  }

  private void setDecoderInformation(final String title) {
    // A null title leaves the decoder panel unchanged, and a lookup that throws is logged as a
    // warning and also leaves it unchanged.
    if (null != title) {
      Decoder decoder = null;
      try {
        decoder = this.manager.getSelectDecoder(title);
      } catch (SAXException e) {
        LOGGER.warn(e,e);
      } catch (IOException e) {
        LOGGER.warn(e,e);
      } catch (ParserConfigurationException e) {
        LOGGER.warn(e,e);
      }
      if (null != decoder) {
        // Fills the five decoder fields from the found decoder; clearComponent empties the same
        // five.
        selectPanel.setType(decoder.getInputType().toString());
        selectPanel.setSelect(decoder.getTitle());
        selectPanel.setSentence(decoder.getFormatter());
        selectPanel.setSub(decoder.getDecoderPath());
        selectPanel.setDescription(decoder.getDescription());
      }
    }
  }

  @Override
  protected String getSelectComponent() {
    String str = (String) sensorChannelBox.getSelectedItem();
    // For example, channel "S1" with decoder " D " gives "S1[D]", a blank decoder gives just "S1",
    // and "none" gives "Source Disabled"; the trimmed decoder title is also stored in
    // decoderTitle.
    if (str.equalsIgnoreCase("none")) {
      str = "Source Disabled";
    } else {
      decoderTitle = selectPanel.getSelect().trim();
      if (0 != decoderTitle.length()) {
        str = str + "[" + decoderTitle + "]";
      }
    }
    return str;
  }

  @Override
  protected void createSouceData() {
    final SensorFilterData seletData = new SensorFilterData();
    // The channel text goes through the inherited checkSouce, while the number is the raw combo
    // index.
    seletData.setSeletChannel(checkSouce((String) sensorChannelBox.getSelectedItem()));
    seletData.setSeletChannelNo(sensorChannelBox.getSelectedIndex());

    // For a disabled source only the channel and number are set, and every other field keeps
    // SensorFilterData's defaults.
    if (!seletData.getSeletChannel().equals("Source Disabled")) {
      seletData.setDecoder(selectPanel.getSelect().trim());
      seletData.setTimeoutFilter(timeoutFilter.isSelected());
      // Timeout and action are stored only when the timeout filter is on; otherwise they keep
      // their defaults.
      if (timeoutFilter.isSelected()) {
        seletData.setTimeout((String) titmeout.getData());
        seletData.setActionIndex(action.getScale());
      }
      seletData.setCheckSum(checkSum.isSelected());
      seletData.setUseFactor(useSelect.isSelected());
      // Factor text is stored as empty when the factor is not used.
      seletData.setFactorText(useSelect.isSelected() ? factorText.getText() : "");
      seletData.setMode(mode);
    }
    selectData = seletData;
  }

  @Override
  protected void setSelectComponent(final AbstractFilterData data) {
    // Expects sensor data; the dialog's setSelectSouce routes only type 14 channels here.
    final SensorFilterData filterData = (SensorFilterData) data;
    // Relies on the combo order being the same as when the index was saved.
    sensorChannelBox.setSelectedIndex(filterData.getSeletChannelNo());
    // Decoder details are loaded only for an enabled source; otherwise the panel keeps what
    // clearComponent left.
    if (!"Source Disabled".equalsIgnoreCase(filterData.getSeletChannel())) {
      setDecoderInformation(filterData.getDecoder());
    }
    titmeout.setData(filterData.getTimeout());
    action.setData(filterData.getActionIndex());
    // Check boxes are set before setCheckSumText and setTimeoutSelect so the message and enabled
    // state follow the restored values.
    checkSum.setSelected(filterData.isCheckSum());
    setCheckSumText();
    useSelect.setSelected(filterData.isUseFactor());
    // Factor text is overwritten only when the factor is used, so otherwise the cleared text
    // stays.
    if (useSelect.isSelected()) {
      factorText.setText(filterData.getFactorText());
    }
    setUseFactorText();
    timeoutFilter.setSelected(filterData.isTimeoutFilter());
    setTimeoutSelect();
  }

  protected void clearComponent() {
    // A new SensorFilterData supplies the defaults, so a cleared panel matches an empty selection.
    final SensorFilterData filterData = new SensorFilterData();
    sensorChannelBox.setSelectedIndex(filterData.getSeletChannelNo());
    // The decoder fields are emptied directly because setDecoderInformation never clears them.
    selectPanel.setType("");
    selectPanel.setSelect("");
    selectPanel.setSentence("");
    selectPanel.setSub("");
    selectPanel.setDescription("");
    titmeout.setData(filterData.getTimeout());
    action.setData(filterData.getActionIndex());
    checkSum.setSelected(filterData.isCheckSum());
    setCheckSumText();
    useSelect.setSelected(filterData.isUseFactor());
    factorText.setText(filterData.getFactorText());
    setUseFactorText();
    timeoutFilter.setSelected(filterData.isTimeoutFilter());
    setTimeoutSelect();
  }

  /**
   * チェックサムのリテラル表示
   */
  private void setCheckSumText() {
    String title = "";
    if (checkSum.isSelected()) {
      title = CHECK_SUM;
    }
    stringLabel.setText(title);
  }

  /**
   * タイムアウトフィルター利用選択
   */
  private void setTimeoutSelect() {
    // Timeout text and action are enabled or disabled together, following the check box.
    titmeout.setEnabledComponent(timeoutFilter.isSelected());
    action.setEnabledComponent(timeoutFilter.isSelected());
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
  }

}
