/*
 * Edits the AIS display settings kept by the shared owner-ship model in a modal dialog: the CPA,
 * TCPA and ROT thresholds, a selected channel, and whether a distance scale is shown. The fields
 * are filled from the model's attributes when the dialog is built, and updateSettings reloads them
 * later. OK checks the three number fields. If all pass, apply writes the values to the model,
 * saves them to the settings file named by the ais-setting entry of VDRSystem's properties, and
 * registers an AIS event listener for the chosen channel, and then the dialog hides. Cancel hides
 * the dialog without writing anything.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;
import jp.co.obsarex.vdr.ui.common.JRealNumberField;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * AIS 表示設定の画面表示ダイアログ。<br/>
 * AIS 表示設定の画面を表示するダイアログです。<br/>
 * AIS MAIN シップモデルの設定値を更新します。
 */
public class AISDisplayPropDlg extends JDialog {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1L;

    /** タイトル */
    public static final String TITLE = "AIS Display Properties";

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(AISDisplayPropDlg.class);

    /** MAIN シップ */
    private final transient AISOwnerShipModel mainShip;

    /** ON の定数 */
    public static final String ON = "ON";

    /** OFF の定数 */
    public static final String OFF = "OFF";

    /** TCPA テキストフィールド */
    private final JRealNumberField tcpaTF = new JRealNumberField();

    /** CPA テキストフィールド */
    private final JRealNumberField cpaTF = new JRealNumberField();

    /** ROT threshold テキストフィールド */
    private final JRealNumberField rotTF = new JRealNumberField();

    /** シリアル チャンネル コンボ */
    private final JComboBox serialSelect = new JComboBox();

    /** ON ラヂオボタン */
    private JRadioButton onRbtn = new JRadioButton(ON);

    /** OFF ラヂオボタン */
    private JRadioButton offRbtn = new JRadioButton(OFF);

    /**
     * 引数付きのコンストラクタ。
     *
     * @param frame 親のフレーム
     * @throws NullPointerException frameがnullの場合
     * @throws HeadlessException スクリーンなし、キーボードなし、マウスなしの環境の場合
     */
    public AISDisplayPropDlg(Frame frame) throws NullPointerException, HeadlessException {

        // Passing true makes the dialog modal, so setVisible(true) blocks its caller until OK or
        // Cancel hides it.
        super(frame, true);

        // The owner-ship model is one shared instance, so settings applied here are seen by all
        // other code that reads that instance.
        mainShip = AISOwnerShipModel.getInstance();

        // 画面初期化
        initialize();
    }

    /** 画面初期化します。 */
    private void initialize() {

        setContentPane(createContentPanel());

        // タイトルとサイズ設定
        setTitle(TITLE);
        setResizable(false);
        pack();
    }

    /**
     * コンテンツ・パネル作成します。<br/>
     * <br/>
     *
     * @return {@code JPanel}
     */
    private JPanel createContentPanel() {

        JPanel contentPanel = new JPanel(new BorderLayout());

        contentPanel.add(createEntryPanel(), BorderLayout.CENTER);
        contentPanel.add(createCommandPanel(), BorderLayout.SOUTH);

        return contentPanel;
    }

