/*
 * Builds a panel with a read-only text area below a right-aligned Reload button. The text area
 * keeps its font's name and style, with the size set to 14 points. The constructor requires a
 * non-null app and stores it. createControlPanel also configures the text area, which already
 * exists because the field initializer creates it.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;

import org.apache.log4j.Logger;

/**
 * @class panel showing the status monitor output.
 * 
 */
public class StatusMonitorView extends JPanel {
	/**
	 * @property serialVersionUID of Serialized object.
	 */
	private static final long						serialVersionUID	= 7299757803962951153L;
	/**
	 * @property LOGGER of this class
	 */
	private static final Logger						LOGGER				= Logger.getLogger(StatusMonitorView.class);
	private final transient MaintenanceViewerApp	app;
	private final JTextArea							displayArea			= new JTextArea();

	/**
	 * Constructor
	 * 
	 * @param app
	 *            MaintenanceViewerApp
	 * @throws NullPointerException
	 *             if app is null
	 */
	public StatusMonitorView(final MaintenanceViewerApp app) throws NullPointerException {
		// A null app is logged and thrown as a NullPointerException before any layout is built.
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}
		this.app = app;
		setLayout(new BorderLayout());
		add(displayArea, BorderLayout.CENTER);
		add(createControlPanel(), BorderLayout.NORTH);
		// Sets the component name, which the panel does not display as a title.
		this.setName("Status Monitor");

	}

	/** control panel **/
	private Component createControlPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton button = new JButton("Reload");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
			}
		});
		this.displayArea.setEditable(false);
		this.displayArea.setBorder(new EtchedBorder());
		// Keeps the current font's family and style and changes only the size, to 14.
		this.displayArea.setFont(new Font(this.displayArea.getFont().getName(), this.displayArea
				.getFont().getStyle(), 14));

		panel.add(button);
		return panel;
	}

}
