/*
 * Builds the property sheet for a numeric data display, which has three display slots. Each slot
 * has a show checkbox, a "use label from configuration" checkbox, a label text field, a limit
 * spinner, a font colour chooser and a source selector. Each widget is held in a three-element
 * array indexed by slot, and the arrays are allocated in createGaugesPanel, so that method must
 * run before the other methods read them. createSetData copies the form into the widgets,
 * setFormValue checks the widgets and writes them back into the form, and apply pushes the stored
 * form onto the sub-symbols of the component. setDispEnable keeps each slot's enabled state
 * consistent with its two checkboxes.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.component.NumericDataDisplayObject;
import jp.co.obsarex.vdr.dortavan.symbol.NumericDataDisplay;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.NumericDataDisplayForm;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

/**
 * <p>
 *  NumericDataDisplay(NumericDataDisplayObject) 配置プロパティパネルです。
 * </p>
 */
public class NumericDataDisplayProperty extends AbstractProperty {
	/**
	 * configuration CheckBox
	 * <p/>
	 */
	private JCheckBox[] configurations;

	/**
	 * 独自データ表示テキストフィールドです。
	 * <p/>
	 */
	private JTextField[] fields;

	/**
	 * 文字色
	 * <p/>
	 */
	private ColorComponent[] colorSelects;

	/**
	 * source 選択
	 * <p/>
	 */
	private SouceSelectComponent[] selects;

	/**
	 * 文字色初期化パネル
	 * <p/>
	 */
	private Component[] buttonPanel;

	/**
	 * limit数
	 * <p/>
	 */
	private JSpinner[] spinners;

