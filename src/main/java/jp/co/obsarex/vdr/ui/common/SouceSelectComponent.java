/*
 * A panel row with a title label, a read-only text field and a "Setup" button for picking a data
 * source. Each press of the button builds a DataSourceSelectDialog owned by the window that holds
 * this panel. The press hands that dialog the text field and the current filter, shows it, then
 * reads back the chosen source and filter. getSelectFilter lazily creates an empty filter, so the
 * dialog is never given null. setSelectFilter writes a filter's channel into the field, appending
 * the decoder name for serial filters.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.SerialFilterData;
import jp.co.obsarex.vdr.ui.viewer.config.DataSourceSelectDialog;

import org.apache.log4j.Logger;

/**
 * ソース選択部Component
 */
public class SouceSelectComponent extends JPanel implements ComponentData {
	/**シリアルＩＤ*/
	private static final long serialVersionUID = 1L;
	/**ロガー*/
	private static final Logger LOGGER = Logger.getLogger(SouceSelectComponent.class);
	/**ソース情報が未定の場合の標示文字*/
	public static final String SOURCE_DISABLED = "Source Disabled";
	/**空情報*/
	public static final String NONE = "none";
	/**ソース選択ダイアログ*/
	private DataSourceSelectDialog selectDialog;
	/**ソース名表示フィールド*/
	private final JTextField sourceText = new JTextField(SOURCE_DISABLED);
	/**ソース選択ボタン*/
	private final JButton sourceButton = new JButton("Setup");
	/**ソース選択部のタイトルラベル*/
	private final JLabel sourceLabel;
	/**フレーム*/
	private final Frame frame;
	/**選択したデータ*/
	private String souce;
	/**デコーダ設定選択情報*/
	private String decoder;
	/**デコーダ関連フラグ*/
	private boolean mode = false;
	/**フィルタ設定*/
	private AbstractFilterData filter = null;
	/**デコーダ情報*/
	private final transient VDRDecoderManager decoderManager;


	/**
	 * コンストラクタ
	 * @param frame 親フレーム
	 * @param title ソース選択部のタイトル
	 * @param decoderManager デコーダ管理クラス
	 */
	public SouceSelectComponent(Frame frame, String title, VDRDecoderManager decoderManager){
		// Delegates with decoderData false, so every dialog this panel creates is built with mode
		// false.
		this(frame, title, decoderManager, false);
	}

