/*
 * Builds the settings dialog for an inclinometer display and moves values between its widgets, an
 * InclinometerForm and the displayed objects. It lays out label, scale, data-source and colour
 * panels, fills them from the form in createSetData, and checks and copies user edits back into
 * the form in setFormValue. apply then pushes the form onto the shown component and its first
 * symbol. The widget fields are only assigned inside the create*Panel methods, so
 * createPropertyPanels must run before createSetData or setFormValue read them. The frame,
 * factory, form, component, symbols, title field, show checkboxes and close flag are inherited
 * from AbstractProperty.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import dortavan.beans.Dortavan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.InclinometerObject;
import jp.co.obsarex.vdr.dortavan.symbol.Inclinometer;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.InclinometerForm;

import org.apache.log4j.Logger;

/**
 * <p> 表示：角度計 - プロパティ画面 </p>
 *
 */
public class InclinometerProperty extends AbstractProperty {

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(InclinometerProperty.class);

    /** ラベルサイズ */
    private static final int TEXT_SIZE = 120;
    /** 入力フィールドサイズ */
    private static final int INPUT_FIELD_SIZE = 30;

    /** 角度計設定画面のサイズ */
    private static final Dimension PANEL_SIZE = new Dimension(400, 580);
    /** ポート側カスタムラベル */
    private TextSetComponent portLabel;
    /** 角度カスタムラベル */
    private TextSetComponent heelAngleLabel;
    /** スターボード側カスタムラベル */
    private TextSetComponent stbdLabel;
    /** ロール周期カスタムラベル */
    private TextSetComponent rollPeriodLabel;

    /** 符号付き値を表示するかチェックボックス */
    private JCheckBox showSignCheck;

    /** 目盛表示設定 */
    private ComboBoxComponent displayScale;
    /** ポート側目盛最大角度 */
    private TextSetComponent portAngle;
    /** ポート側表示書式 */
    private TextSetComponent portFormat;
    /** ポート側警戒値 */
    private TextSetComponent portWarningThreshold;
    /** 角度表示書式 */
    private TextSetComponent heelAngleFormat;
    /** スターボード側目盛最大角度 */
    private TextSetComponent stbdAngle;
    /** スターボード側表示書式 */
    private TextSetComponent stbdFormat;
    /** スターボード側警戒値 */
    private TextSetComponent stbdWarningThreshold;
    /** ロール周期表示書式 */
    private TextSetComponent rollPeriodFormat;

    /** ポート側数値データ確認 */
    private SouceSelectComponent portSource;
    /** 角度数値データ確認 */
    private SouceSelectComponent heelAngleSource;
    /** スターボード側数値データ確認 */
    private SouceSelectComponent stbdSource;
    /** ロール周期数値データ確認 */
    private SouceSelectComponent rollPeriodSource;
	/** データ状態データ確認 */
    private SouceSelectComponent statusSource;

    /** フォント色 */
    private ColorComponent fontColor;
    /** ポートポインタ色 */
    private ColorComponent portPointerColor;
    /** 角度ポインタ色 */
    private ColorComponent heelAnglePointerColor;
    /** スターボードポインタ色 */
    private ColorComponent stbdPointerColor;
    /** 負方向目盛色 */
    private ColorComponent negativColor;
    /** 正方向目盛色 */
    private ColorComponent positivColor;
    /** ポート側警戒値色 */
    private ColorComponent warningPortColor;
  	/** スターボード側警戒値色 */
    private ColorComponent warningStbdColor;

	/** 値の有効範囲 最大角度 */
	private static final int MAX_ANGLE = 90;

	/** 受信チャネル ポート角度 のテーブルインデックス */
	public static final int PORT_INDEX = 0;
	/** 受信チャネル 角度 のテーブルインデックス */
	public static final int HEEL_ANGLE_INDEX = 1;
	/** 受信チャネル スターボード角度 のテーブルインデックス */
	public static final int STBD_INDEX = 2;
	/** 受信チャネル ロール周期 のテーブルインデックス */
	public static final int ROLL_PERIOD_INDEX = 3;
	/** 受信チャネル データ状態 のテーブルインデックス */
	public static final int DATA_STATUS_INDEX = 4;

