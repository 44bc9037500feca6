/*
 * Shows a modal dialog where the user picks which serial and sensor channels are delivered,
 * whether each one omits sub-second entries, and which AMS channels are delivered. Each check box
 * array runs parallel to its channel-name array, and box i maps to bit i of the matching BitSet in
 * a LiveRemoteSettingRule, in both directions. At construction the parent's rule is copied into
 * sensorRule and shown. Each time the dialog is shown, the current boxes are saved into
 * displayRule so that Cancel or closing can restore them. Apply writes the boxes into sensorRule
 * and hands it to the parent, and serial and sensor labels are rebuilt from the imported
 * configuration on every show and every config change.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.BitSet;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * Sensor Channel Select Dialog.
 *
 */
public class SensorChannelSelectDialog extends JDialog {

    /** serialVersionUID */
    private static final long serialVersionUID = 5350630388502158163L;

    /** ロガー */
    private static final Logger LOGGER = Logger
            .getLogger(SensorChannelSelectDialog.class);

    /**
     * This shared text is the label of every omit check box in the serial and sensor sections.
     */
    private static final String LABEL_OMIT = "omit less than 1 sec";

    /**
     * The parent dialog supplies the starting rule in initialize and receives the rule on Apply,
     * and also whenever reflectSettingToDisplay runs with reflectToText true.
     */
    private LiveRemotePlaySettingDialog playSettingDialog;

    /**
     * This is the maximum width passed to StringUtils.abbreviate for equipment names, so a longer
     * name becomes its first 15 characters plus "...".
     */
    private static final int EQUIPMENT_LENGTH = 18;

    // Channel
    private static final String[] SERIAL_CH = VDRConstants.LIVE_REMOTE_SETTING_SERIAL_CH;
    /**
     * The length of each channel array fixes the length of its check box arrays, and index i of a
     * box array always refers to entry i of its channel array.
     */
    private static final String[] SENSOR_CH = VDRConstants.LIVE_REMOTE_SETTING_SENSOR_CH;
    private static final String[] AMS_CH = VDRConstants.LIVE_REMOTE_SETTING_AMS_CH;

    // Check box
    private final JCheckBox[] serialSelection = new JCheckBox[SERIAL_CH.length];
    /**
     * Omit boxes run parallel to the delivery boxes of the same section; AMS has delivery boxes
     * only, so no AMS omit setting is read or written.
     */
    private final JCheckBox[] serialOmitSelection = new JCheckBox[SERIAL_CH.length];
    private final JCheckBox[] sensorSelection = new JCheckBox[SENSOR_CH.length];
    private final JCheckBox[] sensorOmitSelection = new JCheckBox[SENSOR_CH.length];
    private final JCheckBox[] amsSelection = new JCheckBox[AMS_CH.length];

    // Data(Sensor)
    private LiveRemoteSettingRule sensorRule = new LiveRemoteSettingRule();
    // Data(Display)
    private LiveRemoteSettingRule displayRule = new LiveRemoteSettingRule();

    /**
     * Only the scroll pane gets this preferred size, so sections taller or wider than 500x650
     * scroll, because both scroll bars are set to appear as needed.
     */
    private Dimension panelSize = new Dimension(500, 650);

    /**
     * Constructor.
     *
     * @param dialog Parent dialog.
     */
    public SensorChannelSelectDialog(LiveRemotePlaySettingDialog dialog) {
        // Passing the parent dialog makes it the owner of this dialog.
        super(dialog);
        playSettingDialog = dialog;
        // This listener runs on every show, before the user can act. It saves the current boxes
        // into displayRule, and that copy is the state Cancel restores.
        addComponentListener(new ComponentAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void componentShown(ComponentEvent event) {
                // Set display data.
                reflectSettingToData(displayRule);
                updateEquipment();
            }
        });

