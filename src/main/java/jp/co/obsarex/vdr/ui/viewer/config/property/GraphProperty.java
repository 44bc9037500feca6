/*
 * Builds the Swing editor for a curve graph's properties and moves settings between three places:
 * the GraphForm held in the inherited form field, the editor widgets, and the live component.
 * createPropertyPanels builds the widgets and assigns every widget field, and createSetData copies
 * form values into them. setFormValue validates the widgets and writes them back into the form,
 * then apply pushes the form onto the component when it is a Graph1Object. createSetData and
 * setFormValue dereference most widget fields without null checks, so createPropertyPanels must
 * run before either. The graphType flag is shared by the radio-button listeners, createSetData and
 * setFormValue.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.Graph1Object;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.CheckBoxComponent;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.ResolutionComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.GraphForm;

/**
 * <code>GraphProperty.java</code>
 * 曲線グラプロパティコンポーネント
 *
 */
public class GraphProperty extends AbstractProperty {

	private TextSetComponent primaryLabels;

	private TextSetComponent primaryUnit;

	private TextSetComponent primaryMax;

	private TextSetComponent primaryMin;

	private TextSetComponent secondaryLabels;

	private TextSetComponent secondaryUnit;

	private TextSetComponent secondaryMax;

	private TextSetComponent secondaryMin;

	private TextSetComponent format;

	private SouceSelectComponent primary;

	private SouceSelectComponent secondary;

	private ColorComponent primaryColor;

	private ColorComponent secondaryColor;

	private ColorComponent zeroLineColor;

	/**
	 * Its value is stored with form.setResolution and loaded from form.getResolution.
	 */
	private ComboBoxComponent scaleBox;

	/**
	 * The value of this component is a Map: key 1 holds the time span and key 2 the sample
	 * interval. It is not the form's resolution, which lives in scaleBox.
	 */
	private ResolutionComponent resolution;

	private CheckBoxComponent showSignCheck;

	private CheckBoxComponent showScaleCheck;

	/**
	 * true selects "(2x)Time/Y-graph" and false selects "(1x)X/Y-graph". The listeners and
	 * createSetData write this flag; only setFormValue copies it into the form.
	 */
	private boolean graphType;

	private JRadioButton twox;

	private JRadioButton onex;

	/**
	 * One shared value passed to every setTextSize, setLabelSize and setTitleLabelSize call in
	 * this class, so all captions get the same width setting.
	 */
	private static final int TEXT_SIZE = 100;

	/**
	 * 内部でコンポーネント作成
	 *
	 * @param frame 設定ダイアログ
	 */
	public GraphProperty(Frame frame, VDRModelManager modelManager,
			VDRDecoderManager decoderManager, String title)
			throws NullPointerException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {

		super(frame, modelManager, decoderManager, title);
	}

	/**
	 * 各プロパティコンポーネント生成
	 *
	 * @return JComponent プロパティコンポーネント
	 */
	@Override
	protected JComponent[] createPropertyPanels() {
		// The graph sections are stacked top to bottom in the order of the add calls below.
		// Reordering these calls reorders the sections on screen.
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setName("Graph");
		p.add(createGraphTypePanel());
		p.add(createLabelsPanel());
		p.add(createScalePanel());
		p.add(createSouceSelectPanel());
		p.add(createColorsPanel());

		// The column scrolls only vertically. With horizontal scrolling set to never, wide content
		// is laid out within the 400-pixel preferred width instead of scrolling sideways.
		JScrollPane jsp = new JScrollPane(p,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(400, 600));
		// BODY表示用コンポーネントインスタンス保持のための名前設定
		jsp.setName("Graph");

		// Two panels are returned: the base class's general panel first, then the graph-specific
		// scroll pane.
		return
				new JComponent[] {
					createGeneralPanel(), jsp
		};
	}