    /**
     * <p> コンストラクタ </p>
     *
     * @param aFrame アプリケーション
     * @param modelManager モデルマネージャ
     * @param decoderManager デコーダマネージャ
     * @param componentGroup オブジェクトグループ
     * @throws NullPointerException
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ClassNotFoundException 
     */
    public InclinometerProperty(Frame aFrame,
    							VDRModelManager modelManager, 
                                VDRDecoderManager decoderManager, 
    							String componentGroup)
    															throws NullPointerException, 
    																   ClassNotFoundException,
    																   InstantiationException,
    																   IllegalAccessException {
        // All set-up is passed to AbstractProperty unchanged, and the declared exceptions are the
        // ones that constructor can raise. No widget is built here, so every widget field stays
        // null until createPropertyPanels runs.
        super(aFrame, modelManager, decoderManager, componentGroup);
    }

    /**
     * <p> 設定画面 各アイテムパネル生成 </p>
     *
     * @return 各プロパティ画面パネル
     */
    @Override
    protected JComponent[] createPropertyPanels() {

        // 角度計 設定パネル
        JPanel panel = this.createInclinometerPanel();

        // The inclinometer panel has more rows than fit in the dialog, so it is wrapped to scroll
        // vertically only. With the horizontal bar turned off, the rows keep to the viewport width
        // instead of widening the dialog.
        JScrollPane pane = new JScrollPane(panel,
                                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The fixed 400 x 580 preferred size bounds the scroll pane, so the vertical bar appears
        // once the four stacked sub-panels are taller than 580 pixels.
        pane.setPreferredSize(PANEL_SIZE);
        pane.setName("Inclinometer");

        // The returned order sets the order of the pages: the inherited general panel, which holds
        // the title field and the show checkbox, comes first and the scrolling inclinometer page
        // second.
        return new JComponent[] { this.createGeneralPanel(), pane };
    }

    /**
     * <p> 角度計 設定パネル生成 </p>
     *
     * @return 角度計 設定パネル
     */
    private JPanel createInclinometerPanel() {

        // Each call makes new sub-panels and reassigns every widget field, so widgets from an
        // earlier build are dropped and only the latest set is read by createSetData and
        // setFormValue.
        JPanel panel = new JPanel();
        panel.setName("Inclinometer");
        // PAGE_AXIS stacks the four sub-panels top to bottom in the order they are added below:
        // labels, scale, sources, colours.
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        // 各パネル生成
        panel.add(this.createLabelPanel());
        // The scale, source and colour builders must run here, since they are the only places that
        // assign their widget fields.
        panel.add(this.createScalePanel());
        panel.add(this.createDataSourcePanel());
        panel.add(this.createColorPanel());

        return panel;
    }

    /**
     * <p> ラベル設定パネル生成 </p>
     *
     * @return ラベル設定パネル
     */
    private JPanel createLabelPanel() {

        // Stacks the four custom label fields (port, heel angle, starboard, roll period), each
        // given the same TEXT_SIZE label width so their input boxes line up.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(new TitledBorder("Labels"));

        // Every field in the document is built with INPUT_FIELD_SIZE and then given TEXT_SIZE as
        // its label width. The third factory argument differs by row, 0 here, 1 for the angle and
        // threshold rows and 6 for the format rows, and is passed through unchanged.
        this.portLabel = this.factory.createTextComponent("Port", INPUT_FIELD_SIZE, 0);
        this.portLabel.setTextSize(TEXT_SIZE);
        panel.add(this.portLabel);

        this.heelAngleLabel = this.factory.createTextComponent("Heel Angle", INPUT_FIELD_SIZE, 0);
        this.heelAngleLabel.setTextSize(TEXT_SIZE);
        panel.add(this.heelAngleLabel);

        this.stbdLabel = this.factory.createTextComponent("Starboard", INPUT_FIELD_SIZE, 0);
        this.stbdLabel.setTextSize(TEXT_SIZE);
        panel.add(this.stbdLabel);

        this.rollPeriodLabel = this.factory.createTextComponent("Roll Period", INPUT_FIELD_SIZE, 0);
        this.rollPeriodLabel.setTextSize(TEXT_SIZE);
        panel.add(this.rollPeriodLabel);

        return panel;
    }

    /**
     * <p> 目盛設定パネル生成 </p>
     *
     * @return 目盛設定パネル
     */
    private Component createScalePanel() {

        // The port, heel angle, starboard and roll period groups are stacked top to bottom, each
        // headed by a left-aligned title row. The display-scale combo box and the sign checkbox
        // come last.
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder("Scale"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // This single FlowLayout instance is shared by all four title rows, so changing its
        // alignment or gaps changes every heading at once.
        FlowLayout borderLayout = new FlowLayout(FlowLayout.LEFT);

        JPanel pTitlePanel = new JPanel(borderLayout);
        pTitlePanel.add(new JLabel("Port :"));

        // Only port and starboard get Max Angle and Warning Threshold fields. setFormValue checks
        // these four strings, and apply parses them with Integer.parseInt. Heel angle and roll
        // period only have a Format field.
        this.portAngle = this.factory.createTextComponent("Max Angle", INPUT_FIELD_SIZE, 1);
        this.portWarningThreshold = this.factory.createTextComponent("Warning Threshold", INPUT_FIELD_SIZE, 1);
        this.portFormat = this.factory.createTextComponent("Format", INPUT_FIELD_SIZE, 6);

        this.portAngle.setTextSize(TEXT_SIZE);
        this.portWarningThreshold.setTextSize(TEXT_SIZE);
        this.portFormat.setTextSize(TEXT_SIZE);

        // Children are added after all three fields are made and sized, so each appears in the
        // order title, max angle, warning threshold, format, not in the order they were created.
        panel.add(pTitlePanel);
        panel.add(this.portAngle);
        panel.add(this.portWarningThreshold);
        panel.add(this.portFormat);

        // Heel angle has only a format field here. apply sends no max angle or threshold for it to
        // the symbol.
        JPanel cTitlePanel = new JPanel(borderLayout);
        cTitlePanel.add(new JLabel("Heel Angle :"));

        this.heelAngleFormat = this.factory.createTextComponent("Format", INPUT_FIELD_SIZE, 6);
        this.heelAngleFormat.setTextSize(TEXT_SIZE);

        panel.add(cTitlePanel);
        panel.add(this.heelAngleFormat);

        JPanel sTitlePanel = new JPanel(borderLayout);
        sTitlePanel.add(new JLabel("Starboard :"));

        this.stbdAngle = this.factory.createTextComponent("Max Angle", INPUT_FIELD_SIZE, 1);
        this.stbdWarningThreshold = this.factory.createTextComponent("Warning Threshold", INPUT_FIELD_SIZE, 1);
        this.stbdFormat = this.factory.createTextComponent("Format", INPUT_FIELD_SIZE, 6);

        this.stbdAngle.setTextSize(TEXT_SIZE);
        this.stbdWarningThreshold.setTextSize(TEXT_SIZE);
        this.stbdFormat.setTextSize(TEXT_SIZE);

        panel.add(sTitlePanel);
        panel.add(this.stbdAngle);
        panel.add(this.stbdWarningThreshold);
        panel.add(this.stbdFormat);

        JPanel rTitlePanel = new JPanel(borderLayout);
        rTitlePanel.add(new JLabel("Roll Period :"));

        this.rollPeriodFormat = this.factory.createTextComponent("Format", INPUT_FIELD_SIZE, 6);
        this.rollPeriodFormat.setTextSize(TEXT_SIZE);

        panel.add(rTitlePanel);
        panel.add(this.rollPeriodFormat);

        // The checkbox sits in its own left-aligned FlowLayout row so it keeps to the left edge of
        // the Y_AXIS stack. Its selection is stored as the form's code flag by setFormValue.
        this.showSignCheck = this.factory.createCheckBox();
        
        JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        checkPanel.add(this.showSignCheck);
        
        // The combo box is added before the checkbox row, so the scale selector appears above the
        // sign checkbox. Its selected value is stored as the form's scale string.
        this.displayScale = this.factory.createComboBoxComponent(100, 0);
        this.displayScale.setTextSize(TEXT_SIZE);
        panel.add(this.displayScale);
        panel.add(checkPanel);

        return panel;
    }

    /**
     * <p> 数値データ設定パネル生成 </p>
     *
     * @return 数値データ設定パネル
     */
    private Component createDataSourcePanel() {

        // Builds one source selector per receive channel. The five selectors match PORT_INDEX
        // through DATA_STATUS_INDEX, and apply hands each selector's filter to setReceiveChannel
        // with the matching index.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Sources"));

        // Each selector is given the owning frame, and the title label width is then set to
        // TEXT_SIZE so the five rows align with the rest of the page.
        this.portSource = this.factory.createSouceSelectComponent(this.frame, "Port");
        this.portSource.setTitleLabelSize(TEXT_SIZE);
        panel.add(this.portSource);

        this.heelAngleSource = this.factory.createSouceSelectComponent(this.frame, "Heel Angle");
        this.heelAngleSource.setTitleLabelSize(TEXT_SIZE);
        panel.add(this.heelAngleSource);

        this.stbdSource = this.factory.createSouceSelectComponent(this.frame, "Starboard");
        this.stbdSource.setTitleLabelSize(TEXT_SIZE);
        panel.add(this.stbdSource);

        this.rollPeriodSource = this.factory.createSouceSelectComponent(this.frame, "Roll Period");
        this.rollPeriodSource.setTitleLabelSize(TEXT_SIZE);
        panel.add(this.rollPeriodSource);

        // Only the data status selector is built with the extra true argument. The other four use
        // the two-argument factory call.
        this.statusSource = this.factory.createSouceSelectComponent(this.frame, "Data Status",true);
        this.statusSource.setTitleLabelSize(TEXT_SIZE);
        panel.add(this.statusSource);

        return panel;
    }

    /**
     * <p> 色設定パネル生成 </p>
     *
     * @return 色設定パネル
     */
    private Component createColorPanel() {

        // Every colour row starts from its InclinometerForm default. createSetData later
        // overwrites these with the form's stored colours.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Colors"));

        // The default passed here must match the colour at the same position in the colors array
        // below, or the reset button would restore a colour different from the row's starting
        // value.
        this.fontColor = this.factory.createColorPanel("Font Color", InclinometerForm.DEFAULT_TEXT_COLOR);
        panel.add(this.fontColor);

        this.portPointerColor = this.factory.createColorPanel("Port Pointer Color", InclinometerForm.DEFAULT_PORT_POINTER_COLOR);
        panel.add(this.portPointerColor);

        this.heelAnglePointerColor = this.factory.createColorPanel("Heel Angle Pointer Color", InclinometerForm.DEFAULT_HEEL_ANGLE_POINTER_COLOR);
        panel.add(this.heelAnglePointerColor);

        this.stbdPointerColor = this.factory.createColorPanel("Starboard Pointer Color", InclinometerForm.DEFAULT_STBD_POINTER_COLOR);
        panel.add(this.stbdPointerColor);

        this.negativColor = this.factory.createColorPanel("Negative Scale Color", InclinometerForm.DEFAULT_NEGATIVE_SCALE_COLOR);
        panel.add(this.negativColor);

        this.positivColor = this.factory.createColorPanel("Positive Scale Color", InclinometerForm.DEFAULT_POSITIVE_SCALE_COLOR);
        panel.add(this.positivColor);

        // The port and starboard warning rows share DEFAULT_WARNING_THRESHOLD_COLOR as their
        // default but are stored as two separate form colours, so each can be changed on its own.
        this.warningPortColor = this.factory.createColorPanel("Warning Threshold Port Color", InclinometerForm.DEFAULT_WARNING_THRESHOLD_COLOR);
        panel.add(this.warningPortColor);

        this.warningStbdColor = this.factory.createColorPanel("Warning Threshold Starboard Color", InclinometerForm.DEFAULT_WARNING_THRESHOLD_COLOR);
        panel.add(this.warningStbdColor);

        // The right-aligned FlowLayout row holds only the reset-to-default button, placing it at
        // the bottom right under the eight colour rows.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // デフォルトカラーにするパネルの配列を生成する
        ColorComponent[] components = new ColorComponent[] {
        		this.fontColor,
        		this.portPointerColor,
        		this.heelAnglePointerColor,
        		this.stbdPointerColor,
        		this.negativColor,
        		this.positivColor,
        		this.warningPortColor,
        		this.warningStbdColor
	    };

	    // デフォルトカラーを示す配列
	    Color[] colors = {
	    		InclinometerForm.DEFAULT_TEXT_COLOR,
	    		InclinometerForm.DEFAULT_PORT_POINTER_COLOR,
	    		InclinometerForm.DEFAULT_HEEL_ANGLE_POINTER_COLOR,
	    		InclinometerForm.DEFAULT_STBD_POINTER_COLOR,
	    		InclinometerForm.DEFAULT_NEGATIVE_SCALE_COLOR,
	    		InclinometerForm.DEFAULT_POSITIVE_SCALE_COLOR,
	    		InclinometerForm.DEFAULT_WARNING_THRESHOLD_COLOR,
	    		InclinometerForm.DEFAULT_WARNING_THRESHOLD_COLOR
		    };
	    // The two arrays are paired by position: the eighth panel, warningStbdColor, goes with the
	    // eighth colour, the warning default. Adding or reordering a colour row means changing
	    // both arrays in the same way.
	    buttonPanel.add(this.factory.createDefaultColorButton(components, colors));
        panel.add(buttonPanel);

        return panel;
    }

    /**
     * <p> 角度計の形式にキャストしてからデータを各プロパティコンポーネントに設定する </p>
     *
     */
    @Override
    public void createSetData() {

        // The cast has no instanceof check, unlike apply and setFormValue, so this expects form to
        // already hold an InclinometerForm and every widget field to have been built by
        // createPropertyPanels.
        InclinometerForm inclinometerForm = (InclinometerForm) this.form;
        this.titleField.setText(inclinometerForm.getTitle());
        // Only the first show checkbox is used. This matches setFormValue, which stores the flag
        // as a one-element array.
        this.showSelect[0].setSelected(inclinometerForm.getFlag()[0]);
        this.portLabel.setData(inclinometerForm.getPortLabel());
        this.heelAngleLabel.setData(inclinometerForm.getHeelAngleLabel());
        this.stbdLabel.setData(inclinometerForm.getStbdLabel());
        this.rollPeriodLabel.setData(inclinometerForm.getRollPeriodLabel());

        // The angle and threshold strings are shown as stored, without checks. They are only
        // checked when setFormValue runs.
        this.portAngle.setData(inclinometerForm.getPortAngle());
        this.portFormat.setData(inclinometerForm.getPortFormat());
        this.portWarningThreshold.setData(inclinometerForm.getPortWarningThreshold());
        this.heelAngleFormat.setData(inclinometerForm.getHeelAngleFormat());
        this.stbdAngle.setData(inclinometerForm.getStbdAngle());
        this.stbdFormat.setData(inclinometerForm.getStbdFormat());
        this.stbdWarningThreshold.setData(inclinometerForm.getStbdWarningThreshold());
        this.rollPeriodFormat.setData(inclinometerForm.getRollPeriodFormat());

        // The scale string goes to the combo box and isCode goes to the sign checkbox, the reverse
        // of setScale and setCode in setFormValue.
        this.displayScale.setData(inclinometerForm.getScale());
        this.showSignCheck.setSelected(inclinometerForm.isCode());
        // Each stored source filter preselects its selector. The order here matches the channel
        // index constants, port through data status.
        this.portSource.setSelectFilter(inclinometerForm.getPortSource());
        this.heelAngleSource.setSelectFilter(inclinometerForm.getHeelAngleSource());
        this.stbdSource.setSelectFilter(inclinometerForm.getStbdSource());
        this.rollPeriodSource.setSelectFilter(inclinometerForm.getRollPeriodSource());
        this.statusSource.setSelectFilter(inclinometerForm.getStatusSource());
		
        // Stored colours replace the defaults that createColorPanel put in place. The reset button
        // still restores the defaults, not these stored values.
        this.fontColor.setData(inclinometerForm.getTextColor());
        this.portPointerColor.setData(inclinometerForm.getPortPointerColor());
        this.heelAnglePointerColor.setData(inclinometerForm.getHeelAnglePointerColor());
        this.stbdPointerColor.setData(inclinometerForm.getStbdPointerColor());
        this.negativColor.setData(inclinometerForm.getNegativeScaleColor());
        this.positivColor.setData(inclinometerForm.getPositiveScaleColor());
        this.warningPortColor.setData(inclinometerForm.getPortWarningThresholdColor());
        this.warningStbdColor.setData(inclinometerForm.getStbdWarningThresholdColor());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply() {

        // The three guards each log and return before anything is changed. A missing component, an
        // empty symbols array or a form of another type leaves the display as it was.
        if (null == this.component) {
            LOGGER.error("Component is null.");
            return;
        }

        // This length check must come before any use of symbols[0], which is read further down.
        if (0 == this.symbols.length) {
            LOGGER.error("symbols is empty.");
            return;
        }

        if (!(this.form instanceof InclinometerForm)) {
            LOGGER.error("Form is invalid.");
            return;
        }

        InclinometerForm inclinometerForm = (InclinometerForm) this.form;

        // The title and visibility flags are set for any component type. The inclinometer labels,
        // formats and text colour need an InclinometerObject.
        this.component.setTitle(inclinometerForm.getTitle());
        this.component.setComponentVisible(inclinometerForm.getFlag());

        // When the component is not an InclinometerObject, only the title and visibility above are
        // applied, and the symbol settings below are skipped as well.
        if (this.component instanceof InclinometerObject) {
            InclinometerObject componentInclinometer = (InclinometerObject) this.component;

        	componentInclinometer.setPortLabel(inclinometerForm.getPortLabel());
        	componentInclinometer.setPortValueFormat(inclinometerForm.getPortFormat());
        	componentInclinometer.setHeelAngleLabel(inclinometerForm.getHeelAngleLabel());
        	componentInclinometer.setheelAngleValueFormat(inclinometerForm.getHeelAngleFormat());
        	componentInclinometer.setStbdLabel(inclinometerForm.getStbdLabel());
        	componentInclinometer.setStbdValueFormat(inclinometerForm.getStbdFormat());
        	componentInclinometer.setRollPeriodLabel(inclinometerForm.getRollPeriodLabel());
        	componentInclinometer.setRollPeriodValueFormat(inclinometerForm.getRollPeriodFormat());
        	componentInclinometer.setTextColor(inclinometerForm.getTextColor());

        	// Only symbols[0] is updated; any further entries in symbols are left unchanged.
        	if (this.symbols[0] instanceof Inclinometer) {
                Inclinometer symbolInclinometer = (Inclinometer) this.symbols[0];

                // Integer.parseInt throws NumberFormatException on text such as "45.5".
                // setFormValue only stores these four strings after the same parseInt calls in
                // checkMaxAngle and checkWarningThreshold have accepted them, for example "30" as
                // max angle and "25" as threshold.
                symbolInclinometer.setPortAngle(Integer.parseInt(inclinometerForm.getPortAngle()));
                symbolInclinometer.setPortWarningThreshold(Integer.parseInt(inclinometerForm.getPortWarningThreshold()));
                symbolInclinometer.setStbdAngle(Integer.parseInt(inclinometerForm.getStbdAngle()));
                symbolInclinometer.setStbdWarningThreshold(Integer.parseInt(inclinometerForm.getStbdWarningThreshold()));

                // The scale string and the sign flag go to the symbol as stored, with no checks.
                symbolInclinometer.setScale(inclinometerForm.getScale());
                symbolInclinometer.setCode(inclinometerForm.isCode());
                // Each source filter is registered against its fixed channel slot, 0 for port
                // through 4 for data status. Changing an index constant moves which slot that
                // source is written to.
                this.setReceiveChannel(inclinometerForm.getPortSource(), PORT_INDEX);
                this.setReceiveChannel(inclinometerForm.getHeelAngleSource(), HEEL_ANGLE_INDEX);
                this.setReceiveChannel(inclinometerForm.getStbdSource(), STBD_INDEX);
                this.setReceiveChannel(inclinometerForm.getRollPeriodSource(), ROLL_PERIOD_INDEX);
                this.setReceiveChannel(inclinometerForm.getStatusSource(), DATA_STATUS_INDEX);

                // The colours are set before the redraw below, so the new pointer, scale and
                // warning colours are in place when the labels are redrawn.
                symbolInclinometer.setPortPointerColor(inclinometerForm.getPortPointerColor());
                symbolInclinometer.setHeelAnglePointerColor(inclinometerForm.getHeelAnglePointerColor());
                symbolInclinometer.setStbdPointerColor(inclinometerForm.getStbdPointerColor());
                symbolInclinometer.setPositiveColor(inclinometerForm.getPositiveScaleColor());
                symbolInclinometer.setNegativeColor(inclinometerForm.getNegativeScaleColor());
                symbolInclinometer.setPortWarningThresholdColor(inclinometerForm.getPortWarningThresholdColor());
                symbolInclinometer.setStbdWarningThresholdColor(inclinometerForm.getStbdWarningThresholdColor());

                // 再描画
                symbolInclinometer.redrawLabels();

            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setFormValue() {
        // Returns true and leaves the form untouched when it is not an InclinometerForm. When it
        // is, a false return means one field failed its check, and that field has been reset to
        // its stored value.
        if (this.form instanceof InclinometerForm) {
            InclinometerForm inclinometerForm = (InclinometerForm) this.form;

            // Both max angles are checked before either threshold, because the threshold checks
            // below parse these same fields with Dortavan.obj2num and need them to hold a whole
            // number from 1 to 90. Every check runs before any setter, so a rejected input leaves
            // the form completely unchanged.
            if (false == this.checkMaxAngle((String)this.portAngle.getData())) {
                // The message names the rejected field, and the field is then reset to the form's
                // stored angle, so the user sees the last accepted value again.
                JOptionPane.showMessageDialog(this.frame, "[OPERATION] Invalid value , Port Max Angle");
                // The form still holds its last accepted value here, because every setter below
                // runs only after all four checks pass.
                this.portAngle.setData(inclinometerForm.getPortAngle());
                return false;
            }

            if (false == this.checkMaxAngle((String)this.stbdAngle.getData())) {
                JOptionPane.showMessageDialog(this.frame, "[OPERATION] Invalid value , Starboard Max Angle");
                this.stbdAngle.setData(inclinometerForm.getStbdAngle());
                return false;
            }

            // The port max angle has passed checkMaxAngle, so it is a whole number from 1 to 90
            // and converts to a float here. With "30", a port threshold of "30" passes and "31"
            // fails.
            float maxAngle = Dortavan.obj2num((String)this.portAngle.getData()).floatValue();
            if (false == this.checkWarningThreshold((String)this.portWarningThreshold.getData(),maxAngle)) {
                JOptionPane.showMessageDialog(this.frame, "[OPERATION] Invalid value , Port Warning Threshold");
                this.portWarningThreshold.setData(inclinometerForm.getPortWarningThreshold());
                return false;
            }

            // The same local is reused for the starboard side, so each threshold is checked only
            // against its own side's max angle.
            maxAngle = Dortavan.obj2num((String)this.stbdAngle.getData()).floatValue();
            if (false == this.checkWarningThreshold((String)this.stbdWarningThreshold.getData(),maxAngle)) {
                JOptionPane.showMessageDialog(this.frame, "[OPERATION] Invalid value , Starboard Warning Threshold");
                this.stbdWarningThreshold.setData(inclinometerForm.getStbdWarningThreshold());
                return false;
            }

            // The visibility flag is replaced by a new one-element array holding only the first
            // show checkbox, whatever length the array had before.
            inclinometerForm.setFlag(new boolean[] { this.showSelect[0].isSelected() });
            inclinometerForm.setTitle(this.titleField.getText());

            inclinometerForm.setPortLabel((String)this.portLabel.getData());
            inclinometerForm.setHeelAngleLabel((String)this.heelAngleLabel.getData());
            inclinometerForm.setStbdLabel((String)this.stbdLabel.getData());
            inclinometerForm.setRollPeriodLabel((String)this.rollPeriodLabel.getData());

            // The four strings checked above are stored exactly as typed. A value such as "30"
            // stays a string here and is only turned into an int by apply.
            inclinometerForm.setPortAngle((String)this.portAngle.getData());
            inclinometerForm.setPortWarningThreshold((String)this.portWarningThreshold.getData());
            inclinometerForm.setPortFormat((String)this.portFormat.getData());
            inclinometerForm.setHeelAngleFormat((String)this.heelAngleFormat.getData());
            inclinometerForm.setStbdAngle((String)this.stbdAngle.getData());
            inclinometerForm.setStbdWarningThreshold((String)this.stbdWarningThreshold.getData());
            inclinometerForm.setStbdFormat((String)this.stbdFormat.getData());
            inclinometerForm.setRollPeriodFormat((String)this.rollPeriodFormat.getData());

            // The combo box value is cast to String and the checkbox state is stored as the code
            // flag read by apply's setCode.
            inclinometerForm.setScale((String)this.displayScale.getData());
            inclinometerForm.setCode(this.showSignCheck.isSelected());

            // The five source filters are written in the same channel order used by createSetData
            // and apply.
            inclinometerForm.setPortSource(this.portSource.getSelectFilter());
            inclinometerForm.setHeelAngleSource(this.heelAngleSource.getSelectFilter());
            inclinometerForm.setStbdSource(this.stbdSource.getSelectFilter());
            inclinometerForm.setRollPeriodSource(this.rollPeriodSource.getSelectFilter());
            inclinometerForm.setStatusSource(this.statusSource.getSelectFilter());


            // The colour components return Object, so each value is cast to Color before it is
            // stored.
            inclinometerForm.setTextColor((Color) this.fontColor.getData());
            inclinometerForm.setPortPointerColor((Color) this.portPointerColor.getData());
            inclinometerForm.setHeelAnglePointerColor((Color) this.heelAnglePointerColor.getData());
            inclinometerForm.setStbdPointerColor((Color) this.stbdPointerColor.getData());
            inclinometerForm.setNegativeScaleColor((Color) this.negativColor.getData());
            inclinometerForm.setPositiveScaleColor((Color) this.positivColor.getData());
            inclinometerForm.setPortWarningThresholdColor((Color) this.warningPortColor.getData());
            inclinometerForm.setStbdWarningThresholdColor((Color) this.warningStbdColor.getData());
        }

        // Reached both after a successful copy and when the form is of another type. Only the four
        // validation paths above return false.
        return true;
    }

    /**
     * <p> 最大角度の範囲チェック </p>
     *
     * @param maxAngle 最大角度
     * @return true - 範囲内
     * false - 範囲外
     */
    private boolean checkMaxAngle(String maxAngle) {

    	// Accepts only a whole number from 1 to MAX_ANGLE (90). For example, "45" passes, while
    	// "0", "91", "45.5" and "" all fail. Every failure clears the inherited closeFlag and logs
    	// a warning before returning false.
    	int maxAngleValue = 0;
    	try {
    		// parseInt rejects decimals, blanks and surrounding spaces, so "45.0" or " 45" fail
    		// here before the range is checked.
    		maxAngleValue = Integer.parseInt(maxAngle);
    	} catch (NumberFormatException nfe){
    		// The raw input text is logged here, because no number could be parsed.
    		this.closeFlag = false;
    		LOGGER.warn("Input data[" + maxAngle + "] is invalid.");
    		return false;
    	}

    	// Both ends count as valid: 1 and 90 pass, while 0 and any negative number fail on the
    	// lower test.
    	if(0 < maxAngleValue && InclinometerProperty.MAX_ANGLE >= maxAngleValue) {
    		return true;
    	}else {
    		this.closeFlag = false;
    		LOGGER.warn("Input value[" + maxAngleValue + "] is invalid.");
    		return false;
    	}
    }

    /**
     * <p> 警戒値の範囲チェック </p>
     *
     * @param warningThreshold 警戒値
     * @param maxAngle 最大角度
     * @return true - 警戒値が角度以下の場合
     * false - 警戒値が角度を超える場合
     */
    private boolean checkWarningThreshold(String warningThreshold, float maxAngle) {

    	// Accepts any whole number that is not above maxAngle. With maxAngle 30, "30" passes, "31"
    	// fails, and "0" or "-5" pass because there is no lower test. Failures clear closeFlag and
    	// log in the same way as checkMaxAngle.
    	int warningThresholdValue = 0;
    	try {
    		// The threshold must be an int even though maxAngle is a float, so "25.5" fails here.
    		warningThresholdValue = Integer.parseInt(warningThreshold);
    	} catch (NumberFormatException nfe){
    		this.closeFlag = false;
    		LOGGER.warn("Input data[" + warningThreshold + "] is invalid.");
    		return false;
    	}

    	// The int is widened to float for the comparison. Equality passes, so a threshold equal to
    	// the max angle is accepted.
    	if(maxAngle < warningThresholdValue) {
    		this.closeFlag = false;
    		LOGGER.warn("Input value[" + warningThresholdValue + "] is invalid.");
    		return false;
    	}else {
	        return true;
    	}
    }

}
