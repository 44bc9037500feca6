/*
 * Non-modal "Control" dialog that stacks three panels vertically inside an etched border: a source
 * connection panel, a track information panel and a play control panel. Each panel is built around
 * the same VDRViewerApp, and a Close button sits below them. Closing only hides the dialog, so the
 * same instance and its panels can be shown again.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.app.VDRViewerApp;

import org.apache.log4j.Logger;

/**
 * コントロール画面クラス.<br>
 * 
 */
public class ControlDialog extends JDialog {

    /**
     * シリアルバージョン.
     */
    private static final long serialVersionUID = 7635457471455651255L;

    /**
     * ロガー.
     */
    private static final Logger LOGGER = Logger.getLogger(ControlDialog.class);

    /** VDRViewerアプリケーション. */
    private final transient VDRViewerApp app;

    /**
     * コンストラクタ.<br>
     * 
     * @param app VDRViewerアプリケーション
     * 
     * @param owner クラスフレーム
     * @throws NullPointerException アプリ＝nullのとき
     * @throws HeadlessException グラフィックス環境がないとき
     */
    public ControlDialog(VDRViewerApp app, JFrame owner)
                throws NullPointerException, HeadlessException {
        // The superclass constructor has to run first, so the app is checked only afterwards. A
        // null app is logged and rethrown, and the dialog is never filled.
        super(owner);
        if (null == app) {
            final NullPointerException ne = 
                new NullPointerException("Argument is null");
            LOGGER.error(ne, ne);
            throw ne;
        }
        this.app = app;
        this.setContentPane(createContentPanel());
        this.setTitle("Control");
        this.setResizable(false);
        this.pack();
    }

    /**
     * コンテンツパネルの作成を行うメソッド.<br>
     * 
     * <p>コンテンツパネルの作成を行う.</p>
     * <p>パネルのレイアウトを作成し,パネル配置を行う.</p>
     * 
     * @return {@link JPanel} 生成パネル
     */
    private JPanel createContentPanel() {
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(createControllPanel(), BorderLayout.CENTER);
        contentPanel.add(createButtnPanel(), BorderLayout.SOUTH);
        
        return contentPanel;
    }

    /**
     * コントロールパネルの作成を行うメソッド.<br>
     * 
     * <p>コントロールパネルの作成を行い,パネル配置を行う.</p>
     * 
     * @return {@link JPanel} コントロールパネル
     */
    private JPanel createControllPanel() {
        
        final JPanel controllPanel = new JPanel();
        // PAGE_AXIS stacks the three panels top to bottom in the order they are added.
        final BoxLayout layout = new BoxLayout(controllPanel, BoxLayout.PAGE_AXIS);
        controllPanel.setLayout(layout);
        
        final SourceConnectPanel sourceConnectPanel = new SourceConnectPanel(app);
        final TrackInformationPanel trackInformationPanel = 
            new TrackInformationPanel(app);
        final PlayControlPanel playControlPanel = 
            new PlayControlPanel(app);
        controllPanel.add(sourceConnectPanel);
        controllPanel.add(trackInformationPanel);
        controllPanel.add(playControlPanel);
        controllPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        return controllPanel;
    }

    /**
     * ボタン作成を行うメソッド.<br>
     * 
     * <p>【Close】ボタン作成を行い,パネル配置を行う.</p>
     * <p>【Close】ボタン押下時のリスナを登録する.</p>
     * 
     * @return {@link Component} 【Close】ボタン
     */
    private Component createButtnPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton close = new JButton("Close");
        panel.add(close);
        close.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                 // closeボタン選択時の処理
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("ControlDialog : Close button pressed.");
                }
                // Hides rather than disposes, which keeps the child panels alive for the next
                // showing.
                setVisible(false);
            }
        });
        return panel;
    }
}
