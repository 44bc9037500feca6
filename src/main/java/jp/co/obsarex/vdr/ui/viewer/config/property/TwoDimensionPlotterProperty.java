/*
 * Builds the settings dialog for a two-dimension plotter and moves values between its widgets, a
 * TwoDimensionPlotterForm and the plotter on screen. createPropertyPanels builds every widget and
 * stores it in a field, and createSetData then fills those widgets from the form, so the panels
 * must exist first. setFormValue validates the input and, only if it passes, copies the widget
 * values back into the form. apply then pushes the form onto the component, routing the four
 * sources to receive channels 0 to 3 and redrawing the plotter.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.TwoDimensionPlotterObject;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.CheckBoxComponent;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.ResolutionComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.TwoDimensionPlotterForm;

/**
 * Holds one field per editable widget so that createSetData, setFormValue and the validation
 * methods can reach widgets built earlier in createPropertyPanels; all of them are null until that
 * method runs.
 */
public class TwoDimensionPlotterProperty extends AbstractProperty {

	private ColorComponent primaryColor;
	private ColorComponent secondaryColor;

	private ResolutionComponent resolution;
	private TextSetComponent startPointX;
	private TextSetComponent startPointY;
	private ComboBoxComponent symbolX;
	private ComboBoxComponent symbolY;

	/**
	 * The four source selectors form two X/Y pairs, and checkDataSource requires each pair to be
	 * both chosen or both empty; apply maps them in order to receive channels 0, 1, 2 and 3.
	 */
	private SouceSelectComponent primaryX1;
	private SouceSelectComponent primaryY1;
	private SouceSelectComponent secondaryX2;
	private SouceSelectComponent secondaryY2;

	private TextSetComponent primaryLabel;
	private TextSetComponent primaryUnit;
	private TextSetComponent primaryMax;
	private TextSetComponent secondaryLabel;
	private TextSetComponent secondaryUnit;
	private TextSetComponent secondaryMax;
	private ComboBoxComponent axisType;
	private CheckBoxComponent drawTickCheck;
	private ComboBoxComponent resolutionBox;

	/**
	 * One shared width passed to setTextSize, setLabelSize or setTitleLabelSize on every row, so
	 * all rows across the panels get the same value.
	 */
	public final static int TEXT_SIZE = 105;

	public TwoDimensionPlotterProperty(Frame f, VDRModelManager mm, VDRDecoderManager dm, String title) throws NullPointerException, ClassNotFoundException, InstantiationException, IllegalAccessException{
		super(f,mm,dm,title);
	}

	/**
	 * Returns two pages: the general panel built by the inherited createGeneralPanel, and a scroll
	 * pane that stacks the plotter sections vertically in the order they are added.
	 */
	protected JComponent[] createPropertyPanels() {

		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new BoxLayout(scrollPanel,BoxLayout.Y_AXIS));
		scrollPanel.setName("Two Dimensions Plotter");

		resolution = new ResolutionComponent("Resolution",60);
		resolution.setLabelSize(TEXT_SIZE);

		scrollPanel.add(resolution);
		scrollPanel.add(createLabelsPanel());
		scrollPanel.add(createScalePanel());
		scrollPanel.add(createInitialPanel());
		scrollPanel.add(createAxisTypePanel());
		scrollPanel.add(createSymbolsPanel());
		scrollPanel.add(createSourcesPanel());
		scrollPanel.add(createColorsPanel());

		JScrollPane scroll = new JScrollPane(scrollPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The scroll pane takes the inner panel's name, so the returned component carries "Two
		// Dimensions Plotter" rather than its own default name.
		scroll.setName(scrollPanel.getName());
		// Horizontal scrolling is off, so the sections are held to the 400-pixel width and only
		// the 600-pixel height scrolls.
		scroll.setPreferredSize(new Dimension(400,600));
		return new JComponent[]{createGeneralPanel(),scroll};
	}

