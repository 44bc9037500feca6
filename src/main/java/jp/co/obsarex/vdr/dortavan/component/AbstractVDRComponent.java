/*
 * Base class for the dashboard components. It builds a shared title button and a factory for text
 * buttons, and holds an optional model manager. It also keeps a list of display-flag indexes
 * stored as strings. Subclasses supply the data, visibility, initialization and sample-data
 * behaviour. At playback start, dispPlayStart walks the flag list and calls each subclass's
 * setVisible(true, index), so the registered indexes decide what becomes visible.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DStringButton;
import dortavan.beans.Dortavan;
import dortavan.graphics.DAlignment;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DFont;
import dortavan.graphics.DOrientation;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.net.VDRModelLink;

/**
 * 各コンポーネント操作用のプロトタイプ抽象クラス。
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractVDRComponent extends AbstractVDRSymbol {

	protected static final String MSG_ERROR = "Numeric conversion of the character string fails.";

	/** The Button of title value of a template. */
	protected final DStringButton title = createTitleButton();

	/**
	 * Assigned only through setManager, which ignores null. It stays null until a non-null manager
	 * is given and then keeps the last non-null one.
	 */
	protected VDRModelManager manager;

	/** The initial value. */
	protected static final int INITVALUE = 0;

	/** The switching display flag list. */
	protected final List flagList = new ArrayList();

	/**
	 * Status values passed along with data to the symbols. The components here use NORMAL_STATUS
	 * for sample data and UNPOPULATED_STATUS when initializing.
	 */
	public static final long NORMAL_STATUS  = 32768L;

	protected static final long MISSING_STATUS  = 16384L;

	protected static final long UNPOPULATED_STATUS  = 1L;

	/**
	 * タイトルを設定する.
	 *
	 * @param title String title value.
	 */
	public abstract void setTitle(final String title);

	/**
	 * タイトル用文字列ボタンの生成.
	 */
	private DStringButton createTitleButton() {
		// The title gets the common size, colours and margins from createStringButton, and then
		// its alignment is replaced with LEFT. This runs during field initialization, before any
		// subclass constructor body, so title already exists when a subclass's constructPrototype
		// positions it.
		final DStringButton button = createStringButton();
		button.setAlignment(DAlignment.LEFT);
		return button;
	}

	/**
	 * タイトルを取得する.
	 *
	 * @return タイトル
	 */
	public abstract String getTitle();

	/**
	 * 子コンポーネントの表示，非表示設定を行う.
	 *
	 * @param visibles boolean[] 表示，非表示の配列.
	 */
	public abstract void setComponentVisible(final boolean[] visibles);

	/**
	 * 子コンポーネント配列を取得する.
	 *
	 * @return 子コンポーネントの配列
	 */
	public abstract AbstractVDRSymbol[] getSubComponents();

	/**
	 * 文字列表示用ボタンのフォーマットを設定する.
	 */
	protected DStringButton createStringButton() {
		// Each call returns a new button at x 85, y 0, sized 138 by 30. Callers that need another
		// spot or alignment move it afterwards, as DialMeterObject does for its title buttons.
		final DStringButton button = new DStringButton();
		button.setTopTag(false);
		button.setBorderWidth(1);

		button.setWidth(138);
		button.setHeight(30);

		button.setBorderColor(DColor.parseInt(-1));
		button.setBorderStyle(DBorderStyle.parseInt(-1));
		button.setFillStyle(DFillStyle.parseInt(0));
		button.setFillColor(DColor.parseInt(0));
		button.setFillBackground(DColor.parseInt(-1));
		button.setForeground(DColor.parseInt(163));
		button.setFont(DFont.parseInt(0));
		button.setMarginWidth(5);
		button.setOrientation(DOrientation.parseInt(2));
		button.setTouchForground(DColor.parseInt(-1));
		button.setTouchBackground(DColor.parseInt(-1));
		button.setLock(false);
		button.setMarginHeight(5);
		button.setPosition(1);
		button.setAlignment(DAlignment.parseInt(1));
		button.setX(85);
		button.setY(0);
		return button;

	}

	/**
	 * VDRManagerの設定
	 *
	 * @param manager VDRModelManager
	 */
	public void setManager(final VDRModelManager manager) {
		// A null argument is ignored and the previous manager is kept.
		if (null != manager) {
			this.manager = manager;
		}
	}

	/**
	 * コンポーネントの表示、非表示を切り替え
	 *
	 * @param showFlag 表示フラグ
	 * @param aIndex 表示する素子のインデックス（0～）
	 */
	public abstract void setVisible(boolean showFlag, int aIndex);

	/**
	 * 素子へ再生データを設定する.
	 *
	 * @param link 再生データのリンク
	 * @param aIndex 素子のインデックス
	 */
	public abstract void setDataValue(VDRModelLink link, int aIndex);

	/**
	 * コンポーネントの初期状態の設定
	 */
	public abstract void initializeComponent();

	/**
	 * @param displayFlag 複合表示のコンポート部品IDを設定する。
	 */
	public void setSwitchingDisplayFlagList(final int displayFlag) {
		// Flags are stored as decimal strings and duplicates are skipped, so registering 1 twice
		// leaves a single "1". dispPlayStart turns each entry back into an index.
		final String flag = Integer.toString(displayFlag);
		if (!flagList.contains(flag)) {
			flagList.add(flag);
		}
	}

	/**
	 * サンプルデータを設定する.
	 */
	public abstract void setSampleData();

	/**
	 * Remove the indicated component from displayed components.
	 *
	 * @param displayFlag 削除するコンポート部品IDを設定する。
	 */
	public void removeDisplayFlag(final Object displayFlag) {
		// Matching uses equals on the stored strings, so the String form such as "1" must be
		// passed. An Integer 1 matches no entry and leaves the list unchanged.
		flagList.remove(displayFlag);
	}

	/**
	 * 再生開始するときの設定.
	 */
	public void dispPlayStart() {
		// Shows each registered index in insertion order. With flags "0" and "1" this calls
		// setVisible(true, 0) and then setVisible(true, 1). Indexes that were never registered are
		// not hidden here.
		final int size = flagList.size();
		for (int i = 0; i < size; i++) {
			setVisible(true, Dortavan.obj2num(flagList.get(i)).intValue());

		}
	}
}
