/*
 * Builds the dial-meter tabs of a property dialog and moves values between three places: the Swing
 * widgets, a DialMeterForm, and the drawn component together with its first symbol.
 * createPropertyPanels builds the widgets and stores them in fields. createSetData copies form
 * values into those widgets, and setFormValue validates the widget input and copies it back into
 * the form. apply then pushes the form onto the DialMeterObject and, when the first symbol is a
 * DialMeter, onto that symbol. setFormValue has to succeed before apply, since apply reads only
 * the form and never the widgets.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.DialMeterObject;
import jp.co.obsarex.vdr.dortavan.symbol.DialMeter;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.DialMeterForm;

import org.apache.log4j.Logger;

/**
 * ダイアルメータ用のプロパティ入力クラス<BR>
 * 
 */
public class DialMeterProperty extends AbstractProperty {

    /** LOGGER */
    private static final Logger LOGGER = Logger.getLogger(DialMeterProperty.class);
    
    /** Dial Title */
    private TextSetComponent dialTitle;

    /** Unit */
    private TextSetComponent unit;

    /** Start */
    private TextSetComponent startValue;

    /** End */
    private TextSetComponent endValue;

    /** Format */
    private TextSetComponent format;

    /** Code */
    private JCheckBox checkbox;

    /** Angle */
    private ComboBoxComponent angle;

    /** Rotation */
    private ComboBoxComponent rotation;

    /** Scale */
    private ComboBoxComponent scale;

    /** Primary Indicator Color */
    private ColorComponent primaryIndicatorColor;

    /** Secondary Indicator Color */
    private ColorComponent secondaryIndicatorColor;

    /** Peak Indicator Color */
    private ColorComponent peakIndicatorColor;

    /** Positive Scale Color */
    private ColorComponent positiveScaleColor;

    /** Negative Scale Color */
    private ColorComponent negativeScaleColor;

    /** Primaryの信号選択パネル. */
    private SouceSelectComponent primary;

    /** Secondaryの信号選択パネル. */
    private SouceSelectComponent secondary;

    /**
     * コンストラクタ
     * @param frame Frame
     * @param model モデルマネージャー
     * @param decoder デコーダ
     * @param compoName コンポーネント名称
     * @throws NullPointerException 例外
     * @throws InstantiationException 例外
     * @throws IllegalAccessException 例外
     * @throws ClassNotFoundException 例外
     */
    public DialMeterProperty(Frame frame, VDRModelManager model,
            VDRDecoderManager decoder, String compoName) 
            throws NullPointerException, ClassNotFoundException, 
            InstantiationException, IllegalAccessException {

        // The widget fields are assigned only inside createDialMeterPanel and its helpers, so
        // createSetData and setFormValue need those panels built first.
        super(frame, model, decoder, compoName);
    }

    /**
     * プロパティウィンドウにコンポーネントを追加する.<br>
     * @return コンポーネントのリスト
     */
    protected JComponent[] createPropertyPanels() {
        JPanel dialMeterPanel = new JPanel();
        // A panel's name serves as its tab title in ComponentPropertyDialog, which labels tabs
        // with getName().
        dialMeterPanel.setName("Dial Meter");
        dialMeterPanel.setLayout(new BoxLayout(dialMeterPanel,
                BoxLayout.PAGE_AXIS));
        dialMeterPanel.add(this.createDialMeterPanel());

        // The array order is the panel order: the superclass's general panel first, then the dial
        // meter panel.
        return new JPanel[] { this.createGeneralPanel(), dialMeterPanel };
    }

