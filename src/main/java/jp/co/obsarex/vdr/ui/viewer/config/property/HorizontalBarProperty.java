/*
 * Builds and drives a settings dialog for a component that shows two horizontal bars, a top bar at
 * index 0 and a bottom bar at index 1. Each bar has its own widgets for labels, scale, sources and
 * colors, kept in two-slot arrays. createPropertyPanels builds these widgets. createSetData copies
 * the form into them, setFormValue validates them and writes them back into the form, and apply
 * pushes the form onto the component, its HorizontalBar symbols and its receive channels. The
 * widget arrays stay null until createPropertyPanels runs, so it must come before the other three
 * methods.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.HorizontalBarObject;
import jp.co.obsarex.vdr.dortavan.symbol.HorizontalBar;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.HorizontalBarForm;

import org.apache.log4j.Logger;

public class HorizontalBarProperty extends AbstractProperty {

	private static final Logger LOGGER = Logger.getLogger(HorizontalBarProperty.class);

	/**
	 * Every widget array below has one slot per bar, where slot 0 is the top bar and slot 1 the
	 * bottom bar.
	 */
	private TextSetComponent[] leftLabel;

	private TextSetComponent[] middleLabel;

	private TextSetComponent[] rightLabel;

	private TextSetComponent[] startValue;

	private TextSetComponent[] endValue;

	private TextSetComponent[] format;

	private ColorComponent[] positivBarColor;

	private ColorComponent[] negativBarColor;

	private ColorComponent[] triangleColor;

	private SouceSelectComponent[] primary;

	private SouceSelectComponent[] secondary;

	/**
	 * Width passed to setTextSize and setTitleLabelSize for every label, scale field and source
	 * title in both bars, so their columns line up.
	 */
	private static int size = 100;

	private JCheckBox[] mirror;

	private JCheckBox[] mathematical;

	/**
	 * Only forwards to the superclass; no widgets exist yet, and createPropertyPanels builds them.
	 */
	public HorizontalBarProperty(Frame aFrame, VDRModelManager aModelManager, VDRDecoderManager aDecoderManager, String aName) throws NullPointerException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		super(aFrame, aModelManager, aDecoderManager, aName);
	}

	@Override
	protected JComponent[] createPropertyPanels() {
		// The panel builders write into slot aIndex of each array, so the arrays must be allocated
		// first or they throw NullPointerException.
		createComponents();

		JPanel topPanel = createPropertyPanel(0, "Horizontal Bar 1");
		JPanel bottomPanel = createPropertyPanel(1, "Horizontal Bar 2");

		// The general panel comes first, then the top bar (slot 0) and the bottom bar (slot 1).
		return new JPanel[] { createGeneralPanel(), topPanel, bottomPanel };

	}

	private void createComponents() {
		leftLabel = new TextSetComponent[2];
		middleLabel = new TextSetComponent[2];
		rightLabel = new TextSetComponent[2];
		startValue = new TextSetComponent[2];
		endValue = new TextSetComponent[2];
		format = new TextSetComponent[2];
		positivBarColor = new ColorComponent[2];
		negativBarColor = new ColorComponent[2];
		triangleColor = new ColorComponent[2];
		primary = new SouceSelectComponent[2];
		secondary = new SouceSelectComponent[2];
		mirror = new JCheckBox[2];
		mathematical = new JCheckBox[2];
		showSelect = new JCheckBox[2];
		showSelect[0] = new JCheckBox("Show Horizontal Bar 1 (top)");
		showSelect[1] = new JCheckBox("Show Horizontal Bar 2 (bottom)");
		// The title is editable unless both bars are shown: with both boxes checked it is
		// disabled, and unchecking either one enables it.
		showSelect[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (false != showSelect[0].isSelected() && false != showSelect[1].isSelected()) {
					titleField.setEnabled(false);
				} else {
					titleField.setEnabled(true);
				}
			}
		});
		showSelect[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (false != showSelect[0].isSelected() && false != showSelect[1].isSelected()) {
					titleField.setEnabled(false);
				} else {
					titleField.setEnabled(true);
				}
			}
		});
		// Starts disabled; createSetData later recomputes this state from the loaded flags.
		titleField.setEnabled(false);
	}

	/**
	 * Stacks the labels, scale, sources and colors sections vertically and fills slot aIndex of
	 * every widget array on the way.
	 */
	private JPanel createPropertyPanel(int aIndex, String aTitle) {

		JPanel panel = new JPanel();
		panel.setName(aTitle);
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		panel.add(createLabelsPanel(aIndex));

		panel.add(createScalePanel(aIndex));

		panel.add(createSourcesPanel(aIndex));

		panel.add(createColorsPanel(aIndex));

		return panel;
	}

	private Component createLabelsPanel(int aIndex) {

		Container panel = factory.createBorderPanel("Labels");
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// The numeric factory arguments are passed through unchanged, and each bar gets its own
		// three label fields.
		leftLabel[aIndex] = factory.createTextComponent("Left Label", 30, 0);
		middleLabel[aIndex] = factory.createTextComponent("Middle Label", 30, 0);
		rightLabel[aIndex] = factory.createTextComponent("Right Label", 30, 0);

		leftLabel[aIndex].setTextSize(size);
		middleLabel[aIndex].setTextSize(size);
		rightLabel[aIndex].setTextSize(size);

		panel.add(leftLabel[aIndex]);
		panel.add(middleLabel[aIndex]);
		panel.add(rightLabel[aIndex]);

		return panel;
	}

	private Component createScalePanel(int aIndex) {

		Container panel = factory.createBorderPanel("Scale");
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		startValue[aIndex] = factory.createTextComponent("Start Value", 30, 2);
		endValue[aIndex] = factory.createTextComponent("End Value", 30, 2);
		format[aIndex] = factory.createTextComponent("Format", 30, 6);

		startValue[aIndex].setTextSize(size);
		endValue[aIndex].setTextSize(size);
		format[aIndex].setTextSize(size);

		// The factory's mirror checkbox gets its text replaced, while the mathematical checkbox
		// keeps whatever text the factory gives it.
		mirror[aIndex] = factory.createMirrorCheckBox();
		mirror[aIndex].setText("Mirror Vertically");

		mathematical[aIndex] = factory.createCheckBox();

		// Each checkbox sits in a left-aligned FlowLayout panel so it hugs the left edge inside
		// the vertical BoxLayout.
		JPanel mathematicalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mathematicalPanel.add(mathematical[aIndex]);

		JPanel mirrorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mirrorPanel.add(mirror[aIndex]);

		panel.add(startValue[aIndex]);
		panel.add(endValue[aIndex]);
		panel.add(format[aIndex]);
		panel.add(mathematicalPanel);
		panel.add(mirrorPanel);

		return panel;
	}

	private Component createSourcesPanel(int aIndex) {

		Container panel = factory.createBorderPanel("Sources");
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// The owning frame is passed in so the source selector has a parent window.
		primary[aIndex] = factory.createSouceSelectComponent(frame, "Primary");
		secondary[aIndex] = factory.createSouceSelectComponent(frame, "Secondary");

		primary[aIndex].setTitleLabelSize(size);
		secondary[aIndex].setTitleLabelSize(size);

		panel.add(primary[aIndex]);
		panel.add(secondary[aIndex]);

		return panel;
	}

	private Component createColorsPanel(int aIndex) {

		Container panel = factory.createBorderPanel("Colors");
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		positivBarColor[aIndex] = factory.createColorPanel("Positive Bar Color(Primary)", HorizontalBarForm.DEFAULT_POSITIVE_BAR_COLOR);
		negativBarColor[aIndex] = factory.createColorPanel("Negative Bar Color(Secondary)", HorizontalBarForm.DEFAULT_NEGATIVE_BAR_COLOR);
		triangleColor[aIndex] = factory.createColorPanel("Triangle Color", HorizontalBarForm.DEFAULT_TRIANGLE_COLOR);

		// The components and colors are listed in matching order, so the default button pairs each
		// component with the color at the same position.
		ColorComponent[] aComponents = new ColorComponent[] { positivBarColor[aIndex], negativBarColor[aIndex], triangleColor[aIndex] };
		Color[] aColors = new Color[] { HorizontalBarForm.DEFAULT_POSITIVE_BAR_COLOR, HorizontalBarForm.DEFAULT_NEGATIVE_BAR_COLOR, HorizontalBarForm.DEFAULT_TRIANGLE_COLOR };
		JPanel defaultPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		defaultPanel.add(factory.createDefaultColorButton(aComponents, aColors));

		panel.add(positivBarColor[aIndex]);
		panel.add(negativBarColor[aIndex]);
		panel.add(triangleColor[aIndex]);
		panel.add(defaultPanel);
		return panel;
	}

	@Override
	public void createSetData() {
		// Does nothing until the component exists, and otherwise loads form values into the
		// widgets for each symbol index.
		if (null != component) {
			titleField.setText(form.getTitle());
			HorizontalBarForm mForm = (HorizontalBarForm) form;
			for (int i = 0; i < symbols.length; i++) {

				// A bar's show flag is taken only if the form's flag array is at least as long as
				// symbols; for example, with two symbols and a one-element flag array, both boxes
				// stay unchecked.
				boolean select = false;
				if (i < symbols.length) {
					if (symbols.length <= mForm.getFlag().length) {
						select = mForm.getFlag()[i];
					}
				}
				showSelect[i].setSelected(select);

				// These arrays are indexed with no length check, so every form array and every
				// widget array (length 2) must cover symbols.length.
				primary[i].setSelectFilter(mForm.getPrimary()[i]);
				secondary[i].setSelectFilter(mForm.getSecondary()[i]);

				format[i].setData(mForm.getFormat()[i]);

				positivBarColor[i].setData(mForm.getPositiveBarColor()[i]);
				negativBarColor[i].setData(mForm.getNegativBarColor()[i]);
				triangleColor[i].setData(mForm.getTriangleColor()[i]);

				leftLabel[i].setData(mForm.getLeftLabel()[i]);
				middleLabel[i].setData(mForm.getMiddleLabel()[i]);
				rightLabel[i].setData(mForm.getRightLabel()[i]);

				endValue[i].setData(mForm.getEndValue()[i]);
				startValue[i].setData(mForm.getStartValue()[i]);

				mirror[i].setSelected(mForm.getMirror()[i]);
				mathematical[i].setSelected(mForm.getMathematical()[i]);
			}

			// Repeats the listeners' rule here because setSelected does not fire ActionListeners,
			// so loading flags would otherwise leave the title state stale.
			if (false != showSelect[0].isSelected() && false != showSelect[1].isSelected()) {
				titleField.setEnabled(false);
			} else {
				titleField.setEnabled(true);
			}
		}

	}

	@Override
	public void apply() {
		// Reads from the form, not from the widgets, so setFormValue must succeed first for edits
		// to take effect.
		if (null != component) {
			component.setTitle(titleField.getText());
			// Bar visibility comes straight from the form's flag array.
			component.setComponentVisible(form.getFlag());
			HorizontalBarForm mForm = (HorizontalBarForm) form;

			if (mForm instanceof HorizontalBarForm) {
				HorizontalBarObject mComponent = (HorizontalBarObject) component;

				for (int i = 0; i < symbols.length; i++) {
					// Mirroring is set on the component for every bar index, even when that symbol
					// is not a HorizontalBar.
					mComponent.setMirror(mForm.getMirror()[i], i);

					if (symbols[i] instanceof HorizontalBar) {
						HorizontalBar horizontalBar = (HorizontalBar) symbols[i];
						horizontalBar.setFormat(mForm.getFormat()[i]);

						horizontalBar.setLeftLabel(mForm.getLeftLabel()[i]);
						horizontalBar.setMiddleLabel(mForm.getMiddleLabel()[i]);
						horizontalBar.setRightLabel(mForm.getRightLabel()[i]);

						// Scale bounds are stored as strings and parsed here; a non-numeric string
						// makes Float.parseFloat throw NumberFormatException.
						horizontalBar.setMaxValue(Float.parseFloat(mForm.getEndValue()[i]));
						horizontalBar.setMinValue(Float.parseFloat(mForm.getStartValue()[i]));

						horizontalBar.setPositiveColor(mForm.getPositiveBarColor()[i]);
						horizontalBar.setNegativeColor(mForm.getNegativBarColor()[i]);
						// The triangle color goes to the symbol's secondary color, and the
						// mathematical flag goes to setCodes.
						horizontalBar.setSecondaryColor(mForm.getTriangleColor()[i]);

						horizontalBar.setCodes(mForm.getMathematical()[i]);
					}

					// each bar uses two channels: primary at the even index, secondary at the odd one
					setReceiveChannel(mForm.getPrimary()[i], i * 2);
					// For the bottom bar (i = 1) this gives channel 2 for the primary source and
					// channel 3 for the secondary one.
					setReceiveChannel(mForm.getSecondary()[i], i * 2 + 1);

				}
			}
		}
	}

	@Override
	public boolean setFormValue() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("HorizontalBarProperty.setFormValue() Start");
		}

		// When the form is not a HorizontalBarForm, nothing is validated or written, yet the
		// method still returns true.
		if (form instanceof HorizontalBarForm) {
			HorizontalBarForm mForm = (HorizontalBarForm) form;

			for (int i = 0; i < symbols.length; i++) {
				// If a bar's start and end values fail checkStartValue, both fields are reset to
				// the form's stored values and false is returned, leaving the form untouched.
				if (!checkStartValue((String) startValue[i].getData(), (String) endValue[i].getData())) {
					startValue[i].setData(mForm.getStartValue()[i]);
					endValue[i].setData(mForm.getEndValue()[i]);
					return false;
				}
			}

			// The title and every label are length-checked before any write, so a failed check
			// returns false with the form not partly updated.
			String str = titleField.getText();
			if (false == checkStrLength(str)) {
				return false;
			}

			for (int i = 0; i < leftLabel.length; i++) {
				str = (String) leftLabel[i].getData();
				if (false == checkStrLength(str)) {
					return false;
				}
			}

			for (int i = 0; i < middleLabel.length; i++) {
				str = (String) middleLabel[i].getData();
				if (false == checkStrLength(str)) {
					return false;
				}
			}

			for (int i = 0; i < rightLabel.length; i++) {
				str = (String) rightLabel[i].getData();
				if (false == checkStrLength(str)) {
					return false;
				}
			}

			// Writes use fresh two-element arrays built from slots 0 and 1 directly, unlike the
			// validation loop, which runs over symbols.length.
			mForm.setTitle(titleField.getText());
			mForm.setFlag(new boolean[] { showSelect[0].isSelected(), showSelect[1].isSelected() });
			mForm.setFormat(new String[] { (String) format[0].getData(), (String) format[1].getData() });
			mForm.setLeftLabel(new String[] { (String) leftLabel[0].getData(), (String) leftLabel[1].getData() });
			mForm.setMiddleLabel(new String[] { (String) middleLabel[0].getData(), (String) middleLabel[1].getData() });
			mForm.setRightLabel(new String[] { (String) rightLabel[0].getData(), (String) rightLabel[1].getData() });
			mForm.setStartValue(new String[] { (String) startValue[0].getData(), (String) startValue[1].getData() });
			mForm.setEndValue(new String[] { (String) endValue[0].getData(), (String) endValue[1].getData() });
			mForm.setPositiveBarColor(new Color[] { (Color) positivBarColor[0].getData(), (Color) positivBarColor[1].getData() });
			mForm.setNegativBarColor(new Color[] { (Color) negativBarColor[0].getData(), (Color) negativBarColor[1].getData() });
			mForm.setTriangleColor(new Color[] { (Color) triangleColor[0].getData(), (Color) triangleColor[1].getData() });

			mForm.setPrimary(new AbstractFilterData[] { primary[0].getSelectFilter(), primary[1].getSelectFilter() });
			mForm.setSecondary(new AbstractFilterData[] { secondary[0].getSelectFilter(), secondary[1].getSelectFilter() });
			mForm.setMirror(new boolean[] { mirror[0].isSelected(), mirror[1].isSelected() });
			mForm.setMathematical(new boolean[] { mathematical[0].isSelected(), mathematical[1].isSelected() });
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("HorizontalBarProperty.setFormValue() End" + " , " + "return" + " / " + true);
		}
		// Reaching here means all checks passed and the form now mirrors the widgets, ready for
		// apply.
		return true;
	}

}
