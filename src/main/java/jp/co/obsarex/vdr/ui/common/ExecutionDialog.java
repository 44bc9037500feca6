/*
 * Modal, parentless progress dialog with a message label, an indeterminate progress bar and a
 * Cancel button. The window close control does nothing, so Cancel is the dialog's only way to
 * dismiss itself. Pressing Cancel hides the dialog and then runs the action given to
 * setCancelAction, if any. Because the dialog is modal, setVisible(true) blocks its caller until
 * the dialog is hidden.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/** 
 * 実行中ダイアログ
 */
public class ExecutionDialog extends JDialog {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ロガー */
	private final static Logger LOGGER = Logger.getLogger(ExecutionDialog.class);

	/** メッセージ */
	private JLabel message = new JLabel("now executing...");

	/** キャンセルアクション */
	private Action cancelAction = null;

	/**
	 * テスト実行用
	 * 
	 * @param args 引数なし
	 */
	public static void main(String[] args) {

		new ExecutionDialog().setVisible(true);

	}

	/**
	 * コンストラクタ
	 */
	public ExecutionDialog() {

		// The cast to Frame selects the JDialog(Frame, boolean) constructor with a null owner, and
		// true makes the dialog modal.
		super((Frame) null, true);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	    JPanel panel = new JPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	    panel.add(message);

	    JProgressBar progressbar = new JProgressBar();
	    progressbar.setIndeterminate(true);

	    panel.add(progressbar);

	    panel.add(new JButton(createAction()));

	    setContentPane(panel);

	    setResizable(false);

	    pack();
	}

	/**
	 * メッセージ設定
	 * 
	 * @param m メッセージ
	 */
	public void setMessage(String m) {
		message.setText(m);
	}

	/**
	 * キャンセルアクション設定
	 * 
	 * @param cancelAction キャンセルアクション
	 */
	public void setCancelAction(Action cancelAction) {
		this.cancelAction = cancelAction;
	}

	/**
	 * ボタンアクション
	 * 
	 * @return Action アクション
	 */
	private Action createAction() {

		return new AbstractAction("Cancel") {
			
			/** serialVersionUID */
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				try {

					// Hiding first releases the blocked modal caller even if the cancel action
					// then fails. Its exceptions are logged, not rethrown.
					setVisible(false);

					if (null != cancelAction) {
						cancelAction.actionPerformed(e);
					}

				} catch(Exception ex) {

					LOGGER.error(ex);

				}

			}
		};

	}

}
