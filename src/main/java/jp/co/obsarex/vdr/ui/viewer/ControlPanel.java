/*
 * Main resident panel, built on DragPanel, that uses a CardLayout to switch between three cards.
 * "control" holds the ControlAreaPanel, "noPanel" is empty, and "config" shows a large
 * CONFIGURATION MODE label. The panel creates the ControlConfigDialog once and registers both
 * itself and that dialog with the app's ConfigurationForm. When a drag of this panel ends outside
 * configuration mode and with the dialog hidden, it calls setDisp on the dialog, moves it to the
 * drop point and shows the empty card.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.ui.common.DragPanel;
import jp.co.obsarex.vdr.ui.viewer.config.ControlConfigDialog;

import org.apache.log4j.Logger;

/**
 * コントロールパネルクラス.
 * <p>コントロールパネルクラス</p>
 * <p>アプリに常駐されるメインパネルを管理する.</p>
 * 
 */
public class ControlPanel extends DragPanel {

    /**
     * シリアルバージョン.
     */
    private static final long serialVersionUID = -1537736912787786025L;

    /**
     * ロガー.
     */
    private static final Logger LOGGER = Logger
            .getLogger(ControlPanel.class);

    /** VDRViewerアプリケーション. */
    private final transient VDRViewerApp app;

    /** コンフィグレーションダイアログ. */
    private ControlConfigDialog dialog = null;

    /** VDRViewerフレーム. */
    private final VDRViewer viewer;

    /** メインパネルカードレイアウト. <br>
     * コントロールなしとコントロール付のカードレイアウトを管理する<br>
     */
    private final CardLayout cardLayout = new CardLayout();

    /** コントロールパネル. <br>
     * 各種コントロールエリアのカードレイアウトを管理する<br>
     */
    private final ControlAreaPanel areaPanel;

    /**
     * コンストラクタ.<br>
     * 
     * <p>ControlPanel のインスタンスを生成する.</p>
     * 
     * @param app VDRViewerアプリケーション
     * @param viewer VDRViewerフレーム
     * @throws NullPointerException 引数がnullである場合
     */
    public ControlPanel(VDRViewerApp app, VDRViewer viewer)
                throws NullPointerException {
        
        super(2);
        // Only app is checked; viewer is stored as given and passed on to ControlAreaPanel and
        // ControlConfigDialog.
        if (null == app) {
            final NullPointerException ne =
                new NullPointerException("Arugment is null");
            LOGGER.error(ne, ne);
            throw ne;
        }
        this.app = app;
        this.viewer = viewer;
        // The area panel is made before initialize, which places it on the "control" card.
        this.areaPanel = new ControlAreaPanel(app, viewer, false);

        initialize();
    }

    /**
     * コントロールパネル
     * コントロールなしパネルとコントロール付パネルの制御を行う。
     * 同時にコンフィグレーション画面とのリンクも行う。
     * <ul>
     * <li>Controllerなしパネル</li>
     * <li>Controllerあり</li>
     * <li>コンフィグレーション画面</li>
     * </ul>
     */
    private void initialize() {
        
        // メインパネルのカードレイアウトを設定
        setLayout(cardLayout);
        
        // コントロールパネルの生成
        final JPanel ctrlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        ctrlPanel.add(areaPanel);

        // コントロールなしパネルの生成
        final JPanel nodragPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

        // コンフィグレーションパネルの生成
        final JPanel conffigPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        final JLabel configLabel = new JLabel("CONFIGURATION MODE");
        
        final Font font = configLabel.getFont();
        // Keeps the label's font name and style and only enlarges it to 32 points.
        configLabel.setFont(new Font(font.getName(), font.getStyle(), 32));
        conffigPanel.add(configLabel);
        
        // カードレイアウトに追加.
        add(ctrlPanel, "control");
        // These card names must match the strings passed to cardControl; CardLayout leaves the
        // current card showing for an unknown name.
        add(nodragPanel, "noPanel");
        add(conffigPanel, "config");

        // コンポーネントリスナの登録
        // コンフィグレーションパネルが表示された時にコントローラエリアの
        // 隠しパネル表示制御を行う
        conffigPanel.addComponentListener(new ComponentAdapter() {
            /** 表示時 */
            public void componentShown(final ComponentEvent e) {
                // Runs each time the config card becomes visible, so areaPanel.setConfig is
                // applied on every switch into configuration mode.
                areaPanel.setConfig();
            }
        });

        // コントロールパネルをベースにする.
        cardControl("control");

        // コンフィグレーションダイアログの生成(ControlConfigDialog).
        dialog = getConfigDialog();
        // By this point getConfigDialog has already stored the dialog in the form, so the form
        // holds both references once construction ends.
        app.getForm().setControlPanel(this);
    }

    /**
     * コンフィグレーションダイアログの取得.
     * <p>コンフィグレーションダイアログが未生成の場合
     * ControlConfigDialog のインスタンスを生成する.</p>
     * 
     * @return ダイアログ
     */
    ControlConfigDialog getConfigDialog() {
        // Created lazily: the first call builds the dialog and records it in the form, and later
        // calls return the same instance.
        if (null == dialog) {
            dialog = new ControlConfigDialog(app, viewer,  this);
            app.getForm().setConfigDialog(dialog);
        }
        return dialog;
    }
    
    /**
     * カードレイアウトの表示切り替え.
     * <p>コントロールパネルとコンフィグレーションパネルの表示切り替えを行う。
     * 指定されたカード名を持つパネルにカードレイアウトを表示する</p>
     * <ul> 
     * <li>コントロールパネル(コンフィグレーションモードではない）</li>
     * <li>コントロールなしパネル(コンフィグレーションモード）</li>
     * <li>コンフィグレーションパネル（Viewerモード）</li>
     * </ul>
     * 
     * @param cardName カード名
     */
    public void cardControl(String cardName) {
        cardLayout.show(this, cardName);
    }

    /**
     * コントロールパネルの取得.
     * <p>コントロールパネルの取得.</p>
     * 
     * @return ControlAreaPanel コントロールパネル
     */
    public ControlAreaPanel getAreaPanel() {
        return areaPanel;
    }

    /**
     * ドラッグ終了時処理.
     * <p>コントロールパネルの移動(ドラッグ＆ドロップ)が完了した時の処理を行う.
     * 以下の操作を行う.<br>
     * <ul>
     * <li>コンフィグレーションダイアログの場所設定移動</li>
     * <li>コントロールなしパネルの表示切り替え</li> 
     * </ul>
     * </p>
     * 
     * @param dsde ドロップイベント
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // コントロールパネルが表示されている場合コントロールなしパネル
        // 表示切り替え
        if (!dialog.isVisible() && !app.getForm().isConfigFlag()) {
            // dialog is non-null here because initialize created it. The dialog is placed at the
            // drop coordinates taken from the event.
            getConfigDialog().setDisp();
            dialog.setLocation(dsde.getX(), dsde.getY());
            cardControl("noPanel");
        }
    }
}
