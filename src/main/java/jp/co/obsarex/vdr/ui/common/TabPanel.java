package jp.co.obsarex.vdr.ui.common;

import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * 設定タブ用パネル
 */
public class TabPanel extends JPanel {
	/** アイコン */
	private Icon icon;
	/** 編集可否 */
	private boolean editable = true;

	/**
	 * デフォルトコンストラクタ
	 */
	public TabPanel() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param isDoubleBuffered ダブルバッファの設否
	 */
	public TabPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * コンストラクタ
	 * @param layout コンポーネント配置デザイン
	 */
	public TabPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * コンストラクタ
	 * @param layout コンポーネント配置デザイン
	 * @param isDoubleBuffered ダブルバッファの設否
	 */
	public TabPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * アイコンを取得します。
	 *
	 * @return アイコン
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * アイコンを設定します。
	 * @param icon アイコン
	 */
	public void setIcon(Icon icon) {
		// Only stored here; nothing in this class draws it.
		this.icon = icon;
	}

	/**
	 * 編集可否を返却します。
	 * @return true：編集可能　false：編集不可
	 */
	public boolean canEdit() {
		return editable;
	}

	/**
	 * 編集可否を設定します。
	 * @param editable true：編集可能　false：編集不可
	 */
	public void setEdit(boolean editable) {
		// Only a flag for callers to check. Defaults to true and does not itself enable or disable
		// child components.
		this.editable = editable;
	}
}
