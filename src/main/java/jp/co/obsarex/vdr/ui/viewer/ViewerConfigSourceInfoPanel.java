/*
 * Shows where the viewer definition file comes from, as source type and connection type rows in a
 * titled panel fed by a ViewerConfigInfoModel. Layout and listener handling follow the status
 * panel. Rows start as "-", addListener copies getSourceType and getConnectType into the labels on
 * each model notification, and removeListener clears every observer on the model.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.ui.model.ViewerConfigInfoModel;

import org.apache.log4j.Logger;

/**
 * Viewer定義ファイル取得情報パネル.
 * 
 */
public class ViewerConfigSourceInfoPanel extends JPanel {

  private static final Logger LOGGER = Logger.getLogger(ViewerConfigSourceInfoPanel.class);

  /** ビューモデル */
  private transient final ViewerConfigInfoModel model;

  /** パネルタイトル */
  private final String title;

  /** ソース情報ラベル */
  private JLabel sourceTypeLabel;

  /** 接続情報ラベル */
  private JLabel connectTypeLabel; // LAN or Direct

  /**
   * コンストラクタ.
   * 
   * @param title タイトル文字列
   * @param Model ビューモデル.
   */
  public ViewerConfigSourceInfoPanel(String title, ViewerConfigInfoModel Model) {
    super();
    this.title = title;
    this.model = Model;
    createSourceInfoPanel();
  }

  /**
   * リスナー追加処理.
   */
  protected void addListener() {
    model.addObserver(new Observer() {

      @Override
      public void update(Observable Model, Object arg) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("sourceTypeLabel = " + model.getSourceType());
          LOGGER.info("connectTypeLabel = " + model.getConnectType());
        }
        // Both values are re-read from the model on each notification, and the arg passed with it
        // is ignored.
        sourceTypeLabel.setText(model.getSourceType());
        connectTypeLabel.setText(model.getConnectType());
      }
    });
  }

  /**
   * リスナー削除処理.
   */
  protected void removeListener() {
    // This clears all observers of the model, including those registered by other panels sharing
    // the same model.
    model.deleteObservers();
  }

  /**
   * ソースパネル作成.
   */
  private void createSourceInfoPanel() {
    // ソースの情報を表すエリア
    setBorder(new TitledBorder(title));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
    // The 120x14 caption size matches the status panel so the captions align, and the connect
    // label is widened to 200 px.
    Dimension d = new Dimension(120, 14);
    JPanel sourcePanel = new JPanel(fl);

    // source type
    JLabel dammy = new JLabel("Source Type ");
    dammy.setPreferredSize(d);
    sourceTypeLabel = new JLabel("-");
    sourcePanel.add(dammy);
    sourcePanel.add(new JLabel(":"));
    sourcePanel.add(sourceTypeLabel);

    // connection type
    JPanel connectPanel = new JPanel(fl);
    JLabel dammy2 = new JLabel("Connect Type");
    dammy2.setPreferredSize(d);
    connectTypeLabel = new JLabel("-");
    connectTypeLabel.setPreferredSize(new Dimension(200, 14));
    connectPanel.add(dammy2);
    connectPanel.add(new JLabel(":"));
    connectPanel.add(connectTypeLabel);

    add(sourcePanel);
    add(connectPanel);
  }
}
