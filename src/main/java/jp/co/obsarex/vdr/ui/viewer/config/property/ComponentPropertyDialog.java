/*
 * Shows an AbstractProperty's tab panels in a modal, fixed-size dialog with OK, Apply and Close
 * buttons. Each time the dialog is shown, it asks the property to load its form values into the
 * widgets. OK and Apply ask the property to validate and store the input, push it to the symbol
 * and redraw. OK hides the dialog only when that step succeeds, and the two handlers share that
 * outcome through the property's closeFlag.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * コンポーネントのプロパティウィンドウ<BR>
 * 
 */
public class ComponentPropertyDialog extends JDialog {

    /** serialVersionUID */
    private static final long serialVersionUID = 427508369015717274L;

    /** LOGGER */
    private static final Logger LOGGER = Logger.getLogger(ComponentPropertyDialog.class);

    /** コンポーネント名 */
    protected String componentName = "Component";

    /** プロパティ */
    protected transient AbstractProperty property;

    /**
     * コンストラクタ
     * @param frame Frame
     * @param property プロパティ
     * @throws HeadlessException 例外
     */
    public ComponentPropertyDialog(Frame frame, AbstractProperty property)
            throws HeadlessException {

        // The dialog is modal to the given frame, so showing it blocks input to that frame until
        // it is hidden.
        super(frame, true);
        if (property != null) {
            this.property = property;
        } else {
            // A null property is logged at error level and rethrown, so no dialog is ever built
            // without one.
            NullPointerException nullPointerException = new NullPointerException(
                    "Arugment is null");

            LOGGER.error(nullPointerException, nullPointerException);

            throw nullPointerException;
        }

        // Runs only after the property is stored, because building the tabs and the button
        // handlers reads it.
        this.initialize();
    }

    /**
     * 初期化処理<br>
     */
    private void initialize() {
        this.setContentPane(this.createContentPanel());
        this.setTitle("Component Properties...");

        this.addComponentListener(new ComponentListener() {

            public void componentHidden(ComponentEvent arg0) {
                // 動作なし
            }

            public void componentMoved(ComponentEvent arg0) {
                // 動作なし
            }

            public void componentResized(ComponentEvent arg0) {
                // 動作なし
            }

            // Reloads the widgets from the form on every show, so edits left in the widgets after
            // Close are replaced by the last stored values when the dialog reappears.
            public void componentShown(ComponentEvent arg0) {
                // 変換フォームの値を画面に設定する
                property.createSetData();
            }

        });

        this.setResizable(false);
        // Sizing happens once here, from the finished content; with resizing turned off, that size
        // stays fixed.
        this.pack();
    }

    /**
     * プロパティウィンドウのコンテントペインの作成。<br>
     * @return プロパティウィンドウのコンテントペイン.
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // プロパティウィンドウの設定パネルの追加.
        panel.add(this.createSettingPanel(), BorderLayout.CENTER);

        // プロパティウィンドウのボタンパネルの追加.
        panel.add(this.createButtonPanel(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * 設定パネルの設定.<br>
     * @return 設定パネル.
     */
    private JTabbedPane createSettingPanel() {
        JTabbedPane properties = new JTabbedPane();
        // A null array yields an empty tabbed pane rather than an error.
        JComponent[] components = property.getTabPanels();
        if (null != components) {
            for (int i = 0, cnt = components.length; i < cnt; i++) {
                // Each panel's component name becomes its tab title; for example, a panel named
                // "Dial Meter" gives a tab labelled Dial Meter.
                properties.addTab(components[i].getName(), components[i]);
            }
        }
        return properties;
    }

    /**
     * ボタンパネルの作成.<br>
     * @return ボタンパネル.
     */
    protected Component createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        JButton closeButton = new JButton("Close");
        JButton applyButton = new JButton("Apply");

        // [OK]ボタンイベントの設定.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The flag is set to true before applying so that applayProcessing can clear it on
                // rejected input; the check below then keeps the dialog open in that case.
                property.closeFlag = true;
                applayProcessing();
                if (property.isCloseFlag()) {
                    /* 後処理 */
                    setVisible(false);
                }
            }
        });
        // [Close]ボタンイベントの設定.
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Hides without storing or applying anything; the widget contents are reloaded
                // from the form on the next show.
                setVisible(false);
            }

        });

        // [Apply]ボタンイベントの設定.
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Same processing as OK, but the dialog stays visible whatever the result.
                applayProcessing();
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(closeButton);

        return buttonPanel;
    }

    /**
     * プロパティ設定処理.<br>
     */
    private void applayProcessing() {
        // 入力値を変換フォームに保持する.
        if (true == this.property.setFormValue()) {
            // シンボルに入力値を再設定する.
            this.property.apply();

            // 再描画処理を呼び出す.
            this.property.setRepaint();

            // 再描画処理を呼び出す.
            this.property.redraw();
        } else {
            // Marks rejected input for the OK handler; the flag is left as it was on success.
            property.closeFlag = false;
        }
    }

    /**
     * getProperty <br>
     * 
     * @return property
     */
    public AbstractProperty getProperty() {
        return property;
    }

}