    /**
     * ダイアルメータのプロパティウィンドウを作成する.<br>
     * @return ダイアルメータプロパティウィンドウのコンポーネント.
     */
    public Component createDialMeterPanel() {
        // Stacks four bordered sections from top to bottom: Labels, Scale, Sources and Colors, in
        // that order.
        JPanel parentPanel = new JPanel();
        parentPanel.setLayout(new BoxLayout(parentPanel, BoxLayout.Y_AXIS));
        
        // label関連の描画情報設定パネル(Dial Title及び単位の名前)
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder("Labels"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Dial Title
        this.dialTitle = this.factory.createTextComponent("Dial Title", 30, 0);
        // 単位
        this.unit = this.factory.createTextComponent("Unit", 30, 0);

        //テキストのサイズ
        final int textSize = 100;
        // Every text and combo row here and in the scale section gets the same text size, 100, so
        // the rows are sized alike.
        this.dialTitle.setTextSize(textSize);
        this.unit.setTextSize(textSize);

        panel.add(this.dialTitle);
        panel.add(this.unit);
        parentPanel.add(panel);
        parentPanel.add(createScalePanel());

        // SourceのPanel
        JPanel sourcePanel = new JPanel();
        sourcePanel.setBorder(new TitledBorder("Sources"));
        sourcePanel.setLayout(new BoxLayout(sourcePanel, BoxLayout.Y_AXIS));

        // Primaryの信号選択設定パネル
        this.primary = this.factory.createSouceSelectComponent(this.frame,
                "Primary");

        // Secondaryの信号選択設定パネル
        this.secondary = this.factory.createSouceSelectComponent(this.frame,
                "Secondary");

        // The source title labels use the same size as the text rows; the Primary and Secondary
        // selections later go to receive channels 0 and 1 in apply.
        this.primary.setTitleLabelSize(textSize);
        this.secondary.setTitleLabelSize(textSize);

        // 信号選択パネルの追加
        sourcePanel.add(this.primary);
        sourcePanel.add(this.secondary);

        parentPanel.add(sourcePanel);
        
        // 設定パネル(色の設定関連)
        parentPanel.add(this.createColorSettingPanel());

        return parentPanel;
    }

    /**
     * メーター関連の描画情報設定パネル.
     * @return メーター関連の描画情報設定パネル.
     */
    private Component createScalePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Scale"));

        // Start
        this.startValue = this.factory.createTextComponent("Start Value", 30, 2);
        // End
        this.endValue = this.factory.createTextComponent("End Value", 30, 2);
        // Format
        this.format = this.factory.createTextComponent("Format", 30, 6);

        //テキストのサイズ
        final int textSize = 100;
        this.startValue.setTextSize(textSize);
        this.endValue.setTextSize(textSize);
        this.format.setTextSize(textSize);
        

        // Code
        this.checkbox = this.factory.createCheckBox();
        // The checkbox is wrapped in a left-aligned flow panel, which is added last, below the
        // three combo boxes.
        JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        codePanel.add(this.checkbox);
        
        panel.add(this.startValue);
        panel.add(this.endValue);
        panel.add(this.format);
        

        // Angle
        this.angle = this.factory.createComboBoxComponent(80, 1);
        // Rotation
        this.rotation = this.factory.createComboBoxComponent(80, 2);
        // Scale
        this.scale = this.factory.createComboBoxComponent(80, 0);

        this.angle.setTextSize(textSize);
        this.rotation.setTextSize(textSize);
        this.scale.setTextSize(textSize);
                
        panel.add(this.angle);
        panel.add(this.rotation);
        panel.add(this.scale);

        panel.add(codePanel);

        return panel;
    }

    /**
     * 色関連の描画情報設定パネル.
     * @return 色関連の描画情報設定パネル.
     */
    private Component createColorSettingPanel() {
        //色設定パネル
        JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Each color row starts from the matching DialMeterForm default, the same value later
        // handed to the default-color button.
        this.primaryIndicatorColor = this.factory.createColorPanel(
                "Primary Indicator Color",
                DialMeterForm.DEFAULT_PRIMARY_INDICATOR_COLOR);
        this.secondaryIndicatorColor = this.factory.createColorPanel(
                "Secondary Indicator Color",
                DialMeterForm.DEFAULT_SECONDARY_INDICATOR_COLOR);
        this.peakIndicatorColor = this.factory.createColorPanel(
                "Peak Indicator Color",
                DialMeterForm.DEFAULT_PEAK_INDICATOR_COLOR);
        this.positiveScaleColor = this.factory.createColorPanel(
                "Positive Scale Color",
                DialMeterForm.DEFAULT_POSITIVE_SCALE_COLOR);
        this.negativeScaleColor = this.factory.createColorPanel(
                "Negative Scale Color",
                DialMeterForm.DEFAULT_NEGATIVE_SCALE_COLOR);
        // The component and default-color arrays list the colors in the same order, so entry i of
        // each refers to the same color; for example, index 2 is the peak indicator in both. Keep
        // both in step when a color is added or moved.
        ColorComponent[] components = new ColorComponent[] 
                { this.primaryIndicatorColor, this.secondaryIndicatorColor,
                this.peakIndicatorColor, this.positiveScaleColor,
                this.negativeScaleColor };
        Color[] defaultColors = new Color[] 
                { DialMeterForm.DEFAULT_PRIMARY_INDICATOR_COLOR,
                DialMeterForm.DEFAULT_SECONDARY_INDICATOR_COLOR,
                DialMeterForm.DEFAULT_PEAK_INDICATOR_COLOR,
                DialMeterForm.DEFAULT_POSITIVE_SCALE_COLOR,
                DialMeterForm.DEFAULT_NEGATIVE_SCALE_COLOR };
        // The three indicator colors form the left column, and the two scale colors plus the
        // default button form the right one; the centered flow layout places the columns side by
        // side.
        panel.add(this.primaryIndicatorColor);
        panel.add(this.secondaryIndicatorColor);
        panel.add(this.peakIndicatorColor);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
        panel2.add(this.positiveScaleColor);
        panel2.add(this.negativeScaleColor);
        panel2.add(this.factory.createDefaultColorButton(components,
                defaultColors));
        colorPanel.add(panel);
        colorPanel.add(panel2);
        TitledBorder border = new TitledBorder("Colors");
        colorPanel.setBorder(border);
        return colorPanel;
    }

