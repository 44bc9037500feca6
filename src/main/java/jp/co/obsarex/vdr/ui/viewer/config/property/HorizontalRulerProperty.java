/*
 * Builds the Swing property pages for a horizontal ruler symbol and moves values between the
 * dialog widgets, a HorizontalRulerForm and the live HorizontalRuler. createPropertyPanels stacks
 * label, scale, source and color groups on one page beside the general page, and each create*Panel
 * method assigns the widget fields that the other methods read, so those fields stay null until
 * the panels are built. createSetData copies the form into the widgets, setFormValue checks widget
 * input and writes it back into the form, and apply pushes the form onto the displayed component,
 * its first symbol and two receive channels. The form, component, symbols, factory and frame
 * fields are inherited from AbstractProperty.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.symbol.HorizontalRuler;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.HorizontalRulerForm;

import org.apache.log4j.Logger;

/**
 * 水平ルーラーのプロパティ設定。
 *
 */
public class HorizontalRulerProperty extends AbstractProperty {
	private static final Logger LOGGER
		= Logger.getLogger(HorizontalRulerProperty.class);
	/** 各ラベル */
	private TextSetComponent topLeft;
	private TextSetComponent topMiddle;
	private TextSetComponent topRight;
	private TextSetComponent bottomLeft;
	private TextSetComponent bottomMiddle;
	private TextSetComponent bottomRight;

	/** メインゲージのスケール */
	private TextSetComponent startValue;
	private TextSetComponent endValue;
	private TextSetComponent format;

	/** メインゲージの色 */
	private ColorComponent primaryColor;
	private ColorComponent secondaryColor;
	private ColorComponent positivColor;
	private ColorComponent negativColor;

	/** 受信フィルター */
	private SouceSelectComponent primary;
	private SouceSelectComponent secondary;

	/**
	 * Shared width passed to every label and source title so their input columns line up; being
	 * static and not final, a change affects every property page built afterwards.
	 */
	private static int textSize = 80;

	/**
	 * Its state is stored as the form's mathematical flag and later handed to the ruler's setCodes
	 * in apply.
	 */
	private JCheckBox mathematical;

	/**
	 * コンストラクタ。
	 *
	 * @param frame ダイアログ親のフレーム
	 * @param modelManager モデルマネージャ
	 * @param decoder デコーダマネージャ
	 * @param componentName コンポーネント名称
	 */
	public HorizontalRulerProperty(Frame frame, VDRModelManager modelManager,
		VDRDecoderManager decoder, String componentName) throws NullPointerException,
		ClassNotFoundException, InstantiationException, IllegalAccessException {

		super(frame, modelManager, decoder, componentName);

	}


	@Override
	protected JComponent[] createPropertyPanels() {

		// Gathers the four ruler-specific groups top to bottom on one page; the general page comes
		// first in the returned array.
		JPanel horizontal = new JPanel();
		horizontal.setName(" Horizontal Ruler");
		horizontal.setLayout(new BoxLayout(horizontal,BoxLayout.PAGE_AXIS));

		horizontal.add(createLabelsPanel());
		horizontal.add(createScalePanel());
		horizontal.add(createSourcesPanel());
		horizontal.add(createColorsPanel());

		return new JPanel[] {
			createGeneralPanel(),
			horizontal,
		};
	}


	public Component createLabelsPanel() {
		Container panel = factory.createBorderPanel("Labels");
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		this.topLeft	 	= factory.createTextComponent("Top Left",30 ,0);
		this.topMiddle	    = factory.createTextComponent("Top Middle" ,30,0);
		this.topRight	    = factory.createTextComponent("Top Right" ,30,0);
		this.bottomLeft	 	= factory.createTextComponent("Bottom Left" ,30,0);
		this.bottomMiddle	= factory.createTextComponent("Bottom Middle" ,30,0);
		this.bottomRight	= factory.createTextComponent("Bottom Right" ,30,0);

		this.topLeft.setTextSize(textSize);
		this.topMiddle.setTextSize(textSize);
		this.topRight.setTextSize(textSize);
		this.bottomLeft.setTextSize(textSize);
		this.bottomMiddle.setTextSize(textSize);
		this.bottomRight.setTextSize(textSize);

		panel.add(this.topLeft);
		panel.add(this.topMiddle);
		panel.add(this.topRight);
		panel.add(this.bottomLeft);
		panel.add(this.bottomMiddle);
		panel.add(this.bottomRight);
		return panel;
	}
	

