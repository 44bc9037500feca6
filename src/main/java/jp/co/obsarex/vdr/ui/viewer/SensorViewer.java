package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.PlayEventAdaptor;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.SensorChannelModel;
import jp.co.obsarex.vdr.model.SensorHistoryModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * Class that displays Sensor(LAN) information.<br>
 * 
 */
public class SensorViewer extends TabPanel {

  /** Serial version ID */
  private static final long serialVersionUID = 1L;
  /** Logger object */
  private static final Logger LOGGER = Logger.getLogger(SensorViewer.class);

  /** VDR viewer application */
  private final transient VDRViewerApp app;
  /** Title of this viewer */
  private static final String TITLE = "Sensor(LAN)";
  /** Label text for stopped playing */
  private static final String STOPPED_LABEL = "";
  /** Model manager */
  private final transient VDRModelManager modelManager;

  /** Page names */
  private String[] names = new String[] {"1(LN01-LN16)", "2(LN17-LN32)", "3(LN33-LN48)",
      "4(LN49-LN64)"};

  /** CardLayout for switchable panel */
  private final CardLayout panelCard = new CardLayout();
  /** Button for selecting a page */
  private JButton moveButton = new JButton(names[0]);
  /** Panel viewing monitoring states */
  final JPanel viewrPanel = new JPanel(panelCard);

  /** Text area for representing history of sensor data */
  private final JTextArea historyView = new JTextArea();
  /** JScrollPane for scrolling the history panel */
  private final JScrollPane scroll = new JScrollPane(historyView);

  /** Button for refinement of history of sensor channel */
  private final AbstractButton[] sensorButton = new AbstractButton[VDRConstants.CHANNEL_SENSOR];
  /** Popup menu for page control */
  private JPopupMenu popupMenu = null;

  /** Box size */
  private static final int boxSize = 28;
  /** channel count per one page */
  private static final int CH_COUNT_PER_PAGE = 16;

  /** flag that value updated */
  private volatile boolean existUpdated = false;
  /** whether updated */
  private boolean[] updated = new boolean[VDRConstants.CHANNEL_SENSOR];
  /** Channel value fields */
  final JTextField[] sensorTexts = new JTextField[VDRConstants.CHANNEL_SENSOR];

