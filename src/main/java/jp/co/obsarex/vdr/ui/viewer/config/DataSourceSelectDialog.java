/*
 * Shows a modal dialog with one tab per source kind (analog, digital, serial, LAN sensor and, in
 * some cases, configuration) and turns the user's choice into filter data. A caller first hands it
 * a text field with setTextField and may preload a previous choice with setSelectSouce, which
 * clears every tab and selects the one matching the channel type. Once the dialog is shown, OK
 * reads the active tab's panel, writes its label into that text field and stores both the filter
 * data and its channel string, which getSelectFilter and getSelectSouce return.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.AnalogFilterData;
import jp.co.obsarex.vdr.event.filter.ConfigFilterData;
import jp.co.obsarex.vdr.event.filter.DigitalFilterData;
import jp.co.obsarex.vdr.event.filter.SensorFilterData;
import jp.co.obsarex.vdr.event.filter.SerialFilterData;
import jp.co.obsarex.vdr.ui.viewer.config.property.ComponentPropertyDialog;
import jp.co.obsarex.vdr.ui.viewer.config.property.NumericDataDisplayProperty;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

public class DataSourceSelectDialog extends JDialog {
  private static final long serialVersionUID = 2759915787167375226L;

  private static final Logger LOGGER = Logger.getLogger(DataSourceSelectDialog.class);

  private final JTabbedPane tabbedPane = new JTabbedPane();

  private transient JTextField textField;
  /**
   * Channel string of the last accepted or preloaded selection; it stays null until OK succeeds or
   * setSelectSouce runs.
   */
  private String souce;

  private DataSourceSerialPanel serialPanel;
  private DataSourceAnalogPanel analogPanel;
  private DataSourceDigitalPanel digitalPanel;
  private DataSourceSensorPanel sensorPanel;
  private DataSourceConfigurarionPanel configPanel;
  /**
   * True when the dialog is used to pick a filter; it is passed to each panel and is required for
   * the Configuration tab to appear.
   */
  private boolean selectMode;

  /**
   * 選択結果のフィルタ情報を保持
   */
  private transient AbstractFilterData selectFilterData;

  public DataSourceSelectDialog(final Frame frame,
      final VDRDecoderManager vdrDecoderManager) throws NullPointerException {
    this(frame, vdrDecoderManager, false);
  }

  public DataSourceSelectDialog(final JDialog frame,
      final VDRDecoderManager vdrDecoderManager) throws NullPointerException {
    this(frame, vdrDecoderManager, false);
  }

  public DataSourceSelectDialog(final Frame frame,
      final VDRDecoderManager vdrDecoderManager, final boolean filterMode)
      throws NullPointerException {
    // The dialog is modal, so setVisible(true) blocks the caller until OK or Close hides it.
    super(frame, true);
    init(vdrDecoderManager, filterMode);
  }

  public DataSourceSelectDialog(final JDialog frame,
      final VDRDecoderManager vdrDecoderManager, final boolean filterMode)
      throws NullPointerException {
    super(frame, true);
    init(vdrDecoderManager, filterMode);
  }

  private void init(final VDRDecoderManager vdrDecoderManager, final boolean filterMode)
      throws NullPointerException {
    // Checked before any panel is built because the serial and sensor panels receive the manager.
    if (null == vdrDecoderManager) {
      final NullPointerException e = new NullPointerException("Arugment is null");
      LOGGER.error(e, e);
      throw e;
    }
    selectMode = filterMode;
    // The panels must exist before createContentPanel runs, since createTabbedPane adds them as
    // tabs in the fixed order that the index checks rely on.
    serialPanel = new DataSourceSerialPanel(selectMode, vdrDecoderManager, this);
    analogPanel = new DataSourceAnalogPanel(selectMode);
    digitalPanel = new DataSourceDigitalPanel(selectMode);
    sensorPanel = new DataSourceSensorPanel(selectMode, vdrDecoderManager, this);
    configPanel = new DataSourceConfigurarionPanel();
    setTitle("Data Source Select");
    setContentPane(createContentPanel());
    /** 初期化 */
    selectFilterData = new AbstractFilterData();

    setResizable(false);
    this.pack();
  }

  private JPanel createContentPanel() {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(createTabbedPane(), BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.SOUTH);
    return panel;
  }

  private Component createTabbedPane() {
    // Tab order fixes the indexes used by the OK handler and setSelectSouce: Analog 0, Digital 1,
    // Serial 2, Sensor(LAN) 3.
    tabbedPane.addTab("Analog", analogPanel);
    tabbedPane.addTab("Digital", digitalPanel);
    tabbedPane.addTab("Serial", serialPanel);
    tabbedPane.addTab("Sensor(LAN)", sensorPanel);
    // The owner is the frame or dialog given to the constructor; the Configuration tab (index 4)
    // is added only in select mode when that owner is a ComponentPropertyDialog editing a
    // NumericDataDisplayProperty.
    final Window window = getOwner();
    if (selectMode && window instanceof ComponentPropertyDialog) {
      final ComponentPropertyDialog dialog = (ComponentPropertyDialog) window;
      if (dialog.getProperty() instanceof NumericDataDisplayProperty) {
        tabbedPane.add("Configuration", configPanel);
      }
    }

    return tabbedPane;
  }

  private Component createButtonPanel() {
    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    final JButton okButton = new JButton("OK");
    final JButton closeButton = new JButton("Close");
    okButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent ae) {
        // Reads the active tab's panel, updates the caller's text field and filter data, then
        // hides the dialog; textField must have been set through setTextField before OK is
        // pressed.
        if (0 == tabbedPane.getSelectedIndex()) {
          selectFilterData = (AnalogFilterData) analogPanel.getSouceData();
          textField.setText(analogPanel.getSelectComponent());
        } else if (1 == tabbedPane.getSelectedIndex()) {
          selectFilterData = (DigitalFilterData) digitalPanel.getSouceData();
          textField.setText(digitalPanel.getSelectComponent());
        } else if (2 == tabbedPane.getSelectedIndex()) {
          final SerialFilterData filterData = (SerialFilterData) serialPanel.getSouceData();
          // A rejected timeout shows an error and returns early, so the dialog stays open and the
          // earlier filter data and text are kept.
          if (!filterData.isTimeoutNormalValue()) {
            JOptionPane.showMessageDialog(okButton, "Please set timeout by 1 to 60. ", "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          selectFilterData = filterData;
          textField.setText(serialPanel.getSelectComponent());
        } else if (3 == tabbedPane.getSelectedIndex()) {
          final SensorFilterData filterData = (SensorFilterData) sensorPanel.getSouceData();
          if (!filterData.isTimeoutNormalValue()) {
            JOptionPane.showMessageDialog(okButton, "Please set timeout by 1 to 60. ", "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          selectFilterData = filterData;
          textField.setText(sensorPanel.getSelectComponent());
        } else if (4 == tabbedPane.getSelectedIndex()) {
          LOGGER.info("***** config set *****");
          selectFilterData = configPanel.getSouceData();
          textField.setText(configPanel.getSelectComponent());
        }
        // souce is refreshed from whatever filter data is now held, so if no branch matched it
        // still reflects the previous selection.
        souce = selectFilterData.getSeletChannel();
        setVisible(false);
      }
    });
    closeButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent ae) {
        // Close hides the dialog without touching souce, selectFilterData or the text field, so
        // the caller still sees the previous choice.
        setVisible(false);
      }
    });
    panel.add(okButton);
    panel.add(closeButton);
    return panel;
  }

  public String getSelectSouce() {
    return souce;
  }

  public void setTextField(final JTextField textField) {
    this.textField = textField;
  }

  public void setSelectSouce(final AbstractFilterData filterData) {
    // Every panel is cleared first so tabs that don't match the new data lose any earlier
    // selection; filterData must not be null.
    analogPanel.clearComponent();
    digitalPanel.clearComponent();
    serialPanel.clearComponent();
    sensorPanel.clearComponent();
    configPanel.clearComponent();
    souce = filterData.getSeletChannel();
    // Tested before channel parsing because a disabled source is not a channel name; it just shows
    // the Analog tab in its cleared state.
    if ("Source Disabled".equalsIgnoreCase(souce)) {
      tabbedPane.setSelectedIndex(0);
    } else if (filterData instanceof ConfigFilterData) {
      // Index 4 exists only when createTabbedPane added the Configuration tab.
      tabbedPane.setSelectedIndex(4);
      configPanel.setSelectComponent(filterData);
    } else {
      // For example, a channel whose type is 14 selects tab 3 and loads the data into the sensor
      // panel; a type matching none of the four leaves the tab unchanged and fills no panel.
      final VDRChannel channel = VDRChannelConverter.getChannelByString(souce);
      // チャンネル種別: 1=アナログ, 2=デジタル, 4=シリアル, 14=センサ(LAN)
      if (1 == channel.getType()) {
        tabbedPane.setSelectedIndex(0);
        analogPanel.setSelectComponent(filterData);
      } else if (2 == channel.getType()) {
        tabbedPane.setSelectedIndex(1);
        digitalPanel.setSelectComponent(filterData);
      } else if (4 == channel.getType()) {
        tabbedPane.setSelectedIndex(2);
        serialPanel.setSelectComponent(filterData);
      } else if (14 == channel.getType()) {
        tabbedPane.setSelectedIndex(3);
        sensorPanel.setSelectComponent(filterData);
      }
    }
    // Stored even when no panel was filled, so getSelectFilter returns the preloaded data until OK
    // replaces it.
    this.selectFilterData = filterData;
  }

  /**
   * フィルタ情報を返します
   * @return AbstractFilterData
   */
  public AbstractFilterData getSelectFilter() {
    return selectFilterData;
  }

  public void setSelectFilter(final AbstractFilterData data) {
    selectFilterData = data;
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
  }

}
