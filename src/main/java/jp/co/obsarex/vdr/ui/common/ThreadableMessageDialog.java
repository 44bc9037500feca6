/*
 * Shows a JOptionPane message dialog from any thread. It captures the arguments in a Runnable and
 * queues that Runnable on the Swing event dispatch thread.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * スレッドセーフなMessageDialog
 */
public class ThreadableMessageDialog {
	/*************************************************************************
	 * メッセージダイアログ表示メソッド [I/F]
	 *************************************************************************/
	public static void showThreadableMessageDialog( final Component parentComponent,
		final Object message,
		final String title,
		final int messageType
	) {
		// Returns at once, before the dialog appears, so the caller cannot tell when the user
		// dismisses it.
		SwingUtilities.invokeLater(
			new ThreadableMessageDialogTask(
				parentComponent,
				message,
				title,
				messageType
			)
		);
	}

	/*************************************************************************
	 * [INTER CLASS] ThreadableMessageDialogTask / Runnable
	 *************************************************************************/
	private static class ThreadableMessageDialogTask implements Runnable {
		private final Component _ParentComponent;
		private final Object _Message;
		private final String _Title;
		private final int _MessageType;
		public ThreadableMessageDialogTask(
			final Component parentComponent,
			final Object message,
			final String title,
			final int messageType
		) {
			this._ParentComponent = parentComponent;
			this._Message 	= message;
			this._Title 		= title;
			this._MessageType = messageType;
		}
		public void run() {
			// Runs on the event dispatch thread and holds that thread until the modal dialog is
			// closed.
			JOptionPane.showMessageDialog(
				this._ParentComponent,
				this._Message,
				this._Title,
				this._MessageType
			);
		}
	}
}
