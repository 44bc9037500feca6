/*
 * Builds a fixed-size, non-resizable dialog drawn as a rounded frame holding a logo, a status LED
 * panel, an ACK button and two sorted alert tables, one for unacknowledged and one for
 * acknowledged alerts. Both constructors call initialize, which calls createContentPanel; that
 * calls createMainPanel, which calls the operation, no-ack and ack panel builders. The app
 * reference is the only instance state. When it is null (the private constructor used by main),
 * plain empty panels replace the status panel and both tables, so the layout can still be shown.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.model.AckAlertModel;
import jp.co.obsarex.vdr.model.NoAckAlertModel;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.VDRAlertAckTableModel;
import jp.co.obsarex.vdr.ui.viewer.LEDPanel;

import org.apache.log4j.Logger;

/**
 * PC-RAPダイアログ.
 */
public class PCRAPDialog extends JDialog {

  /** serialVersionUID. */
  private static final long serialVersionUID = 4406954076029222799L;

  /** Logger. */
  private static final Logger LOGGER = Logger.getLogger(PCRAPDialog.class); 

  /** アプリケーション参照. */
  private final transient MaintenanceViewerApp app;

  /**
   * Used only by main, so app stays null and createMainPanel substitutes empty panels for
   * everything that needs the model manager.
   */
  private PCRAPDialog(Frame owner) throws HeadlessException {
    super(owner);
    app = null;
    initialize();
  }

  /**
   * コンストラクタ.
   * 
   * @param owner 親
   * @param app アプリケーション
   */
  public PCRAPDialog(Frame owner, MaintenanceViewerApp app) throws HeadlessException,
      NullPointerException {
    super(owner);
    // Checked before initialize so no panel is built against a missing app; the exception is
    // logged and then rethrown to the caller.
    if (null == app) {
      NullPointerException cause = new NullPointerException("Argument is null");
      LOGGER.error("Assert", cause);
      throw cause;
    }
    this.app = app;
    initialize();
  }

  /**
   * 初期化.
   */
  private void initialize() {
    // 700x790 holds the background outline, which spans x 10 to 680 and y 10 to 750.
    setSize(700, 790);
    setContentPane(createContentPanel());
    setTitle("PC-RAP");
    setResizable(false);
  }

  /**
   * コンテンツパネルを作成して返す.
   * 
   * @return パネル
   */
  public JPanel createContentPanel() {
    
    JPanel contentPanel = new ViewPcrapBackImage();
    // With a null layout each child is sized only by its setBounds call below; a child added
    // without one stays zero-sized and never shows.
    contentPanel.setLayout(null);

    JLabel rapLogo = new JLabel(GUIParts.LOGO_RAP_ICON);
    
    JLabel text = new JLabel("PC Remote Alert Panel");
    text.setFont(GUIParts.getEmphasysFont());

    // アラーム
    JPanel alarmPanel = createMainPanel();
    
    // コンテンツに追加
    contentPanel.add(rapLogo);
    contentPanel.add(alarmPanel);
    contentPanel.add(text);
    
    // 位置決め
    rapLogo.setBounds(145, 20, 400, 30);
    // The 650-pixel square starts at y 60 and ends at y 710, which is where the caption label
    // starts.
    alarmPanel.setBounds(20, 60, 650, 650);
    text.setBounds(270, 710, 300, 30);
    
    return contentPanel;
  }
  
  /**
   * 警報利用パネルを作成して返す.
   * 
   * @return パネル
   */
  private JPanel createMainPanel() {
    
    JPanel mainPanel = new JPanel(null);
    // Inside the null-layout parent this preferred size has no effect on placement; the 650x650
    // bounds set by createContentPanel decide the visible area.
    mainPanel.setPreferredSize(new Dimension(900, 700));

    // LEDPanel reads from the app's model manager and is given a 120x34 size; without an app a
    // bare panel keeps the titled border in place.
    JPanel statusPanel = (null != app) ? new LEDPanel(app.getModelManager(), new Dimension(120, 34)) : new JPanel();
    statusPanel.setBorder(new TitledBorder("  RAP STATUS "));
    
    // 操作
    JPanel operationPanel = createOperationPanel();

    // 未応答アラーム
    JPanel alarmPanel = (null != app) ? createNoAckPanel() : new JPanel();
    
    // 応答後アラーム
    JPanel ackPanel = (null != app) ? createAckPanel() : new JPanel();
    
    // パネルに追加
    mainPanel.add(statusPanel);
    mainPanel.add(operationPanel);
    mainPanel.add(alarmPanel);
    mainPanel.add(ackPanel);
    
    // 位置決め
    statusPanel.setBounds(70, 10, 500, 75);
    // Status sits at the top, the button box to the right below it, and the two 200-pixel tables
    // are stacked at y 210 and y 430, leaving a 20-pixel gap.
    operationPanel.setBounds(330, 100, 240, 100);
    alarmPanel.setBounds(20, 210, 610, 200);
    ackPanel.setBounds(20, 430, 610, 200);

    return mainPanel;
  }
  
