/*
 * Base for a dialog that shows a read-only text area while a VDRAbstractTask runs, guarded by a
 * one-shot timeout. showAndStart clears the text and locks closing through initialize, arms the
 * timer with the task, starts the task and then shows the dialog. If the timer fires first, an
 * error message appears and uninitialize stops the timer, stops the task if it is still running
 * and unlocks closing. Subclasses supply the title and timeout and can write progress into
 * infoArea; uninitialize is the only shown path that re-enables the Close button.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.conf.VDRAbstractTask;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

public abstract class AbstractInformationDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AbstractInformationDialog.class);
	private final AbstractButton closeButton = new JButton("Close");
	private final TaskTimer timer;
	protected final JTextArea infoArea = new JTextArea();
	private static final Dimension areaSize = new Dimension(800, 400);

	public AbstractInformationDialog(Dialog dialog, boolean modal)
	{
		// super must come first, so a null owner is passed to the superclass before it is logged
		// and rethrown below.
		super(dialog, modal);

		if (null == dialog)
		{
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}
		// getTitleLabel and getTimeout are called during this constructor, before any subclass
		// field initializer has run.
		this.setTitle(getTitleLabel());
		this.setContentPane(createContentPanel());
		this.timer = new TaskTimer(getTimeout(), new ActionListenerImpl());
		// With a timeout of 30000 the listener fires once, 30 seconds after start, unless the
		// timer is stopped first.
		this.timer.setRepeats(false);
		this.setResizable(false);
		this.pack();
	};
	protected abstract int getTimeout();
	protected abstract String getTitleLabel();

	private JPanel createContentPanel()
	{
	    JPanel contentPanel = new JPanel(new BorderLayout() );
	    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT) );

	    contentPanel.add(this.createInformationPanel(), BorderLayout.CENTER);

	    buttonPanel.add(this.closeButton);

	    contentPanel.add(buttonPanel, BorderLayout.SOUTH);

	    this.closeButton.addActionListener((new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent e)
	    	{
	        	// Hides rather than disposes, so the same dialog can be shown again by a later
	        	// showAndStart.
	        	AbstractInformationDialog.this.setVisible(false);
	        }
	    }));
	    return contentPanel;
	}

	private Component createInformationPanel()
	{
	    JPanel panel = new JPanel();
	    TitledBorder title = new TitledBorder("Information");

	    panel.setBorder(title);
	    this.infoArea.setEditable(false);
	    JScrollPane scroll = new JScrollPane(this.infoArea);
	    scroll.setPreferredSize(areaSize);
	    panel.add(scroll);
	    return panel;
	}
	protected void initialize()
	{
		this.infoArea.setText("");
		// Until uninitialize runs, neither the window's close control nor the Close button can
		// dismiss the dialog.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.closeButton.setEnabled(false);
	}
	protected void uninitialize()
	{
		this.timer.stop();
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.closeButton.setEnabled(true);
	}
	public void showAndStart(VDRAbstractTask task)
	{
		this.initialize();
		this.timer.start(task);
		// Timer and task start before setVisible because, for a modal dialog, setVisible blocks
		// until the dialog is hidden.
		task.start();
		this.setVisible(true);
	}
	/**
	 * {@link javax.swing.Timer}を拡張し、{@link VDRAbstractTask}を保持する。
	 * 停止時に実行中の{@link VDRAbstractTask}も停止する。
	 */
	private static class TaskTimer extends Timer
	{
		private static final long serialVersionUID = 1L;
		/**
		 * transient keeps the task out of the Timer's serialized form.
		 */
		private transient VDRAbstractTask task;

		public TaskTimer(int delay, ActionListener listener)
		{
			super(delay, listener);
		}
		public void start(VDRAbstractTask task)
		{
			this.task = task;
			this.start();
		}
		@Override
		public void stop()
		{
			super.stop();
			// Clearing the reference makes a second stop a no-op for the task and keeps a later
			// run from stopping an earlier task.
			if (null != this.task)
			{
				if(true == this.task.isRunning())
				{
					this.task.stop();
				}
				this.task = null;
			}
		}
	}
	private class ActionListenerImpl implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			LOGGER.error("The task doesn't end. ");
			ThreadableMessageDialog.showThreadableMessageDialog(
					AbstractInformationDialog.this,
					"[OPERATION] The time-out occurred while executing the task.",
					"Timeout Error",
					JOptionPane.ERROR_MESSAGE);
			// Unlocks the dialog and stops the overdue task; the dialog stays visible so the user
			// closes it.
			uninitialize();
		}
	}
}
