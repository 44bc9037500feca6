/*
 * Builds the property sheet for a component with two pitch-and-roll gauges, one settings page per
 * gauge next to the general page. createPropertyPanels first calls createPart to allocate the
 * per-gauge widget arrays of length panelCount, including the inherited showSelect that
 * createGaugesPanel then labels. createSetData copies the form into the widgets, setFormValue
 * checks the format and title text and then writes both gauges back into the form, and apply
 * pushes the stored form values onto the PitchAndRollObject by gauge index. The loops in
 * createSetData and apply are bounded by the inherited symbols array, so it must not be longer
 * than the widget and form arrays.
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

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.PitchAndRollObject;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.PitchAndRollForm;

/**
 * 
 * <p>
 * PitchAndRoll(PitchAndRollObject）配置プロパティパネルです。
 * </p>
 */
public class PitchAndRollProperty extends AbstractProperty {

	/**
	 * positiveScaleColor
	 */
	private ColorComponent[] positivColor;

	/**
	 * negativeScaleColor
	 */
	private ColorComponent[] negativColor;

	/**
	 * code チェックボックス
	 * <p/>
	 */
	private JCheckBox[] code;

	/**
	 * タイトルフィールドです。
	 */
	private TextSetComponent[] title;

	/**
	 * Scale format text for each gauge; setFormValue checks it with checkFormat before saving.
	 */
	private TextSetComponent[] format;

	/**
	 * souce 選択
	 */
	private SouceSelectComponent[] souce;

	/**
	 * type
	 */
	private ComboBoxComponent[] type;

	/**
	 * The number of gauges, which sizes every per-gauge array and adds one page each to the panel
	 * list.
	 */
	private static final int panelCount = 2;

