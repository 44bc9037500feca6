/*
 * Modal dialog that, each time it is shown, sends a long-term-device down-convert request over a
 * fresh VDR session and animates a status label while it waits for the reply. Showing the dialog
 * registers a disconnect listener, starts the dot animation and sends the request. The reply
 * subscriber, the 180-second timer task or a disconnect then reports to the user through a message
 * box and hides the dialog. Hiding undoes the setup: the listener is removed, the animation
 * stopped, the timer cancelled and the session released through sessionClear, which every path
 * shares under the dialog's lock.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.melco.wrc.net.gnp.GNPData;

import org.apache.log4j.Logger;

public class DownConvertDialog extends JDialog {
	private static final long serialVersionUID = -1091773483386444722L;

	private static final Logger LOGGER = Logger.getLogger(DownConvertDialog.class);

	private final transient SwitchingGNPCommunicator communicator;
	private final MaintenanceViewer viewer;

	/**
	 * Result code in the first reply element that counts as success; any other value is reported
	 * as failure.
	 */
	private final int SUCCEEDED = 0;
	private final JLabel statusLabel = new JLabel("");
	private transient Waiting wait = new Waiting();

	/** The session */
	private transient VDRSession theSession = null;

	// setting on the visible/invisible.
	private transient volatile Runnable runner;
	/**
	 * Lets the disconnect message appear at most once per showing; componentShown resets it to
	 * true.
	 */
	private boolean show = true;

	private transient Timer requestTimer = new Timer();
	/**
	 * 180 * 1000 ms, so the request times out after three minutes.
	 */
	private static final long TIME_OUT = 180 * 1000L;

	public DownConvertDialog(final MaintenanceViewer parentFrame)
			throws HeadlessException {
		super(parentFrame, true);
		this.viewer = parentFrame;
		this.communicator = VDRSystem.getCommunicator();
		setContentPane(createContentPanel());
		initialize();
	}

	private void initialize() {
		setSize(new Dimension(200, 100));
		this.setResizable(false);
		// Closing through the window decoration only logs; the dialog hides itself only once a
		// result, timeout or disconnect arrives.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				LOGGER.info("[ Windows Close ] button pressed.");
			}
		});

		// Runs on the event thread and checks visibility, so a disconnect after the dialog was
		// hidden shows no message.
		this.runner = new Runnable() {
			@Override
			public void run() {
				if (show
						&& DownConvertDialog.this.isVisible()) {
					show = false;
					JOptionPane.showMessageDialog(viewer,
							"[CONN] Connection error. No VDR connection.", "Disconnected",
							JOptionPane.ERROR_MESSAGE);
					setVisible(false);
				}
			}
		};

		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(final VDRDataSource connectedSource) {
				// not objective.
			}

			@Override
			public void disconnected(final VDRDataSource disconnectedSource) {
				// The listener removes itself, so one disconnect triggers only one message.
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				SwingUtilities.invokeLater(runner);
			}
		};

		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(final ComponentEvent e) {
				VDRSystem.getSourceConnector().addConnectionListener(listener);
				show = true;
				// Because the request is sent from componentShown, every re-show issues a new
				// request.
				sendRequest();
			}

			@Override
			public void componentHidden(final ComponentEvent e) {
				VDRSystem.getSourceConnector()
						.removeConnectionListener(listener);
				wait.stop();
				requestTimer.cancel();
				sessionClear();
			}
		});
	}

	private Container createContentPanel() {
		final JPanel contentPanel = new JPanel(new BorderLayout());

		contentPanel.add(createLabelPanel(), BorderLayout.CENTER);

		return contentPanel;
	}

	private Component createLabelPanel() {
		final JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		statusLabel.setText("during convert.");

		labelPanel.add(statusLabel);
		return labelPanel;
	}

	private void sendRequest() {
		LOGGER.info("***** sendRequest *****");

		statusLabel.setText("during convert.");

		wait.start();

		// Releases any session left from an earlier request before the field is replaced.
		this.sessionClear();

		this.theSession = new VDRSession(); // for subscribe

		// A cancelled java.util.Timer cannot schedule again, so each request gets a new Timer;
		// cancelling first also drops a still-pending earlier timeout.
		this.requestTimer.cancel();
		this.requestTimer = new Timer();
		this.requestTimer.schedule(createTimerTask(), TIME_OUT);

		try {
			this.communicator.addSession(theSession);
		} catch (NullPointerException e) {
			LOGGER.warn("VDRSession is null.");
		}

		final VDRTopic t = new VDRTopic(3,
				12,
				VDRProtocolDefine.LTD_DOWNCONVERT_REQUEST,
				(byte) 3, null, createSubscriber());

		this.theSession.subscribeTopic(t.createTopicKey(), t);
		this.theSession.flush();
	}

	private VDRTopicSubscriber createSubscriber() {
		return new VDRTopicSubscriber() {
			@Override
			protected void receiveArray(final GNPData[] data) {
				LOGGER.info("***** createSubscriber *****");

				wait.stop();
				requestTimer.cancel();
				statusLabel.setText("convert finished.");

				// A reply with fewer than two elements cannot carry both codes, so it is logged
				// with each element followed by a comma and reported as a failure.
				if (2 > data.length) {
					final StringBuffer sb = new StringBuffer();
					for (int i = 0; i < data.length; i++) {
						sb.append(data[i]).append(",");
					}

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane
									.showMessageDialog(
											viewer,
											"[OPERATION]  Down convert of Long Term Device is failed..",
											"Error", JOptionPane.ERROR_MESSAGE);
							setVisible(false);
						}
					});

					LOGGER.warn("Invalid format! login reply message (array={"
							+ sb + "})");
					sessionClear();

					return;
				}

				// Both values are cast straight to Integer; element 0 is compared with SUCCEEDED,
				// and element 1 is a detail code that is only logged.
				final Integer rs = (Integer) data[0].getValue();
				final Integer result = (Integer) data[1].getValue();

				LOGGER.info("responce : [result=" + rs + ", detail=" + result + "]");

				if (SUCCEEDED == rs) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane
									.showMessageDialog(
											viewer,
											"[OPERATION] Down convert of Long Term Device is completed.",
											"Information",
											JOptionPane.INFORMATION_MESSAGE);
							setVisible(false);
						}
					});
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane
									.showMessageDialog(
											viewer,
											"[OPERATION]  Down convert of Long Term Device is failed..",
											"Error", JOptionPane.ERROR_MESSAGE);
							setVisible(false);
						}
					});
				}
				// The session is released right after the message is queued, so the dialog never
				// reuses it for a later request.
				sessionClear();
			}
		};
	}

	// session clear.
	private synchronized void sessionClear() {
		// Closable sessions are closed; others are hung up and removed from the communicator.
		// Either way the field is nulled in finally, so a failed close leaves no stale session and
		// a second call does nothing. The method is synchronized because the reply callback, the
		// timer thread and the event thread all call it.
		if (null != this.theSession) {
			if (this.theSession.isClosable()) {
				LOGGER.info("session is closable.");
				// close the connection.
				try {
					this.theSession.close();
				} catch (Exception ex) {
					LOGGER.warn(ex, ex);
				} finally {
					this.theSession = null;
				}
			} else {
				// hang up the connection.
				LOGGER.info("session isn't closable.");
				try {
					this.theSession.hang();
					this.communicator.removeSession(this.theSession);
				} catch (Exception ex) {
					LOGGER.warn(ex, ex);
				} finally {
					this.theSession = null;
				}
			}
		}
	}

	private TimerTask createTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread: it stops the animation and releases the session
				// there, then moves to the event thread for the message and the hiding.
				LOGGER.info("timeout!");

				wait.stop();
				sessionClear();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(viewer, "Timeout occurred.", "Error",
								JOptionPane.ERROR_MESSAGE);
						setVisible(false);
					}
				});

			}
		};
	}

	/**
	 * Daemon thread that cycles the label through one, two and three trailing dots, one step per
	 * second, until stopped; as a daemon it does not keep the JVM alive.
	 */
	class Waiting implements Runnable {
		Thread th = null;
		private final static long SLEEP_MSEC = 1000L;
		private boolean endFlag = false;

		public synchronized void start() {
			// A thread is created only when none is running; if one is still alive, clearing
			// endFlag lets it keep animating.
			if (th == null) {
				th = new Thread(this);
				th.setDaemon(true);
				th.start();
			}
			synchronized (this) {
				endFlag = false;
			}
		}

		@Override
		public void run() {
			while (true) {
				synchronized (this) {
					if (endFlag) {
						// Clearing th lets the next start create a fresh thread.
						th = null;
						break;
					}
					// The !endFlag test lets a stop cut the three-step cycle short.
					for (int i = 0; i < 3 && !endFlag; i++) {
						switch (i) {
						case 0:
							statusLabel.setText("during convert.");
							break;
						case 1:
							statusLabel.setText("during convert..");
							break;
						case 2:
							statusLabel.setText("during convert...");
							break;
						default:
							LOGGER.warn("Illegal Number.");
						}
						try {
							// wait releases this monitor so start and stop can run; stop does not
							// notify, so the thread notices endFlag within about one second.
							wait(SLEEP_MSEC);
						} catch (InterruptedException e) {
							LOGGER.info("Thread wait error ", e);
						}
					}
				}
			}
		}

		public synchronized void stop() {
			endFlag = true;
		}
	}
}
