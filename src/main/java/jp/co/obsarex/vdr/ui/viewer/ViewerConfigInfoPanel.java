/*
 * Shows the status and code of the viewer definition file as two label rows in a titled panel, fed
 * by a ViewerConfigInfoModel. The constructor builds the rows with "-" placeholders. The labels
 * change only after addListener registers an observer, which copies the model's config status and
 * code into them on each notification. isStatusOK reads the label text back, so it reflects the
 * last notification received, and removeListener detaches every observer on the model.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.ui.model.ViewerConfigInfoModel;

import org.apache.log4j.Logger;

/**
 * Viewer 定義ファイル 情報表示パネル.
 * 
 * Viewer 定義ファイルの 状態 と コードを表示する。
 * 
 */
public class ViewerConfigInfoPanel extends JPanel {

  private static final long serialVersionUID = 7817641138487349202L;

  private static final Logger LOGGER = Logger.getLogger(ViewerConfigInfoPanel.class);

  /** Status 情報表示ラベル */
  private JLabel statusInfoLabel;

  /** Code 情報表示ラベル */
  private JLabel codeInfoLabel;

  /** データ 情報表示パネル表示 */
  private final JPanel datePanel = new JPanel();

  /** パネルタイトル */
  private final String title;

  /** ビューモデル */
  private final transient ViewerConfigInfoModel model;

  /**
   * コンストラクタ.
   * 
   * @param title タイトル文字列
   * @param Model ビューモデル
   */
  public ViewerConfigInfoPanel(String title, ViewerConfigInfoModel Model) {
    super();
    this.title = title;
    this.model = Model;
    // The panel is fully built here but not yet linked to the model, so addListener has to be
    // called before any update appears.
    createInformationPanel();
  }

  /**
   * リスナー追加処理.
   */
  protected void addListener() {
    model.addObserver(new Observer() {

      @Override
      public void update(Observable Model, Object arg) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("statusInfoLabel = " + model.getConfigStatus());
          LOGGER.info("codeInfoLabel = " + model.getConfigCode());
        }
        // The labels are re-read from the model getters, so the arg passed with the notification
        // is not used.
        statusInfoLabel.setText(model.getConfigStatus());
        codeInfoLabel.setText(model.getConfigCode());
      }
    });
  }

  /**
   * リスナー削除処理.
   */
  protected void removeListener() {
    // deleteObservers clears all observers of the model, so if the same model also feeds another
    // panel, that panel stops updating too.
    model.deleteObservers();
  }

  /**
   * Status と Code のパネルを作成.
   */
  private void createInformationPanel() {
    setBorder(new TitledBorder(title));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
    // The fixed 120x14 caption size lines up the colons of both rows, and the code label is
    // widened to 200 px.
    Dimension d = new Dimension(120, 14);

    JPanel statusPanel = new JPanel(fl);
    // status info
    JLabel dammy = new JLabel("Viewer Config Status");
    dammy.setPreferredSize(d);
    statusInfoLabel = new JLabel("-");
    statusPanel.add(dammy);
    statusPanel.add(new JLabel(":"));
    statusPanel.add(statusInfoLabel);

    // code info
    JPanel codePanel = new JPanel(fl);
    JLabel dammy2 = new JLabel("Viewer Config Code");
    dammy2.setPreferredSize(d);
    codeInfoLabel = new JLabel("-");
    codeInfoLabel.setPreferredSize(new Dimension(200, 14));
    codePanel.add(dammy2);
    codePanel.add(new JLabel(":"));
    codePanel.add(codeInfoLabel);

    add(statusPanel);
    // datePanel is empty here and sits between the two rows; setDataLabelVisible only shows or
    // hides that gap.
    add(datePanel);
    add(codePanel);
  }

  /**
   * Status情報が"OK"か判定。
   * 
   * @return Status情報が"OK"の場合はtrue それ以外はfalse
   */
  protected boolean isStatusOK() {
    // The label starts as "-", so this stays false until a notification sets the status to exactly
    // "OK", matched case-sensitively.
    return statusInfoLabel.getText().equals("OK");
  }

  /**
   * デシリアライズ時の処理. 何も復元しない。
   * 
   * @param stream ObjectInputStream
   * @throws IOException 入力エラー
   * @throws ClassNotFoundException なし
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
  }

  /**
   * データラベル表示状態を設定.
   * 
   * @param isVisible true: 表示、false: 非表示
   */
  public void setDataLabelVisible(boolean isVisible) {
    datePanel.setVisible(isVisible);
  }
}