	private Component createLabelsPanel(){

		Container labelsPanels = factory.createBorderPanel("Labels");

		labelsPanels.setLayout(new BoxLayout(labelsPanels,BoxLayout.Y_AXIS));

		// One FlowLayout instance is shared by both caption rows; each row is a separate JPanel
		// that left-aligns its single JLabel.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);

		JPanel primaryLabelPanel = new JPanel(flowLayout);
		primaryLabelPanel.add(new JLabel("Primary(X) :"));
		primaryLabel = factory.createTextComponent("Label  ",20,0);
		primaryUnit = factory.createTextComponent("Unit ",8,0);

		JPanel secondaryLabelPanel = new JPanel(flowLayout);
		secondaryLabelPanel.add(new JLabel("Secondary(Y) :"));
		secondaryLabel = factory.createTextComponent("Label ",20,0);
		secondaryUnit = factory.createTextComponent("Unit  ",8,0);

		primaryLabel.setTextSize(TEXT_SIZE);
		primaryUnit.setTextSize(TEXT_SIZE);
		secondaryLabel.setTextSize(TEXT_SIZE);
		secondaryUnit.setTextSize(TEXT_SIZE);

		// Each caption row is added directly above its own label and unit fields, giving the order
		// X caption, X label, X unit, Y caption, Y label, Y unit.
		labelsPanels.add(primaryLabelPanel);
		labelsPanels.add(primaryLabel);
		labelsPanels.add(primaryUnit);
		labelsPanels.add(secondaryLabelPanel);
		labelsPanels.add(secondaryLabel);
		labelsPanels.add(secondaryUnit);
		return labelsPanels;
	}

	private Component createScalePanel(){

		Container scalePanel = factory.createBorderPanel("Scales");
		scalePanel.setLayout(new BoxLayout(scalePanel,BoxLayout.Y_AXIS));
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		JPanel primaryscalePanel = new JPanel(flowLayout);
		primaryMax = factory.createTextComponent("Max Value(X)",8,2);
		JPanel secondaryscalePanel = new JPanel(flowLayout);
		secondaryMax = factory.createTextComponent("Max Value(Y) ",8,2);
		// The tick checkbox is written back through isSelected in setFormValue, while
		// resolutionBox is read through getData as a String scale value.
		drawTickCheck = factory.createCheckBox("Show Tick Label",200);
		resolutionBox = factory.createComboBoxComponent(100,0);
		primaryMax.setTextSize(TEXT_SIZE);
		secondaryMax.setTextSize(TEXT_SIZE);
		resolutionBox.setTextSize(TEXT_SIZE);


		scalePanel.add(primaryscalePanel);
		scalePanel.add(primaryMax);
		scalePanel.add(secondaryscalePanel);
		scalePanel.add(secondaryMax);
		scalePanel.add(drawTickCheck);
		scalePanel.add(resolutionBox);
		return scalePanel;
	}

	private Component createInitialPanel(){

		// The X and Y values typed here become the plotter's axis values in apply, and
		// inputedDataValidation requires each to be below its matching maximum.
		Container initialPanel = factory.createBorderPanel("Axis point");
		initialPanel.setLayout(new BoxLayout(initialPanel,BoxLayout.Y_AXIS));
		startPointX = factory.createTextComponent("X Value",8,2);
		startPointY = factory.createTextComponent("Y Value",8,2);
		startPointX.setTextSize(TEXT_SIZE);
		startPointY.setTextSize(TEXT_SIZE);
		initialPanel.add(startPointX);
		initialPanel.add(startPointY);
		return initialPanel;
	}

	private Component createAxisTypePanel(){

		Container axisTypePanel = factory.createBorderPanel("Axis Type");
		axisTypePanel.setLayout(new BoxLayout(axisTypePanel,BoxLayout.Y_AXIS));
		axisType = factory.createComboBoxComponent(100,7);
		axisType.setTextSize(TEXT_SIZE);
		axisTypePanel.add(axisType);
		return axisTypePanel;
	}


