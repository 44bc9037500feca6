/*
 * Modal Swing dialog that edits the two-point calibration of one analog channel. An
 * AnalogChannelModel pushes live values through circulate listeners into three read-only displays:
 * raw, input (current or voltage) and calibrated. The user enters two (x, y) points and a unit. OK
 * and Apply check each entry against the ANALOG config components, then write them into the
 * ChannelContext and the config manager. Callers must call setModel before setChannelContext, then
 * call showDialog, which blocks while the dialog is open and returns the result that the button
 * handlers set.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import dortavan.beans.DUndefLink;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigString;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AbstractChannelModel;
import jp.co.obsarex.vdr.model.AnalogChannelModel;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.JRealNumberField;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 *
 * <p>
 * Maintenance 画面 [AnalogChannel Config] のための AnalogCalibration ダイアログ。
 * </p>
 */
public class AnalogCalibrationDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(AnalogCalibrationDialog.class);

    /**
     * Return codes of showDialog. CANCEL_OPTION is the default, and only a successful OK or Apply
     * sets APPROVE_OPTION.
     */
    public static final int APPROVE_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Context being edited. setChannelContext sets it, and showDialog, exportContext and both
     * input listeners read it, so it must be set before the dialog is shown.
     */
    private transient ChannelContext selectedContext = null;
    /**
     * Displays indexed 0 raw, 1 input (current or voltage), 2 calibrated, in the same order as
     * titles. Building them also assigns rawLinkListener, calibrationLinkListener,
     * current_LinkListener and voltage_LinkListener as a side effect. Those fields therefore must
     * keep having no initializer, or the later initializer would wipe the listeners out.
     */
    private JTextField[] dataDisplayField = { createRawLinkField(), createInputLinkFiled(), createCalibrationLinkField() };
    /**
     * Toggle buttons that copy the live input reading into the x field of each point and lock that
     * field; doSwitchHold handles both.
     */
    private volatile AbstractButton point1HoldButton = createHoldButton();
    private volatile AbstractButton point2HoldButton = createHoldButton();
    private transient AnalogChannelModel model = null;

    /**
     * Each point is {x, y}: index 0 is the input value and index 1 the engineering value. Point 1
     * is saved under context ids 8 and 9, point 2 under 10 and 11.
     */
    final JTextField[] calibrationPoint1 = { new JRealNumberField(), new JRealNumberField() };
    final JTextField[] calibrationPoint2 = { new JRealNumberField(), new JRealNumberField() };
    final JTextField unitText = new JTextField();
    /**
     * Read-only preview of valueA * input + valueB, filled only after a successful Apply.
     */
    final JTextField newText = new JTextField();

    /**
     * Last selection state seen for each hold button; doSwitchHold acts on a point only when its
     * button no longer matches its flag.
     */
    private volatile boolean point1HoldFlag = false;
    private volatile boolean point2HoldFlag = false;
    /**
     * Becomes true after the first successful Apply and is never cleared here. From then on, each
     * input update recomputes the preview.
     */
    private boolean applyButtonFlag = false;
    private int result = CANCEL_OPTION;

    private final JLabel channelNo = new JLabel("");

    /**
     * Slope (A) and intercept (B) of the line through the two points, set by
     * uploadNewEngineeringValue; both stay 0 until the first Apply.
     */
    private double valueA = 0;
    private double valueB = 0;
    /**
     * Border titles for the three displays; showDialog retitles the blank middle one through
     * label.
     */
    private String[] titles = { "RAW Current", " ", "Engineering Value" };
    /**
     * Border of the middle display, captured by createTitledBorder for index 1. showDialog sets
     * its title, and doSwitchHold reads that title to decide between voltage and current.
     */
    private TitledBorder label;
    private transient CirculateEventListener rawLinkListener;
    private transient CirculateEventListener calibrationLinkListener;
    private transient CirculateEventListener current_LinkListener;
    private transient CirculateEventListener voltage_LinkListener;
    /**
     * Point texts as loaded by showDialog or as last applied successfully; Apply puts these back
     * when the two x values are equal.
     */
    private String beforeX1 = null;
    private String beforeY1 = null;
    private String beforeX2 = null;
    private String beforeY2 = null;
    /**
     * Disconnect handler posted to the event thread; show stops it from showing more than one
     * message per time the dialog is shown.
     */
    private transient volatile Runnable runner;
    private boolean show = true;

    /**
     * Modal dialog; the whole component tree, including label and the four link listeners, exists
     * before initialize runs.
     */
    public AnalogCalibrationDialog(JFrame owner) throws NullPointerException, HeadlessException {
        super(owner, true);

        this.setTitle("Analog Calibration");
        this.setContentPane(createContentPanel());
        initialize();
        setResizable(false);
        pack();
    }

    private void initialize() {
        runner = new Runnable() {
            public @Override void run() {
                // Several disconnects could queue this runnable more than once; clearing show
                // makes only the first one display the error and hide the dialog.
                if (show) {
                    show = false;
                    JOptionPane.showMessageDialog(AnalogCalibrationDialog.this,
                            "[CONN] Connection error. No VDR connection.", "Disconnected",
                            JOptionPane.ERROR_MESSAGE);
                    // Hiding fires componentHidden, which removes the connection listener and
                    // disposes the dialog.
                    AnalogCalibrationDialog.this.setVisible(false);
                }
            }
        };

        final SourceConnectionListener listener = new SourceConnectionListener() {
            public @Override void connected(VDRDataSource source) {
            }

            public @Override void disconnected(VDRDataSource source) {
                // The listener removes itself at the first disconnect so the error fires once per
                // registration.
                VDRSystem.getSourceConnector().removeConnectionListener(this);
                // invokeLater keeps the message box and the hide on the Swing event thread,
                // whatever thread the callback arrives on.
                SwingUtilities.invokeLater(runner);
            }
        };

        // The connection listener lives only while the dialog is visible: it is added when the
        // dialog is shown and removed when it is hidden. Hiding also disposes the dialog, and
        // dispose detaches the model listeners through setModel(null).
        this.addComponentListener(new ComponentAdapter() {
            public @Override void componentHidden(ComponentEvent e) {
                VDRSystem.getSourceConnector().removeConnectionListener(listener);
                AnalogCalibrationDialog.this.dispose();
            }

            public @Override void componentShown(ComponentEvent e) {
                VDRSystem.getSourceConnector().addConnectionListener(listener);
                // Re-arms the one-shot disconnect message for this showing.
                show = true;
            }
        });
    }

    /**
     * ダイアログを表示します。
     * <p>
     * ダイアログを表示します。[OK] ボタンを押下された場合 [APPROVE_OPTION] を、
     * [Cancel] ボタンを押下された場合 [CANCEL_OPTION] を返します。</p>
     * @return APPROVE_OPTION または CANCEL_OPTION
     */
    public int showDialog() {

        // Reset first, so closing the window without pressing a button returns CANCEL_OPTION.
        result = CANCEL_OPTION;

        String title = "";
        // Context value "5" selects the title: "2" gives Current(mA), "0" or "1" gives Voltage(V),
        // and any other value leaves the title empty, so hold buttons then read nothing.
        if (selectedContext.getValue("5").equals("2")) {
            title = "Current(mA)";
        } else if (selectedContext.getValue("5").equals("0") || selectedContext.getValue("5").equals("1")) {
            title = "Voltage(V)";
        }
        label.setTitle(title);
        calibrationPoint1[0].setText(selectedContext.getValue("8"));
        calibrationPoint1[1].setText(selectedContext.getValue("9"));
        calibrationPoint2[0].setText(selectedContext.getValue("10"));
        calibrationPoint2[1].setText(selectedContext.getValue("11"));
        unitText.setText(selectedContext.getValue("12"));

        // Snapshot taken from the context, not from the fields; Apply falls back to it when both x
        // values are equal.
        beforeX1 = selectedContext.getValue("8");
        beforeY1 = selectedContext.getValue("9");
        beforeX2 = selectedContext.getValue("10");
        beforeY2 = selectedContext.getValue("11");

        // Fill the displays before setVisible, because setVisible blocks on a modal dialog until
        // it is hidden; the return then reads the result a button handler stored.
        importContext(selectedContext);
        setVisible(true);

        return result;
    }

    public void setModel(AnalogChannelModel model) {

        // Calling again with the same instance does nothing, so listeners are not added twice.
        // Passing null only detaches from the old model, which dispose relies on.
        if (this.model != model) {
            if (null != this.model) {
                this.model.getRawLink().removeCirculateEventListener(this.rawLinkListener);
                this.model.getCalibrationLink().removeCirculateEventListener(this.calibrationLinkListener);
                this.model.getCurrentLink().removeCirculateEventListener(this.current_LinkListener);
                this.model.getVoltageLink().removeCirculateEventListener(this.voltage_LinkListener);
            }
            if (null != model) {
                model.getRawLink().addCirculateEventListener(this.rawLinkListener);
                model.getCalibrationLink().addCirculateEventListener(this.calibrationLinkListener);
                model.getCurrentLink().addCirculateEventListener(this.current_LinkListener);
                model.getVoltageLink().addCirculateEventListener(this.voltage_LinkListener);
            }
            this.model = model;
        }
    }

    public @Override void dispose() {
        // Detach from the model links first so they stop calling into a disposed dialog.
        setModel(null);
        super.dispose();
    }

    /**
     * ChannelCofnigの情報を設定します。
     * @param context {@link jp.co.obsarex.vdr.conf.ChannelContext}
     */
    public void setChannelContext(ChannelContext context) throws NullPointerException {
        // Only an ANALOG context is accepted. null or any other category is logged and thrown as
        // IllegalArgumentException. model must already be set, because updateModelLinkListener
        // dereferences it.
        if (null != context && Category.ANALOG == context.getCategory()) {
            this.selectedContext = context;

            updateModelLinkListener();
        } else {
            IllegalArgumentException e = new IllegalArgumentException("IllegalArgument is [" + context + "]");
            LOGGER.error(e, e);
            throw e;
        }
    }

    private void updateModelLinkListener() {
        // Registers the input listener that matches the signal type from context value "5", plus
        // the raw and calibration listeners.
        if (selectedContext.getValue("5").equals("2")) {
            model.getCurrentLink().addCirculateEventListener(this.current_LinkListener);
        }
        else if(selectedContext.getValue("5").equals("0") || selectedContext.getValue("5").equals("1")){
            model.getVoltageLink().addCirculateEventListener(this.voltage_LinkListener);
        }
        model.getRawLink().addCirculateEventListener(this.rawLinkListener);
        model.getCalibrationLink().addCirculateEventListener(this.calibrationLinkListener);
    }

    private void importContext(ChannelContext context) {
        if (null != context && Category.ANALOG == context.getCategory()) {

            // The channel id must parse as an int; otherwise Integer.parseInt throws
            // NumberFormatException.
            VDRChannel vdrChannel = VDRChannelConverter.getAnalogChannelByNumber(Integer.parseInt(context.getChannelId()));
            channelNo.setText(vdrChannel.getName());

            // Seed the displays from the model so they are not blank until the first circulate
            // event arrives.
            dataDisplayField[0].setText(model.getRawValue().toString());

            if (context.getValue("5").equals("2")) {
                dataDisplayField[1].setText(model.getCurrentValue().toString());
            }
            else if(selectedContext.getValue("5").equals("0") || selectedContext.getValue("5").equals("1")){
                dataDisplayField[1].setText(model.getVoltageValue().toString());
            }

            // The calibrated display is filled only when context value "7" reads as true.
            // Boolean.valueOf gives false for null or any text other than "true" (case ignored).
            if(Boolean.valueOf(context.getValue("7"))){
                dataDisplayField[2].setText(model.getCalibrationValue().toString());
            }

        } else {
            IllegalArgumentException e = new IllegalArgumentException("IllegalArgument is [" + context + "]");
            LOGGER.error(e, e);
            throw e;
        }
    }

    /**
     * Checks run in this order: first the two x values must differ, then each field is checked and
     * stored in turn (8, 9, 10, 11, 12). The method returns false with a warning at the first
     * failure. Fields that passed before that point stay written in the context, but the config
     * manager receives the context only after every check passes.
     */
    private boolean exportContext(ChannelContext context) {

        if (null != context && Category.ANALOG == context.getCategory()) {

            // CalibrationPoint2つが同じ数値の場合
            if(isSamePointX(calibrationPoint1[0].getText(), calibrationPoint2[0].getText())) {
                // まだ、どれも入力されていない場合
                if(0 == calibrationPoint1[0].getText().trim().length() && 0 == calibrationPoint2[0].getText().trim().length()){
                    // Both x fields blank: isSamePointX falls back to comparing text, "" equals
                    // "", so the same-point branch reports the missing points.
                    JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point1 and point2]", "Warning", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                // エラーの場合
                else {
                    // エラーメッセージ
                    JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point1 and point2]", "Warning", JOptionPane.WARNING_MESSAGE);
                    LOGGER.error("Calibration Point1 and Calibration Point2 are same numerical value");
                    // Equal, non-blank x values also set context value "7" to false before the
                    // export is refused.
                    context.setValue("7", Boolean.toString(false));
                    return false;
                }
            }
            // 正常の場合
            else {
                // Value "7" becomes true as soon as the x values differ, before the other fields
                // are checked.
                context.setValue("7", Boolean.toString(true));
            }

            // Calibration Pointの入力をチェックする。
            // 数値が入力されていない場合
            if(0 == calibrationPoint1[0].getText().trim().length()){
                // エラーメッセージ
                JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point1]", "Warning", JOptionPane.WARNING_MESSAGE);
                // A whitespace-only field counts as empty here, so verify only ever sees text with
                // at least one non-space character.
                return false;
            }
            // 小数点以下の桁数エラー、もしくは設定値の範囲内でない場合
            if (! verifyPoint1(calibrationPoint1[0].getText())) {
                return false;
            }
            // Each value is stored only after its own check passes, so the context holds the
            // untrimmed field text.
            context.setValue("8", calibrationPoint1[0].getText());
            // 数値が入力されていない場合
            if(0 == calibrationPoint1[1].getText().trim().length()){
                // エラーメッセージ
                JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point1]", "Warning", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (! verifyPoint1Value(calibrationPoint1[1].getText())) {
                return false;
            }
            context.setValue("9", calibrationPoint1[1].getText());
            // 数値が入力されていない場合
            if(0 == calibrationPoint2[0].getText().trim().length()){
                // エラーメッセージ
                JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point2]", "Warning", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (! verifyPoint2(calibrationPoint2[0].getText())) {
                return false;
            }
            context.setValue("10", calibrationPoint2[0].getText());
            // 数値が入力されていない場合
            if(0 == calibrationPoint2[1].getText().trim().length()){
                // エラーメッセージ
                JOptionPane.showMessageDialog(this, "[OPERATION] Calibration point unavailable[point2]", "Warning", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (! verifyPoint2Value(calibrationPoint2[1].getText())) {
                return false;
            }
            context.setValue("11", calibrationPoint2[1].getText());
            // Unit文字数オーバーした場合
            if (! verifyUnit(unitText.getText())) {
                JOptionPane.showMessageDialog(this, "[OPERATION] string is too long[Engineering Value Unit]", "Warning", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // The unit may be empty; only its length is limited.
            context.setValue("12", unitText.getText());

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Cal Point1 -> [" + calibrationPoint1[0].getText() + "] "
                        + "Cal Value1 -> [" + calibrationPoint1[1].getText() + "] "
                        + "Cal Point2 -> [" + calibrationPoint2[0].getText() + "] "
                        + "Cal Value2 -> [" + calibrationPoint2[1].getText() + "] "
                        + "Unit -> [" + unitText.getText() + "]");
            }

            // Reached only when every check passed. This persists the context, so Apply saves even
            // if Cancel is pressed afterwards.
            VDRSystem.getConfigManager().setChannelContext(context);

        } else {
            IllegalArgumentException e = new IllegalArgumentException("IllegalArgument is [" + context + "]");
            LOGGER.error(e, e);
            throw e;
        }

        return true;
    }

    /**
     * Compares numerically, so "1" and "1.0" count as the same point. If either text fails to
     * parse, it falls back to exact text equality: "" and "" are equal, while "" and "5" are not.
     */
    private boolean isSamePointX(String x1, String x2) {
        try {
            return Double.parseDouble(x1) == Double.parseDouble(x2);
        } catch (NumberFormatException e) {
            return x1.equals(x2);
        }
    }

    private boolean verifyUnit(String unitText) {
        // Assumes the ANALOG config defines a ConfigString with id "12". getConfigString returns
        // null otherwise, and getMaxLength would then throw.
        ConfigString string = getConfigString("12");
        int length = unitText.length();
        if (length <= string.getMaxLength()) {
            // 正常の場合
            return true;
        } else {
            // エラーの場合
            return false;
        }
    }

    /**
     * Each point field is checked against the ConfigNumber whose id matches the context key it is
     * saved under.
     */
    private boolean verifyPoint1(String text) {
        ConfigNumber configNumber = getConfigNumber("8");
        return verify(text, configNumber);
    }
    private boolean verifyPoint1Value(String text) {
        ConfigNumber configNumber = getConfigNumber("9");
        return verify(text, configNumber);
    }
    private boolean verifyPoint2(String text) {
        ConfigNumber configNumber = getConfigNumber("10");
        return verify(text, configNumber);
    }
    private boolean verifyPoint2Value(String text) {
        ConfigNumber configNumber = getConfigNumber("11");
        return verify(text, configNumber);
    }

    /**
     * Linear search of the ANALOG components, returning the first whose id matches and that is a
     * ConfigNumber. It returns null when the id is null or nothing matches; verify then fails
     * without showing a message.
     */
    private ConfigNumber getConfigNumber(String id) {
        if (null == id) {
            return null;
        }

        ConfigComponent[] components = VDRSystem.getConfigManager().getConfigComponents(Category.ANALOG);
        for (int i = 0; i < components.length; i++) {
            ConfigComponent component = components[i];
            if (!(id.equals(component.getId()))) {
                continue;
            }
            if (component instanceof ConfigNumber) {
                return (ConfigNumber) component;
            }
        }
        return null;
    }

    /**
     * Same search as getConfigNumber, but accepts only a ConfigString.
     */
    private ConfigString getConfigString(String id) {
        if (null == id) {
            return null;
        }

        ConfigComponent[] components = VDRSystem.getConfigManager().getConfigComponents(Category.ANALOG);
        for (int i = 0; i < components.length; i++) {
            ConfigComponent component = components[i];
            if (!(id.equals(component.getId()))) {
                continue;
            }
            if (component instanceof ConfigString) {
                return (ConfigString) component;
            }
        }
        return null;
    }

    private boolean verify(String text, ConfigNumber configNumber) {
        if (null == configNumber) {
            return false;
        }

        // Splitting on the literal dot decides whether there is a fraction to check. "1.234" gives
        // ["1","234"], "12" gives one part, and "1." also gives one part because split drops
        // trailing empty strings.
        String[] numerics = text.split("\\."); // 整数と小数部分に分ける。
        int numericsLength = text.length();
        if (0 == numericsLength) {
            // エラーの場合
            JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is invalid."
                    + configNumber.getMinimumAttribute() + " - "
                    + configNumber.getMaximumAttribute(), "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Fraction digits are checked only when there are exactly two parts; "1.2.3" splits into
        // three and goes straight to the range check.
        if (2 == numerics.length && ! configNumber.checkDecimalPoint(text)) {
            // バリデートエラー
            JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is more than "
                    + configNumber.getRateAttribute(), "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The range check runs on every non-empty text; its limits come from the same ConfigNumber
        // shown in the message.
        if (! configNumber.checkValueRange(text)) {
            // バリデートエラー
            JOptionPane.showMessageDialog(this, "[OPERATION] The number of digits after decimal point is invalid."
                    + configNumber.getMinimumAttribute() + " - "
                    + configNumber.getMaximumAttribute(), "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private JPanel createContentPanel() {
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(createChannelNoPanel(), BorderLayout.NORTH);
        pane.add(createCalibrationItemPanel(), BorderLayout.CENTER);
        pane.add(createButtonPanel(), BorderLayout.SOUTH);
        return pane;
    }

    private JPanel createChannelNoPanel() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pane.add(new JLabel("Channel No  :"));
        pane.add(this.channelNo);
        return pane;
    }

    /**
     * Only the border at index 1 (the middle display) is kept in label; the others are just
     * returned.
     */
    protected TitledBorder createTitledBorder(Border parent, String title, int index) {
        TitledBorder titledBorder = new TitledBorder(parent, title);
        if (1 == index) {
            this.label = titledBorder;
        }
        return titledBorder;
    }

    /**
     * Builds rows stacked vertically: the three displays joined by arrows, point 1, point 2 (each
     * with its hold button and an x to y pair), the unit field and the preview.
     */
    private JPanel createCalibrationItemPanel() {
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));

        FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
        FlowLayout horizontalLayout = new FlowLayout(FlowLayout.RIGHT, 0, 0);

        Icon icon = GUIParts.RIGHT_ARROW_ICON;

        JPanel calibrationLinkPanel = new JPanel(horizontalLayout);
        Border parent = new EmptyBorder(0, 0, 0, 0);
        final int length = titles.length;
        for (int i = 0; i < length; i++) {
            JPanel vdrLinkPanel = new JPanel(horizontalLayout);
            JTextField textField = dataDisplayField[i];
            JLabel iconLabel = new JLabel(icon);

            // The displays are disabled as well as non-editable, so they take no focus or input.
            textField.setEnabled(false);
            textField.setColumns(10);

            vdrLinkPanel.setBorder(createTitledBorder(parent, titles[i], i));
            vdrLinkPanel.add(textField);
            // An arrow goes after each display except the last, giving raw → input → calibrated.
            if (i != length -1) {
                vdrLinkPanel.add(iconLabel);
            }
            calibrationLinkPanel.add(vdrLinkPanel);
        }

        JPanel calibrationPoint1Panel = new JPanel(horizontalLayout);
        String[] titles1 = { "", "" };
        final int length1 = titles1.length;
        for (int i = 0; i < length1; i++) {
            JPanel calibrationPointPanel = new JPanel(horizontalLayout);
            JTextField calibrationPointField = calibrationPoint1[i];
            JLabel iconLabel = new JLabel(icon);

            calibrationPointField.setColumns(10);

            calibrationPointPanel.setBorder(new TitledBorder(parent, titles1[i]));
            calibrationPointPanel.add(calibrationPointField);
            // With two fields per point, this puts one arrow between x and y.
            if(i != length1-1){
                calibrationPointPanel.add(iconLabel);
            }
            calibrationPoint1Panel.add(calibrationPointPanel);
        }

        JPanel calibrationPoint2Panel = new JPanel(horizontalLayout);
        String[] titles2 = { "", "" };
        final int length2 = titles2.length;
        for (int i = 0; i < length2; i++) {
            JPanel calibrationPointPanel = new JPanel(horizontalLayout);
            JTextField calibrationPointField = calibrationPoint2[i];
            JLabel iconLabel = new JLabel(icon);

            calibrationPointField.setColumns(10);

            calibrationPointPanel.setBorder(new TitledBorder(parent, titles2[i]));
            calibrationPointPanel.add(calibrationPointField);
            if(i != length2-1){
                calibrationPointPanel.add(iconLabel);
            }
            calibrationPoint2Panel.add(calibrationPointPanel);
        }

        JPanel inputValuePanel = new JPanel(layout);
        inputValuePanel.add(new JLabel("Input Value : "));
        inputValuePanel.add(calibrationLinkPanel);
        pane.add(inputValuePanel);

        JPanel point1Panel = new JPanel(layout);
        JLabel calibrationPoint1Label = new JLabel("Calibration Point1");
        JLabel point1ColonLabel = new JLabel(" : ");
        point1Panel.add(this.point1HoldButton);
        point1Panel.add(calibrationPoint1Label);
        point1Panel.add(point1ColonLabel);
        point1Panel.add(calibrationPoint1Panel);
        pane.add(point1Panel);


        JPanel point2Panel = new JPanel(layout);
        JLabel calibrationPoint2Label = new JLabel("Calibration Point2");
        JLabel pont2ColonLabel = new JLabel(" : ");
        point2Panel.add(this.point2HoldButton);
        point2Panel.add(calibrationPoint2Label);
        point2Panel.add(pont2ColonLabel);
        point2Panel.add(calibrationPoint2Panel);
        pane.add(point2Panel);

        pane.add(new JSeparator());

        JPanel unitPanel = new JPanel(layout);
        JLabel unitLabel = new JLabel("Engineering Value Unit :  ");
        unitText.setColumns(20);
        unitPanel.add(unitLabel);
        unitPanel.add(unitText);
        pane.add(unitPanel);

        pane.add(new JSeparator());

        JPanel newEngineeringValuePanel = new JPanel(layout);
        JLabel newEngineeringValueLabel = new JLabel("New Engineering Value  : ");
        newText.setColumns(20);
        // The preview is written only by updateNewEngineeringValueField.
        newText.setEditable(false);
        newEngineeringValuePanel.add(newEngineeringValueLabel);
        newEngineeringValuePanel.add(newText);
        pane.add(newEngineeringValuePanel);

        pane.add(new JSeparator());

        return pane;
    }

    private JPanel createButtonPanel() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public @Override void actionPerformed(ActionEvent event) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ OK ] button pressed.");
                }
                // The dialog closes only when export succeeds; on failure the warning has already
                // shown and it stays open for correction.
                if (notifyFixed()) {
                    result = APPROVE_OPTION;
                    AnalogCalibrationDialog.this.setVisible(false);
                }
            }
        });

        JButton applyButton = new JButton("Apply");
        applyButton.addActionListener(new ActionListener() {
            public @Override void actionPerformed(ActionEvent event) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Apply ] button pressed.");
                }
                // Apply persists the points through export, then computes the line and preview
                // while the dialog stays open. A later Cancel still overwrites result with
                // CANCEL_OPTION.
                if (notifyFixed()) {
                    result = APPROVE_OPTION;
                    uploadNewEngineeringValue();
                }
            }
        });

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public @Override void actionPerformed(ActionEvent event) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Cancel ] button pressed.");
                }
                // Cancel does not undo anything an earlier Apply already saved through
                // exportContext.
                result = CANCEL_OPTION;
                AnalogCalibrationDialog.this.setVisible(false);
            }
        });

        pane.add(okButton);
        pane.add(applyButton);
        pane.add(cancelButton);
        return pane;
    }

    /**
     * Both hold buttons share the same handler. doSwitchHold checks both points, so it does not
     * need to know which button was pressed.
     */
    private AbstractButton createHoldButton() {
        AbstractButton holdButton = new JToggleButton("Hold");
        holdButton.addActionListener(new ActionListener() {
            public @Override void actionPerformed(ActionEvent event) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[ Hold ] button pressed.");
                }
                doSwitchHold();
            }
        });
        return holdButton;
    }

    private void doSwitchHold() {

        // hold状態が切り替わった場合
        if (point1HoldFlag != this.point1HoldButton.isSelected()) {
            // Turning hold on reads the live input chosen by the border title; any other title
            // leaves the value as "", which fails the number parse below.
            if (point1HoldButton.isSelected()) {
                Object point1 = "";
                if (label.getTitle().equals("Voltage(V)")) {
                    point1 = model.getVoltageValue();
                }
                else if (label.getTitle().equals("Current(mA)")) {
                    point1 = model.getCurrentValue();
                }
                // A DUndefLink reading leaves the button selected and the old text in place, and
                // the field is still locked below.
                if (point1 instanceof DUndefLink) {
                    JOptionPane.showMessageDialog(this, "[CONN] Could not get data ", "Warning", JOptionPane.WARNING_MESSAGE);
                } else {
                    try {
                        // Parsed only to confirm the reading is numeric; the field gets the
                        // model's own text.
                        Double channel1Point1 = Double.valueOf(point1.toString());
                        calibrationPoint1[0].setText(point1.toString());
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(this, "[CONN] Invalid value ", "Warning", JOptionPane.WARNING_MESSAGE);
                        LOGGER.error(e, e);
                        // A non-numeric reading un-selects the button, so the field stays editable
                        // and the flag records "not held".
                        point1HoldButton.setSelected(false);
                    }
                }
            }

            // Held means not editable. Turning hold off only unlocks the field and keeps the held
            // value.
            calibrationPoint1[0].setEditable(! point1HoldButton.isSelected()); // 初期時、Editableはtrue, holdはfalse
            this.point1HoldFlag = this.point1HoldButton.isSelected();
        }


        // hold状態が切り替わった場合
        if (point2HoldFlag != this.point2HoldButton.isSelected()) {
            // Same steps as point 1, applied to point 2's button, flag and x field.
            if (point2HoldButton.isSelected()) {
                Object point2 = "";
                if (label.getTitle().equals("Voltage(V)")) {
                    point2 = model.getVoltageValue();
                }
                else if (label.getTitle().equals("Current(mA)")) {
                    point2 = model.getCurrentValue();
                }
                if (point2 instanceof DUndefLink) {
                    JOptionPane.showMessageDialog(this, "[CONN] Could not get data ", "Warning", JOptionPane.WARNING_MESSAGE);
                } else {
                    try {
                        Double channel1Point2 = Double.valueOf(point2.toString());
                        calibrationPoint2[0].setText(point2.toString());
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(this, "[CONN] Invalid value ", "Warning", JOptionPane.WARNING_MESSAGE);
                        LOGGER.error(e, e);
                        point2HoldButton.setSelected(false);
                    }
                }
            }

            calibrationPoint2[0].setEditable(! point2HoldButton.isSelected()); // 初期時、Editableはtrue, holdはfalse
            this.point2HoldFlag = this.point2HoldButton.isSelected();
        }
    }
    private JTextField createRawLinkField() {
        // Raw display format: a whole number with 1 to 5 integer digits.
        DecimalFormat format = new DecimalFormat("#####");
        format.setMaximumIntegerDigits(5);
        format.setMinimumIntegerDigits(1);
        format.setMaximumFractionDigits(0);

        final JFormattedTextField rawLinkField = new JFormattedTextField(format);
        rawLinkField.setEditable(false);
        rawLinkField.setColumns(6);

        // Reads this.model when each event arrives, so it follows whichever model setModel last
        // attached.
        this.rawLinkListener = new CirculateEventListener() {
            public @Override void notifyCirculate(CirculateEvent event) {
                rawLinkField.setText(model.getRawValue().toString());
            }
        };
        return rawLinkField;
    }

    private JTextField createCalibrationLinkField() {
        // Calibrated display format: 1 to 2 integer digits and up to 2 fraction digits.
        DecimalFormat format = new DecimalFormat("##.##");
        format.setMaximumIntegerDigits(2);
        format.setMinimumIntegerDigits(1);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);

        final JFormattedTextField calibrationLinkField = new JFormattedTextField(format);
        calibrationLinkField.setEditable(false);
        calibrationLinkField.setColumns(6);

        this.calibrationLinkListener = new CirculateEventListener() {
            public @Override void notifyCirculate(CirculateEvent event) {
                calibrationLinkField.setText(model.getCalibrationValue().toString());
            }
        };
        return calibrationLinkField;
    }

    private JTextField createInputLinkFiled() {
        DecimalFormat format = new DecimalFormat("##.##");
        format.setMaximumIntegerDigits(2);
        format.setMinimumIntegerDigits(1);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);

        // One field is shared by the current and voltage listeners. Each writes only when context
        // value "5" matches its own type, so at most one of them updates it even if both are
        // registered.
        final JFormattedTextField currentLinkField = new JFormattedTextField(format);
        currentLinkField.setEditable(false);
        currentLinkField.setColumns(6);

        this.current_LinkListener = new CirculateEventListener() {

            public @Override void notifyCirculate(CirculateEvent event) {

                // The device type is read from the context on every event instead of once, so it
                // always matches the current selectedContext.
                String currentDevice = selectedContext.getValue("5");
                if (currentDevice.equals("2")) {
                    currentLinkField.setText(model.getCurrentValue().toString());
                    //applyボタンをクリックするの場合
                    if (applyButtonFlag) {
                        // After an Apply, the preview follows each new current reading.
                        updateNewEngineeringValueField();
                    }
                }
            }
        };

        this.voltage_LinkListener = new CirculateEventListener() {

            public @Override void notifyCirculate(CirculateEvent event) {

                String currentDevice = selectedContext.getValue("5");
                if (currentDevice.equals("0") || currentDevice.equals("1")) {
                    currentLinkField.setText(model.getVoltageValue().toString());
                    //applyボタンをクリックするの場合
                    if (applyButtonFlag) {
                        // After an Apply, the preview follows each new voltage reading.
                        updateNewEngineeringValueField();
                    }
                }
            }
        };
        return currentLinkField;
    }

    private boolean notifyFixed() {
        // OK and Apply both validate and persist through exportContext.
        return exportContext(this.selectedContext);
    }

    /***
     *  [Apply]ボタンをクリックするの場合
     */
    private void uploadNewEngineeringValue(){
        // Runs only after exportContext succeeded, so all four fields hold non-blank text that
        // passed the range check. Any text that still does not parse is reported as an invalid
        // value.
        try {
            //Input value
            double point1 = Double.valueOf(calibrationPoint1[0].getText());
            double value1 = Double.valueOf(calibrationPoint1[1].getText());
            double point2 = Double.valueOf(calibrationPoint2[0].getText());
            double value2 = Double.valueOf(calibrationPoint2[1].getText());

            // 値チェック
            if(point1 == point2){
                // Equal x values would divide by zero in the slope, so all four fields go back to
                // the last snapshot and nothing is computed.
                calibrationPoint1[0].setText(beforeX1);
                calibrationPoint1[1].setText(beforeY1);
                calibrationPoint2[0].setText(beforeX2);
                calibrationPoint2[1].setText(beforeY2);
                return;
            }

            //計算
            valueA = ((value1-value2)/(point1-point2));
            // Example: points (4, 0) and (20, 100) give A = (0 − 100) / (4 − 20) = 6.25 and B = 0
            // − 6.25 × 4 = −25. An input of 12 then previews 6.25 × 12 − 25 = 50.
            valueB = value1-valueA*point1;

            //前回の値を保存する
            beforeX1 = calibrationPoint1[0].getText();
            // The snapshot moves forward only after a successful computation, so the next equal-x
            // Apply restores these values.
            beforeY1 = calibrationPoint1[1].getText();
            beforeX2 = calibrationPoint2[0].getText();
            beforeY2 = calibrationPoint2[1].getText();

            // Apply 済みとする。
            applyButtonFlag = true;

            updateNewEngineeringValueField();

        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "[OPERATION] Invalid value ", "Warning", JOptionPane.WARNING_MESSAGE);
            LOGGER.error(e, e);
        }
    }

    /***
     * New engineering Value更新する。
     */
    private void updateNewEngineeringValueField(){
        // INPUT VALUES
        String inputValue = dataDisplayField[1].getText();
        // データなしのみ場合、そのまま表示する。
        if(AbstractChannelModel.MISSING_VALUE.equals(inputValue) || AbstractChannelModel.UNPOPULATED_VALUE.equals(inputValue)){
            // Reads the middle display's text. The model's missing and unpopulated markers are
            // shown unchanged; any other text must parse as a double, or Double.valueOf throws.
            newText.setText(inputValue);
            return;
        }

        double input = Double.valueOf(inputValue);
        double outputEngineeringValue = valueA*input+valueB;

        // Shown in Double.toString form; the example input above gives "50.0".
        newText.setText(Double.toString(outputEngineeringValue));
    }
}
