/*
 * Blocks user input to a window while shown. It listens for mouse and motion events and consumes
 * them. While visible it swallows every key event through a focus-manager dispatcher, stops the
 * frame or dialog from closing and shows a wait cursor; hiding it undoes all three.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.MouseInputListener;

public class GlassPanel extends JComponent implements MouseInputListener {

	private static final long serialVersionUID = 1L;

	private JFrame frame = null;
	private JDialog dialog = null;
	private int oldCloseOperation;
	private Cursor oldCursor;
	private transient KeyEventDispatcher dispatcher;

	public GlassPanel() {
		// このパネル上の操作を阻止
		addMouseListener(this);
		// Having mouse and motion listeners makes this component the target of those events, so
		// components beneath it receive none while it is visible.
		addMouseMotionListener(this);

		// このパネル表示中のキーイベントの吸収用目的
		dispatcher = new KeyEventDispatcher() {
			// Returning true tells the current KeyboardFocusManager that the event is handled, so
			// no component in the application gets key events while this is registered.
			public boolean dispatchKeyEvent(KeyEvent e) {
				return true;
			}
		};
		// Captured before the panel has a parent, and restored on every hide.
		oldCursor = getCursor();
	}

	public GlassPanel(JFrame aFrame) {
		this();
		frame = aFrame;
		// Recorded once, so each hide restores this value even if the parent's setting changes
		// later; with neither frame nor dialog it stays 0 and is never applied.
		getParentDefaultCloseOperation();
	}

	public GlassPanel(JDialog aDialog) {
		this();
		dialog = aDialog;
		getParentDefaultCloseOperation();
	}

	/**
	 * このパネルの表示を切り替えます. （anFlagがtrueのとき表示。falseのとき非表示。）
	 * 
	 * @param anFlag
	 *            表示するときtrue。
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean anFlag) {
		if (true == anFlag) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
			        .addKeyEventDispatcher(dispatcher);
			// DO_NOTHING_ON_CLOSE is the shared WindowConstants value, so it serves the JDialog
			// case too.
			setParentDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
			        .removeKeyEventDispatcher(dispatcher);
			setParentDefaultCloseOperation(oldCloseOperation);
			setCursor(oldCursor);
		}
		super.setVisible(anFlag);
	}

	private int getParentDefaultCloseOperation() {
		if (null != frame) {
			oldCloseOperation = frame.getDefaultCloseOperation();
		}
		if (null != dialog) {
			oldCloseOperation = dialog.getDefaultCloseOperation();
		}
		return oldCloseOperation;
	}

	private void setParentDefaultCloseOperation(int operation) {
		if (null != frame) {
			frame.setDefaultCloseOperation(operation);
		}
		if (null != dialog) {
			dialog.setDefaultCloseOperation(operation);
		}
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mousePressed(MouseEvent e) {
		e.consume();
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mouseReleased(MouseEvent e) {
		e.consume();
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mouseDragged(MouseEvent e) {
		e.consume();
	}

	/**
	 * このパネル上でのマウスイベントをすべて吸収します。
	 * 
	 * @param e
	 *            このパネル上でのマウスイベント
	 */
	public void mouseMoved(MouseEvent e) {
		e.consume();
	}
}