    /**
     * 入力パネル作成します。<br/>
     * <br/>
     *
     * @return 入力パネルの JPanel
     */
    private JPanel createEntryPanel() {

        JPanel panel = new JPanel();

        // 境界線設定
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(5, 5, 5, 5), new TitledBorder(" Settings ")));

        // テキストフィールド設定
        // CPA threshold テキストフィールド設定
        cpaTF.setFieldSize(3);
        // Each number field allows one decimal place, and its minimum and maximum match the ranges
        // shown in the labels: CPA 0 to 10.0 NM here, TCPA 0 to 60.0 min and ROT 0 to 720.0 per
        // minute below.
        cpaTF.setDecimals(1);
        cpaTF.setMinValue(new Double(0.0));
        cpaTF.setMaxValue(new Double(10.0));

        // TCPA threshold テキストフィールド設定
        tcpaTF.setFieldSize(3);
        tcpaTF.setDecimals(1);
        tcpaTF.setMinValue(new Double(0.0));
        tcpaTF.setMaxValue(new Double(60.0));

        // ROT threshold テキストフィールド設定
        rotTF.setFieldSize(4);
        rotTF.setDecimals(1);
        rotTF.setMinValue(new Double(0.0));
        rotTF.setMaxValue(new Double(720.0));

        // Missing attributes start as "0". This fill reads ROT, while updateSettings reads ROT_TF;
        // apply writes both keys with the same value, so after an apply they agree.
        cpaTF.setText((mainShip.getAttribute("CPA") != null) ? mainShip
            .getAttribute("CPA").toString() : "0");

        tcpaTF.setText((mainShip.getAttribute("TCPA") != null) ? mainShip
            .getAttribute("TCPA").toString() : "0");

        rotTF.setText((mainShip.getAttribute("ROT") != null) ? mainShip
            .getAttribute("ROT").toString() : "0");

        // チャンネル選択コンボ設定
        serialSelect.addItem("(None)");

        // The combo order is fixed: index 0 is "(None)", indexes 1 to 72 are serial channels 1 to
        // 72, and indexes 73 to 136 are sensor channels 1 to 64. The index itself is what apply
        // stores and saves, so changing this order changes the meaning of saved values.
        for (int i = 0; i < 72; i++) {

            VDRChannel channel = VDRChannelConverter.getSerialChannelByNumber(i + 1);
            serialSelect.addItem(channel.getName());
        }

        for (int i = 0; i < 64; i++) {

            VDRChannel channel = VDRChannelConverter.getSensorChannelByNumber(i + 1);
            serialSelect.addItem(channel.getName());
        }

        // ラヂオボタン設定
        // ON/OFF ラヂオボタン設定
        onRbtn.setMnemonic(KeyEvent.VK_N);
        onRbtn.setActionCommand(ON);
        offRbtn.setMnemonic(KeyEvent.VK_O);
        offRbtn.setActionCommand(OFF);

        // ON/OFF ボタングループ設定
        ButtonGroup radioGroup = new ButtonGroup();

        // Grouping makes ON and OFF mutually exclusive, so the scale setting is simply whether ON
        // is selected.
        radioGroup.add(onRbtn);
        radioGroup.add(offRbtn);

        // 入力設定パネル構築
        JPanel sPanel = new JPanel(new SpringLayout());

        // 表示設定
        // CPA Threshold
        sPanel.add(new JLabel("CPA threshold:"));
        sPanel.add(cpaTF);
        sPanel.add(new JLabel("NM    (0 - 10.0)"));

        // TCPA Threshold
        sPanel.add(new JLabel("TCPA threshold:"));
        sPanel.add(tcpaTF);
        sPanel.add(new JLabel("min   (0 - 60.0)"));

        // ROT Threshold
        sPanel.add(new JLabel("ROT threshold:"));
        sPanel.add(rotTF);
        sPanel.add(new JLabel("\u00ba/min (0 - 720.0)"));

        // Channel
        sPanel.add(new JLabel("Selected Channel:"));
        sPanel.add(serialSelect);
        // A blank label fills the third cell of the channel row so that every row holds three
        // components.
        sPanel.add(new JLabel(" "));

        // Show Scale of Length
        sPanel.add(new JLabel("Scale of Distance:"));
        sPanel.add(onRbtn);
        // Five rows of three components have now been added, which matches the 5 by 3 grid passed
        // to makeCompactGrid next; adding or removing a row means changing both.
        sPanel.add(offRbtn);

        // 入力設定パネル レイアウト設定
        SpringUtilities.makeCompactGrid(sPanel, 5, 3, // row, cols
            2, 2, // initX, initY
            10, 10);// xPad, yPad

        panel.add(sPanel);

        return panel;
    }

    /**
     * コマンド・パネルを作成。
     *
     * @return コマンド・パネルを含む JPanel
     */
    private JPanel createCommandPanel() {

        JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // A grid with any number of rows and two columns gives OK and Cancel equal widths, with a
        // 5-pixel gap between them.
        JPanel buttonsPanel = new JPanel(new GridLayout(0, 2, 5, 0));
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // 情報出力
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("OK button pressed.");
                }

                // OK does not close the dialog by itself; checkParameter hides it only when every
                // field passes.
                checkParameter();
            }
        });

        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // 情報出力
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cancel button pressed.");
                }

                // Cancel hides the dialog without applying anything, so the model and the file
                // stay unchanged, but the typed text stays in the fields until updateSettings
                // reloads them.
                setVisible(false);
            }
        });

        buttonsPanel.add(btnOK);
        buttonsPanel.add(btnCancel);
        commandPanel.add(buttonsPanel);

        return commandPanel;
    }

    /** 入力チェック処理 */
    private void checkParameter() {

        boolean err = false;
        // rtnStr starts empty and becomes the line separator after the first error line, so errors
        // are joined one per line with no leading break.
        String rtnStr = "";
        StringBuffer errBuf = null;
        StringBuffer logBuf = new StringBuffer();
        // Each error line is indented with four ideographic (full-width) spaces.
        String indentation = "\u3000\u3000\u3000\u3000";

        // CPA Threshold
        String[] errMsgs1 = cpaTF.getErrorMessage();

        // Each message from a field adds one line prefixed with the field name; for example, one
        // CPA error and one ROT error give two lines.
        for (int i = 0; i < errMsgs1.length; i++) {
            logBuf.append(rtnStr).append(indentation);
            logBuf.append("CPA threshold ").append(errMsgs1[i]);
            err = true;
            rtnStr = System.getProperty("line.separator");
        }

        // TCPA Threshold
        String[] errMsgs2 = tcpaTF.getErrorMessage();

        for (int i = 0; i < errMsgs2.length; i++) {
            logBuf.append(rtnStr).append(indentation);
            logBuf.append("TCPA threshold ").append(errMsgs2[i]);
            err = true;
            rtnStr = System.getProperty("line.separator");
        }

        // ROT Threshold
        String[] errMsgs5 = rotTF.getErrorMessage();

        for (int i = 0; i < errMsgs5.length; i++) {
            logBuf.append(rtnStr).append(indentation);
            logBuf.append("ROT threshold ").append(errMsgs5[i]);
            err = true;
            rtnStr = System.getProperty("line.separator");
        }

        if (err) {

            errBuf = new StringBuffer();
            errBuf.append("[FORMAT] ").append("Parameter Error : ");
            errBuf.append(System.getProperty("line.separator")).append(logBuf.toString());

            // Message type 0 is JOptionPane.ERROR_MESSAGE. The dialog stays open after this so the
            // user can correct the fields.
            JOptionPane.showMessageDialog(this, errBuf.toString(), "", 0);
            LOGGER.warn("Parameter Error : \r\n" + logBuf.toString());
        } else {

            // 情報出力
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("CPA -> [" + cpaTF.getText() + "] " + "TCPA -> [" + tcpaTF.getText()
                    + "] " + "ROT -> [" + rotTF.getText() + "] " + "Scale -> ["
                    + onRbtn.isSelected() + "]");
            }

            // apply parses the field texts as doubles, so it runs only when no field reported an
            // error.
            apply();

            setVisible(false);
        }
    }

    /**
     * 表示設定を更新。
     * <p>
     * 現在のシップモデルに設定されている値を画面に更新します。
     * </p>
     */
    public void updateSettings() {

        Double cpa = (Double) mainShip.getAttribute("CPA");
        Double tcpa = (Double) mainShip.getAttribute("TCPA");
        // ROT is reloaded from ROT_TF and defaults to 100 when absent, unlike the first fill,
        // which defaults to 0.
        Double rot = (Double) mainShip.getAttribute("ROT_TF");
        Object channel = mainShip.getAttribute("Channel");
        String selectedChannel = null != channel ? channel.toString() : null;
        Boolean showScale = (Boolean) mainShip
            .getAttribute("SHOW_SCALE");

        // CPA 範囲 0.0 nm 〜 10.0 nm TCPA 範囲 0.0 min 〜 60.0 min
        tcpaTF.setText(tcpa != null ? tcpa.toString() : "0");
        cpaTF.setText(cpa != null ? cpa.toString() : "0");
        rotTF.setText(rot != null ? rot.toString() : "100");

        // The stored Channel value is the combo index written by apply, so parsing its text
        // selects the same item again; when it is absent, index 0, "(None)", is selected.
        serialSelect.setSelectedIndex((null != selectedChannel ? Integer.parseInt(selectedChannel)
            : 0));
        // ラヂオボタン設定
        onRbtn.setSelected(showScale);
        // OFF takes the inverse of the saved flag so that the group shows the saved scale setting.
        offRbtn.setSelected(!showScale);
    }

    /**
     * 表示設定を適用。
     * <p>
     * 現在の画面の変更をシップモデルに設定します。
     * </p>
     */
    private void apply() {

        // The texts are parsed directly, which depends on checkParameter having already checked
        // them.
        Double cpa = new Double(Double.parseDouble(cpaTF.getText()));
        Double tcpa = new Double(Double.parseDouble(tcpaTF.getText()));
        Double rot = new Double(Double.parseDouble(rotTF.getText()));

        mainShip.setAttribute("CPA", cpa);
        mainShip.setAttribute("TCPA", tcpa);
        mainShip.setAttribute("ROT", rot);
        // The same ROT value goes under both ROT and ROT_TF, which keeps the first fill and
        // updateSettings in agreement.
        mainShip.setAttribute("ROT_TF", rot);

        // The combo index is stored unchanged: 0 for none, 1 to 72 for serial channels, 73 to 136
        // for sensor channels.
        int seled_No = serialSelect.getSelectedIndex(); // index

        mainShip.setAttribute("Channel", new Integer(seled_No));

        // Length 目盛設定
        mainShip.setAttribute("SHOW_SCALE",
            onRbtn.isSelected() ? Boolean.TRUE : Boolean.FALSE);

        // The settings are saved to the file before the listener is registered; a file error is
        // reported inside setDisplaySetting and does not stop the listener step.
        setDisplaySetting();

        // 選択チャンネルに基づき、イベントリスナーを設定する。
        AISEventModel aisEventModel =
            (AISEventModel) VDRSystem.getModelManager().getModel(AISEventModel.class);
        // The listener receives the combo index minus one, so serial channel 1 at index 1 becomes
        // 0, and "(None)" at index 0 becomes -1.
        aisEventModel.addListener(seled_No - 1);

    }

    /**
     * 表示設定をパラメータファイルに保存する。
     */
    private void setDisplaySetting() {

        FileInputStream is = null;

        FileOutputStream os = null;

        Properties prop = new Properties();

        // The path comes from the ais-setting entry in VDRSystem's properties.
        String propertyName = VDRSystem.getProperties().getProperty("ais-setting");

        File propertyFile = new File(propertyName);

        try {

            // 表示設定ファイル存在なしの場合、新規作成
            propertyFile.createNewFile();

            is = new FileInputStream(propertyFile);
            // Loading the existing file first keeps any other keys it holds; the createNewFile
            // call above means a first run reads an empty file instead of failing to open one.
            prop.load(is);

            // Only these five keys are overwritten: the field texts as typed, the channel as its
            // combo index, and the scale flag as "true" or "false".
            prop.setProperty("tcpa", tcpaTF.getText());
            prop.setProperty("cpa", cpaTF.getText());
            prop.setProperty("rot", rotTF.getText());
            prop.setProperty("channel", Integer.toString(serialSelect.getSelectedIndex()));
            prop.setProperty("scale", Boolean.valueOf(onRbtn.isSelected()).toString());

            os = new FileOutputStream(propertyName);
            // store rewrites the whole file with the loaded and updated keys, under an ais-setting
            // comment header.
            prop.store(os, "ais-setting");

        } catch (Exception e) {

            // Any failure while creating, reading or writing the file is shown to the user and
            // logged; the model has already been updated by this point.
            JOptionPane.showMessageDialog(this, "[FILE] Could not read " + propertyFile);
            LOGGER.error("Another process is set to use.", e);
        } finally {

            // Each stream is closed in its own try, so a failure while closing one does not stop
            // the other from being closed.
            if (null != is) {

                try {

                    is.close();
                } catch (IOException e) {

                    LOGGER.warn("Failed in closing file.", e);
                }
            }

            if (null != os) {

                try {

                    os.close();
                } catch (IOException e) {

                    LOGGER.warn("Failed in closing file.", e);
                }
            }
        }
    }

    /**
     * デシリアライズ時は何も復元しません。
     *
     * @param s 入力用 {@code OjbectInputStream}
     * @throws IOException 入出力処理例外
     * @throws ClassNotFoundException クラスが見つかりませんでした
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {

    }

}