	/**
	 * コンストラクタ
	 * @param frame 親フレーム
	 * @param title ソース選択部のタイトル
	 * @param decoderManager デコーダ管理クラス
	 * @param decoderData デコーダ選択項目表示フラグ
	 */
	public SouceSelectComponent(Frame frame, String title, final VDRDecoderManager decoderManager, boolean decoderData) {
		//nullチェック error log出力
		if(null == decoderManager){
			// A null decoder manager is logged at error level and rethrown before any child
			// component is added.
			final NullPointerException ne = new NullPointerException("Arugment is null");
			LOGGER.error(ne, ne);
			throw ne;
		}
		// Fixed for the panel's lifetime and passed unchanged to each dialog built by
		// createDataSourceSelectDialog.
		mode = decoderData;

		String stitle = title;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		sourceLabel = new JLabel(stitle);
		JLabel label = new JLabel(" : ");
		this.frame = frame;
		this.decoderManager = decoderManager;
		//フィールドの情報変更禁止にする
		sourceText.setColumns(20);
		// Display-only; its text changes only through setSelectFilter or through the dialog, which
		// receives this field via setTextField.
		sourceText.setEditable(false);
		add(sourceLabel);
		add(label);
		add(sourceText);
		add(sourceButton);

		//ソース選択ボタンにイベントを登録する
		sourceButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//ソース選択ダイアログ
				DataSourceSelectDialog dialog = createDataSourceSelectDialog(searchParentFrame(), decoderManager);
				dialog.setLocationRelativeTo(sourceButton);
				//フィールドの登録
				dialog.setTextField(sourceText);
				// The same non-null filter object is given both as the filter and as the source
				// selection.
				dialog.setSelectFilter(getSelectFilter());
				//選択情報
				dialog.setSelectSouce(getSelectFilter());
				//ダイアログ表示
				dialog.setVisible(true);
				// Once setVisible returns, the dialog's results replace the stored ones; if the
				// filter comes back null, the next getSelectFilter call creates a fresh empty one.
				souce = dialog.getSelectSouce();
				filter = dialog.getSelectFilter();
			}
		});
	}
	/**
	 *タイトルのラベルサイズを設定する
	 *
	 * @param collums 横幅のサイズ（フォントサイズ）
	 */
	public void setTitleLabelSize(int collums){
		// Only the width varies; the height is always 20, so an argument of 120 gives a 120x20
		// label.
		sourceLabel.setPreferredSize(new Dimension(collums, 20));
	}

	/**
	 * ソース選択ダイアログを生成する
	 * @param componentParent 親コンポート
	 * @param decoderManager デコーダ管理クラス
	 * @return ソース選択ダイアログ
	 */
	protected DataSourceSelectDialog createDataSourceSelectDialog(final Component componentParent, final VDRDecoderManager decoderManager){
		DataSourceSelectDialog dialog = null;
		//親がフレームかダイアログかでダイアログの生成を切り替える
		if (componentParent instanceof JFrame) {
			dialog = new DataSourceSelectDialog((JFrame) componentParent, decoderManager, this.mode);
		} else if (componentParent instanceof JDialog) {
			dialog = new DataSourceSelectDialog((JDialog) componentParent, decoderManager, this.mode);
		} else {
			// Any other owner, including null when the panel has no window ancestor, ends here.
			throw new NullPointerException("Owner Frame not Found");
		}
		return dialog;
	}
	/**
	 * 選択データを取得する
	 * @return Object選択データ
	 */
	public Object getData() {
		// Null until the Setup dialog has been used once; setSelectFilter does not change this
		// value.
		return souce;
	}
	/**
	 * 選択コンポートの有効フラグを設定する
	 * @param flg　true：有効　false：無効
	 */
	public void setEnabledComponent(boolean flg) {
		sourceText.setEnabled(flg);
		sourceButton.setEnabled(flg);
	}
	/**
	 * フィルタ情報を取得する
	 * @return フィルタ情報
	 */
	public AbstractFilterData getSelectFilter(){
		if (null == filter){
			// Stored so that later calls return this same instance until it is replaced.
			filter = new AbstractFilterData();
		}
		return filter;
	}
	/**
	 * フィルタ情報を設定し、表示フィールドに反映する
	 * @param filter フィルタ情報
	 */
	public void setSelectFilter(AbstractFilterData filter){
		//フィルタ情報がある場合
		if(filter.getSeletChannel() instanceof String){
			// Requires a non-null filter; a filter whose channel is null is ignored and leaves
			// both the field and the stored filter unchanged.
			String text = filter.getSeletChannel();
			if(text.equalsIgnoreCase(SOURCE_DISABLED)){
				// Any spelling of "Source Disabled" that differs only in case is shown in the
				// constant's form, with no decoder appended.
				text = SOURCE_DISABLED;
			}else{
				if (filter instanceof SerialFilterData){
					//　拡張フィルタ（デコーダ情報あり）
					SerialFilterData sfilter = (SerialFilterData)filter;
					if (null !=  sfilter.getDecoder()){
						// For example, channel "CH1" with decoder "DEC" shows "CH1[DEC]"; when the
						// decoder is null the earlier decoder value is kept.
						text += "[" + sfilter.getDecoder() + "]";
						decoder = sfilter.getDecoder();
					}
				}
			}
			this.filter = filter;
			sourceText.setText(text);
		}
	}
	/**
	 * データ設定コンポートの設定
	 * @param mode true:設定可能　false：設定不可
	 */
	public void setDispEnable(boolean mode){
		// Same effect as setEnabledComponent, in the reverse order.
		sourceButton.setEnabled(mode);
		sourceText.setEnabled(mode);
	}
	@Override
	public void setData(final Object data) {
		//何もしない
	}

	/**  Frameを捜す
	 * @return 親コンポート
	 */
	private Component searchParentFrame(){
		// Returns null when the panel is not yet inside any window.
		return SwingUtilities.getWindowAncestor(this);
	}
}
