/*
 * Modal, fixed-size dialog that shows a SensorHistoryView backed by whatever SensorHistoryModel
 * the caller passes to setModel. While visible it listens for a VDR disconnect, then shows one
 * error message and hides itself. Every hide, by that path or by the Close button, removes the
 * listener and clears the view's document. The dialog is not disposed on hide, so the same
 * instance can be shown again.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.SensorHistoryModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.viewer.SensorHistoryView;

import org.apache.log4j.Logger;

/**
 * センサーウィンドウダイアログ
 */
public class SensorWindowDialog extends JDialog {
    /** シリアル UID */
    private static final long serialVersionUID = -7822595831481992377L;

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(SensorWindowDialog.class);

    /** ログビュー */
    private final SensorHistoryView view = new SensorHistoryView();

    /** コンテキスト変更ランナー */
    private transient volatile Runnable runner;

    /** コンテキスト変更 */
    private boolean show = true;

    /**
     * コンストラクタ
     *
     * @param frame 親フレーム
     * @throws NullPointerException
     * @throws HeadlessException
     */
    public SensorWindowDialog(Frame frame)
    throws NullPointerException, HeadlessException {
        // Modal, so showing the dialog blocks its caller until it is hidden.
        super(frame, true);

        // ダイアログ設定
        setTitle("Sensor Window");
        setContentPane(createContentPanel());
        initialize();
        // A fixed 400 by 400 size is set instead of pack, so the scroll pane, not the dialog,
        // absorbs content growth.
        setSize(400, 400);
        setResizable(false);
    }

    /**
     * 初期化
     */
    private void initialize() {
        // ソースコネクターの変化時に切断イベントでウインドウを閉じるためのランナー
        runner = new Runnable() {
            public void run() {
                // コンテキストが変更されればウインドウを閉じる
                if (show && SensorWindowDialog.this.isVisible()) {
                    // Cleared so only one disconnect message appears per showing; componentShown
                    // sets it again.
                    show = false;
                    JOptionPane.showMessageDialog(
                        SensorWindowDialog.this,
                        "[CONN] Connection error. No VDR connection.",
                        "Disconnected",
                        JOptionPane.ERROR_MESSAGE);
                    SensorWindowDialog.this.setVisible(false);
                }
            }
        };

        // ソースコネクターからのイベントでウインドウを閉じるためのリスナー
        final SourceConnectionListener listener = new SourceConnectionListener() {
            public void connected(VDRDataSource source) {
                // 何もしない
            }

            public void disconnected(VDRDataSource source) {
                // The listener removes itself before queuing the runner, so each registration
                // reacts to at most one disconnect.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                SwingUtilities.invokeLater(runner);
            }
        };

        // 表示/非表示のたびに切断イベントを監視する
        addComponentListener(new ComponentAdapter() {
            @Override
        	public void componentShown(ComponentEvent e) {
                // Re-registered on every showing, since both a disconnect and a hide remove it.
                VDRSystem.getSourceConnector().addConnectionListener(listener);
                show = true;
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
            	// clearDocument is called on every hide, so the next showing starts from a cleared
            	// view.
            	view.clearDocument();
            }
        });
    }

    /**
     * データソースを設定する
     *
     * @param model ログデータソース
     */
    public void setModel(SensorHistoryModel model) {
        // Only forwards the model to the view, which is created with the dialog and already sits
        // inside the scroll pane.
        view.setModel(model);
    }

    /**
     * コンテンツパネルを作成する
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(view);
        JPanel conf = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                // Close ボタンの配置
        JButton button = new JButton("Close");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Close ] button pressed.");
                }
                SensorWindowDialog.this.setVisible(false);
            }
        });
        conf.add(button);
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(conf, BorderLayout.SOUTH);
        return panel;
    }
}
