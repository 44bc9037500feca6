/*
 * Builds the settings dialog for a component that holds two dial meters, and moves values between
 * three places: the Swing widgets, a DualDialMeterForm, and the live component with its DialMeter
 * symbols. createPropertyPanels first allocates every per-dial widget array through createPart. It
 * then fills slot 0 and slot 1 of each array while building the two dial panels, and adds the
 * general panel last. createSetData copies form values into the widgets, setFormValue validates
 * the widgets and writes them back to the form, and apply pushes the form onto the component, its
 * symbols and four receive channels. Every per-dial field is a two-slot array indexed by dial
 * number.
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
import jp.co.obsarex.vdr.dortavan.component.DualDialMeterObject;
import jp.co.obsarex.vdr.dortavan.symbol.DialMeter;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.DualDialMeterForm;

import org.apache.log4j.Logger;

/**
 * DualDialMeterのプロパティ
 * 
 */
public class DualDialMeterProperty extends AbstractProperty {

	/**
	 * ロガー
	 */
	private static final Logger LOGGER = Logger.getLogger(DualDialMeterProperty.class);

	/** ダイヤルのタイトル */
	private TextSetComponent[] dialTitle;
	
	/** Input時のラベル */
	private TextSetComponent[] unit;

	/**閾値(Start)*/
	private TextSetComponent[] startValue;

	/**閾値(end)*/
	private TextSetComponent[] endValue;

	/**フォーマット */
	private TextSetComponent[] format;

	/** 角度 */
	private ComboBoxComponent[] angle;

	/** 回転 */
	private ComboBoxComponent[] rotation;
	
	/** スケール 角度 */
	private ComboBoxComponent[] scale;
	
	/**primary Indicator Color */
	private ColorComponent[] primaryIndicatorColor;

	/**Secondary Indicator Color */
	private ColorComponent[] secondaryIndicatorColor;

	/**Peak Indicator Color*/
	private ColorComponent[] peakIndicatorColor;

	/**Positive Scale Color*/
	private ColorComponent[] positiveScaleColor;

	/**Negative Scale Color*/
	private ColorComponent[] negativeScaleColor;
	

	/**Primary*/
	private SouceSelectComponent[] primary;

	/**Secondary*/
	private SouceSelectComponent[] secondary;
	
	/**
	 * Number of dials. Every per-dial widget array is sized by it in createPart, but setFormValue
	 * builds its two-element arrays by hand from indexes 0 and 1, so changing this count also
	 * means changing those literals.
	 */
	private static final int partCount = 2;

	/** コード表示の選択 */
	private JCheckBox[] code;

	/**
	 * コンストラクタ
	 * 
	 * @param frame プロパティ画面
	 * @param modelManager モデルの管理に用いられるクラス
	 * @param decoderManager 受信パケットの表示用文字列変換に用いられるクラス
	 * @param propertyName プロパティもーだる名前
	 * @throws NullPointerException NULLポインタ例外
	 * @throws InstantiationException 未対応例外
	 * @throws ClassNotFoundException クラスが見つかりません例外
	 * @throws IllegalAccessException 未対応例外
	 * 
	 */
	public DualDialMeterProperty(final Frame frame,
			final VDRModelManager modelManager,
			final VDRDecoderManager decoderManager,
			final String propertyName)
			throws NullPointerException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {

		super(frame, modelManager, decoderManager, propertyName);
	}

	/**
	 * プロパティパネルを作成します.<br />
	 * @return プロパティパネル
	 */
	@Override
	protected JComponent[] createPropertyPanels() {
		// Must run before any panel is built. createDialMeterPanel, createScalePanel,
		// createColorSettingPanel and createGaugesPanel all store into arrays allocated here, and
		// would throw NullPointerException on a null array.
		createPart();
		
		final JPanel propertyPanel = (JPanel) createDialMeterPanel(0);
		propertyPanel.setName("Dial Meter 1");
		
		final JPanel propertyPanel2 = (JPanel) createDialMeterPanel(1);
		propertyPanel2.setName("Dial Meter 2");
		
		// createGeneralPanel is called only here, after createPart and both dial panels, so
		// showSelect is already allocated. The general panel still comes first in the returned
		// order.
		return new JPanel[] { createGeneralPanel(), propertyPanel, propertyPanel2 };
	}