	/**
	 * コンストラクター
	 * <p/>
	 * @param frame 親フレーム
	 * @param model　モデルデーター
	 * @param title　タイトル
	 * @throws NullPointerException
	 *           モデルマネージャーのインスタンスがnullの場合
	 * @throws ClassNotFoundException
	 *           OptionForm格納クラスが存在しない場合
	 * @throws InstantiationException
	 *           OptionForm格納クラスがインスタンス化できない場合
	 * @throws IllegalAccessException
	 *           OptionForm格納クラスのコンストラクタがデフォルトでない場合
	 */
	public PitchAndRollProperty(Frame frame, VDRModelManager model, VDRDecoderManager decoder, String title)
			throws NullPointerException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Only delegates to the base constructor; the widget arrays are created later by
		// createPart.
		super(frame, model, decoder, title);

	}

	/**
	 * プロパティ内パネルの作成を行う。 プロパティ作成時の下位処理を行う。
	 * 
	 * @return プロパティ内パネル
	 */
	protected JComponent[] createPropertyPanels() {

		// Must run before the panels are built, because createPitchAndRollPanel and
		// createGaugesPanel store into the arrays it allocates.
		createPart();
		// With panelCount at 2 this holds three pages: the general page at index 0 and gauges 0
		// and 1 at indexes 1 and 2.
		JComponent[] panels = new JPanel[panelCount + 1];

		panels[0] = createGeneralPanel();
		panels[1] = createPitchAndRollPanel(0);
		panels[1].setName("Pitch and Roll 1");
		panels[2] = createPitchAndRollPanel(1);
		panels[2].setName("Pitch and Roll 2");
		return panels;
	}

	protected Component createGaugesPanel() {
		// Writes into the two-element showSelect from createPart, and then lets the base class
		// build the gauge panel around it.
		showSelect[0] = new JCheckBox("Show Pitch and Roll 1 (left)");
		showSelect[1] = new JCheckBox("Show Pitch and Roll 2 (right)");
		return super.createGaugesPanel();
	}

	private void createPart() {

		positivColor = new ColorComponent[panelCount];
		negativColor = new ColorComponent[panelCount];

		code = new JCheckBox[panelCount];
		title = new TextSetComponent[panelCount];
		type = new ComboBoxComponent[panelCount];

		format = new TextSetComponent[panelCount];

		souce = new SouceSelectComponent[panelCount];

		// Replaces the inherited showSelect with one checkbox slot per gauge.
		showSelect = new JCheckBox[panelCount];

	}

	/**
	 * Pitch and Roll パネルの生成
	 * <p/>
	 * @param i パネルインデックス
	 * @return Pitch and Roll パネル
	 */
	private JPanel createPitchAndRollPanel(int i) {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel borderPanel = (JPanel) factory.createBorderPanel("Gauage");
		borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.Y_AXIS));
		title[i] = factory.createTextComponent("Title", 30, 0);
		borderPanel.add(title[i]);
		type[i] = factory.createComboBoxComponent(80, 9);
		borderPanel.add(type[i]);

		JPanel scalePanel = (JPanel) factory.createBorderPanel("scale");
		scalePanel.setLayout(new BoxLayout(scalePanel, BoxLayout.Y_AXIS));
		format[i] = factory.createTextComponent("Format", 30, 6);
		code[i] = factory.createCheckBox();
		JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		codePanel.add(code[i]);
		scalePanel.add(format[i]);
		scalePanel.add(codePanel);

		JPanel souceBorderPanel = (JPanel) (factory.createBorderPanel("Source"));
		souce[i] = factory.createSouceSelectComponent(frame, "Source");
		souceBorderPanel.add(souce[i]);

		panel.add(borderPanel);
		panel.add(scalePanel);
		panel.add(souceBorderPanel);
		// The colour section is added last, below the gauge, scale and source sections.
		panel.add(createColorPanel(i));

		return panel;
	}

	/**
	 * カラーパネルの生成
	 * <p/>
	 * @return　カラーパネル
	 */
	private Component createColorPanel(int index) {

		JPanel colorPanel = (JPanel) factory.createBorderPanel("Colors");
		colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));

		positivColor[index] = factory.createColorPanel("Positive Scale Color",
				PitchAndRollForm.DEFAULT_POSITIVE_COLOR);

		negativColor[index] = factory.createColorPanel("Negative Scale Color",
				PitchAndRollForm.DEFAULT_NEGATIVE_COLOR);

		// The reset button gets parallel arrays, so it restores both choosers to their respective
		// defaults.
		ColorComponent[] colorList = { positivColor[index], negativColor[index] };
		Color[] colors = { PitchAndRollForm.DEFAULT_POSITIVE_COLOR, PitchAndRollForm.DEFAULT_NEGATIVE_COLOR };
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.add(factory.createDefaultColorButton(colorList, colors));

		colorPanel.add(positivColor[index]);
		colorPanel.add(negativColor[index]);

		colorPanel.add(buttonPanel);

		return colorPanel;

	}

	/**
	 * 設定ダイアログの初期化を行う。 サブクラスのフォームの設定処理を行う。
	 */
	public void createSetData() {

		// The cast below is unconditional, so createSetData requires the form to be a
		// PitchAndRollForm.
		titleField.setText(form.getTitle());
		PitchAndRollForm piForm = (PitchAndRollForm) form;
		for (int i = 0, size = showSelect.length; i < size; i++) {
			showSelect[i].setSelected(piForm.getFlag()[i]);
		}

		AbstractFilterData[] abstractFilterData = piForm.getSouce();
		Color[] positivColor = piForm.getPositiveColor();
		Color[] negativColor = piForm.getNegativColor();
		boolean[] code = piForm.getCode();
		String[] title = piForm.getObjectTitle();
		String[] format = piForm.getFormat();
		String[] type = piForm.getType();
		// The locals shadow the widget fields, so the fields are reached through this; the loop
		// runs to symbols.length, not panelCount.
		for (int i = 0, size = symbols.length; i < size; i++) {
			souce[i].setSelectFilter(abstractFilterData[i]);
			this.positivColor[i].setData(positivColor[i]);
			this.negativColor[i].setData(negativColor[i]);
			this.code[i].setSelected(code[i]);
			this.title[i].setData(title[i]);
			this.format[i].setData(format[i]);
			this.type[i].setData(type[i]);
		}

	}

	/**
	 * apply処理を行う。 symbolへのフォームの反映処理を行う。
	 */
	public void apply() {

		if (null != component) {
			if (form instanceof PitchAndRollForm) {
				PitchAndRollForm piForm = (PitchAndRollForm) form;
				// The title and visibility are applied only when the form has the expected type.
				component.setTitle(titleField.getText());
				component.setComponentVisible(piForm.getFlag());
				if (component instanceof PitchAndRollObject) {
					PitchAndRollObject object = (PitchAndRollObject) component;

					Color[] positivColor = piForm.getPositiveColor();
					Color[] negativColor = piForm.getNegativColor();
					String[] title = piForm.getObjectTitle();
					String[] type = piForm.getType();

					AbstractFilterData[] abstractFilterData = piForm.getSouce();
					boolean[] code = piForm.getCode();

					// Each setter takes the gauge index, so form entry i drives gauge i of the
					// object, and its source filter is registered through setReceiveChannel.
					for (int i = 0, size = symbols.length; i < size; i++) {
						object.setPositiveScaleColor(positivColor[i], i);
						object.setNegativScaleColor(negativColor[i], i);
						object.setObjectName(title[i], i);
						object.setFormat(piForm.getFormat()[i], i);
						object.setCode(code[i], i);
						object.setType(type[i], i);
						setReceiveChannel(abstractFilterData[i], i);
					}
				}
			}
		}
	}

	/**
	 * フォームへの設定を行う。 サブクラスの設定処理を行う。
	 * 
	 * @return　設定に成功した場合、True。
	 */
	public boolean setFormValue() {

		if (form instanceof PitchAndRollForm) {

			PitchAndRollForm piForm = (PitchAndRollForm) form;

			// The format is checked first; on a bad format the field reverts to the stored value
			// and nothing is saved.
			for (int i = 0; i < panelCount; i++) {
				if (false == checkFormat((String) format[i].getData())) {
					format[i].setData(piForm.getFormat()[i]);
					return false;
				}
			}
			// Next come the page title and both gauge titles; any failure returns false before the
			// form is changed.
			if (false == checkStrLength(titleField.getText())) {
				return false;
			}
			for (int i = 0; i < title.length; i++) {
				if (false == checkStrLength((String) title[i].getData())) {
					return false;
				}
			}

			piForm.setTitle(titleField.getText());

			// Every array is built with the explicit indexes 0 and 1, matching panelCount of 2.
			piForm.setFlag(new boolean[] { showSelect[0].isSelected(), showSelect[1].isSelected() });
			piForm.setPositiveColor(new Color[] { (Color) positivColor[0].getData(),
					(Color) positivColor[1].getData() });
			piForm.setNegativColor(new Color[] { (Color) negativColor[0].getData(),
					(Color) negativColor[1].getData() });
			piForm.setCode(new boolean[] { code[0].isSelected(), code[1].isSelected() });
			piForm.setObjectTitle(new String[] { (String) title[0].getData(), (String) title[1].getData() });
			piForm.setFormat(new String[] { (String) format[0].getData(), (String) format[1].getData() });
			piForm.setSouce(new AbstractFilterData[] { souce[0].getSelectFilter(), souce[1].getSelectFilter() });
			piForm.setType(new String[] { (String) type[0].getData(), (String) type[1].getData() });
		}

		// Also returns true when the form is some other type and nothing was written.
		return true;
	}
}