  /**
   * Constructor.<br>
   * 
   * @param anApp
   *          VDR viewer application.
   * @throws NullPointerException
   *           If anApp is null.
   */
  public SensorViewer(VDRViewerApp anApp) throws NullPointerException {
    super();
    if (null == anApp) {
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error("Assert", e);
      throw e;
    }
    this.app = anApp;
    this.modelManager = this.app.getModelManager();
    this.setName(TITLE);
    constructPanel();
    // Screen updates are driven from this listener rather than from each circulate event, so a
    // burst of channel changes is drawn in one pass.
    VDRSystem.getCommunicator().addIssueListener(new VDRIssueListener() {

      // At most one refresh waits on the event thread. The flag is cleared before refresh runs, so
      // changes arriving during it schedule another.
      private volatile boolean queued = false;

      @Override
      public void notifyArrived(VDRIssue anIssue) {
      }

      @Override
      public void notifyEmpty() {
        // Nothing is queued unless some channel has changed since the last refresh.
        if (existUpdated && !queued) {
          queued = true;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              queued = false;
              refresh();
            }
          });
        }
      }
    });
    VDRSystem.getSourcePlayer().addPlayEventListener(new PlayEventAdaptor() {
      @Override
      public void stopped() {
        // Setting the flag makes refresh run and blank every field.
        existUpdated = true;
        refresh();
      }
    });
  }

  /**
   * Updates the value fields of the channels that have changed.
   */
  protected void refresh() {
    // The flag is cleared before the loop, so a change flagged during the loop leads to another
    // refresh instead of being lost.
    if (existUpdated) {
      existUpdated = false;
      // stopped
      boolean isStopped = VDRSystem.getSourcePlayer().isStopped();
      // sensor模型取得
      SensorModel sensorModel = (SensorModel) modelManager.getModel(SensorModel.class);
      for (int i = 0; i < sensorTexts.length; i++) {
        // While stopped, all 64 fields are blanked but the per-channel flags stay set, so those
        // channels are redrawn on the first refresh after playback resumes.
        if (isStopped) {
          // 停止中の場合、空白
          sensorTexts[i].setText("");
        } else {
          // 再生中の場合、updatedがtrue場合のみ変換
          if (updated[i]) {
            updated[i] = false;
            // Index i is the channel number minus one; LN01 is sensorTexts[0].
            sensorTexts[i].setText(sensorModel.getModel(i).getValue().toString());
          }
        }
      }
    }
  }

  /**
   * Constructs panel.
   */
  private void constructPanel() {
    this.setLayout(new BorderLayout());
    JLayeredPane rootPane = new JLayeredPane();
    // 各パネル
    JPanel[] panel = new JPanel[names.length];
    // Each page name doubles as its CardLayout key and as the text shown on moveButton.
    for (int i = 0; i < names.length; i++) {
      panel[i] = createViewerPanel(i);
    }

    // add panel to card
    for (int i = 0; i < panel.length; i++) {
      final String name = names[i];
      panel[i].setName(name);
      // Any page change hides the history overlay and deselects every channel toggle, including
      // those on other pages.
      panel[i].addComponentListener(new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent aE) {
          if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Show panel -> " + name);
          }
          moveButton.setText(name);
          scroll.setVisible(false);
          for (int j = 0; j < sensorButton.length; j++) {
            sensorButton[j].setSelected(false);
          }
        }
      });
      viewrPanel.add(name, panel[i]);
    }

    // draw control panel
    JPanel controlPanel = createControlPanel();
    JPanel gui = new JPanel(new BorderLayout());
    gui.add(controlPanel, BorderLayout.NORTH);
    gui.add(viewrPanel, BorderLayout.CENTER);

    // JLayeredPane has no layout manager, so gui and scroll need explicit sizes and scroll needs a
    // location; PALETTE_LAYER keeps scroll above gui.
    rootPane.add(gui, JLayeredPane.DEFAULT_LAYER);
    // sets size of the top panel
    gui.setSize(1250, 750);

    // history
    historyView.setEditable(false);
    SensorHistoryModel historyModel = (SensorHistoryModel) modelManager
        .getModel(SensorHistoryModel.class);
    // This plain JTextArea shows the model's document as is, so no 50-line trim applies here.
    historyView.setDocument(historyModel.getHistoryModel());
    scroll.setSize(1176, 666);
    // The overlay spans x 72 to 1248 and y 82 to 748, inside the 1250 by 750 panel.
    scroll.setLocation(72, 82);
    scroll.setBorder(new EtchedBorder());
    rootPane.add(scroll, JLayeredPane.PALETTE_LAYER);
    scroll.setVisible(false);

    this.add(rootPane);
  }

  /**
   * Creates panel for control.
   * 
   * @return panel for control
   */
  private JPanel createControlPanel() {
    JPanel diplay = new JPanel();
    diplay.setLayout(new BoxLayout(diplay, BoxLayout.Y_AXIS));
    FlowLayout center = new FlowLayout(FlowLayout.LEFT);
    // name
    JPanel title = new JPanel(center);
    JLabel name = new JLabel(TITLE);
    name.setFont(GUIParts.getEmphasysFont());
    title.add(name);
    // movingButton
    JPanel moveButtons = new JPanel(center);
    // backButton
    JButton backButton = new GUIParts.BackButton();
    backButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aE) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("Back button pressed.");
        }
        // CardLayout wraps: back from page 1 shows page 4, next from page 4 shows page 1.
        panelCard.previous(viewrPanel);
      }
    });
    // nextButton
    JButton nextButton = new GUIParts.NextButton();
    nextButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aE) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("Next button pressed.");
        }
        panelCard.next(viewrPanel);
      }
    });
    moveButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aE) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("Move button pressed.");
        }
        // Opens at the button's right edge, level with its top.
        getPopupMenu().show(moveButton, moveButton.getWidth(), 0);
      }
    });
    moveButtons.add(backButton);
    moveButtons.add(moveButton);
    moveButtons.add(nextButton);

    // construct contents panel
    diplay.add(title);
    diplay.add(moveButtons);
    return diplay;
  }

  /**
   * Creates the panel is displayed on the viewer panel.<br>
   * 
   * @param i
   *          Used for judging to which panel it adds.
   * @return panel for viewer
   */
  private JPanel createViewerPanel(int i) {
    JPanel baseDisplay = new JPanel(new BorderLayout());
    baseDisplay.setPreferredSize(new Dimension(1250, 750));

    // title panel
    JPanel titlePanel = creatLabelPanel(i);
    baseDisplay.add(titlePanel);
    titlePanel.setBorder(new TitledBorder(TITLE));

    return baseDisplay;
  }

  /**
   * Creates label panel displayed on the titled panel.
   * 
   * @param i
   *          Used for judging to which panel it adds.
   * @return panel for lavel
   */
  private JPanel creatLabelPanel(int i) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    SensorModel model = (SensorModel) modelManager.getModel(SensorModel.class);

    // Literal prefix plus at least two digits: 1 gives LN01, 64 gives LN64.
    DecimalFormat df = new DecimalFormat("LN00");
    final Dimension boxDimension = new Dimension(30, 20);

    for (int j = 0; j < CH_COUNT_PER_PAGE; j++) {
      // Page i holds indexes 16*i to 16*i+15; page 2, row 0 is index 32, labelled LN33.
      int idx = j + i * CH_COUNT_PER_PAGE;
      // With four pages every index is below 64; the padding branch is reached only when names
      // yields more than 64 slots.
      if (idx < VDRConstants.CHANNEL_SENSOR) {
        JPanel row = new JPanel(new SpringLayout());
        JLabel area = new JLabel();
        area.setText(df.format(idx + 1));
        row.add(area);

        SensorChannelModel channelModel = model.getModel(idx);
        AbstractButton button = createSwitchButton(channelModel);
        // Kept by channel index so toggles can be cleared across all pages.
        sensorButton[idx] = button;
        button.setPreferredSize(boxDimension);
        row.add(button);
        JTextField field = createTextFiled(channelModel);
        field.setColumns(88);
        row.add(field);
        sensorTexts[idx] = field;
        // One row of three columns: label, toggle, value field.
        SpringUtilities.makeCompactGrid(row, 1, 3, 4, 6, 4, 6);
        panel.add(row);
        panel.add(new JSeparator());
      } else {
        // フィールド残り0の時は空白にする
        JPanel space = new JPanel();
        space.add(Box.createVerticalStrut(boxSize));
        panel.add(space);
      }
    }
    return panel;
  }

  /**
   * Creates button for gui.
   * 
   * @param aSensorModel
   *          model for sensor channel.
   * @return button that has been created
   * @throws NullPointerException
   *           if the argument is null.
   */
  private AbstractButton createSwitchButton(SensorChannelModel aSensorModel)
      throws NullPointerException {
    if (null == aSensorModel) {
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error("Assert", e);
      throw e;
    }
    final AbstractButton switchButton = new JToggleButton();
    switchButton.setIcon(GUIParts.DOWN_ICON);
    switchButton.setSelectedIcon(GUIParts.RIGHT_ICON);
    switchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aActionEvent) {
        // Selecting shows the shared history overlay and deselecting hides it; either way the
        // history model is pointed at this channel.
        boolean selected = switchButton.isSelected();
        scroll.setVisible(selected);
        SensorHistoryModel sensorHistoryModel = (SensorHistoryModel) modelManager
            .getModel(SensorHistoryModel.class);
        sensorHistoryModel.setChannelModel(aSensorModel);
        int len = sensorButton.length;
        // Deselects every other toggle, so at most one channel's history is shown.
        for (int i = 0; i < len; i++) {
          if (switchButton != sensorButton[i]) {
            sensorButton[i].setSelected(false);
          }
        }
      }
    });
    return switchButton;
  }

  /**
   * Creates field for gui
   * 
   * @param aModel
   *          a model for sensor channel
   * @return the text for representing sensor data
   */
  private JTextField createTextFiled(SensorChannelModel aModel) throws NullPointerException {
    if (null == aModel) {
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }
    JTextField returnField = new JTextField("");
    returnField.setEditable(false);
    returnField.setBackground(SystemColor.text);
    if (null != aModel) {
      final SensorChannelModel targetModel = aModel;
      aModel.getModelLink().addCirculateEventListener(new CirculateEventListener() {
        @Override
        public void notifyCirculate(CirculateEvent aCirculateEvent) {
          // The converter's number is taken as one-based: channel n marks updated[n - 1], and a
          // number outside 1 to 64 throws ArrayIndexOutOfBoundsException.
          String channelId = targetModel.getVdrChannel().getChannelId();
          int channel = VDRChannelConverter.getChannelNumberByString(channelId);
          updated[channel - 1] = true;
          // Written after the per-channel flag, so the volatile write publishes updated[channel -
          // 1] to refresh, which reads existUpdated first.
          existUpdated = true;
        }
      });
    }
    return returnField;
  }

  /**
   * This method is lazy method getting popup menu.<br>
   * 
   * @return popup menu
   */
  private JPopupMenu getPopupMenu() {
    // Built once on first use and reused; each item shows its page by name.
    if (null == popupMenu) {
      JPopupMenu pMenu = new JPopupMenu();
      for (int i = 0, len = names.length; i < len; i++) {
        final String name = names[i];
        JMenuItem item = new JMenuItem(name);
        pMenu.add(item);
        item.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent aE) {
            panelCard.show(viewrPanel, name);
          }
        });
      }
      popupMenu = pMenu;
    }
    return popupMenu;
  }

  /**
   * Overrides {@link java.io.Serializable Serializable} method.
   * 
   * @param aObjectInputStream
   *          a {@link java.io.ObjectInputStream ObjectInputStream} object
   * @throws IOException
   *           If an I/O error occurs
   * @throws ClassNotFoundException
   *           If can not find class
   */
  private void readObject(ObjectInputStream aObjectInputStream) throws IOException,
      ClassNotFoundException {
    // Do nothing.
  }
}