	/**
	 * ゲージパネルを作成します.<br />
	 * @return ゲージパネル
	 */
	@Override
	protected Component createGaugesPanel() {
		// Replaces each entry of showSelect with a numbered check box before the base class builds
		// the gauges panel. With showSelect sized by partCount, the labels are "Show Component1"
		// and "Show Component2". This relies on createPart having allocated showSelect.
		int count = showSelect.length;
		for (int i = 0; i < count; i++) {
			showSelect[i] = new JCheckBox("Show Component" + (i + 1));
		}
		return super.createGaugesPanel();
	}
	
	/**
	 * コンポーネント生成
	 */
	private void createPart() {
		// Allocates empty two-slot arrays only. The widgets in them are created later, per index,
		// by createDialMeterPanel, createScalePanel and createColorSettingPanel. Calling this
		// again discards any widgets already built.
		dialTitle = new TextSetComponent[partCount];
		unit = new TextSetComponent[partCount];
		startValue = new TextSetComponent[partCount];
		endValue = new TextSetComponent[partCount];
		format = new TextSetComponent[partCount];
		angle = new ComboBoxComponent[partCount];
		rotation = new ComboBoxComponent[partCount];
		scale = new ComboBoxComponent[partCount];
		
		primaryIndicatorColor = new ColorComponent[partCount];
		secondaryIndicatorColor = new ColorComponent[partCount];
		peakIndicatorColor = new ColorComponent[partCount];
		positiveScaleColor = new ColorComponent[partCount];
		negativeScaleColor = new ColorComponent[partCount];
		
		primary = new SouceSelectComponent[partCount];
		secondary = new SouceSelectComponent[partCount];

		// Replacing the inherited showSelect array gives one visibility check box per dial,
		// matching the two-element flag array that setFormValue writes.
		showSelect = new JCheckBox[partCount];
		code = new JCheckBox[partCount];
	}
	
	/**
	 * ダイアルメーターのパネルを作成する
	 * 
	 * @return　作成したパネル　
	 */
	public Component createDialMeterPanel(final int i) {
		// Fills index i of the label, source, scale and color arrays and stacks four titled
		// sections top to bottom: Labels, Scale, Sources, Colors. Index i must be below partCount
		// (0 or 1), and createPart must already have run.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// -- 文字列
		JPanel sublabelPanel = new JPanel();
		sublabelPanel.setBorder(new TitledBorder("Labels"));
		sublabelPanel.setLayout(new BoxLayout(sublabelPanel, BoxLayout.Y_AXIS));
		
		dialTitle[i] = this.factory.createTextComponent("Dial Title", 30, 0);
		unit[i] = this.factory.createTextComponent("Unit", 30, 0);
		// One width is passed to every setTextSize and setTitleLabelSize call in this panel, so
		// the title labels of all rows share the same size.
		final int size = 100;
		dialTitle[i].setTextSize(size);
		unit[i].setTextSize(size);
		sublabelPanel.add(dialTitle[i]);
		sublabelPanel.add(unit[i]);
		panel.add(sublabelPanel);
		panel.add(createScalePanel(i));

		// -- 入力ソラース
		JPanel suballPanel = new JPanel();
		suballPanel.setBorder(new TitledBorder("Sources"));
		suballPanel.setLayout(new BoxLayout(suballPanel, BoxLayout.Y_AXIS));
		
		// The source selectors are the only widgets here that receive the owning frame. The
		// filters chosen in them later feed setReceiveChannel in apply.
		primary[i] = this.factory.createSouceSelectComponent(frame, "Primary");
		secondary[i] = this.factory.createSouceSelectComponent(frame, "Secondary");

		primary[i].setTitleLabelSize(size);
		secondary[i].setTitleLabelSize(size);
		suballPanel.add(primary[i]);
		suballPanel.add(secondary[i]);
		panel.add(suballPanel);

		panel.add(createColorSettingPanel(i));

		return panel;
	}
	