    /**
     * 変換フォームからGUIの画面に値を設定する.<br>
     */
    public void createSetData() {
        // タイトル
        this.titleField.setText(this.form.getTitle());
        // The form must be a DialMeterForm here, since this cast is not guarded the way it is in
        // apply and setFormValue.
        DialMeterForm dialMeterForm = (DialMeterForm) this.form;

        // 選択フィルタ
        this.primary.setSelectFilter(dialMeterForm.getPrimary());
        this.secondary.setSelectFilter(dialMeterForm.getSecondary());

        // Show値関連
        this.showSelect[0].setSelected(dialMeterForm.getFlag()[0]);
        this.dialTitle.setData(dialMeterForm.getDialTitle());

        this.unit.setData(dialMeterForm.getUnit());

        this.startValue.setData(dialMeterForm.getStartValue());
        this.endValue.setData(dialMeterForm.getEndValue());
        this.format.setData(dialMeterForm.getFormat());

        this.checkbox.setSelected(dialMeterForm.isCode());
        this.angle.setData(dialMeterForm.getAngle());
        this.rotation.setData(dialMeterForm.getRotation());
        this.scale.setData(dialMeterForm.getScale());

        this.primaryIndicatorColor.setData(dialMeterForm
                .getPrimaryIndicatorColor());
        this.secondaryIndicatorColor.setData(dialMeterForm
                .getSecondaryIndicatorColor());
        this.peakIndicatorColor.setData(dialMeterForm.getPeakIndicatorColor());
        this.positiveScaleColor.setData(dialMeterForm.getPositiveScaleColor());
        this.negativeScaleColor.setData(dialMeterForm.getNegativeScaleColor());

    }

    /**
     * 入力値をシンボルに反映する.<br>
     */
    public void apply() {

        // コンポーネントがnullの場合、または自身の対応形状ではない場合は何もしない。
        if (null != this.component && this.form instanceof DialMeterForm) {

            // The component-level settings (unit, indicator colors, code) are applied whenever the
            // guard holds, even when the first symbol is not a DialMeter.
            DialMeterForm dmForm = (DialMeterForm) this.form;
            DialMeterObject dmCompo = (DialMeterObject) this.component;
            dmCompo.setUnit(dmForm.getUnit());
            dmCompo.setPrimaryColor(dmForm.getPrimaryIndicatorColor());
            dmCompo.setSecondaryColor(dmForm.getSecondaryIndicatorColor());
            dmCompo.setPeakColor(dmForm.getPeakIndicatorColor());
            dmCompo.setCodeSelect(dmForm.isCode());

            // Only symbols[0] is updated; the title, range, format, angle, rotation, scale colors,
            // visibility and channels reach nothing unless that symbol is a DialMeter.
            if (this.symbols[0] instanceof DialMeter) {
                DialMeter dm = (DialMeter) this.symbols[0];

                dm.setTitle(dmForm.getDialTitle());
                // Start and End are stored as text and parsed here; for example, "0" and "100"
                // become 0.0f and 100.0f. Text that is not a number makes Float.parseFloat throw
                // NumberFormatException.
                dm.setDisplayAngles(Float.parseFloat(dmForm.getStartValue()),
                        Float.parseFloat(dmForm.getEndValue()));
                dm.setFormat(dmForm.getFormat());
                dm.setCodeSelect(dmForm.isCode());
                // Angle and rotation come from combo-box text and must parse as integers; for
                // example, "90" becomes 90.
                dm.setMeterAngle(Integer.parseInt(dmForm.getAngle()));
                dm.setMeterRotate(Integer.parseInt(dmForm.getRotation()));
                dm.setScale(dmForm.getScale());
                dm.setPrimaryColor(dmForm.getPrimaryIndicatorColor());
                dm.setSecondaryColor(dmForm.getSecondaryIndicatorColor());
                dm.setPeakColor(dmForm.getPeakIndicatorColor());
                dm.setPositiveColor(dmForm.getPositiveScaleColor());
                dm.setNegativeColor(dmForm.getNegativeScaleColor());
                this.component.setComponentVisible(dmForm.getFlag());
                // Index 0 receives the Primary selection and index 1 the Secondary one.
                this.setReceiveChannel(dmForm.getPrimary(), 0);
                this.setReceiveChannel(dmForm.getSecondary(), 1);
                // Labels are redrawn after the title, format and range are set, so they show the
                // new values.
                dm.redrawLabels();
                // The component title is taken from the title widget rather than the form; after a
                // successful setFormValue both hold the same text.
                this.component.setTitle(this.titleField.getText());
            }
        }
    }