	private Component createSymbolsPanel(){

		Container symbolsPanel = factory.createBorderPanel("Plotter Image");
		symbolsPanel.setLayout(new BoxLayout(symbolsPanel,BoxLayout.Y_AXIS));
		symbolX = factory.createComboBoxComponent(100,5);
		symbolY = factory.createComboBoxComponent(100,6);

		symbolX.setTextSize(TEXT_SIZE);
		symbolY.setTextSize(TEXT_SIZE);

		symbolsPanel.add(symbolX);
		symbolsPanel.add(symbolY);
		return symbolsPanel;
	}

	private Component createSourcesPanel(){

		Container sourcesPanel = factory.createBorderPanel("Sources");
		sourcesPanel.setLayout(new BoxLayout(sourcesPanel,BoxLayout.Y_AXIS));

		primaryX1 = factory.createSouceSelectComponent(frame,"Primary(X1)");
		primaryY1 = factory.createSouceSelectComponent(frame,"Primary(Y1)");
		secondaryX2 = factory.createSouceSelectComponent(frame,"Secondary(X2)");
		secondaryY2 = factory.createSouceSelectComponent(frame,"Secondary(Y2)");

		primaryX1.setTitleLabelSize(TEXT_SIZE);
		primaryY1.setTitleLabelSize(TEXT_SIZE);
		secondaryX2.setTitleLabelSize(TEXT_SIZE);
		secondaryY2.setTitleLabelSize(TEXT_SIZE);

		sourcesPanel.add(primaryX1);
		sourcesPanel.add(primaryY1);
		sourcesPanel.add(secondaryX2);
		sourcesPanel.add(secondaryY2);

		return sourcesPanel;
	}

	private Component createColorsPanel(){

		JPanel colorPanel = (JPanel)factory.createBorderPanel("Colors");
		colorPanel.setLayout(new BoxLayout(colorPanel,BoxLayout.Y_AXIS));

		primaryColor = factory.createColorPanel("Primary Indicator Color",TwoDimensionPlotterForm.DEFAULT_PRIMARY_COLOR);
		colorPanel.add(primaryColor);
		secondaryColor = factory.createColorPanel("Secondary Indicator Color",TwoDimensionPlotterForm.DEFAULT_SECONDARY_COLOR);
		colorPanel.add(secondaryColor);

		// The two arrays are parallel: index 0 pairs the primary component with the primary
		// default colour, and index 1 pairs the secondary ones, so the default-colour button must
		// receive them in the same order.
		ColorComponent[] comp = new ColorComponent[]{primaryColor,secondaryColor};
		Color[] defaultColor = new Color[]{TwoDimensionPlotterForm.DEFAULT_PRIMARY_COLOR,TwoDimensionPlotterForm.DEFAULT_SECONDARY_COLOR};

		colorPanel.add(factory.createDefaultColorButton(comp,defaultColor));
		return colorPanel;
	}

