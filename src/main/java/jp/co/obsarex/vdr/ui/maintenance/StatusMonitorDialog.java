/*
 * Shows a status monitor's text output in a resizable window and lets the user pause, refresh and
 * save it. The dialog takes the StatusMonitor from the application and hands itself to it through
 * startDownload, either from showDialog or when the Reload toggle is released; outputText replaces
 * the whole text area. Closing the window or pressing Close stops the download and only hides the
 * frame, so the same instance can be shown again. Saving is enabled only while Reload is selected,
 * that is while the download is stopped, and it writes through the monitor rather than from the
 * text area.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicFileChooserUI;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.StatusMonitor;
import jp.co.obsarex.vdr.ui.common.ConfirmationFileChooser;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * @class window showing the status monitor output.
 * 
 */
public class StatusMonitorDialog extends JFrame {
	/**
	 * @property serialVersionUID of Serialized object.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * @property LOGGER of this class
	 */
	private static final Logger			LOGGER	= Logger.getLogger(StatusMonitorDialog.class);
	/**
	 * Supplies the StatusMonitor and, when saving, the PlayTime model used to name the file.
	 */
	private final transient MaintenanceViewerApp	app;
	public final JTextArea								displayArea;
	private final transient StatusMonitor						monitor;
	/**
	 * The pattern yields 14 digits, from year down to seconds, for the default save file name.
	 */
	private SimpleDateFormat							statusform;
	/**
	 * Starting directory for the save chooser, set once in the constructor.
	 */
	private final String								FILE_PATH;

	/**
	 * Constructor
	 * 
	 * @param app
	 *            MaintenanceViewerApp
	 * @param parent
	 *            parent frame
	 * @throws NullPointerException
	 *             if app is null
	 */
	public StatusMonitorDialog(final MaintenanceViewerApp app, final Frame parent) throws NullPointerException {
		// A missing app is rejected before any field is set, since the monitor is taken from it on
		// the next lines.
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.app = app;
        this.monitor = this.app.getStatusMonitor();
		this.displayArea = new JTextArea();
		this.statusform = new SimpleDateFormat("yyyyMMddHHmmss");
		this.FILE_PATH = "Status_text_file_path" ;

		// Closing the window stops the download before hiding it, as the Close button does, and
		// the frame is hidden rather than disposed.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				StatusMonitorDialog.this.monitor.stopDownload();
				StatusMonitorDialog.this.setVisible(false);
			}
		});

		setContentPane(createContentPanel());
		setTitle("Status Monitor");

		setSize(new Dimension(500, 500));
	}

	/** Create content panel, includes controls. **/
	private JPanel createContentPanel() {
		final JPanel result = new JPanel(new BorderLayout());
		result.add(createControlPanel(), BorderLayout.NORTH);
		result.add(createDisplayArea(), BorderLayout.CENTER);
		result.add(createButtonPanel(), BorderLayout.SOUTH);
		return result;
	}

	/** control panel **/
	private Component createControlPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JButton button = new JButton("Save...");
		final JToggleButton reloadButton = new JToggleButton("Reload");
		final JButton updateButton = new JButton("Update");

		// Save starts disabled because Reload starts deselected, which means the download is
		// running.
		button.setEnabled(false);
		reloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Reload ] button pressed.");
				}
				// Selected means paused: doSwitchReload stops the download and Save becomes
				// usable. Deselecting restarts the download and disables Save again.
				final boolean reload = reloadButton.isSelected();
				doSwitchReload(reload);
				button.setEnabled(reload);
			}
		});
		button.addActionListener(new ActionListener() {
			public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Save ] button pressed.");
				}
				saveTextArea();
			}
		});
		updateButton.addActionListener(new ActionListener() {
			public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Update ] button pressed.");
				}
				// Asks the monitor to reload without changing the Reload toggle or the Save state.
				StatusMonitorDialog.this.monitor.doReload();

			}
		});

		panel.add(reloadButton);
		panel.add(button);
		panel.add(updateButton);
		return panel;
	}

	/** button panel **/
	private Component createButtonPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JButton button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button is pushed.");
				}
				// stop download.
				StatusMonitorDialog.this.monitor.stopDownload();
				StatusMonitorDialog.this.setVisible(false);
			}
		});
		panel.add(button);
		return panel;
	}

	/** text area **/
	private Component createDisplayArea() {
		this.displayArea.setEditable(false);
		this.displayArea.setBorder(new EtchedBorder());
		final JScrollPane panel = new JScrollPane(this.displayArea);
		panel.setPreferredSize(new Dimension(500, 300));
		return panel;
	}

	/**
	 * Shows the window and starts the status download.
	 */
	public void showDialog() {
		// The size is reset on each call, so a window the user resized reopens at 500 by 500.
		setSize(500, 500);
		setVisible(true);
		// The download starts after the window is visible and receives this dialog as its target.
		this.monitor.startDownload(this);

	}

	/**
	 * Sets the given text into the text area.
	 */
	public void outputText(final String text) {
		// The text is replaced rather than appended, so only the latest text passed in is shown.
		this.displayArea.setText(text);
		// リセットスクロール位置
		displayArea.moveCaretPosition( 0 );
		
	}

	/** FileChooser **/
	private void saveTextArea() {
        ConfirmationFileChooser chooser = new ConfirmationFileChooser();
		BasicFileChooserUI ui = (BasicFileChooserUI) chooser.getUI();
		if(null == FILE_PATH)
		{
			chooser.setCurrentDirectory(new File(
				".\\status"));
		} else {
			chooser.setCurrentDirectory(new File(FILE_PATH));
		}
        // The file name comes from the PlayTime model's time when its data is a GNPDataTime.
        // Otherwise the user is warned and the local clock is used, so in both cases the name is
        // "status_" followed by 14 digits.
        PlayTime model = (PlayTime) this.app.getModelManager().getModel(PlayTime.class);
        Date date = null;
        Object d = model.getData();
        if (d instanceof GNPDataTime) {
            date = model.getTime(d).toDate();
        } else {
            JOptionPane.showMessageDialog(
                this, "[CONN] Could not get system time: ", "Warning", JOptionPane.WARNING_MESSAGE);
            date = new Date();
        }
		// Only the name is preset through the chooser UI; the directory was set above.
		ui.setFileName("status_" + statusform.format(date));
		// If the user cancels, nothing is saved. A failed write is logged and the user is warned.
		final int ret = chooser.showSaveDialog(this);
		if (ret == ConfirmationFileChooser.APPROVE_OPTION) {
			try {
				final File file = chooser.getSelectedFile();
				// Writes the monitor's data, not the contents of displayArea.
				this.monitor.saveStatusMonitorData(file);
			} catch (final IOException e) {
				LOGGER.warn(e, e);
				JOptionPane.showMessageDialog(this, "[FILE] Could not save status file.", "Warning", JOptionPane.WARNING_MESSAGE);
			}

		}

	}

	/**
	 * Called only from the Reload toggle: true pauses the download and false resumes it.
	 */
	private void doSwitchReload(final boolean reload) {
		if (reload) {
			this.monitor.stopDownload();
		} else {
			// start download
			this.monitor.startDownload(this);
		}
	}

	/**
	 * Reads nothing from the stream, so no field values are restored on deserialization.
	 */
	private void readObject(@SuppressWarnings("unused") final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

}
