/*
 * Extends JTree so that any mouse press first selects the row under the pointer, and a
 * popup-trigger release over a row shows the menu set with setPopupMenu. Both constructors install
 * listeners built by the protected factory methods, so subclasses can change this behavior by
 * overriding them. A subclass override runs before that subclass's own fields are initialized.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * JTreeを拡張するクラス<br>
 * <ul>
 * <li>ノード未選択時に右クリックした際に、そのノードを選択状態にするための処理を追加</li>
 * </ul>
 *
 *
 */
public class JTreeExtend extends JTree {

	/** ポップアップメニュー */
	protected JPopupMenu menu = null;

	/**
	 * コンストラクタ <br>
	 * ノード未選択時に右クリックした際に、そのノードを選択状態にするための処理を追加
	 */
	public JTreeExtend() {
		this(null);
	}

	/**
	 * コンストラクタ <br>
	 * ノード未選択時に右クリックした際に、そのノードを選択状態にするための処理を追加
	 *
	 * @param model ツリーモデル
	 */
	public JTreeExtend(TreeModel model) {
		 super(model);

		// リスナ追加
		this.addMouseListener(this.createMouseListener());
		this.addMouseMotionListener(this.createMouseMotionListener());
	}

	/**
	 * ポップアップメニューを設定する
	 *
	 * @param menu ポップアップメニュー
	 */
	public void setPopupMenu(JPopupMenu menu) {
		this.menu = menu;
	}

	/**
	 * マウスリスナ生成 (右クリック時のメニュー表示) <br>
	 * ノード未選択時に右クリックした際に、そのノードを選択状態にするための処理を追加
	 *
	 * @return 生成したリスナ
	 */
	protected MouseListener createMouseListener() {
		return new MouseAdapter() {
			/** コンポーネント上にマウスがあるか */
			private boolean isEntered = false;

			@Override
			public void mouseEntered(MouseEvent e) {
				this.isEntered = true;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				this.isEntered = false;
			}

			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				int selRow = getRowForLocation(x, y);
				// A press outside any row leaves the selection unchanged.
				if (0 <= selRow) {
					setSelectionRow(selRow);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// The menu appears only when one has been set, the pointer is still over the tree,
				// the release is the popup trigger, and a row lies under the pointer. That row is
				// selected first, so menu actions act on it.
				if (null != menu && this.isEntered && menu.isPopupTrigger(e)) {
					boolean popupTrigger = menu.isPopupTrigger(e);
					if (popupTrigger) {
						int x = e.getX();
						int y = e.getY();
						int selRow = getRowForLocation(x, y);
						if (0 <= selRow) {
							setSelectionRow(selRow);

							menu.show(e.getComponent(), x, y);
						}
					}
				}
			}

		};
	}

	/**
	 * マウスモーションリスナ生成 <br>
	 * ドラッグ時は何もしない
	 *
	 * @return 生成したリスナ
	 */
	protected MouseMotionListener createMouseMotionListener() {
		return new MouseMotionAdapter() {
			// Dragging is handled as a no-op.
			@Override
			public void mouseDragged(MouseEvent e) {
			}
		};
	}

}