	/**
		 * データをコンポーネントへセットする
		 */
	public void createSetData(){

			// Copies every value from the current form into the widgets, the reverse of
			// setFormValue. It must run after createPropertyPanels, because every widget field is
			// null before then.
			titleField.setText(component.getTitle());
			TwoDimensionPlotterForm data = (TwoDimensionPlotterForm)form;

			// Only the first entry of the form's flag array is shown, matching setFormValue, which
			// always stores a one-element array.
			showSelect[0].setSelected(data.getFlag()[0]);

			primaryX1.setSelectFilter(data.getPrimaryX1());
			primaryY1.setSelectFilter(data.getPrimaryY1());
			secondaryX2.setSelectFilter(data.getSecondaryX2());
			secondaryY2.setSelectFilter(data.getSecondaryY2());

			primaryColor.setData(data.getPrimaryColor());
			secondaryColor.setData(data.getSecondaryColor());
			startPointX.setData(data.getStartPointX());
			startPointY.setData(data.getStartPointY());
			symbolX.setData(data.getPrimarySymbol());
			symbolY.setData(data.getSecondarySymbol());


			primaryLabel.setData(data.getPrimaryLabel());
			primaryMax.setData(data.getPrimaryMaxValue());
			primaryUnit.setData(data.getPrimaryUnit());
			secondaryLabel.setData(data.getSecondaryLabel());
			secondaryMax.setData(data.getSecondaryMaxValue());
			secondaryUnit.setData(data.getSecondaryUnit());
			drawTickCheck.setData(data.isDrawTickLabel());
			resolutionBox.setData(data.getScale());
			axisType.setData(data.getAxisType());

			// 1: time span, 2: sample interval
			Map resolutionMap = new HashMap();
			resolutionMap.put(new Integer(1) ,data.getTimeSpan());
			resolutionMap.put(new Integer(2) ,data.getSampleIntrval());

			resolution.setData(resolutionMap);
	}

	public void apply(){
		// Nothing is applied when there is no component or the form is not a
		// TwoDimensionPlotterForm, so the cast below is only reached with the right type.
		if(null == component || !(form instanceof TwoDimensionPlotterForm) ){
			return;
		}

		TwoDimensionPlotterForm data = (TwoDimensionPlotterForm)form;
		// Title and channel routing are applied to any component, while the plotter-specific
		// settings further down apply only to a TwoDimensionPlotterObject.
		component.setTitle(data.getTitle());
		setReceiveChannel(data.getPrimaryX1(),0);
		setReceiveChannel(data.getPrimaryY1(),1);
		setReceiveChannel(data.getSecondaryX2(),2);
		setReceiveChannel(data.getSecondaryY2(),3);

		if(component instanceof TwoDimensionPlotterObject){
			TwoDimensionPlotterObject tpc = (TwoDimensionPlotterObject)component;
			component.setComponentVisible(data.getFlag());
			tpc.setPrimaryColor(data.getPrimaryColor());
			tpc.setSecondaryColor(data.getSecondaryColor());
			tpc.setXLabel(data.getPrimaryLabel());
			tpc.setYLabel(data.getSecondaryLabel());
			tpc.setMaxValueX(data.getPrimaryMaxValue());
			tpc.setMaxValueY(data.getSecondaryMaxValue());
			tpc.setAxisValueX(data.getStartPointX());
			tpc.setAxisValueY(data.getStartPointY());
			tpc.setAxisType(data.getAxisType());
			tpc.setUnitLabelX(data.getPrimaryUnit());
			tpc.setUnitLabelY(data.getSecondaryUnit());
			tpc.setPrimarySymbol(data.getPrimarySymbol());
			tpc.setSecondarySymbol(data.getSecondarySymbol());
			tpc.setTitleAlignment(data.getTitleAlign());
			tpc.setResolution(data.getTimeSpan(),data.getSampleIntrval());
			tpc.setDrawTickLabel(data.isDrawTickLabel());
			tpc.setScale(data.getScale());
			// 設定したパラメータに従って再描画
			tpc.redraw();
		}
	}

