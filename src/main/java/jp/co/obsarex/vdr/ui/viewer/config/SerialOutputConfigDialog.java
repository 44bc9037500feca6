/*
 * Lets the user define or edit one serial output rule: which channels it carries, which free
 * serial port it uses, and its detailed line settings. Channel names are moved between an Inactive
 * and an Active list, the port is chosen from a combo box of currently unowned serial ports, and
 * the detail settings are edited on a separate working rule, edittingRule, through
 * SerialDetailSettingDialog. On OK, mode 1 appends a new rule and mode 2 overwrites the rule at
 * selectedRow in the SerialOutputModel, copying channels, port and detail settings across, then
 * hands that model to the table model. Each constructor calls setup first, because the lists and
 * the combo box it builds are read right afterwards.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.source.SerialOutputModel;
import jp.co.obsarex.vdr.source.SerialOutputRule;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.model.SerialOutputTableModel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * Modal, because both constructors pass true to the JDialog constructor; OK and Cancel only hide
 * it.
 */
public class SerialOutputConfigDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(SerialOutputConfigDialog.class);

    /**
     * Channels not chosen for the rule; addData fills it with every serial and sensor channel name
     * when the input panel is built.
     */
    private DefaultListModel inactiveModel = new DefaultListModel();
    /**
     * Channels chosen for the rule, in the order shown; OK refuses to proceed while this is empty,
     * and its contents become the rule's channel list.
     */
    private DefaultListModel activeModel = new DefaultListModel();

    /**
     * Holds at most MAX_SETTING_COUNT free port names; it is created in createOutputPanel, so it
     * stays null until setup has run.
     */
    public JComboBox comboBox;

    /**
     * Replaced in setup by the table model passed to the constructor; OK pushes the updated serial
     * model into it through setSerialSource.
     */
    private SerialOutputTableModel model = new SerialOutputTableModel();
    private transient SerialOutputModel serialDataSource = null;
    /**
     * Row of the rule being edited; only the edit-mode constructor sets it, and OK reads it only
     * when mode is 2.
     */
    private int selectedRow;
    /**
     * Its checked state is the inverse of the serial.port.warn.disp user property, and it is
     * written back whenever the user toggles it.
     */
    private JCheckBox notDisplayWarning = new JCheckBox("Do not display the serial port warning next time.");

    /**
     * 1 for creating a rule and 2 for editing one, as the OK handler reads it; any other value
     * makes OK apply nothing and just hide the dialog.
     */
    private final int mode;

    //詳細設定ダイアログで編集中のルール
    private final SerialOutputRule edittingRule;

    //シリアル出力設定最大数
    private static final int MAX_SETTING_COUNT = 4;

    public SerialOutputConfigDialog(Dialog owner, SerialOutputModel serialDataSource,
            SerialOutputTableModel model, SerialOutputRule[] datas,
            int mode) throws NullPointerException, HeadlessException {
        super(owner, true);

        this.mode = mode;

        //ダイアログ表示に必要な設定を行う
        setup(serialDataSource, model, datas, mode);

        //新規モードでのデータ設定
        //ダイアログ入力値のみ
        Object[] inputedLabel = activeModel.toArray();
        // Working rule for the detail dialog in new mode. Its ID is one more than the current rule
        // count, for example "3" when two rules exist. Its channel list comes from activeModel,
        // which is still empty here because addData only fills the Inactive list.
        String ruleID = Integer.toString(this.serialDataSource.getAllRuleList().size() + 1);
        boolean isUseDefault = false;
        // Null when no free serial port was found and the combo box is empty.
        String portName = (this.comboBox.getSelectedItem() != null) ? this.comboBox.getSelectedItem().toString() : null;
        List<String> channelList = new ArrayList<String>();
        for (Object obj : inputedLabel) {
            channelList.add(obj.toString());
        }
        // Only the detail settings of this rule are used later: addSerialData builds a fresh rule
        // on OK and copies just those settings from it.
        this.edittingRule = new SerialOutputRule(ruleID, isUseDefault, portName, channelList);
    }

    public SerialOutputConfigDialog(Dialog owner, SerialOutputModel serialDataSource,
            SerialOutputTableModel model, SerialOutputRule[] datas,
            int selectedRow, int mode) throws NullPointerException, HeadlessException {
        super(owner, true);

        this.mode = mode;

        //ダイアログ表示に必要な設定を行う
        setup(serialDataSource, model, datas, mode);

        //モード編集モードでのデータ設定
        this.selectedRow = selectedRow;
        // Moves the stored rule's channels into the Active list and selects its port, so the
        // dialog opens with the current values. The detail dialog is then given a new
        // SerialOutputRule built from the stored rule's toModel(), not the stored rule itself; OK
        // copies its detail settings back through modSerialData.
        modData(modChannels(this.selectedRow));
        modPort(this.selectedRow);

        //ダイアログでの変更内容反映のため新しいルールは生成しておく
        this.edittingRule = new SerialOutputRule(this.serialDataSource.getAllRule()[this.selectedRow].toModel());
    }

    //ダイアログ表示に必要な設定を行う
    private void setup(SerialOutputModel serialDataSource,
            SerialOutputTableModel model, SerialOutputRule[] datas, int mode) {
        // Must run before anything reads comboBox or the list models, since createContentPanel
        // creates the combo box and fills the Inactive list; pack then sizes the dialog to that
        // content.
        this.serialDataSource = serialDataSource;
        this.model = model;

        setResizable(false);
        setTitle("Serial Output Config");

        setContentPane(createContentPanel());
        pack();

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Boolean.valueOf gives false for a missing property, so while the property is
                // unset no warning appears and the checkbox starts ticked. While it is true, the
                // warning appears on every showing.
                boolean isDisplayWarning = Boolean.valueOf(VDRSystem.getUserProperty("serial.port.warn.disp"));
                notDisplayWarning.setSelected(!isDisplayWarning);

                if (isDisplayWarning) {
                    String separator = System.getProperty("line.separator");
                    String message = "Modem not responding. Please " + separator + "check the serial port setting of your computer. ";
                    JOptionPane.showMessageDialog(SerialOutputConfigDialog.this,
                            message, "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
    }

    //ダイアログからのデータ反映 - 新規モード
    public void addSerialData(Object comboBox, Object[] label) throws NullPointerException {
        // Builds a new rule from the given port and channel names and appends it to the list
        // returned by getAllRuleList. The ID is the list size plus one, taken before appending, so
        // with one rule already present the new one gets "2". comboBox.toString() throws
        // NullPointerException when no port is selected, which happens when no free serial port
        // exists.
        List<SerialOutputRule> ruleList = this.serialDataSource.getAllRuleList();

        //ルールIDは現在の設定数に+1して自動採番
        String ruleID = Integer.toString(ruleList.size() + 1);
        boolean isUseDefault = false;
        String portName = comboBox.toString();
        List<String> channelList = new ArrayList<String>();
        for (Object obj : label) {
            channelList.add(obj.toString());
        }

        SerialOutputRule newRule = new SerialOutputRule(ruleID, isUseDefault, portName, channelList);

        //詳細設定値の反映
        newRule.setUseDefaultSetting(this.edittingRule.isUseDefaultSetting());
        // Detail settings come from edittingRule, where SerialDetailSettingDialog stored any
        // changes; if that dialog was never opened they keep the working rule's initial values.
        newRule.setBaudRate(this.edittingRule.getBaudRate());
        newRule.setDataBits(this.edittingRule.getDataBits());
        newRule.setParity(this.edittingRule.getParity());
        newRule.setStopBits(this.edittingRule.getStopBits());
        newRule.setFlowControl(this.edittingRule.getFlowControl());

        ruleList.add(newRule);
    }

    //ダイアログからのデータ反映 - 編集モード
    public void modSerialData(int row, Object comboBox, Object[] label) {
        // Changes the stored rule at row in place: the port is replaced, the channel list is
        // cleared and refilled in the order of the label array, and the detail settings are copied
        // from edittingRule. As in addSerialData, a null port selection throws from toString().
        SerialOutputRule rule = this.serialDataSource.getAllRule()[row];

        rule.setPortName(comboBox.toString());
        rule.clearChannelList();
        for (Object obj : label) {
            rule.addChannel(obj.toString());
        }

        //詳細設定値の反映
        rule.setUseDefaultSetting(this.edittingRule.isUseDefaultSetting());
        rule.setBaudRate(this.edittingRule.getBaudRate());
        rule.setDataBits(this.edittingRule.getDataBits());
        rule.setParity(this.edittingRule.getParity());
        rule.setStopBits(this.edittingRule.getStopBits());
        rule.setFlowControl(this.edittingRule.getFlowControl());
    }

    //DataSourceから現在選択しているルールのデータを取得
    public List<String> modChannels(int row) {
        // Used by the edit-mode constructor to prefill the Active list through modData.
        return this.serialDataSource.getAllRule()[row].getChannelList();
    }

    //DataSourceから現在選択しているルールのデータを取得
    public void modPort(int row) {
        // When the stored port is null nothing is selected here, so the combo box keeps the first
        // item that JComboBox selected on construction, or none if it is empty.
        String portName = this.serialDataSource.getAllRule()[row].getPortName();
        // A non-editable JComboBox ignores items that are not in its list, so the rule's own
        // port is added to the list when it is no longer free and then selected.
        if (portName != null) {
            comboBox.setSelectedItem(portName);
            if (!portName.equals(comboBox.getSelectedItem())) {
                comboBox.addItem(portName);
                comboBox.setSelectedItem(portName);
            }
        }
    }

    //指定されたチャンネルをInactiveリストからActiveリストへ移動
    public void modData(List<String> activeData) {
        // Each name is removed from Inactive and appended to Active unless it is already there, so
        // a name repeated in the stored list appears once, in stored order. A name missing from
        // Inactive is only logged and is still added to Active.
        for (String data : activeData) {
            if (!inactiveModel.removeElement(data)) {
                LOGGER.info("The channel not existing was chosen. ");
            }

            if (!activeModel.contains(data)) {
                activeModel.addElement(data);
            }
        }
    }

    /**
     * Rejects null by logging and throwing NullPointerException before the table model is touched;
     * otherwise passes the serial model on to the table model.
     */
    public void setSerialSource(SerialOutputModel data) {
        if (null == data) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error("Assert", e);
            throw e;
        }
        this.model.setSerialSource(data);
    }

    /*
     * ContentPane
     *  |-- inputPane
     *  |-- outputPane
     *  |-- buttonPane
     */
    private JPanel createContentPanel() {
        // Stacks three panels top to bottom in this order: the channel lists, the port choice,
        // then the warning checkbox with OK and Cancel.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        //ListBox同士を入出力の形で配置
        //追加と変更はリストの選択にて対応
        panel.add(createInputPanel());

        //出力先はコンボボックス、詳細設定はダイアログにて対応
        panel.add(createOutputPanel());

        //OK・Cancelボタンを配置
        panel.add(createButtonPanel());

        return panel;
    }

    /*
     * Input Panel
     *  |-- inactivePane
     *  |-- buttonPane
     *  |-- activePane
     */
    private Component createInputPanel() {
        // Places the Inactive and Active lists side by side with the arrow buttons between them;
        // addData runs here, so the Inactive list is filled before setup calls pack.
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        EmptyBorder border = new EmptyBorder(0, 0, 0, 0);
        // Shared preferred size, applied to the Inactive scroll pane but to the whole Active
        // panel.
        Dimension size = new Dimension(150, 275);

        JPanel inactivePanel = new JPanel(new BorderLayout());
        final JList inactiveList = new JList(inactiveModel);
        addData();

        JScrollPane inactiveScroll = new JScrollPane(inactiveList);
        inactivePanel.setBorder(new TitledBorder(border, "Inactive"));
        inactiveScroll.setPreferredSize(size);
        inactivePanel.add(inactiveScroll);

        JPanel activePanel = new JPanel(new BorderLayout());
        final JList activeList = new JList(activeModel);
        JScrollPane activeScroll = new JScrollPane(activeList);
        activePanel.setBorder(new TitledBorder(border, "Active"));
        activePanel.setPreferredSize(size);
        activePanel.add(activeScroll);

        // Three rows, with empty boxes above and below, keep the two arrow buttons in the middle
        // row.
        JPanel buttonsPanel = new JPanel(new GridLayout(3, 1));

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        JButton rightButton = new JButton(GUIParts.RIGHT_ICON);
        JButton leftButton = new JButton(GUIParts.LEFT_ICON);
        rightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Moves the Inactive selection into Active, then rebuilds Active sorted: all names
                // starting with SI come first, then those starting with LN, each group in the
                // String order given by Arrays.sort. A name with neither prefix is not added back
                // by the rebuild.
                Object[] choice = inactiveList.getSelectedValues();

                for (int i = 0, n = choice.length; i < n; i++) {
                    activeModel.addElement(choice[i]);
                }

                Object[] apchange = activeModel.toArray();

                Arrays.sort(apchange);

                activeModel.clear();

                for (int i = 0, n = apchange.length; i < n; i++) {
                    if (apchange[i].toString().startsWith("SI")) {
                        activeModel.addElement(apchange[i]);
                    }
                }

                for (int i = 0, n = apchange.length; i < n; i++) {
                    if (apchange[i].toString().startsWith("LN")) {
                        activeModel.addElement(apchange[i]);
                    }
                }

                // Removes the lowest selected index once for each originally selected item. JList
                // shifts its selected indices down as items are removed, so with indices 2 and 5
                // selected, index 2 is removed, the other selection becomes 4, and that is removed
                // next.
                for (int i = 0, n = inactiveList.getSelectedIndices().length; i < n; i++) {
                    inactiveModel.remove(inactiveList.getSelectedIndex());
                }
            }
        });

        leftButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Mirror of the right button: returns the Active selection to Inactive, rebuilds
                // Inactive with SI names before LN names, then removes the moved items from Active
                // in the same way.
                Object[] choice = activeList.getSelectedValues();

                for (int i = 0, n = choice.length; i < n; i++) {
                    inactiveModel.addElement(choice[i]);
                }

                Object[] apchange = inactiveModel.toArray();

                Arrays.sort(apchange);

                inactiveModel.clear();

                for (int i = 0, n = apchange.length; i < n; i++) {
                    if (apchange[i].toString().startsWith("SI")) {
                        inactiveModel.addElement(apchange[i]);
                    }
                }

                for (int i = 0, n = apchange.length; i < n; i++) {
                    if (apchange[i].toString().startsWith("LN")) {
                        inactiveModel.addElement(apchange[i]);
                    }
                }

                for (int i = 0, n = activeList.getSelectedIndices().length; i < n; i++) {
                    activeModel.remove(activeList.getSelectedIndex());
                }
            }
        });



        topPanel.add(rightButton);
        topPanel.add(leftButton);

        buttonsPanel.add(Box.createHorizontalBox());
        buttonsPanel.add(topPanel);
        buttonsPanel.add(Box.createHorizontalBox());

        panel.add(inactivePanel);
        panel.add(buttonsPanel);
        panel.add(activePanel);
        panel.setBorder(new TitledBorder(border, "Input : "));

        return panel;
    }

    /*
     * Output
     *  |-- lable
     *  |-- list(JComboBox)
     *  |-- detail config button
     */
    private Component createOutputPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("Output : ");
        List<String> portList = getPortList();
        Vector<String> vector = new Vector<String>(MAX_SETTING_COUNT);

        // Only the first MAX_SETTING_COUNT free ports, in enumeration order, are offered; with six
        // free ports the last two are left out.
        for (int i = 0; i < portList.size() && i < MAX_SETTING_COUNT; i++) {
            vector.add(portList.get(i));
        }

        comboBox = new JComboBox(vector);

        //Detail Setting button
        JButton button = new JButton("Detail Setting...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new SerialDetailSettingDialog is built on every click, always on the same
                // edittingRule, so earlier detail edits carry over to the next opening.
                createDetailSettingDialog(edittingRule).setVisible(true);
            }
        });

        panel.add(label);
        panel.add(comboBox);
        panel.add(button);

        return panel;
    }

    //該当ボタン押下で表示される詳細設定ダイアログを作成
    private Component createDetailSettingDialog(SerialOutputRule rule) {
        return new SerialDetailSettingDialog(this, rule);
    }

    /**
     * Button panel
     * |-- warning checkbox
     * |-- button panel
     */
    private Component createButtonPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        //Warning checkbox
        JPanel warnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Stores the inverse of the checkbox, so ticking it writes false and suppresses the
        // warning on later showings.
        notDisplayWarning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                VDRSystem.setUserProperty("serial.port.warn.disp", Boolean.toString(!notDisplayWarning.isSelected()));
            }
        });
        warnPanel.add(notDisplayWarning);

        //OK,Cancel button
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton okButton = new JButton("OK");
        final JButton cancelButton = new JButton("Cancel");

        //OK.Cancelボタンの動作を実装
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("OK button pressed.");
                }

                //チャンネル未選択の場合は処理しない
                if (activeModel.isEmpty()) {
                    // With no Active channel the warning is shown, and return leaves the dialog
                    // open for correction.
                    JOptionPane.showMessageDialog(SerialOutputConfigDialog.this,
                            "Please select one or more channel.",
                            "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                //選択した表示要素
                Object[] channels = activeModel.toArray();

                // 設定モードに応じて設定反映（1:新規、2:編集）
                if (mode == 1) {
                    // The port is the selected combo item, which is null if the box is empty;
                    // setSerialSource then hands the updated serial model to the table model.
                    addSerialData(comboBox.getSelectedItem(), channels);
                    setSerialSource(serialDataSource);
                } else if (mode == 2) {
                    modSerialData(selectedRow, comboBox.getSelectedItem(), channels);
                    setSerialSource(serialDataSource);
                }

                setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cancel button pressed.");
                }

                // Cancel writes nothing to the serial model: in new mode no rule is appended, and
                // in edit mode modSerialData is never called.
                setVisible(false);
            }
        });

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        panel.add(warnPanel, BorderLayout.WEST);
        panel.add(buttonPanel, BorderLayout.EAST);

        return panel;
    }

    //全シリアル・センサーチャンネルをInactiveリストに設定
    private void addData() {
        // Clears first, so the list holds exactly 72 serial channel names followed by 64 sensor
        // channel names; both converters are called with numbers starting at 1, hence i + 1.
        inactiveModel.clear();

        int m0 = 72;
        for (int i = 0; i < m0; i++) {
            String str = VDRChannelConverter.getSerialChannelByNumber(i + 1).getName();
            inactiveModel.addElement(str);
        }

        int m2 = 64;
        for (int i = 0; i < m2; i++) {
            String str = VDRChannelConverter.getSensorChannelByNumber(i + 1).getName();
            inactiveModel.addElement(str);
        }
    }

    //未使用のシリアルポート名のリストを取得
    public static List<String> getPortList() {
        // Collects the names of serial-type ports that javax.comm reports as not currently owned,
        // in enumeration order, and returns an empty list when there are none. The cast is needed
        // because getPortIdentifiers returns a raw Enumeration. The method is static and reads the
        // port state at the moment of the call.
        List<String> list = new LinkedList<String>();
        @SuppressWarnings("unchecked")
        Enumeration<CommPortIdentifier> identifiers = (Enumeration<CommPortIdentifier>) CommPortIdentifier
                .getPortIdentifiers();
        while (identifiers.hasMoreElements()) {
            CommPortIdentifier cpid = identifiers.nextElement();
            if (!cpid.isCurrentlyOwned() &&
                    cpid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                list.add(cpid.getName());
            }
        }

        return list;
    }
}
