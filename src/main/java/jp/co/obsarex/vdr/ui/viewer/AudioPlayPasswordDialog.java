/*
 * Asks for a sound password and passes it to the certification agent, then reports the agent's
 * result in a message box. The auth listener is registered once at construction, but it only acts
 * while dispFlag is set between componentShown and componentHidden. A source connection listener
 * is attached only while the dialog is shown. If the source disconnects in that time, runner shows
 * an error and hides the dialog.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.event.AudioPlayAuthEvent;
import jp.co.obsarex.vdr.event.AudioPlayAuthEventAdapter;
import jp.co.obsarex.vdr.event.AudioPlayAuthEventListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;

import org.apache.log4j.Logger;

public class AudioPlayPasswordDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(AudioPlayPasswordDialog.class);

	/**
	 * Shared by the input panel, the OK handler, the auth listener and the hide handler. The last
	 * two clear it after each result and on every hide.
	 */
	private final JPasswordFormatField password;
	
	/**
	 * True only while the dialog is shown; auth results that arrive at other times are ignored.
	 */
	private boolean dispFlag = false;
	
	private volatile transient Runnable runner;
	/**
	 * Makes sure the disconnect message appears at most once per showing. componentShown sets it
	 * to true again.
	 */
	private boolean show = true;

	public AudioPlayPasswordDialog(VDRViewerApp app, JFrame parent)
			throws NullPointerException, HeadlessException {
		super(parent);
		password = new JPasswordFormatField();
		initialize();
	}
	
	private void initialize() {
		setTitle("Audio Play Password");
		setContentPane(createContentPanel());
		VDRSystem.getCertificationAgent().addAudioPlayAuthEventListener(
				createAuthEventListener());
		
		// Runs on the event thread; it only acts if the dialog is still visible and this showing
		// has not yet reported a disconnect.
		runner = new Runnable() {
            public void run() {
                if (show && AudioPlayPasswordDialog.this.isVisible()) {
                    show = false;
                    JOptionPane.showMessageDialog(AudioPlayPasswordDialog.this,
    						"[CONN] Connection error. No VDR connection.",
    						"Disconnected", JOptionPane.ERROR_MESSAGE);
    				setVisible(false);
                }
            }
        };
		
		final SourceConnectionListener listener = new SourceConnectionListener() {
			
			public void connected(VDRDataSource src) {
			}

			// Removes itself first, so later disconnects queue no more runners until the dialog is
			// shown again and the listener is added back.
			public void disconnected(VDRDataSource src) {
				
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				SwingUtilities.invokeLater(runner);
			}
		};
		
		// Attaches the connection listener and arms both flags on show. On hide it detaches the
		// listener, wipes the typed password and disarms auth handling.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				VDRSystem.getSourceConnector().addConnectionListener(listener);
				dispFlag = true;
				show = true;
			}
			public void componentHidden(ComponentEvent evt) {
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				password.setText("");
				dispFlag = false;
			}
		});
		setResizable(false);
		pack();
	}

	private AudioPlayAuthEventListener createAuthEventListener() {
		return new AudioPlayAuthEventAdapter() {
			public void notifyAudioPlayAuthEvent(final AudioPlayAuthEvent e) {
				// only handle results while the dialog is shown
				if(dispFlag == false){
					return;
				}
				password.setText("");
				if(LOGGER.isInfoEnabled()){
					LOGGER.debug("recieve AudioPlayAuthEvent. ");
				}
				// A result of 0 is treated as success and closes the dialog. Any other result
				// leaves it open and shows the detail message.
				if (0 == e.getResult()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(AudioPlayPasswordDialog.this,
								"[AUTHENTICATION] Success !!", 
								"Information", JOptionPane.INFORMATION_MESSAGE);
							setVisible(false);
						}
					});
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(AudioPlayPasswordDialog.this,
								"[AUTHENTICATION] Failed !! [" + e.getDetailMessage() + "]", 
								"Error", JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		};
	}

	private Container createContentPanel() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		contentPane.add(createPasswordPanel(), BorderLayout.CENTER);
		return contentPane;
	}
	
	private Component createTitlePanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel title = new JLabel("Reproduce audio?");
		panel.add(title);
		return panel;
	}
	
	private Component createPasswordPanel() {
		JPanel panel = new JPanel();
		panel.add(new JLabel("Sound Password : "));
		panel.add(password);
		
		password.setColumns(32);
		return panel;
	}
	
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton openButton, closeButton;
		openButton = new JButton("OK");
		closeButton = new JButton("Close");
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the typed text to the certification agent; the outcome arrives later
				// through the auth event listener.
				String text = new String(password.getPassword());
				VDRSystem.getCertificationAgent().audioPlayAuth(text);
			}
		});
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		panel.add(openButton);
		panel.add(closeButton);
		return panel;
	}
	
}
