/*
 * Edits the line parameters of a SerialOutputRule in a dialog. reset copies the rule into a
 * use-default check box and five combo boxes, each backed by a fixed Pair table that maps stored
 * int codes to labels. OK writes the check box and the selected codes back into the same rule
 * object, and Cancel only hides. Checking use-default disables the five combos. reset is called
 * only from the constructor, so after Cancel the next show still displays the unconfirmed
 * selections.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

import jp.co.obsarex.vdr.source.SerialOutputRule;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;

import org.apache.log4j.Logger;

/**
 * <p>
 * シリアル出力詳細設定ダイアログ<br>
 * ・シリアル出力設定値を入力.
 *
 */
public class SerialDetailSettingDialog
        extends JDialog {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** ロガー */
    private static final Logger LOGGER = Logger
            .getLogger(SerialDetailSettingDialog.class);

    /**
     * The one-argument Pair uses the number itself as its label.
     */
    private static final Pair[] BAUDRATE_ITEMS = {new Pair(75), new Pair(110), new Pair(134),
            new Pair(150), new Pair(300), new Pair(600), new Pair(1200), new Pair(1800),
            new Pair(2400), new Pair(4800), new Pair(7200), new Pair(9600), new Pair(14400),
            new Pair(19200), new Pair(38400), new Pair(57600), new Pair(115200), new Pair(128000)};

    private static final Pair[] DATA_BITS_ITEMS = {
            new Pair(5, "5"), new Pair(6, "6"), new Pair(7, "7"), new Pair(8, "8")};

    /**
     * Parity codes 0 to 4 are shown by name. The array order is the order of the combo list.
     */
    private static final Pair[] PARITY_ITEMS = {
            new Pair(0, "None"), new Pair(1, "Odd"), new Pair(2, "Even"),
            new Pair(3, "Mark"), new Pair(4, "Space")};

    /**
     * Code 3 is labelled "1.5" and listed between 1 and 2, so the combo order does not follow code
     * order.
     */
    private static final Pair[] STOP_BITS_ITEMS = {
            new Pair(1, "1"), new Pair(3, "1.5"), new Pair(2, "2")};

    /**
     * The codes are powers of two, but a combo holds one selection, so only a single code is ever
     * stored, never a sum.
     */
    private static final Pair[] FLOW_CONTROL_ITEMS = {
            new Pair(0, "None"), new Pair(1, "RTSCTS in"), new Pair(2, "RTSCTS out"),
            new Pair(4, "XonXoff in"), new Pair(8, "XonXoff out")};

    /**
     * The caller's rule object is changed in place when OK is pressed.
     */
    private SerialOutputRule rule;

    private JCheckBox useDefault;

    private ComboBoxComponent baudRate;

    private ComboBoxComponent dataBits;

    private ComboBoxComponent parity;

    private ComboBoxComponent stopBits;

    private ComboBoxComponent flowControl;


    /**
     * 生成.
     * @param dialog Parent Dialog.
     * @param rule Serial output setting.
     */
    public SerialDetailSettingDialog(JDialog dialog, SerialOutputRule rule) {
        super(dialog);

        this.rule = rule;
        setResizable(false);
        setTitle("Serial Output Detail Config");

        // The components must exist before reset below, which reads the rule into them. pack sizes
        // the dialog from the components built here.
        setContentPane(createContentPanel());
        pack();

        reset();
    }

    /**
     * 本体パネルを作成する.
     *
     * @return 本体パネル
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel();

        // 縦に並べるBoxLayoutを設定
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // ・入力欄
        panel.add(createInputPanel());
        // ・OK,Cancelボタン
        panel.add(createButtonPanel());
        return panel;
    }

    /**
     * ボタン部分パネル作成.
     * @return ボタン部分パネル
     */
    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("OK button pressed.");
                }

                // The rule is updated before hiding, so a caller waiting on visibility reads the
                // new values.
                fireFixedEvent();
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Cancel button pressed.");
                }

                // Cancel touches neither the rule nor the components.
                setVisible(false);
            }
        });

        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * 本体上部の、設定値入力用パネル部分を生成する.
     *
     * @return 本体上部のパネル
     */
    private JPanel createInputPanel() {
        JPanel panel = new JPanel();

        useDefault = new JCheckBox("Use Default Setting");
        useDefault.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggling the box by hand enables or disables the combos at once.
                updateComponentEnable();
            }
        });

        Border border = BorderFactory.createEtchedBorder();
        // The use-default box is placed in the panel border as its title component.
        panel.setBorder(new ComponentTitledBorder(useDefault, panel, border));

        // 縦に並べるBoxLayoutを設定
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Each model holds the same Pair instances as its static table and starts with the first
        // item selected until reset runs.
        DefaultComboBoxModel model = new DefaultComboBoxModel(BAUDRATE_ITEMS);
        baudRate = new ComboBoxComponent(model, "Bits per second", 100);
        baudRate.setTextSize(100);
        panel.add(baudRate);

        model = new DefaultComboBoxModel(DATA_BITS_ITEMS);
        dataBits = new ComboBoxComponent(model, "Data bits", 100);
        dataBits.setTextSize(100);
        panel.add(dataBits);

        model = new DefaultComboBoxModel(PARITY_ITEMS);
        parity = new ComboBoxComponent(model, "Parity", 100);
        parity.setTextSize(100);
        panel.add(parity);

        model = new DefaultComboBoxModel(STOP_BITS_ITEMS);
        stopBits = new ComboBoxComponent(model, "Stop bits", 100);
        stopBits.setTextSize(100);
        panel.add(stopBits);

        model = new DefaultComboBoxModel(FLOW_CONTROL_ITEMS);
        flowControl = new ComboBoxComponent(model, "Flow control", 100);
        flowControl.setTextSize(100);
        panel.add(flowControl);

        return panel;
    }

    /**
     * データ確定.
     */
    private void fireFixedEvent() {
        // All six fields are written even when use-default is checked, so the values in the
        // disabled combos are saved too.
        rule.setUseDefaultSetting(useDefault.isSelected());
        rule.setBaudRate(getSelectedValue(baudRate.getComboBoxModel()));
        rule.setDataBits(getSelectedValue(dataBits.getComboBoxModel()));
        rule.setParity(getSelectedValue(parity.getComboBoxModel()));
        rule.setStopBits(getSelectedValue(stopBits.getComboBoxModel()));
        rule.setFlowControl(getSelectedValue(flowControl.getComboBoxModel()));
    }

    /**
     * リセット.
     */
    private void reset() {
        useDefault.setSelected(rule.isUseDefaultSetting());
        // getItem turns a stored code into its Pair. An unknown code falls back to the first
        // entry, so a baud rate of 250 shows 75.
        baudRate.getComboBoxModel().setSelectedItem(getItem(BAUDRATE_ITEMS, rule.getBaudRate()));
        dataBits.getComboBoxModel().setSelectedItem(getItem(DATA_BITS_ITEMS, rule.getDataBits()));
        parity.getComboBoxModel().setSelectedItem(getItem(PARITY_ITEMS, rule.getParity()));
        stopBits.getComboBoxModel().setSelectedItem(getItem(STOP_BITS_ITEMS, rule.getStopBits()));
        flowControl.getComboBoxModel().setSelectedItem(getItem(FLOW_CONTROL_ITEMS, rule.getFlowControl()));

        // Setting the check box in code fires no action event, so the enablement must be refreshed
        // here by hand.
        updateComponentEnable();
    }

    /**
     * Component enable or disable.
     */
    private void updateComponentEnable() {
        boolean enabled = !useDefault.isSelected();
        baudRate.setEnabledComponent(enabled);
        dataBits.setEnabledComponent(enabled);
        parity.setEnabledComponent(enabled);
        stopBits.setEnabledComponent(enabled);
        flowControl.setEnabledComponent(enabled);
    }

    /**
     * get item.
     * @param items Holds items.
     * @param value Target setting value.
     * @return item.
     */
    private static Pair getItem(Pair[] items, int value) {
        // The scan returns the first Pair whose code matches, or items[0] if none does.
        for (int i = 0; i < items.length; i++) {
            if (items[i].value == value) {
                return items[i];
            }
        }
        return items[0];
    }

    /**
     * get selected value.
     * @param model Model.
     * @return Selected value.
     */
    private static int getSelectedValue(ComboBoxModel model) {
        // Every model here is built from a Pair array, so the selected item is cast to Pair.
        return ((Pair) model.getSelectedItem()).getValue();
    }


    /**
     * Opens the dialog alone with a sample rule. It should show 38400, 6, "Mark", "1.5" and
     * "RTSCTS in", with the combos enabled.
     */
    public static void main(String[] args) {

        List<String> targets = new ArrayList<String>();
        targets.add("LN01");
        SerialOutputRule rule = new SerialOutputRule("1", true, "COM1", targets);
        rule.setUseDefaultSetting(false);
        rule.setBaudRate(38400);
        rule.setDataBits(6);
        rule.setParity(3);
        rule.setStopBits(3);
        rule.setFlowControl(1);
        JDialog dialog = new SerialDetailSettingDialog(new JDialog(), rule);

        dialog.setVisible(true);
    }


    /**
     * <p>
     * Simple pair Class.
     *
     */
    private static class Pair {
        /**
         * value is the stored code, and name is the label the combo shows.
         */
        private int value;
        private String name;

        /**
         * Constructor.
         * @param value Value.
         */
        public Pair(int value) {
            // For example, Pair(9600) gets the label "9600".
            this(value, String.valueOf(value));
        }

        /**
         * Constructor.
         * @param value Value.
         * @param name Name.
         */
        public Pair(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            // The combo box shows this text for each item.
            return name;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object obj) {
            // Equality uses value alone, and hashCode returns value to match, so Pairs with the
            // same code and different names count as equal.
            if (obj instanceof Pair) {
                return ((Pair) obj).value == value;
            } else {
                return false;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            return value;
        }
    }

}