	/**
	 * Returns true only when validation and the length checks both pass; on any failure it returns
	 * false before writing anything, so the form keeps its previous values.
	 */
	public boolean setFormValue(){

		String[] errMsg = inputedDataValidation();
		// 入力チェックに失敗した場合、メッセージを表示して処理中止
		if (0 != errMsg.length) {
			// With two errors the dialog text becomes "- No input value --> Max Value(X) " and "-
			// No input value --> Max Value(Y) ", each ending with the platform line separator.
			String lineSeparator = System.getProperty("line.separator");
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < errMsg.length; i++) {
				strBuf.append("- ").append(errMsg[i]).append(lineSeparator);
			}
			JOptionPane.showMessageDialog(frame, strBuf.toString(),"Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// An unexpected form type gets an empty error list from inputedDataValidation, so this
		// check is what rejects it.
		if(!(this.form instanceof TwoDimensionPlotterForm ) ){
			return false;
		}
		TwoDimensionPlotterForm data = (TwoDimensionPlotterForm)this.form;


		// Only the five free-text fields, the title and the two label and unit pairs, go through
		// checkStrLength; the first one that fails stops the save.
		String[] str = new String[5];
		str[0] = titleField.getText();
		str[1] = (String)primaryLabel.getData();
		str[2] = (String)primaryUnit.getData();
		str[3] = (String)secondaryLabel.getData();
		str[4] = (String)secondaryUnit.getData();

		if(false == checkStrLength(str[0])
				||false == checkStrLength(str[1])
				||false == checkStrLength(str[2])
				||false == checkStrLength(str[3])
				||false == checkStrLength(str[4])){

			return false;
		}
		data.setTitle(titleField.getText());
		// Replaces the flag array with a single element taken from the first show checkbox.
		data.setFlag(new boolean[]{showSelect[0].isSelected()});

		data.setPrimaryLabel((String)primaryLabel.getData());

		data.setPrimaryMaxValue((String)primaryMax.getData());
		data.setPrimaryUnit((String)primaryUnit.getData());
		data.setSecondaryLabel((String)secondaryLabel.getData());
		data.setSecondaryMaxValue((String)secondaryMax.getData());
		data.setSecondaryUnit((String)secondaryUnit.getData());
		data.setDrawTickLabel(drawTickCheck.isSelected());
		data.setScale((String)resolutionBox.getData());
		data.setStartPointX((String)startPointX.getData());
		data.setStartPointY((String)startPointY.getData());
		data.setPrimarySymbol((String)symbolX.getData());
		data.setSecondarySymbol((String)symbolY.getData());
		data.setAxisType((String)axisType.getData());
		data.setPrimaryColor((Color)primaryColor.getData());
		data.setSecondaryColor((Color)secondaryColor.getData());

		data.setPrimaryX1(primaryX1.getSelectFilter());
		data.setPrimaryY1(primaryY1.getSelectFilter());
		data.setSecondaryX2(secondaryX2.getSelectFilter());
		data.setSecondaryY2(secondaryY2.getSelectFilter());

		// The resolution component's data is read as a Map keyed by Integer 1 for time span and 2
		// for sample interval, the same keys createSetData writes.
		Map resolutionMap = (Map)resolution.getData();

		data.setTimeSpan((String)resolutionMap.get(new Integer(1)));
		data.setSampleIntrval((String)resolutionMap.get(new Integer(2)));

		return true;
	}



	/**
	 * Collects user-facing error messages and returns an empty array when the input is acceptable.
	 * Each offending widget is reset to the value the form currently holds, so the user sees the
	 * last accepted value next to the warning.
	 */
	private String[] inputedDataValidation(){

		List<String> checkList = new ArrayList<String>();
		if(!(this.form instanceof TwoDimensionPlotterForm ) ){
			return checkList.toArray(new String[checkList.size()]);

		}
		String maxValueXStr = (String)primaryMax.getData();
		String maxValueYStr = (String)secondaryMax.getData();
		String axisValueXStr = (String)startPointX.getData();
		String axisValueYStr = (String)startPointY.getData();

		TwoDimensionPlotterForm data = (TwoDimensionPlotterForm)this.form;

		// A null value or text that trims to empty, such as "  ", counts as missing.
		if( null == maxValueXStr || 0 == maxValueXStr.trim().length()){
			checkList.add("No input value --> Max Value(X) ");
			primaryMax.setData(data.getPrimaryMaxValue());
		}
		if( null == maxValueYStr || 0 == maxValueYStr.trim().length()){
			checkList.add("No input value --> Max Value(Y) ");
			secondaryMax.setData(data.getSecondaryMaxValue());
		}

		if( null == axisValueXStr || 0 == axisValueXStr.trim().length()){
			checkList.add("No input value --> Axis Value(X) ");
			startPointX.setData(data.getStartPointX());
		}
		if( null == axisValueYStr || 0 == axisValueYStr.trim().length()){
			checkList.add("No input value --> Axis Value(Y) ");
			startPointY.setData(data.getStartPointY());
		}

		// Returns before parsing when any number is missing, so Double.valueOf never receives
		// blank text.
		if( 0 != checkList.size()){
			return checkList.toArray(new String[checkList.size()]);
		}

		// The boolean result is ignored; a source problem reaches the caller only through the
		// message checkDataSource adds to checkList.
		checkDataSource(checkList);

		double maxValueX = Double.valueOf(maxValueXStr).doubleValue();
		double maxValueY = Double.valueOf(maxValueYStr).doubleValue();
		double axisValueX = Double.valueOf(axisValueXStr).doubleValue();
		double axisValueY = Double.valueOf(axisValueYStr).doubleValue();

		// 入力チェック
		// Initial Valueの値がMax以上とならないようにする
		if( axisValueX >= maxValueX) {
			checkList.add("Axis Value(X) cannot be more than Max Value(X)");
			primaryMax.setData(data.getPrimaryMaxValue());
			startPointX.setData(data.getStartPointX());
		}
		if( axisValueY >= maxValueY) {
			checkList.add("Axis Value(Y) cannot be more than Max Value(Y)");
			secondaryMax.setData(data.getSecondaryMaxValue());
			startPointY.setData(data.getStartPointY());
		}

		return checkList.toArray(new String[checkList.size()]);
	}

	/**
	 * A channel number of 0 counts as no source chosen. Within each X/Y pair, exactly one non-zero
	 * channel is an error; both zero or both non-zero is accepted.
	 */
	private boolean checkDataSource(List<String> list){

		TwoDimensionPlotterForm data = (TwoDimensionPlotterForm)this.form;

		int ch11 = primaryX1.getSelectFilter().getSeletChannelNo();
		int ch12 = primaryY1.getSelectFilter().getSeletChannelNo();
		// For example, X1 on channel 3 with Y1 on 0 adds the "Primary(Y1)" message and restores
		// both primary selectors from the form.
		if(0 != ch11 && 0 == ch12){
			list.add("No input value -->  Primary(Y1) source ");
			primaryX1.setSelectFilter(data.getPrimaryX1());
			primaryY1.setSelectFilter(data.getPrimaryY1());
			// Returns at the first bad pair, so a primary error means the secondary pair is not
			// checked and at most one source message is added.
			return false;
		}

		if(0 == ch11 && 0 != ch12){
			list.add("No input value -->  Primary(X1) source ");
			primaryX1.setSelectFilter(data.getPrimaryX1());
			primaryY1.setSelectFilter(data.getPrimaryY1());
			return false;
		}

		// Reached only when the primary pair is consistent; the secondary pair is checked by the
		// same rules.
		int ch21 = secondaryX2.getSelectFilter().getSeletChannelNo();
		int ch22 = secondaryY2.getSelectFilter().getSeletChannelNo();
		if(0 != ch21 && 0 == ch22){
			list.add("No input value -->  Secondary(Y2) source ");
			secondaryY2.setSelectFilter(data.getSecondaryY2());
			secondaryX2.setSelectFilter(data.getSecondaryX2());
			return false;
		}

		if(0 == ch21 && 0 != ch22){
			list.add("No input value -->  Secondary(X2) source ");
			secondaryX2.setSelectFilter(data.getSecondaryX2());
			secondaryY2.setSelectFilter(data.getSecondaryY2());
			return false;
		}

		// True means both pairs are consistent and nothing was added to the list.
		return true;
	}
}