	public Component createScalePanel() {
		Container panel = factory.createBorderPanel("Scale");
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		this.startValue = factory.createTextComponent("Start Value" ,30,2);
		this.endValue   = factory.createTextComponent("End Value" ,30,2);
		this.format 	= factory.createTextComponent("Format" ,30,6);

		this.startValue.setTextSize(textSize);
		this.endValue.setTextSize(textSize);
		this.format.setTextSize(textSize);

		// The checkbox sits in a left-aligned flow row, so it keeps its natural size at the left
		// edge inside the vertical box.
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));

		this.mathematical = factory.createCheckBox();
		row.add(this.mathematical);

		panel.add(this.startValue);
		panel.add(this.endValue);
		panel.add(this.format);
		panel.add(row);
		return panel;
	}


	public Component createSourcesPanel() {
		Container panel = factory.createBorderPanel("Sources");
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// One selector per channel, both given the dialog's parent frame; apply maps the primary
		// selector to receive channel 0 and the secondary one to channel 1.
		this.primary = factory.createSouceSelectComponent(this.frame, "Primary");
		this.secondary = factory.createSouceSelectComponent(this.frame, "Secondary");

		this.primary.setTitleLabelSize(textSize);
		this.secondary.setTitleLabelSize(textSize);

		panel.add(this.primary);
		panel.add(this.secondary);
		return panel;

	}


	public Component createColorsPanel() {

		Container panel = factory.createBorderPanel("Colors");
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JPanel mainGauagePanel = new JPanel();

		//---------- 色変更系群 ----------
		Box iBox = Box.createHorizontalBox();
		// Empty spacer placed under the two indicator colors, so the left column has three rows
		// like the right column's two scale colors plus the default button.
		iBox.setPreferredSize(new Dimension(20, 20));

		this.primaryColor = factory.createColorPanel("Primary Indicator Color",
				HorizontalRulerForm.DEFAULT_PRIMARY_COLOR);
		this.secondaryColor = factory.createColorPanel("Secondary Indicator Color",
				HorizontalRulerForm.DEFAULT_SECONDARY_COLOR);
		this.positivColor = factory.createColorPanel("Positive Scale Color",
				HorizontalRulerForm.DEFAULT_POSITIVE_COLOR);
		this.negativColor = factory.createColorPanel("Negative Scale Color",
				HorizontalRulerForm.DEFAULT_NEGATIVE_COLOR);

		// Parallel to the colors array below: index i there is the default for entry i here, so
		// the default button resets each component to its own color only while both orders match.
		ColorComponent[] mainComps = {		// デフォルト色更新リスト。
				this.primaryColor,
				this.secondaryColor,
				this.positivColor,
				this.negativColor
		};
		Color[] colors = {		// デフォルト色リスト。
				HorizontalRulerForm.DEFAULT_PRIMARY_COLOR,
				HorizontalRulerForm.DEFAULT_SECONDARY_COLOR,
				HorizontalRulerForm.DEFAULT_POSITIVE_COLOR,
				HorizontalRulerForm.DEFAULT_NEGATIVE_COLOR
		};

		mainGauagePanel.setLayout(new BoxLayout(mainGauagePanel, BoxLayout.Y_AXIS));
		mainGauagePanel.add(this.primaryColor);
		mainGauagePanel.add(this.secondaryColor);
		mainGauagePanel.add(iBox);

		JPanel tickPanel = new JPanel();
		tickPanel.setLayout(new BoxLayout(tickPanel, BoxLayout.Y_AXIS));
		tickPanel.add(this.positivColor);
		tickPanel.add(this.negativColor);
		// The button receives both parallel arrays, so each color component is paired with the
		// default at the same index.
		tickPanel.add(factory.createDefaultColorButton(mainComps, colors));
		panel.add(mainGauagePanel);
		panel.add(tickPanel);
		return panel;
	}


	@Override
	public void createSetData() {

		// The title and the first show flag are set for any symbol, but colors, labels and scale
		// are loaded only when the first symbol is a HorizontalRuler; otherwise those widgets keep
		// their previous contents.
		titleField.setText(this.form.getTitle());

		HorizontalRulerForm hr = (HorizontalRulerForm)this.form;

		// Only one visibility flag exists for this symbol, so only index 0 is read.
		this.showSelect[0].setSelected(hr.getFlag()[0]);

		this.primary.setSelectFilter(hr.getPrimary());
		this.secondary.setSelectFilter(hr.getSecondary());

		if (this.symbols[0] instanceof HorizontalRuler) {


			this.primaryColor.setData(hr.getPrimaryColor());
			this.secondaryColor.setData(hr.getSecondaryColor());
			this.positivColor.setData(hr.getPositiveColor());
			this.negativColor.setData(hr.getNegativColor());

			this.mathematical.setSelected(hr.isMathematical());

			this.topLeft.setData(hr.getTopLeft());
			this.topMiddle.setData(hr.getTopMiddle());
			this.topRight.setData(hr.getTopRight());
			this.bottomLeft.setData(hr.getBottomLeft());
			this.bottomMiddle.setData(hr.getBottomMiddle());
			this.bottomRight.setData(hr.getBottomRight());

			this.startValue.setData(hr.getStartValue());
			this.endValue.setData(hr.getEndValue());
			this.format.setData(hr.getFormat());

		}

	}

	@Override
	public void apply() {
		// Nothing is applied when there is no component to update or the form is of another type.
		if (null == this.component || !(this.form instanceof HorizontalRulerForm))
			return;

		HorizontalRulerForm hr = (HorizontalRulerForm)this.form;

		this.component.setTitle(hr.getTitle());

		if (this.symbols[0] instanceof HorizontalRuler) {
			HorizontalRuler ruler = (HorizontalRuler)this.symbols[0];
			ruler.setPrimaryColor(hr.getPrimaryColor());
			ruler.setSecondaryColor(hr.getSecondaryColor());
			ruler.setPositiveColor(hr.getPositiveColor());
			ruler.setNegativeColor(hr.getNegativColor());

			ruler.setCodes(hr.isMathematical());


			ruler.setUpperText(hr.getTopLeft(), 0);
			ruler.setUpperText(hr.getTopMiddle(), 1);
			ruler.setUpperText(hr.getTopRight(), 2);
			ruler.setLowerText(hr.getBottomLeft(), 0);
			ruler.setLowerText(hr.getBottomMiddle(), 1);
			ruler.setLowerText(hr.getBottomRight(), 2);

			// The start value becomes the ruler's left bound and the end value its right bound; a
			// string Float.parseFloat cannot read throws NumberFormatException here, leaving the
			// remaining ruler settings and the receive channels unapplied.
			ruler.setLeftUpper(Float.parseFloat(hr.getStartValue()));
			ruler.setRightUpper(Float.parseFloat(hr.getEndValue()));

			ruler.setFormat(hr.getFormat());

			// Visibility is applied only inside this branch, so a symbol of another type keeps its
			// current visibility.
			this.component.setComponentVisible(hr.getFlag());
		}

		// 受信フィルター
		this.setReceiveChannel(hr.getPrimary(), 0);
		this.setReceiveChannel(hr.getSecondary(), 1);

	}

	@Override
	public boolean setFormValue() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("HorizontalRulerProperty.setFormValue() Start ");
		}
		if (this.form instanceof HorizontalRulerForm) {

			HorizontalRulerForm hr = (HorizontalRulerForm)this.form;

			// When the start/end pair fails the check, both fields revert to the values stored in
			// the form and false is returned before anything is written to the form.
			if(!checkStartValue((String)this.startValue.getData(),(String)this.endValue.getData())){
				this.startValue.setData(hr.getStartValue());
				this.endValue.setData(hr.getEndValue());
				return false;
			}

			// The format is checked only after the scale passes, so a bad range and a bad format
			// together surface one at a time; a failing format reverts just the format field.
			if(!checkFormat((String)this.format.getData())){
				this.format.setData(hr.getFormat());
				return false;
			}

			String titleString = titleField.getText();
			String topNameString = (String) this.topLeft.getData();
			String topYearString = (String) this.topMiddle.getData();
			String topGMTString = (String) this.topRight.getData();
			String bottomNameString = (String) this.bottomLeft.getData();
			String bottomMonthString= (String) this.bottomMiddle.getData();
			String bottomDateString= (String) this.bottomRight.getData();

			// The title and all six labels must pass the length check; on failure false is
			// returned with the widgets left as typed and the form untouched.
			if( (false == checkStrLength(titleString)) ||	// 文字数チェック
					(false == checkStrLength(topNameString)) ||	// 文字数チェック
					(false == checkStrLength(topYearString)) ||	// 文字数チェック
					(false == checkStrLength(topGMTString)) ||	// 文字数チェック
					(false == checkStrLength(bottomNameString))	 ||	// 文字数チェック
					(false == checkStrLength(bottomMonthString))	 ||	// 文字数チェック
					(false == checkStrLength(bottomDateString))	 ){	// 文字数チェック
				return false;
			}
			// Writing starts only after every check has passed, so this method updates the form
			// either completely or not at all.
			hr.setTitle(this.titleField.getText());
			// A fresh one-element array replaces the form's flags rather than changing the
			// existing array.
			hr.setFlag(new boolean[] {
					this.showSelect[0].isSelected()
			});

			hr.setPrimaryColor((Color) this.primaryColor.getData());
			hr.setSecondaryColor((Color) this.secondaryColor.getData());
			hr.setPositiveColor((Color) this.positivColor.getData());
			hr.setNegativColor((Color) this.negativColor.getData());
			hr.setMathematical(this.mathematical.isSelected());

			hr.setTopLeft((String) this.topLeft.getData());
			hr.setTopMiddle((String) this.topMiddle.getData());
			hr.setTopRight((String) this.topRight.getData());
			hr.setBottomLeft((String) this.bottomLeft.getData());
			hr.setBottomMiddle((String) this.bottomMiddle.getData());
			hr.setBottomRight((String) this.bottomRight.getData());

			// The scale values are kept as strings; apply converts them to floats when it pushes
			// them to the ruler.
			hr.setStartValue((String) this.startValue.getData());
			hr.setEndValue((String) this.endValue.getData());
			hr.setFormat((String) this.format.getData());

			// The filters chosen in the two source selectors are stored for apply, which hands
			// them to receive channels 0 and 1.
			hr.setPrimary(this.primary.getSelectFilter());
			hr.setSecondary(this.secondary.getSelectFilter());

		}
		// True is returned also when the form is not a HorizontalRulerForm, in which case no
		// widget was read and nothing was written.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("HorizontalRulerProperty.setFormValue() End , return / true");
		}
		return true;
	}

}