  /**
   * 操作パネルを作成して返す.
   * 
   * @return パネル
   */
  private JPanel createOperationPanel() {
    JPanel operationPanel = new JPanel(null);
    operationPanel.setBorder(new TitledBorder(" Button "));
    
    JButton okButton = new JButton("ACK");
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (LOGGER.isInfoEnabled()) LOGGER.info("[ Ack ] Button pressed.");
        // ACK送信
        app.getMaintenanceController().ack();
      }
    });

    operationPanel.add(okButton);
    
    okButton.setBounds(140, 40, 80, 30);
    
    return operationPanel;
  }
  
  /**
   * 未応答アラームパネルを作成して返す.
   * 
   * @return パネル
   */
  private JPanel createNoAckPanel() {
    JPanel alarmPanel = new JPanel(null);
    alarmPanel.setBorder(new TitledBorder("  Alert  "));
    
    // The alert model is looked up by its class in the shared model manager; the table model wraps
    // it.
    NoAckAlertModel model = (NoAckAlertModel)app.getModelManager().getModel(NoAckAlertModel.class);

    VDRAlertAckTableModel alarmModel = new VDRAlertAckTableModel(model);
    VDRTable alarmTable = new VDRTable();
    TableSorter alarmSorter = new TableSorter(alarmModel, alarmTable.getTableHeader());
    // The sorter wraps alarmModel, and the table shows the sorter rather than the raw model.
    // Column 0 is sorted with status 1, while the pending table uses -1.
    alarmSorter.setSortingStatus(0, 1);
    alarmTable.setModel(alarmSorter);
    
    // Column 0 is capped at 200 pixels and column 1 at 70; any further columns share the rest of
    // the 520-pixel scroll area.
    alarmTable.getColumnModel().getColumn(0).setMaxWidth(200);
    alarmTable.getColumnModel().getColumn(0).setPreferredWidth(200);
    alarmTable.getColumnModel().getColumn(1).setMaxWidth(70);
    alarmTable.getColumnModel().getColumn(1).setPreferredWidth(70);
    
    JScrollPane alarmScroll = new JScrollPane(alarmTable);
    
    alarmPanel.add(alarmScroll);
    
    alarmScroll.setBounds(50, 25, 520, 160);
    
    return alarmPanel;
  }

  /**
   * 応答後アラームパネルを作成して返す.
   * 
   * @return パネル
   */
  private JPanel createAckPanel() {
    JPanel alarmPanel = new JPanel(null);
    alarmPanel.setBorder(new TitledBorder("  Pending Alert  "));
    
    AckAlertModel model = (AckAlertModel)app.getModelManager().getModel(AckAlertModel.class);

    VDRAlertAckTableModel alarmModel = new VDRAlertAckTableModel(model);
    VDRTable alarmTable = new VDRTable();
    TableSorter alarmSorter = new TableSorter(alarmModel, alarmTable.getTableHeader());
    // The sign is the reverse of the one used by the unacknowledged table, so the two lists sort
    // column 0 in opposite directions.
    alarmSorter.setSortingStatus(0, -1);
    alarmTable.setModel(alarmSorter);
    
    alarmTable.getColumnModel().getColumn(0).setMaxWidth(200);
    alarmTable.getColumnModel().getColumn(0).setPreferredWidth(200);
    alarmTable.getColumnModel().getColumn(1).setMaxWidth(70);
    alarmTable.getColumnModel().getColumn(1).setPreferredWidth(70);
    
    JScrollPane alarmScroll = new JScrollPane(alarmTable);
    
    alarmPanel.add(alarmScroll);
    
    alarmScroll.setBounds(50, 25, 520, 160);
    
    return alarmPanel;
  }
  
  /**
   * メインメソッド.
   * 
   * @param args パラメータ
   */
  public static void main(String[] args) {

    try {
      // If the system look and feel fails, the stack trace is printed and the default look and
      // feel stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    JFrame frame = new JFrame();
    
    final PCRAPDialog dialog;
    try {
      // The app-less constructor is used, so the dialog opens with empty status and table areas.
      dialog = new PCRAPDialog(frame);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(1);
      return;
    }
    
    // A small launcher frame whose only button opens the dialog; closing the frame ends the
    // process.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(120, 120);

    JPanel parent = new JPanel();

    JButton btn = new JButton("show");
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.setVisible(true);
      }
    });
    parent.add(btn);

    frame.setContentPane(parent);
    frame.setTitle("PC_RAP");
    frame.setVisible(true);
  }

  private static class ViewPcrapBackImage  extends JPanel {
    private static final long serialVersionUID = 1L;
    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      
      g.setColor(Color.BLACK);
      // A 670x740 rounded outline with a 50-pixel arc, plus four 30-pixel circles near its corners
      // at x 20 and 640 and y 20 and 710.
      g.drawRoundRect(10, 10, 670, 740, 50, 50);
      g.drawOval(20, 20, 30, 30);
      g.drawOval(20, 710, 30, 30);
      g.drawOval(640, 20, 30, 30);
      g.drawOval(640, 710, 30, 30);
    }
  }
}