	/*
	 * 曲線グラフタイプ選択コンポーネント生成
	 */
	private Component createGraphTypePanel() {

		JPanel p = new JPanel(new BorderLayout());
		Container str1 = factory.createBorderPanel("Graph Type");
		// The flag is reset to true so it matches twox, which is created already selected, until
		// createSetData or a click changes it.
		graphType = true;

		str1.setLayout(new BoxLayout(str1, BoxLayout.Y_AXIS));
		ButtonGroup group = new ButtonGroup();
		twox = new JRadioButton("(2x)Time/Y-graph", true);
		onex = new JRadioButton("(1x)X/Y-graph");
		group.add(twox);
		group.add(onex);
		str1.add(twox);
		str1.add(onex);
		// The listeners change only the flag. The form is not updated until setFormValue copies
		// graphType into it.
		twox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				graphType = true;
			}

		});
		onex.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				graphType = false;
			}

		});

		resolution = new ResolutionComponent("Resolution", 80);
		resolution.setLabelSize(TEXT_SIZE);

		p.add(str1, BorderLayout.WEST);
		p.add(resolution, BorderLayout.CENTER);
		return p;
	}

	/*
	 * ラベル入力コンポーネント生成
	 */
	private Component createLabelsPanel() {

		Container str = factory.createBorderPanel("Labels");
		str.setLayout(new BoxLayout(str, BoxLayout.Y_AXIS));
		FlowLayout fc = new FlowLayout(FlowLayout.LEFT);
		JPanel p1 = new JPanel(fc);
		p1.add(new JLabel("Primary(Y1) :"));

		primaryLabels = factory.createTextComponent("Label  ", 20,
				0);
		primaryUnit = factory.createTextComponent("Unit ", 20,
				0);

		JPanel p2 = new JPanel(fc);
		p2.add(new JLabel("Secondary(Y2) :"));
		secondaryLabels = factory.createTextComponent("Label ", 20,
				0);
		secondaryUnit = factory.createTextComponent("Unit  ", 20,
				0);

		primaryLabels.setTextSize(TEXT_SIZE);
		primaryUnit.setTextSize(TEXT_SIZE);
		secondaryLabels.setTextSize(TEXT_SIZE);
		secondaryUnit.setTextSize(TEXT_SIZE);

		// Each side is shown as a caption row followed by its label and unit fields, so the order
		// of these adds sets the visible grouping.
		str.add(p1);
		str.add(primaryLabels);
		str.add(primaryUnit);

		str.add(p2);
		str.add(secondaryLabels);
		str.add(secondaryUnit);

		return str;
	}

	/*
	 * スケール設定コンポーネント生成
	 */
	private Component createScalePanel() {

		Container str = factory.createBorderPanel("Scales");
		str.setLayout(new BoxLayout(str, BoxLayout.Y_AXIS));
		FlowLayout fc = new FlowLayout(FlowLayout.LEFT);
		JPanel p1 = new JPanel(fc);
		p1.add(new JLabel("Primary(Y1) :"));

		primaryMax = factory.createTextComponent("Max Value", 20,
				2);
		primaryMin = factory.createTextComponent("Min Value", 20,
				2);

		JPanel p2 = new JPanel(fc);
		p2.add(new JLabel("Secondary(Y2) :"));
		secondaryMax = factory.createTextComponent("Max Value ", 20,
				2);
		secondaryMin = factory.createTextComponent("Min Value", 20,
				2);

		format = factory.createTextComponent("Format", 20,
				6);
		showSignCheck = factory.createCheckBox("Show Mathematical Sign", 200);
		showScaleCheck = factory.createCheckBox("Show Secondary (Y2) Scale", 200);
		scaleBox = factory.createComboBoxComponent(
				100, 0);

		// Every caption in the scales section gets the shared TEXT_SIZE, including the combo box,
		// so the section's captions share one width setting.
		primaryMax.setTextSize(TEXT_SIZE);
		primaryMin.setTextSize(TEXT_SIZE);
		secondaryMax.setTextSize(TEXT_SIZE);
		secondaryMin.setTextSize(TEXT_SIZE);
		format.setTextSize(TEXT_SIZE);
		scaleBox.setTextSize(TEXT_SIZE);

		str.add(p1);
		str.add(primaryMax);
		str.add(primaryMin);

		str.add(p2);
		str.add(secondaryMax);
		str.add(secondaryMin);

		str.add(format);
		str.add(showSignCheck);
		str.add(showScaleCheck);
		str.add(scaleBox);

		return str;
	}

	/*
	 * ソース選択コンポーネント生成
	 */
	private Component createSouceSelectPanel() {

		Container str = factory.createBorderPanel("Source");
		str.setLayout(new BoxLayout(str, BoxLayout.Y_AXIS));
		// Both selectors receive the dialog frame. Their selected filters are read back in
		// setFormValue and passed as channels 0 and 1 in apply.
		primary = factory.createSouceSelectComponent(frame, "Primary");
		secondary = factory.createSouceSelectComponent(frame, "Secondary");

		primary.setTitleLabelSize(TEXT_SIZE);
		secondary.setTitleLabelSize(TEXT_SIZE);

		str.add(primary);
		str.add(secondary);

		return str;
	}

	/*
	 * カラー設定コンポーネント生成
	 */
	private Component createColorsPanel() {
		JPanel psub1 = new JPanel();
		psub1.setLayout(new BoxLayout(psub1, BoxLayout.X_AXIS));
		JPanel psub = new JPanel();
		psub.setLayout(new BoxLayout(psub, BoxLayout.Y_AXIS));
		primaryColor = factory.createColorPanel("Primary Indicator Color",
				GraphForm.DEFAULT_PRIMARY_COLOR);
		secondaryColor = factory.createColorPanel("Secondary Indicator Color",
				GraphForm.DEFAULT_SECONDARY_COLOR);

		zeroLineColor = factory.createColorPanel("Zero Line Color",
				GraphForm.DEFAULT_ZERO_LINE_COLOR);
		// defaultColors lists each default at the same index as its component in colors.
		// Reordering one array without the other would pair a picker with the wrong default in the
		// reset button.
		ColorComponent[] colors = {
				primaryColor,
				secondaryColor,
				zeroLineColor
		};
		Color[] defaultColors = {
				GraphForm.DEFAULT_PRIMARY_COLOR,
				GraphForm.DEFAULT_SECONDARY_COLOR,
				GraphForm.DEFAULT_ZERO_LINE_COLOR
		};
		psub.add(primaryColor);
		psub.add(secondaryColor);
		psub.add(zeroLineColor);
		psub.add(factory.createDefaultColorButton(colors, defaultColors));
		psub1.add(psub);
		// This section takes a plain TitledBorder on its outer panel, unlike the other sections,
		// which are built with factory.createBorderPanel.
		psub1.setBorder(new TitledBorder("Colors"));

		return psub1;
	}

	/**
	 * 内部に設定されたデータ情報からコンポーネントに必要な情報に変換
	 */
	@Override
	public void createSetData() {

		// Unlike apply and setFormValue, no instanceof check guards this cast, so the form must
		// already be a GraphForm when this is called.
		GraphForm form = (GraphForm) this.form;

		// 1,Title
		this.titleField.setText(form.getTitle());

		// 2,Show table header
		showSelect[0].setSelected(form.getFlag()[0]);

		// 3,Primary
		this.primary.setSelectFilter(form.getPrimary());

		// 4,Secondary
		this.secondary.setSelectFilter(form.getSecondary());

		// 5,Primary Labels
		this.primaryLabels.setData(form.getPrimaryLabel());

		// 6,Primary Unit
		this.primaryUnit.setData(form.getPrimaryUnit());

		// 7,Primary Maxvalue
		this.primaryMax.setData(form.getPrimaryMaxValue());

		// 8,Primary Minvalue
		this.primaryMin.setData(form.getPrimaryMinValue());

		// 9,Secondary Labels
		this.secondaryLabels.setData(form.getSecondaryLabel());

		// 10,Secondary Unit
		this.secondaryUnit.setData(form.getSecondaryUnit());

		// 11,Secondary Maxvalue
		this.secondaryMax.setData(form.getSecondaryMaxValue());

		// 12,Secondary Minvalue
		this.secondaryMin.setData(form.getSecondaryMinValue());

		// 13,Format
		this.format.setData(form.getFormat());

		// 14,Primary Color
		this.primaryColor.setData(form.getPrimaryColor());

		// 15,Secondary Color
		this.secondaryColor.setData(form.getSecondaryColor());

		// 16,ZeroLine Color
		this.zeroLineColor.setData(form.getZeroLineColor());

		// 17,Resolution
		this.scaleBox.setData(form.getResolution());

		// 18,Collection time (1: time span, 2: sample interval)
		Map<Integer, String> time = new HashMap<Integer, String>();
		// Keys 1 and 2 must match the keys setFormValue reads back from resolution.getData().
		// Integer keys compare by value, so new Integer instances still find the entries.
		time.put(new Integer(1), form.getTimeSpan());
		time.put(new Integer(2), form
				.getSampleIntrval());
		this.resolution.setData(time);

		// 19,Show mathematical sign
		showSignCheck.setData(form.isSign());

		// 20,Show secondary scale
		showScaleCheck.setData(form.isSecondaryScale());

		// 21,Graph Type
		if (true == form.isGraphType()) {
			// Only the radio buttons are null-checked. graphType and the form are updated in
			// either case, so a later setFormValue writes back the loaded type even if the user
			// never clicks a button.
			if (null != twox) {
				twox.setSelected(true);
				onex.setSelected(false);
			}
			this.graphType = true;
			form.setGraphType(true);
		} else {
			if (null != twox) {
				twox.setSelected(false);
				onex.setSelected(true);
			}
			this.graphType = false;
			form.setGraphType(false);
		}
	}

	/**
	 * 内部コンポーネントにプロパティを設定
	 */
	@Override
	public void apply() {

		// Nothing happens unless a component is attached and the form is a GraphForm. Apart from
		// the title, which is read straight from titleField, every value comes from the form, so
		// setFormValue must run first for other edits to reach the component.
		if ((null != this.component) && (this.form instanceof GraphForm)) {

			GraphForm form = (GraphForm) this.form;

			this.component.setTitle(this.titleField.getText());
			// Channel slot 0 takes the primary source and slot 1 the secondary.
			setChannelModel(form.getPrimary(),
					this.component,
					0);
			setChannelModel(form.getSecondary(),
					this.component,
					1);

			if ((this.component instanceof Graph1Object)) {
				// Only a Graph1Object receives the graph-specific settings; other component types
				// get just the title and channels. The course title reuses the primary unit
				// string, and redraw is called after every setter has run.
				Graph1Object gObj = (Graph1Object) this.component;
				// 1,Graph Type
				gObj.setGraphType(form.isGraphType());
				// 2,Cruve Title
				gObj.setTitle(form.getTitle());
				// 3,Cruve Title Alignment
				gObj.setTitleAlignment(form.getTitleAlignment());
				// 4,Course Title
				gObj.setCourseTitle(form.getPrimaryUnit());
				// 5,Primary Color
				gObj.setPrimaryColor(form.getPrimaryColor());
				// 6,Primary Label & Unit
				gObj.setPrimaryTitle(form.getPrimaryLabel(),
						form.getPrimaryUnit());
				// 7,Primary MaxValue & MinValue
				gObj.setPrimaryRange(form.getPrimaryMaxValue(),
						form.getPrimaryMinValue());
				// 8,Secondaryary Color
				gObj.setSecondaryColor(form.getSecondaryColor());
				// 9,Secondary Label & Unit
				gObj.setSecondaryTitle(form.getSecondaryLabel(),
						form.getSecondaryUnit());
				// 10,Secondary MaxValue & MinValue
				gObj.setSecondaryRange(form.getSecondaryMaxValue(),
						form.getSecondaryMinValue());
				// 11,Zero Line Color
				gObj.setZeroLineColor(form.getZeroLineColor());
				// 12,Time Scale(time span&Sample interval)
				gObj.setTimeScale(form.getTimeSpan(), form.getSampleIntrval());
				// 13,Reslution
				gObj.setResolution(form.getResolution());

				// 14,show secondary scale
				gObj.setSecondaryScaleVisible(form.isSecondaryScale());

				// 15,Digital format
				gObj.setFormat(form.getFormat());

				// 16,Mathematical Sign
				gObj.setSign(form.isSign());

				// 17,Component visible Flag
				gObj.setComponentVisible(form.getFlag());

				// 18,Redraw
				gObj.redraw();
			}
		}
	}

	/**
	 * コンポーネントから受け取ったデータをフォーム内のユーザデータ領域に設定 <br/>
	 * コンポーネントに保持された状態を表現するデータを内部コンポーネントの設定<br/>
	 * 変更後の要素を利用するのに適したデータに変換し、 設定データの格納を行う。<br/>
	 *
	 * @return 設定値に不備が発生した時はfalse
	 */
	@Override
	public boolean setFormValue() {

		// Validation runs before anything is read into the form. Any message aborts the save, so a
		// partly invalid entry never changes the form.
		String[] rtn = inputedDataValidation();
		if (0 != rtn.length) {

			// Each message becomes one "- " line ended by the platform separator. For example,
			// with both max fields blank the dialog shows "- no input value --> Primary(Y1) Max
			// Value" and "- no input value --> Secondary(Y2) Max Value" on separate lines.
			String line = System.getProperty("line.separator");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rtn.length; i++) {
				sb.append("- ").append(rtn[i]).append(line);
			}
			JOptionPane.showMessageDialog(frame,
					sb.toString(),
					"Warning",
					JOptionPane.WARNING_MESSAGE);
			// By this point inputedDataValidation has already refilled the offending widgets from
			// the stored form values.
			return false;
		}

		// 取得したデータを元に画面設定を実行
		if (this.form instanceof GraphForm) {

			GraphForm form = (GraphForm) this.form;

			// 1,Title
			String title = this.titleField.getText();
			// 2,Show table header
			boolean[] show = {
				showSelect[0].isSelected()
			};
			// 4,Primary Label
			String primaryLabel = (String) this.primaryLabels.getData();
			// 5,Primary Unit
			String primaryUnit = (String) this.primaryUnit.getData();

			// Only the title, primary label and primary unit are length-checked. A failure returns
			// before any form setter runs, so the form is never left partly updated.
			if ((false == checkStrLength(title))
					|| (false == checkStrLength(primaryLabel))
					|| (false == checkStrLength(primaryUnit))) {
				return false;
			}

			// 1,Graph Title
			form.setTitle(title);

			// 2,Show table header
			form.setFlag(show);

			// 4,Primary Label
			form.setPrimaryLabel(primaryLabel);

			// 5,Primary Unit
			form.setPrimaryUnit(primaryUnit);

			// 6,Primary
			form.setPrimary(this.primary.getSelectFilter());

			// 7,Secondary Label
			form.setSecondaryLabel((String) this.secondaryLabels.getData());

			// 8,Secondary Unit
			form.setSecondaryUnit((String) this.secondaryUnit.getData());

			// 9,Secondary
			form.setSecondary(this.secondary.getSelectFilter());

			// 10,Graph Type
			form.setGraphType(this.graphType);

			// 11,Primary Max Value
			form.setPrimaryMaxValue((String) this.primaryMax.getData());

			// 12,Primary Min Value
			form.setPrimaryMinValue((String) this.primaryMin.getData());

			// 13,Secondary Max Value
			form.setSecondaryMaxValue((String) this.secondaryMax.getData());

			// 14,Secondary Min Value
			form.setSecondaryMinValue((String) this.secondaryMin.getData());

			// 15,format
			form.setFormat((String) this.format.getData());

			// 16,primary color
			form.setPrimaryColor((Color) this.primaryColor.getData());

			// 17,secondary color
			form.setSecondaryColor((Color) this.secondaryColor.getData());

			// 18,zeroLine color
			form.setZeroLineColor((Color) this.zeroLineColor.getData());

			// 19,resolution
			form.setResolution((String) this.scaleBox.getData());

			// The Map is read back with the same keys 1 and 2 that createSetData used to fill it.
			Map<?, ?> time = (Map<?, ?>) this.resolution.getData();
			// 20,Time span
			form.setTimeSpan((String) time.get(new Integer(
					1)));

			// 21,Sample interval
			form.setSampleIntrval((String) time.get(new Integer(
					2)));

			// 22,Mathematical sign
			form.setSign(this.showSignCheck.isSelected());

			// 23,scale
			form.setSecondaryScale(this.showScaleCheck.isSelected());

			return true;
		}
		// A form that is not a GraphForm yields false without any dialog.
		return false;
	}

	/**
	 * Returns the warning messages, and an empty array means the input is valid. It also resets
	 * each offending widget to the value held in the form. The checks run in two stages: blank
	 * fields first, then min/max ordering only when nothing is blank.
	 */
	private String[] inputedDataValidation() {

		List<String> str = new ArrayList<String>();

		// A non-GraphForm gives an empty array here, so setFormValue moves on to its own
		// instanceof check and returns false there.
		if (!(this.form instanceof GraphForm)) {
			return
					str.toArray(new String[str.size()]);
		}

		String pm = (String) this.primaryMax.getData();
		String sm = (String) this.secondaryMax.getData();
		String pmi = (String) this.primaryMin.getData();
		String smi = (String) this.secondaryMin.getData();
		String f = (String) this.format.getData();
		GraphForm form = (GraphForm) this.form;

		// A field that is null or contains only whitespace counts as empty. For example, "  "
		// trims to length 0 and is reported.
		if ((null == pm) || (0 == pm.trim().length())) {
			str.add("no input value --> Primary(Y1) Max Value ");
			this.primaryMax.setData(form.getPrimaryMaxValue());
		}
		if ((null == sm) || (0 == sm.trim().length())) {
			str.add("no input value --> Secondary(Y2) Max Value ");
			this.secondaryMax.setData(form.getSecondaryMaxValue());
		}
		if ((null == pmi) || (0 == pmi.trim().length())) {
			str.add("no input value --> Primary(Y1) Min Value ");
			this.primaryMin.setData(form.getPrimaryMinValue());
		}
		if ((null == smi) || (0 == smi.trim().length())) {
			str.add("no input value --> Secondary(Y2) Min Value ");
			this.secondaryMin.setData(form.getSecondaryMinValue());
		}
		if ((null == f) || (0 == f.trim().length())) {
			str.add("no input value --> Format ");
			this.format.setData(form.getFormat());
		}
		// Returning here keeps blank text away from the Double.valueOf calls below. The format
		// field is only checked for blankness and is never parsed.
		if (0 != str.size()) {
			return
					str.toArray(new String[str.size()]);
		}

		double pmD = Double.valueOf(pm);
		double smD = Double.valueOf(sm);
		double pmiD = Double.valueOf(pmi);
		double smiD = Double.valueOf(smi);
		// The check uses >=, so equal bounds are rejected. For example, min 10 with max 10 fails,
		// while min 5 with max 10 passes. Both fields of the failing pair are restored, not just
		// one.
		if (pmiD >= pmD) {
			str.add("Primary(Y1) Min value cannot be more than Max value !");
			this.primaryMax.setData(form.getPrimaryMaxValue());
			this.primaryMin.setData(form.getPrimaryMinValue());
		}
		if (smiD >= smD) {
			str.add("Secondary(Y2) Min value cannot be more than Max value !");
			this.secondaryMax.setData(form.getSecondaryMaxValue());
			this.secondaryMin.setData(form.getSecondaryMinValue());
		}
		// At most two messages can be returned from this stage, one for each axis.
		return
				str.toArray(new String[str.size()]);
	}
}