	/**
	 * Builds the Scale section for dial i. It holds the start, end and format text rows, then the
	 * angle, rotation and scale combo boxes, then the code check box in its own row at the bottom.
	 */
	private Component createScalePanel(final int i) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder("Scale"));

		startValue[i] = this.factory.createTextComponent("Start Value", 30, 2);
		endValue[i] = this.factory.createTextComponent("End Value", 30, 2);
		format[i] = this.factory.createTextComponent("Format", 30, 6);
		
		final int size = 100;
		startValue[i].setTextSize(size);
		endValue[i].setTextSize(size);
		format[i].setTextSize(size);

		// The code check box sits in a left-aligned FlowLayout row that is added after the combo
		// boxes.
		JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		code[i] = factory.createCheckBox();
		panel3.add(code[i]);
		
		panel.add(startValue[i]);
		panel.add(endValue[i]);
		panel.add(format[i]);
		
		// -- 角度
		angle[i] = this.factory.createComboBoxComponent(80, 1);
		
		
		// -- 回転方向
		rotation[i] = this.factory.createComboBoxComponent(80, 2);
		
		
		// -- スケール
		scale[i] = this.factory.createComboBoxComponent(80, 0);
		
		angle[i].setTextSize(size);
		rotation[i].setTextSize(size);
		scale[i].setTextSize(size);

		panel.add(angle[i]);
		panel.add(rotation[i]);
		panel.add(scale[i]);
		panel.add(panel3);
		return panel;
	}
	
	/**
	 * Builds the Colors section for dial i in two columns: the three indicator colors on the left,
	 * and the two scale colors plus a default-color button on the right. Each color widget starts
	 * from its DualDialMeterForm default.
	 */
	private Component createColorSettingPanel(final int i) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// -- Indicator
		JPanel indicatorPanel = new JPanel();
		indicatorPanel.setLayout(new BoxLayout(indicatorPanel, BoxLayout.Y_AXIS));
		primaryIndicatorColor[i] = this.factory.createColorPanel("Primary Indicator Color", DualDialMeterForm.DEFAULT_PRIMARY_COLOR);
		secondaryIndicatorColor[i] = this.factory.createColorPanel("Secondary Indicator Color", DualDialMeterForm.DEFAULT_SECONDARY_COLOR);
		peakIndicatorColor[i] = this.factory.createColorPanel("Peak Indicator Color", DualDialMeterForm.DEFAULT_PEAK_COLOR);
		positiveScaleColor[i] = this.factory.createColorPanel("Positive Scale Color", DualDialMeterForm.DEFAULT_POSITIVE_COLOR);
		negativeScaleColor[i] = this.factory.createColorPanel("Negative Scale Color", DualDialMeterForm.DEFAULT_NEGATIVE_COLOR);
		
		
		// colorComponents and colors list the same five entries in the same order, so position k
		// of one matches position k of the other when both are handed to createDefaultColorButton.
		// Reordering one without the other would pair a widget with the wrong default.
		ColorComponent[] colorComponents = new ColorComponent[] {
				primaryIndicatorColor[i], secondaryIndicatorColor[i], peakIndicatorColor[i], positiveScaleColor[i], negativeScaleColor[i] };
		Color[] colors = new Color[] {
				DualDialMeterForm.DEFAULT_PRIMARY_COLOR,
				DualDialMeterForm.DEFAULT_SECONDARY_COLOR,
				DualDialMeterForm.DEFAULT_PEAK_COLOR,
				DualDialMeterForm.DEFAULT_POSITIVE_COLOR,
				DualDialMeterForm.DEFAULT_NEGATIVE_COLOR };
		
		indicatorPanel.add(primaryIndicatorColor[i]);
		indicatorPanel.add(secondaryIndicatorColor[i]);
		indicatorPanel.add(peakIndicatorColor[i]);
		
		JPanel panel4 = new JPanel();
		panel4.setLayout(new BoxLayout(panel4, BoxLayout.Y_AXIS));
		panel4.add(positiveScaleColor[i]);
		panel4.add(negativeScaleColor[i]);
		panel4.add(factory.createDefaultColorButton(colorComponents, colors));

		
		panel.add(indicatorPanel);
		panel.add(panel4);
		panel.setBorder(new TitledBorder("Colors"));

		return panel;
	}
	
	/**
	 * フォームとプロパティの間でデータ交換する際、フォームからプロパティへデータをセットします.<br />
	 */
	@Override
	public void createSetData() {

		// -- 名前のセット
		titleField.setText(this.form.getTitle());
		// The cast assumes the form is a DualDialMeterForm; any other form type throws
		// ClassCastException here.
		DualDialMeterForm cForm = (DualDialMeterForm) this.form;
		// 入力ソース
		AbstractFilterData[] primary = cForm.getPrimary();
		AbstractFilterData[] secondary = cForm.getSecondary();
		// 文字列
		String[] dialTitle = cForm.getDialTitle();
		String[] unit = cForm.getUnit();

		// Meter
		String[] startValue = cForm.getStartValue();
		String[] endValue = cForm.getEndValue();
		String[] format = cForm.getFormat();
		String[] angle = cForm.getAngle();
		String[] rotation = cForm.getRotation();
		String[] scale = cForm.getScale();

		// color
		Color[] primaryIndicatorColor = cForm.getPrimaryIndicatorColor();
		Color[] secondaryIndicatorColor = cForm.getSecondaryIndicatorColor();
		Color[] peakIndicatorColor = cForm.getPeakIndicatorColor();
		Color[] positiveScaleColor = cForm.getPositiveScaleColor();
		Color[] negativeScaleColor = cForm.getNegativeScaleColor();
		
		// Loops over symbols.length and uses the same index for the form arrays and the two-slot
		// widget arrays, so form entry i is shown in dial panel i.
		int size = symbols.length;
		for (int i = 0; i < size; i++) {
	
			this.primary[i].setSelectFilter(primary[i]);
			this.secondary[i].setSelectFilter(secondary[i]);
			this.dialTitle[i].setData(dialTitle[i]);
			this.unit[i].setData(unit[i]);
			this.startValue[i].setData(startValue[i]);
			this.endValue[i].setData(endValue[i]);
			this.format[i].setData(format[i]);
			this.angle[i].setData(angle[i]);
			this.rotation[i].setData(rotation[i]);
			this.scale[i].setData(scale[i]);

			this.primaryIndicatorColor[i].setData(primaryIndicatorColor[i]);
			this.secondaryIndicatorColor[i].setData(secondaryIndicatorColor[i]);
			this.peakIndicatorColor[i].setData(peakIndicatorColor[i]);
			this.positiveScaleColor[i].setData(positiveScaleColor[i]);
			this.negativeScaleColor[i].setData(negativeScaleColor[i]);
			// The code flag for dial i is read from the form's boolean array on each pass.
			code[i].setSelected(cForm.getCode()[i]);
			
		}
		
		// -- フラグのセット
		size = showSelect.length;
		for (int i = 0; i < size; i++) {
			showSelect[i].setSelected(cForm.getFlag()[i]);
		}
	}
	
	/**
	 * 入力値をシンボルクラスに設定します.<br />
	 */
	@Override
	public void apply() {
		// Does nothing unless a component is attached and the form is a DualDialMeterForm. The
		// component is then cast to DualDialMeterObject without a further check.
		if (null != this.component && this.form instanceof DualDialMeterForm) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Property component/ " + this.component + ",\"form /" + this.form);
			}
			DualDialMeterForm cForm = (DualDialMeterForm) this.form;
			this.component.setTitle(cForm.getTitle());
			this.component.setComponentVisible(cForm.getFlag());
			DualDialMeterObject cObj = (DualDialMeterObject) this.component;
			
			String[] startValue = cForm.getStartValue();
			String[] endValue = cForm.getEndValue();
			String[] dialTitle = cForm.getDialTitle();
			AbstractFilterData[] primary = cForm.getPrimary();
			AbstractFilterData[] secondary = cForm.getSecondary();
			
			Color[] primaryIndicatorColor = cForm.getPrimaryIndicatorColor();
			Color[] secondaryIndicatorColor = cForm.getSecondaryIndicatorColor();
			Color[] peakIndicatorColor = cForm.getPeakIndicatorColor();
			Color[] positiveScaleColor = cForm.getPositiveScaleColor();
			Color[] negativeScaleColor = cForm.getNegativeScaleColor();
			String[] format = cForm.getFormat();
			boolean[] code = cForm.getCode();
				
			// Only symbols that are DialMeter instances are updated, and symbol i takes the values
			// of dial i.
			int size = symbols.length;
			for (int i = 0; i < size; i++) {		
					
				if (symbols[i] instanceof DialMeter) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("DialMeter symbol/ " + symbols[i] + ",\"Index /" + i);
					}
					DialMeter objSymbol = (DialMeter) symbols[i];
					
					// Unit and format go to the component object together with the dial index,
					// while the other values go to the symbol itself.
					cObj.setUnit(cForm.getUnit()[i],i);
					objSymbol.setTitle(dialTitle[i]);
					// Start and end text is parsed as floats; for example "0" and "150" become
					// 0.0f and 150.0f. Text that is not a number throws NumberFormatException out
					// of apply.
					objSymbol.setDisplayAngles(Float.parseFloat(startValue[i]), Float.parseFloat(endValue[i]));
					cObj.setFormat(format[i], i);
					// Angle and rotation strings come from the combo boxes and are parsed as
					// integers, while scale is passed on as a string.
					objSymbol.setMeterAngle(Integer.parseInt(cForm.getAngle()[i]));
					objSymbol.setMeterRotate(Integer.parseInt(cForm.getRotation()[i]));
					objSymbol.setScale(cForm.getScale()[i]);

					objSymbol.setPrimaryColor(primaryIndicatorColor[i]);
					objSymbol.setSecondaryColor(secondaryIndicatorColor[i]);
					objSymbol.setPeakColor(peakIndicatorColor[i]);
					objSymbol.setPositiveColor(positiveScaleColor[i]);
					objSymbol.setNegativeColor(negativeScaleColor[i]);

					objSymbol.setCodeSelect(code[i]);
					this.component.setComponentVisible(cForm.getFlag());
					// Called after all the setters, so the labels are redrawn with the new title,
					// range and colors.
					objSymbol.redrawLabels();				
				}
			}
			
			// -- 入力ソースを設定
			setReceiveChannel(primary[0], 0);
			// With the call above, the channel number is 2 × dial, plus 0 for primary or 1 for
			// secondary: dial 0 uses channels 0 and 1, dial 1 uses 2 and 3. These calls run after
			// the loop even when no symbol is a DialMeter.
			setReceiveChannel(secondary[0], 1);
			setReceiveChannel(primary[1], 2);
			setReceiveChannel(secondary[1], 3);
		}
	}

	/**
	 * 入力情報をフォームに設定します.<br />
	 * @return true チェックOK false チェックNG
	 */
	@Override
	public boolean setFormValue() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("DualDialMeterProperty.setFormValue() Start");
		}
		if (this.form instanceof DualDialMeterForm) {
			DualDialMeterForm cForm = (DualDialMeterForm) this.form;
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("DialMeter form/ " + cForm);
			}
			
			// Range and format are checked for each dial before anything is written to the form.
			// On failure the offending widgets are reset from the current form values and false is
			// returned, so the form stays unchanged.
			for (int i = 0; i < partCount; i++) {
				if (!checkStartValue((String) startValue[i].getData(), (String) endValue[i].getData())) {
					startValue[i].setData(cForm.getStartValue()[i]);
					endValue[i].setData(cForm.getEndValue()[i]);
					return false;
				}
				if (!checkFormat((String)format[i].getData())) {
					format[i].setData(cForm.getFormat()[i]);
					return false;
				}
			}
			String propertyTitle = titleField.getText();
			// A title or dial title that fails the length check returns false without resetting
			// any widget.
			if (false == checkStrLength(propertyTitle)) {
				return false;
			}
			for (int i = 0; i < dialTitle.length; i++) {
				if (false == checkStrLength((String)dialTitle[i].getData())) {
					return false;
				}
			}
		
			// From here on all checks have passed. Each per-dial value is written as a new
			// two-element array built from indexes 0 and 1.
			cForm.setTitle(propertyTitle);
			cForm.setFlag(new boolean[] { showSelect[0].isSelected(), showSelect[1].isSelected() });
			
			String[] startValues = 
				new String[] { 
					(String) startValue[0].getData(), 
					(String) startValue[1].getData() };
			String[] endValues = 
				new String[] { 
					(String) endValue[0].getData(), 
					(String) endValue[1].getData() };
			cForm.setStartValue(startValues);
			cForm.setEndValue(endValues);
			cForm.setDialTitle(new String[] { (String)dialTitle[0].getData() , (String)dialTitle[1].getData() });
			cForm.setFormat(new String[] {(String)format[0].getData(), (String)format[1].getData() });
			cForm.setUnit(new String[] {(String)unit[0].getData(), (String)unit[1].getData()});
			
			cForm.setPositiveScaleColor(
				new Color[] { 
					(Color)positiveScaleColor[0].getData(), 
					(Color)positiveScaleColor[1].getData() });
			cForm.setNegativeScaleColor(
				new Color[] { 
					(Color)negativeScaleColor[0].getData(), 
					(Color)negativeScaleColor[1].getData() });
			cForm.setPrimaryIndicatorColor(
				new Color[] { 
					(Color)primaryIndicatorColor[0].getData(), 
					(Color)primaryIndicatorColor[1].getData() });
			cForm.setSecondaryIndicatorColor(
				new Color[] { 
					(Color)secondaryIndicatorColor[0].getData(), 
					(Color)secondaryIndicatorColor[1].getData() });
			cForm.setPeakIndicatorColor(
				new Color[] { 
					(Color)peakIndicatorColor[0].getData(), 
					(Color)peakIndicatorColor[1].getData() });
			// Sources are stored as the filter objects currently selected in each selector, not as
			// text.
			cForm.setPrimary(
				new AbstractFilterData[] { 
					primary[0].getSelectFilter(), 
					primary[1].getSelectFilter()});
			cForm.setSecondary(
				new AbstractFilterData[] { 
					secondary[0].getSelectFilter(), 
					secondary[1].getSelectFilter() });
			cForm.setAngle(
					new String[] { 
						(String)angle[0].getData(), 
						(String)angle[1].getData() });
			cForm.setRotation(
					new String[] { 
						(String)rotation[0].getData(), 
						(String)rotation[1].getData() });
			cForm.setScale(
					new String[] { 
						(String)scale[0].getData(), 
						(String)scale[1].getData() });
			cForm.setCode(new boolean[] { code[0].isSelected(), code[1].isSelected() });
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("DualDialMeterProperty.setFormValue() End , return / true");
		}
		// Also returns true when the form is not a DualDialMeterForm, in which case nothing is
		// validated or written.
		return true;
	}
}