	/**
	 * コンストラクタです。
	 * <p/>
	 * @param frame 
	 *          固定パネルが格納される親ウインドウのフレーム
	 * @param model 
	 *          モデルマネージャーのインスタンス
	 * @throws NullPointerException
	 *          モデルマネージャーのインスタンスがnullの場合
	 * @throws ClassNotFoundException
	 *          OptionForm格納クラスが存在しない場合
	 * @throws InstantiationException
	 *          OptionForm格納クラスがインスタンス化できない場合
	 * @throws IllegalAccessException
	 *             OptionForm格納クラスのコンストラクタがデフォルトでない場合
	 */
	public NumericDataDisplayProperty(Frame frame, VDRModelManager model, VDRDecoderManager decoder, String title)
			throws NullPointerException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Only hands the arguments to the base constructor; the widget arrays stay null until
		// createGaugesPanel builds them.
		super(frame, model, decoder, title);
	}

	/**
	 * プロパティ内パネルの作成を行う。 プロパティ作成時の下位処理を行う。
	 * 
	 * @return プロパティ内パネル
	 */
	protected JComponent[] createPropertyPanels() {

		// The array's runtime type is JPanel[], so whatever createGeneralPanel returns must be a
		// JPanel, or the store below throws ArrayStoreException.
		JComponent[] panels = new JPanel[1];

		panels[0] = createGeneralPanel();

		return panels;

	}

	/**
	 * gaugesパネルの作成を行う。
	 * 
	 * @return gaugesパネル
	 */
	protected Component createGaugesPanel() {

		// Every per-slot array has exactly three entries, one per display; setFormValue and apply
		// also assume three slots through their fixed-size literals.
		configurations = new JCheckBox[3];
		// Replaces the inherited showSelect array, so the inherited loops and the ones here see a
		// length of three.
		showSelect = new JCheckBox[3];
		colorSelects = new ColorComponent[3];
		selects = new SouceSelectComponent[3];
		fields = new JTextField[3];
		buttonPanel = new Component[3];
		spinners = new JSpinner[3];

		JPanel borderPanel = new JPanel();
		borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.Y_AXIS));

		// Each call fills index 0, 1 or 2 of every array, so all seven arrays are fully populated
		// after these three lines.
		borderPanel.add(createNumericSetting(frame, 0));
		borderPanel.add(createNumericSetting(frame, 1));
		borderPanel.add(createNumericSetting(frame, 2));

		layoutBorderPanel.setMaximumSize(new Dimension(800, 600));
		return borderPanel;
	}

	/**
	 * 独自設定パネルの作成を行う。
	 * 
	 * @param frame
	 *          ダイアログを表示する親ウインドウのフレーム
	 * @param panelIndex
	 *          パネルインデックス
	 * @return 独自設定パネル
	 */
	public Component createNumericSetting(final Frame frame, final int panelIndex) {

		// The visible number starts at 1, so slot 0 is labelled "Object 1".
		showSelect[panelIndex] = new JCheckBox("Show Graphical Standard Object " + (panelIndex + 1));
		JPanel panel = new JPanel();
		// The show checkbox is drawn inside the slot's border instead of being added as a child,
		// and it is the one control that stays enabled.
		panel.setBorder(factory.createCheckBoxBorder(showSelect[panelIndex], panel));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel panel1 = new JPanel();
		configurations[panelIndex] = new JCheckBox("Use label from configuration");
		// This box starts selected, so the label field stays disabled even after the slot is
		// shown, until the user clears this box.
		configurations[panelIndex].setSelected(true);
		fields[panelIndex] = new JTextField();
		fields[panelIndex].setColumns(20);
		panel1.add(configurations[panelIndex]);
		panel1.add(fields[panelIndex]);

		JPanel panel2 = new JPanel();
		JLabel label = new JLabel("Limit");
		spinners[panelIndex] = new JSpinner();
		spinners[panelIndex].setPreferredSize(new Dimension(50, 20));

		// The reset button gets matching one-element arrays of components and colours, so it
		// returns this one chooser to the default text colour.
		colorSelects[panelIndex] = factory.createColorPanel("Font Color", NumericDataDisplayForm.DEFAULT_TEXT_COLOR);
		ColorComponent[] colorList = { colorSelects[panelIndex] };
		Color[] colors = { NumericDataDisplayForm.DEFAULT_TEXT_COLOR };
		buttonPanel[panelIndex] = factory.createDefaultColorButton(colorList, colors);

		panel2.add(label);
		panel2.add(spinners[panelIndex]);
		panel2.add(colorSelects[panelIndex]);
		panel2.add(buttonPanel[panelIndex]);

		selects[panelIndex] = factory.createSouceSelectComponent(frame, "Source", true);

		panel.add(panel1);
		panel.add(panel2);
		panel.add(selects[panelIndex]);

		// Every control starts disabled to match the unticked show checkbox; setDispEnable turns
		// them back on.
		configurations[panelIndex].setEnabled(false);
		fields[panelIndex].setEnabled(false);
		colorSelects[panelIndex].setEnabledComponent(false);
		buttonPanel[panelIndex].setEnabled(false);
		spinners[panelIndex].setEnabled(false);
		selects[panelIndex].setDispEnable(false);

		// Both listeners recompute the whole slot through setDispEnable, because the field's state
		// depends on both checkboxes; panelIndex is final so the anonymous classes can capture it.
		showSelect[panelIndex].addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				setDispEnable(panelIndex);
			}

		});
		configurations[panelIndex].addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				setDispEnable(panelIndex);
			}

		});
		return panel;
	}

	/**
	 * ChannelのタイプからCategoryを取得する。
	 * 
	 * @param abstractFilterData チャンネル
	 * @return channelのTypeに対応するCategory
	 */
	public Category getSelectCategory(AbstractFilterData abstractFilterData) {

		// Resolves the filter's selected channel name to a channel object; an unknown name yields
		// null and so a null category.
		VDRChannel vdrChannel = VDRChannelConverter.getChannelByString(abstractFilterData.getSeletChannel());

		// Only the type codes 1, 2, 4 and 14 map to a category, giving ANALOG, DIGITAL, SERIAL and
		// SENSOR_CONFIG; for example a type of 4 returns SERIAL, and any other type falls through
		// to null.
		if (null != vdrChannel) {
			if (1 == vdrChannel.getType()) {
				return Category.ANALOG;
			}
			if (2 == vdrChannel.getType()) {
				return Category.DIGITAL;
			}
			if (4 == vdrChannel.getType()) {
				return Category.SERIAL;
			}
			if (14 == vdrChannel.getType()) {
				return Category.SENSOR_CONFIG;
			}
		}
		return null;
	}

	/**
	 * 設定ダイアログの初期化を行う。 サブクラスのフォームの設定処理を行う。
	 */
	public void createSetData() {

		titleField.setText(form.getTitle());
		// This part runs for any form type and restores only the show flags and the enabled state.
		for (int i = 0, size = showSelect.length; i < size; i++) {
			showSelect[i].setSelected(form.getFlag()[i]);
			setDispEnable(i);
		}
		if (form instanceof NumericDataDisplayForm) {

			NumericDataDisplayForm optionForm = (NumericDataDisplayForm) form;
			for (int i = 0, size = showSelect.length; i < size; i++) {
				configurations[i].setSelected(optionForm.getConfiguration()[i]);
				// Enablement is recomputed a second time because the label field's state depends
				// on the configuration box that was just restored.
				setDispEnable(i);
				colorSelects[i].setData(optionForm.getColorSelect()[i]);
				selects[i].setSelectFilter(optionForm.getData()[i]);
				fields[i].setText(optionForm.getDataTitle()[i]);
				// The limit is boxed as an Integer, and setFormValue later casts the spinner value
				// back to Integer.
				spinners[i].setValue(new Integer(optionForm.getLimit()[i]));
			}
		}

	}

	/**
	 * コンポーネントを削除処理を行う。 サブクラスの削除処理を行う。
	 */
	public void deletionProcessing() {

		// The composite object is told first, and then the base class finishes the deletion.
		if (component instanceof NumericDataDisplayObject) {
			((NumericDataDisplayObject) component).deletionComponent();
		}
		super.deletionProcessing();
	}

	/**
	 * コンポーネントの追加処理を行う。 サブクラスの追加処理を行う。
	 */
	public void componentInitialization() {

		// The composite object is notified before the base class runs its own initialisation.
		if (component instanceof NumericDataDisplayObject) {
			((NumericDataDisplayObject) component).addedComponent();
		}
		super.componentInitialization();
	}

	/**
	 * apply処理を行う。 symbolへのフォームの反映処理を行う。
	 */
	public void apply() {

		// With no component attached, apply does nothing.
		if (null != component) {
			component.setTitle(titleField.getText());
			// Visibility comes from the stored form flags, not from the checkboxes, so apply
			// reflects the last successful setFormValue.
			component.setComponentVisible(form.getFlag());
			// The cast is unconditional, so apply requires the form to be a
			// NumericDataDisplayForm.
			NumericDataDisplayForm optionForm = (NumericDataDisplayForm) form;
			if (component instanceof NumericDataDisplayObject) {

				AbstractVDRSymbol[] symbols = ((NumericDataDisplayObject) component).getSubComponents();
				// Sub-symbol i is paired with form slot i, so every form array needs at least as
				// many entries as there are sub-symbols.
				for (int i = 0, size = symbols.length; i < size; i++) {
					if (symbols[i] instanceof NumericDataDisplay) {
						NumericDataDisplay symbol = (NumericDataDisplay) symbols[i];
						AbstractFilterData abstractFilterData = optionForm.getData()[i];
						setReceiveChannel(abstractFilterData, i);
						String title = optionForm.getDataTitle()[i];
						int limit = optionForm.getLimit()[i];
						// This reads the live checkbox, not the stored configuration flag; when it
						// is ticked the typed label is replaced by the channel name in
						// parentheses, for example a selected channel "ABC" gives "(ABC)", and the
						// symbol also receives its category and channel number.
						if (configurations[i].isSelected()) {
							title = "(" + abstractFilterData.getSeletChannel() + ")";
							symbol.setTitleCategory(title, getSelectCategory(abstractFilterData), abstractFilterData
									.getSeletChannelNo());
						}
						symbol.setTitleConfigSelct(configurations[i].isSelected());
						// The title, whether typed or built from the channel, is passed together
						// with the slot's limit.
						symbol.setTitle(title, limit);
						symbol.setColor(optionForm.getColorSelect()[i]);
					}
				}
			}
		}

	}

	/**
	 * フォームへの設定を行う。 サブクラスの設定処理を行う。
	 * 
	 * @return 設定に成功した場合、True。
	 */
	public boolean setFormValue() {

		// For any other form type nothing is written and the method still returns true.
		if (form instanceof NumericDataDisplayForm) {
			NumericDataDisplayForm optionForm = (NumericDataDisplayForm) form;
			
			String title = titleField.getText();
			// The page title and all three label texts are checked before anything is written, so
			// a failed check leaves the form untouched.
			if (false == checkStrLength(title)) {
				return false;
			}
			for (int i = 0, size = showSelect.length; i < size; i++) {
				if (false == checkStrLength(fields[i].getText())) {
					return false;
				}
			}

			optionForm.setTitle(title);
			optionForm.setFlag(new boolean[] { showSelect[0].isSelected(), showSelect[1].isSelected(),
					showSelect[2].isSelected() });

			// These defaults are overwritten for every index the loop reaches and only survive for
			// indexes past showSelect.length.
			boolean[] configuration = { false, false, false };
			Color[] color = { NumericDataDisplayForm.DEFAULT_TEXT_COLOR, NumericDataDisplayForm.DEFAULT_TEXT_COLOR,
					NumericDataDisplayForm.DEFAULT_TEXT_COLOR };
			AbstractFilterData[] abstractFilterData = { new AbstractFilterData(), new AbstractFilterData(),
					new AbstractFilterData() };

			String[] titles = { "", "", "" };
			int[] limit = { 10, 10, 10 };

			for (int i = 0, size = showSelect.length; i < size; i++) {
				configuration[i] = configurations[i].isSelected();
				color[i] = (Color) colorSelects[i].getData();

				AbstractFilterData filterData = selects[i].getSelectFilter();
				// The filter returned by the selector is set to mode true before it is stored in
				// the form.
				filterData.setMode(true);
				abstractFilterData[i] = filterData;
				titles[i] = fields[i].getText();
				// The spinner's default number model yields Integer values, which the cast relies
				// on.
				limit[i] = ((Integer) spinners[i].getValue()).intValue();
			}
			optionForm.setConfiguration(configuration);
			optionForm.setColorSelect(color);
			optionForm.setData(abstractFilterData);
			optionForm.setDataTitle(titles);
			optionForm.setLimit(limit);
		}
		return true;
	}

	/**
	 * 設定ダイアログの有効/無効状態の設定を行う。 サブクラスの有効/無効状態の設定処理を行う。
	 * 
	 * @param index
	 *          パネルインデックス
	 */
	private void setDispEnable(int index) {

		// Every control follows the show checkbox, but the label field is enabled only when the
		// slot is shown and the configuration box is cleared; for example, shown with
		// configuration ticked leaves the field disabled.
		configurations[index].setEnabled(showSelect[index].isSelected());
		fields[index].setEnabled(showSelect[index].isSelected() && !configurations[index].isSelected());
		colorSelects[index].setEnabledComponent(showSelect[index].isSelected());
		buttonPanel[index].setEnabled(showSelect[index].isSelected());
		spinners[index].setEnabled(showSelect[index].isSelected());
		selects[index].setDispEnable(showSelect[index].isSelected());
		// Only slot 0 affects the general title field: it is editable only while the first display
		// is hidden.
		if (0 == index) {
			titleField.setEnabled(!showSelect[index].isSelected());
		}
	}

}