    /**
     * 入力値を変換フォームに反映する.<br>
     * 　GUIから入力された値を変換フォームに反映する.<br>
     * @return true:設定成功、false:設定失敗
     */
    public boolean setFormValue() {

        // ログ制御
        if (DialMeterProperty.LOGGER.isInfoEnabled()) {
            DialMeterProperty.LOGGER
                    .info("DialMeterProperty.setFormValue( ) Start");
        }
        
        // If the form is not a DialMeterForm, nothing is copied and true is still returned; apply
        // then does nothing because of its own type check.
        if (this.form instanceof DialMeterForm) {
            DialMeterForm dialMeterForm = (DialMeterForm) this.form;

            //Start < End の入力チェック
            boolean correctFlag = this.checkStartValue(
                    (String)this.startValue.getData(), (String)this.endValue.getData());
            
            // On a failed range check, only Start and End are reset to the last stored values;
            // other widgets keep their edits, and the false result keeps the dialog open after OK.
            if (false == correctFlag) {
                
                //Start/End値をコミット前の値に戻す
                this.startValue.setData(dialMeterForm.getStartValue());
                this.endValue.setData(dialMeterForm.getEndValue());
                return false;
            }

            // 文字列長の入力チェック
            String tfTitle = this.titleField.getText();
            String tfDialTitle = (String)this.dialTitle.getData();
            String tfUnit = (String)this.unit.getData();
            
            // A length failure returns false before anything is copied and without resetting any
            // widget, so both the form and the edits stay as they were.
            if (false == this.checkStrLength(tfTitle)
                || false == this.checkStrLength(tfDialTitle)
                || false == this.checkStrLength(tfUnit)){
                return false;
            }
            
            // タイトル
            dialMeterForm.setTitle(tfTitle);
            // The show flag is stored as a one-element array, matching the index 0 read in
            // createSetData.
            dialMeterForm.setFlag(new boolean[]{this.showSelect[0].isSelected()});
            dialMeterForm.setDialTitle(tfDialTitle);
            dialMeterForm.setUnit(tfUnit);
            // Start and End are read from the widgets again; they hold the same text that passed
            // the range check above.
            dialMeterForm.setStartValue((String) this.startValue.getData());
            dialMeterForm.setEndValue((String) this.endValue.getData());
            dialMeterForm.setFormat((String) this.format.getData());
            dialMeterForm.setAngle((String) this.angle.getData());
            dialMeterForm.setRotation((String) this.rotation.getData());
            dialMeterForm.setCode(this.checkbox.isSelected());
            dialMeterForm.setScale((String) this.scale.getData());

            // 色設定関連
            dialMeterForm.setPositiveScaleColor((Color) this.positiveScaleColor
                    .getData());
            dialMeterForm.setNegativeScaleColor((Color) this.negativeScaleColor
                    .getData());
            dialMeterForm
                    .setPrimaryIndicatorColor((Color) this.primaryIndicatorColor
                            .getData());
            dialMeterForm
                    .setSecondaryIndicatorColor((Color) this.secondaryIndicatorColor
                            .getData());
            dialMeterForm
                    .setPeakIndicatorColor((Color) this.peakIndicatorColor
                            .getData());

            // 選択フィルタ
            dialMeterForm.setPrimary(this.primary.getSelectFilter());
            dialMeterForm.setSecondary(this.secondary.getSelectFilter());
        }
        
        // ログ制御
        if (DialMeterProperty.LOGGER.isInfoEnabled()) {
            DialMeterProperty.LOGGER
                    .info("DialMeterProperty.setFormValue( ) End , return / true");
        }
        
        // Reached only when every check passed or the form is of another type; the early false
        // returns skip the end log line.
        return true;
    }
}