        // Labels also follow config manager changes, such as an import, even while the dialog is
        // hidden.
        VDRSystem.getConfigManager().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updateEquipment();
            }
        });
        // initialize creates every check box; updateEquipment, which both listeners call, indexes
        // those arrays and relies on them existing.
        initialize();
    }

    /**
     * 画面部生成(初期化).
     */
    private void initialize() {
        setTitle("Sensor Channel Select");
        // A modal dialog blocks the rest of the application until Apply, Cancel or the window
        // close hides it.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);
        // Closing does nothing by default, so the window close goes through windowClosing and
        // notifyCanceled and reverts the boxes the same way Cancel does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void windowClosing(WindowEvent e) {
                notifyCanceled();
            }
        });

        // The content must be built before the rule is shown below, because
        // reflectSettingToDisplay writes into the check box arrays created here.
        setContentPane(createContentPanel());

        // Reflect Live Remote Setting.
        sensorRule.copy(playSettingDialog.getSettingRule());
        // This overload passes reflectToText true, so the parent's text area is also refreshed
        // from the copied rule during construction.
        reflectSettingToDisplay(sensorRule);

        pack();
    }

    /**
     * Create content pane.
     * @return Content pane.
     */
    private JPanel createContentPanel() {

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // サブパネル追加.
        // Serial Channel Setting
        mainPanel.add(createSerialChannelSetting());
        // Sensor Channel Setting
        mainPanel.add(createSensorChannelSetting());
        // AMS Channel Setting
        mainPanel.add(createAmsChannelSetting());

        // The sections are stacked vertically inside a scroll pane, and the Apply/Cancel bar sits
        // outside it, so the buttons stay visible while scrolling.
        mainPanel.setAutoscrolls(true);
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel panel = new JPanel(new BorderLayout());
        scrollPane.setPreferredSize(panelSize);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(createBottomButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * GridBagConstraintsを作成します.
     *
     * @return GridBagConstraints.
     */
    private GridBagConstraints createGridBagConstraints() {
        // A fresh object is built on each call. RELATIVE gridx puts each added component to the
        // right of the previous one in its row, and the weights of 1.0 share out extra space.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 15, 0, 15);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }

    /**
     * Create Channel setting.
     * @param channelSelection Channel display check box.
     * @param omitSelection Omit Channel display check box.
     * @return Channel Setting Panel.
     */
    private JPanel createChannelSetting(
            JCheckBox channelSelection, JCheckBox omitSelection) {
        // 各パネル共通設定
        GridBagLayout gridBagLayout = new GridBagLayout();
        JPanel panel = new JPanel(gridBagLayout);
        // The channel box goes into the border as its title component, and only the omit box is
        // added as a child of the panel.
        panel.setBorder(new ComponentTitledBorder(channelSelection, panel, BorderFactory.createEtchedBorder()));
        gridBagLayout.setConstraints(omitSelection, createGridBagConstraints());
        panel.add(omitSelection);

        return panel;
    }

    /**
     * 各種データ項目表示ラベル更新.
     */
    private void updateEquipment() {
        // Only serial and sensor labels are refreshed; AMS labels keep the text they were built
        // with.
        updateSerialEquipment(Category.SERIAL);
        updateSerialEquipment(Category.SENSOR_CONFIG);
        repaint();
    }

    /**
     * データ項目表示ラベル更新(Serial, Sensor共通).
     * @param category Category.
     */
    private void updateSerialEquipment(Category category) {

        String[] ch = null;
        String[] baseChannel = null;
        String keyEquipment = "";
        JCheckBox[] target = null;
        // Both categories read the equipment name under key "3". Any other category returns
        // without changing any label.
        if (Category.SERIAL.equals(category)) {
            ch = new String[SERIAL_CH.length];
            baseChannel = SERIAL_CH.clone();
            keyEquipment = "3";
            // clone copies only the array, so the elements are still the live check boxes and
            // setText below changes the dialog.
            target = serialSelection.clone();
        } else if (Category.SENSOR_CONFIG.equals(category)) {
            ch = new String[SENSOR_CH.length];
            baseChannel = SENSOR_CH.clone();
            keyEquipment = "3";
            target = sensorSelection.clone();
        } else {
            // other
            return;
        }

        // These are the default labels: every entry but the last is wrapped in parentheses. For
        // channel names {"A","B","C"} the labels are "(A)", "(B)" and "C".
        for (int i = 0; i < ch.length; i++) {
            if (i == (ch.length - 1)) {
                ch[i] = baseChannel[i];
            } else {
                ch[i] = "(" + baseChannel[i] + ")";
            }
        }

        // インポート設定値からの項目値取得および表示.
        if (VDRSystem.getConfigManager().isImported()) {

            ChannelContext[] contexts
                = VDRSystem.getConfigManager().getChannelContexts(category);
            // Imported names are used only when there are at least as many contexts as channels.
            // Extra contexts are ignored. A null or shorter array logs a warning and keeps the
            // default labels.
            if ((contexts != null) && (contexts.length >= ch.length)) {

                // ただし、最後のチャンネルは項目名とみなす
                for (int i = 0; i < ch.length; i++) {
                    ChannelContext context = contexts[i];
                    // 先頭から18文字まで取得
                    String name = context.getValue(keyEquipment);
                    // The last channel keeps its bare base name.
                    if (i == (ch.length - 1)) {
                        ch[i] = baseChannel[i];
                    } else {
                        // For example, "Gyro Compass Heading" on channel "A" becomes "Gyro Compass
                        // He...(A)".
                        ch[i] = StringUtils.abbreviate(name, EQUIPMENT_LENGTH)
                                + "(" + baseChannel[i] + ")";
                    }
                }
            } else {
                LOGGER.warn("VDR Config is invalid.");
            }
        }

        // ch and target come from the same constant array length, so the indexes always line up.
        for (int i = 0; i < ch.length; i++) {
            target[i].setText(ch[i]);
        }
    }

    /**
     * Serial Channel
     * @return Serial Channel
     */
    private JPanel createSerialChannelSetting() {
        // 各チェックボックス配置
        GridBagLayout gridBagLayout = new GridBagLayout();
        // One constraints object is reused for the whole section. GridBagLayout.setConstraints
        // stores a copy, so raising gridy later affects only the panels added after it.
        GridBagConstraints gbc = createGridBagConstraints();
        JPanel mainPanel = new JPanel(gridBagLayout);
        mainPanel.setBorder(new TitledBorder("Serial Channel Setting"));
        for (int i = 0; i < SERIAL_CH.length; i++) {
            // Channel
            serialSelection[i] = new JCheckBox("(" + SERIAL_CH[i] + ")");
            serialOmitSelection[i] = new JCheckBox(LABEL_OMIT);
            JPanel panel = createChannelSetting(
                    serialSelection[i], serialOmitSelection[i]);
            gridBagLayout.setConstraints(panel, gbc);
            mainPanel.add(panel);
            // The row advances after each odd index, so panels sit two per row: indexes 0 and 1 in
            // row 0, 2 and 3 in row 1.
            if ((i % 2) != 0) {
                gbc.gridy++;
            }
        }

        return mainPanel;
    }

    /**
     * Sensor Channel
     * @return Sensor Channel
     */
    private JPanel createSensorChannelSetting() {
        // 各チェックボックス配置
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gbc = createGridBagConstraints();
        JPanel mainPanel = new JPanel(gridBagLayout);
        mainPanel.setBorder(new TitledBorder("Sensor Channel Setting"));
        for (int i = 0; i < SENSOR_CH.length; i++) {
            // Channel
            sensorSelection[i] = new JCheckBox("(" + SENSOR_CH[i] + ")");
            sensorOmitSelection[i] = new JCheckBox(LABEL_OMIT);
            JPanel panel = createChannelSetting(
                    sensorSelection[i], sensorOmitSelection[i]);
            gridBagLayout.setConstraints(panel, gbc);
            mainPanel.add(panel);

            // The same two-per-row layout is used as in the serial section.
            if ((i % 2) != 0) {
                gbc.gridy++;
            }
        }

        return mainPanel;
    }

    /**
     * AMS Channel
     * @return AMS Channel
     */
    private JPanel createAmsChannelSetting() {
        // 各チェックボックス配置
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gbc = createGridBagConstraints();
        JPanel mainPanel = new JPanel(gridBagLayout);
        mainPanel.setBorder(new TitledBorder("CAM(AMS) Channel Setting"));
        for (int i = 0; i < AMS_CH.length; i++) {
            // Channel
            amsSelection[i] =  new JCheckBox(AMS_CH[i]);
            // gridy never changes here, so all AMS boxes share one row. Their labels have no
            // parentheses and no omit box.
            gridBagLayout.setConstraints(amsSelection[i], gbc);
            mainPanel.add(amsSelection[i]);
        }

        return mainPanel;
    }

    /**
     * User操作用Button Panel.
     * @return User操作用Button Panel.
     */
    private JPanel createBottomButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton applyButton = new JButton("Apply");
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Apply overwrites sensorRule from the boxes, passes it to the parent and hides.
                // The next show saves a new snapshot, so the applied state becomes the new Cancel
                // point.
                LOGGER.info("[Apply] button pressed.");
                // データへ反映
                reflectSettingToData(sensorRule);
                // LiveRemoteSetting本体の設定値へ反映.
                playSettingDialog.reflectSensorDataToTextArea(sensorRule);
                setVisible(false);
            }
        });
        panel.add(applyButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("[Cancel] button pressed.");
                // Cancel takes the same revert path as closing the window.
                notifyCanceled();
            }
        });
        panel.add(cancelButton);
        return panel;
    }

    /**
     * データをチェックボックスに反映.
     * @param settingRule データ.
     */
    public void reflectSettingToDisplay(LiveRemoteSettingRule settingRule) {
        // This overload always pushes the rule to the parent's text area as well.
        reflectSettingToDisplay(settingRule, true);
    }

    /**
     * データをチェックボックスに反映.
     * @param settingRule データ.
     * @param reflectToText 表示反映フラグ.
     */
    public void reflectSettingToDisplay(LiveRemoteSettingRule settingRule,
            boolean reflectToText) {
        // A null rule is only logged, and no box changes.
        if (settingRule == null) {
            LOGGER.warn("LiveRemoteSettingRule is null.");
            return;
        }

        // Reflect to CheckBox
        reflectToCheckBox(serialSelection, settingRule.getSerialDeliSetting());
        reflectToCheckBox(serialOmitSelection, settingRule.getSerialOmitSetting());
        reflectToCheckBox(sensorSelection, settingRule.getSensorDeliSetting());
        reflectToCheckBox(sensorOmitSelection, settingRule.getSensorOmitSetting());
        reflectToCheckBox(amsSelection, settingRule.getAmsDeliSetting());

        // LiveRemote設定へも反映.
        if (reflectToText) {
            // notifyCanceled passes false, so reverting the boxes leaves the parent's text area as
            // it was.
            playSettingDialog.reflectSensorDataToTextArea(settingRule);
        }
    }

    /**
     * Reflect set value to check box.
     * @param selection Holds check box display.
     * @param deliSetting Delivery setting.
     */
    private void reflectToCheckBox(JCheckBox[] selection, BitSet deliSetting) {
        // Box i takes bit i. Clear or absent bits unselect the box, and bits beyond the array
        // length are ignored.
        if (selection != null) {
            for (int i = 0; i < selection.length; i++) {
                selection[i].setSelected(deliSetting.get(i));
            }
        }
    }

    /**
     * データに反映.
     *
     * @param settingRule LiveRemote Setting Rule.
     */
    public void reflectSettingToData(LiveRemoteSettingRule settingRule) {
        // A null rule is only logged, and none of its settings change.
        if (settingRule == null) {
            LOGGER.warn("LiveRemoteSettingRule is null.");
            return;
        }

        // 各種項目のSetting設定値をSetする.
        settingRule.setSerialDeliSetting(convertCheckBoxSelectToBitSet(serialSelection));
        settingRule.setSerialOmitSetting(convertCheckBoxSelectToBitSet(serialOmitSelection));
        settingRule.setSensorDeliSetting(convertCheckBoxSelectToBitSet(sensorSelection));
        settingRule.setSensorOmitSetting(convertCheckBoxSelectToBitSet(sensorOmitSelection));
        settingRule.setAmsDeliSetting(convertCheckBoxSelectToBitSet(amsSelection));
    }

    /**
     * Convert Check box select to BitSet.
     * @param selection Holds check box display.
     * @return Selected BitSet.
     */
    private BitSet convertCheckBoxSelectToBitSet(JCheckBox[] selection) {
        // A new BitSet is built on every call, so the rule never shares a set with an earlier
        // call. For boxes [checked, unchecked, checked] the result has bits 0 and 2 set, and a
        // null array gives an empty set.
        BitSet deliSetting = new BitSet();
        if (selection != null) {
            for (int i = 0; i < selection.length; i++) {
                deliSetting.set(i, selection[i].isSelected());
            }
        }
        return deliSetting;
    }

    /**
     * Cancel.
     */
    private void notifyCanceled() {
        // Return pre-selected setting.
        reflectSettingToDisplay(displayRule, false);
        // The boxes were reset from displayRule, the copy saved at the last show. sensorRule and
        // the parent's text area keep their last applied state.
        setVisible(false);
    }
}
