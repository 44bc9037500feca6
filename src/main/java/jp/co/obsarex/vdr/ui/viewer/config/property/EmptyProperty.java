/*
 * Settings dialog for a component with no content of its own: one General tab holding a title
 * field and a single visibility check box. createSetData fills these from an EmptyForm.
 * setFormValue checks the title length and writes the title and a one-element flag array back.
 * apply copies the form's title and flags onto an EmptyObject component.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.EmptyObject;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.EmptyForm;

/**
 * 空コンポーネントのプロパティ
 */
public class EmptyProperty extends AbstractProperty {
	/**
	* コンストラクタ
	* 
	* @param frame プロパティ画面
	* @param modelManager モデルの管理に用いられるクラス
	* @param decoderManager 受信パケットの表示用文字列変換に用いられるクラス
	* @param propertyName プロパティ名
	* @throws NullPointerException NULLポインタ例外
	* @throws InstantiationException 未対応例外
	* @throws ClassNotFoundException クラスが見つかりません例外
	* @throws IllegalAccessException 未対応例外
	* 
	*/
	public EmptyProperty(final Frame frame,
			final VDRModelManager modelManager,
			final VDRDecoderManager decoderManager,
			final String propertyName)
			throws NullPointerException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		super(frame, modelManager, decoderManager, propertyName);
	}

	/**
	 * プロパティパネルを作成します.<br />
	 * @return プロパティパネル
	 */
	@Override
	protected JComponent[] createPropertyPanels() {
		// Only the general panel is returned, so the dialog has a single tab.
		return new JPanel[] { createGeneralPanel() };
	}

	/**
	 * 「Title」、「Gauge」入力領域を配置したジェネラルパネルを作成します。
	 * @return ジェネラルパネル
	 */
	@Override
	protected JPanel createGeneralPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.setBorder(new TitledBorder("Title"));
		this.titleField.setColumns(40);
		panel1.add(this.titleField);
		
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.setBorder(new TitledBorder("Gauges"));
		// The gauge check boxes come from the base class createGaugesPanel.
		panel2.add(createGaugesPanel());
		
		panel.add(panel1);
		panel.add(panel2);
		panel.setName("General");
		return panel;
	}

	/**
	 * フォームとプロパティの間でデータ交換する際、フォームからプロパティへデータをセットします.<br />
	 */
	@Override
	public void createSetData() {
		// Runs only when the attached component is an EmptyObject. The form is then cast to
		// EmptyForm, and only its first flag is read.
		if (this.component instanceof EmptyObject) {
			EmptyForm cForm = (EmptyForm) this.form;
			this.titleField.setText(cForm.getTitle());
			this.showSelect[0].setSelected(cForm.getFlag()[0]);
		}
	}

	/**
	 * 入力値をシンボルクラスに設定します.<br />
	 */
	@Override
	public void apply() {
		// The form is cast to EmptyForm without a type check, so it must match the EmptyObject
		// component.
		if (null != this.component && this.component instanceof EmptyObject) {
			EmptyForm cForm = (EmptyForm) this.form;
			EmptyObject cObj = (EmptyObject) this.component;
			cObj.setTitle(cForm.getTitle());

			// コンポーネント表示／非表示
			cObj.setComponentVisible(cForm.getFlag());
		}
	}

	/**
	 * 入力情報をフォームに設定します.<br />
	 * @return true チェックOK false チェックNG
	 */
	@Override
	public boolean setFormValue() {
		// When the title fails checkStrLength, the form is left unchanged and false is returned.
		// When the form is not an EmptyForm, nothing is written and true is returned.
		if (this.form instanceof EmptyForm) {
			EmptyForm cForm = (EmptyForm) this.form;
			// 文字列チェック
			if (false == checkStrLength(this.titleField.getText())) {
				return false;
			}
			// データセット
			cForm.setTitle(this.titleField.getText());
			// Writes a one-element flag array, matching the single showSelect entry read in
			// createSetData.
			cForm.setFlag(new boolean[] { this.showSelect[0].isSelected() });
		}
		return true;
	}
}
