/*
 * Runs a network quality measurement against the address the viewer last connected to, and shows
 * the results in a modeless dialog. The Start button creates a MeasuringNetworkQualityAgent,
 * passes it this dialog and the address field, and sets the measuring flag. The public label
 * setters let any holder of the dialog update the status and result texts. The measuring flag and
 * the source player's play state together decide whether Start is enabled, and a background thread
 * reads the same flag to blink the status line. Cancel and the window close button both cancel the
 * agent, kill any speedtest.exe process and hide the dialog so it can be shown again.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.MeasuringNetworkQualityAgent;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.ImageIconLabel;
import jp.co.obsarex.vdr.ui.common.LineLabel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public class MeasuringNetworkQualityDialog extends JDialog {

	private static final long serialVersionUID = -6689045469607915381L;

	private static final Logger LOGGER = Logger.getLogger(MeasuringNetworkQualityDialog.class);

	private final transient VDRViewerApp app;

	private IPTextField ipTextField;
	private final JButton startButon = new JButton("Start");
	private final JButton cancelButon = new JButton("Cancel");
	/**
	 * Holds text of the form Status:[message] once setStatusLabel has run; the blink thread uses
	 * that 9-character wrapper to size its placeholder.
	 */
	private final JLabel statusLabel = new JLabel(STATUS_INITIAL);
	private JLabel downLinkLabel = new JLabel();
	private JLabel upLinkLabel = new JLabel();
	private JLabel responseLabel = new JLabel();
	private JLabel dropRateLabel = new JLabel();
	
	/**
	 * Written by setMeasuing and read on the event thread by the Start action and the blink
	 * toggle; volatile makes each write visible to the next read.
	 */
	private volatile boolean isMeasuing = false;

	public static final String STATUS_INITIAL = "Measuring status";
	public static final String STATUS_MEASURING_PING = "2/4:Measuring response time and drop rate";
	public static final String STATUS_MEASURING_UPLINK = "3/4:Measuring uplink transfer rate";
	public static final String STATUS_MEASURING_DOWNLINK = "4/4:Measuring downlink transfer rate";	
	public static final String STATUS_FINISH = "Measure is finished";
	public static final String STATUS_ERROR = "No response from DCU";

	public static final String OVER_LIMIT_TRANSFER = "Over than 100,000";
	public static final String OVER_LIMIT_RESPONSE = "Over than 2000";
	
	/**
	 * Blink timing in milliseconds: while a run is active, the status text stays visible for 1000
	 * ms and hidden for 300 ms per cycle.
	 */
	private static final int STATUS_DISPLAY_TIME = 1000;
	private static final int STATUS_NON_DISPLAY_TIME = 300;

	private transient MeasuringNetworkQualityAgent agent = null;

	public MeasuringNetworkQualityDialog(VDRViewerApp app, JFrame frame) {
		super(frame);
		this.app = app;

		// Modeless and excluded from application-modal blocking, so this dialog stays usable while
		// another modal dialog of the application is open.
		setModalityType(Dialog.ModalityType.MODELESS);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		initialize();
	}

	private void initialize() {
        setTitle("Measuring for network quality");
        
		// The field starts with the address resolved at construction, and componentShown refreshes
		// it on every show.
		ipTextField = new IPTextField(getIPAddress());
		setResizable(false);

		// Closing goes through notifyCancel instead of disposing, so the same dialog and its blink
		// thread are reused the next time it is shown.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);		
		addWindowListener(new WindowAdapter() {
			 @Override
	            public void windowClosing(WindowEvent e) {
				 LOGGER.info("***** windowClosing *****");
				notifyCancel();
            }
        });
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				// Each show starts with cleared results and no run active; the address field is
				// replaced only when the stored hostname resolves to a non-null address.
				initializeLabel();
				setMeasuing(false);
				InetAddress address = getIPAddress();
				if (null != ipTextField && null != address) {
					ipTextField.setInetAddress(address);
				}
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}

		});

		// Start is disabled while the player plays, and re-enabled on stop or pause only if no
		// measurement is running.
		VDRSystem.getSourcePlayer().addPlayEventListener(new PlayEventListener() {
			@Override
			public void stopped() {
				startButon.setEnabled(!isMeasuing);
			}

			@Override
			public void paused() {
				startButon.setEnabled(!isMeasuing);
			}

			@Override
			public void played(ImmutableDate time) {
				startButon.setEnabled(false);
			}
		});

		setContentPane(createContentPanel());
		pack();
	}

	public void initializeLabel() {
		setStatusLabel(STATUS_INITIAL);

		setDownLinkLabelText("");
		setUpLinkLabelText("");
		setResponseLabelText("");
		setDropRateLabelText("");
	}

	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setPreferredSize(new Dimension(820, 200));
		contentPanel.add(createStartPanel(), BorderLayout.PAGE_START);
		contentPanel.add(createResultPanel(), BorderLayout.CENTER);
		contentPanel.add(createCancelPanel(), BorderLayout.PAGE_END);
		return contentPanel;
	}

	private JPanel createStartPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel ipaddressPanle = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ipaddressPanle.add(ipTextField);
		startButon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[Start] button pressed.");
				// A second press during a run is logged and ignored, so only one agent is active
				// at a time.
				if (isMeasuing) {
					LOGGER.warn("During measuring...");
					return;
				}

				// A speedtest.exe left over from an earlier run is killed before the new agent
				// starts.
				if (VDRSystem.isRrunningProcess("speedtest.exe")) {
					killProcess();
				}
				// A new agent for each run; notifyCancel cancels only the agent held in this
				// field.
				agent = new MeasuringNetworkQualityAgent(app, MeasuringNetworkQualityDialog.this);
				agent.start(ipTextField);
				setMeasuing(true);
			}
		});
		ipaddressPanle.add(startButon);


		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusPanel.add(statusLabel);

		// Blinks the status label while measuring; the placeholder label keeps the layout width
		new java.lang.Thread(new Runnable() {
			public void run() {
				// The placeholder sits after the status label in the same panel and carries blank
				// text while the status label is hidden.
				final JLabel dummyLabel = new JLabel(" ");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						statusPanel.add(dummyLabel);
					}
				});
				// Loops for as long as the program runs; the sleep length follows the label's
				// current visibility, so each cycle is 1000 ms shown and 300 ms hidden.
				while (true) {
					
					try {
						if (statusLabel.isVisible()) {
							Thread.sleep(STATUS_DISPLAY_TIME);	
						} else {
							Thread.sleep(STATUS_NON_DISPLAY_TIME);
						}
					} catch (InterruptedException e) {
						// Ignore
					}

					try {
						// invokeAndWait runs the toggle on the event thread and blocks until it is
						// done, so the next sleep is chosen from the updated visibility.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// With no run active, the label is made visible again and left
								// that way, which ends any blinking.
								if (!isMeasuing) {
									if (!statusLabel.isVisible())  {
										dummyLabel.setText(" ");
										statusLabel.setVisible(true);
									}
									return;
								}

								if (statusLabel.isVisible()) {
									String size = statusLabel.getText();
									StringBuilder sb = new StringBuilder();
									sb.append("Status:[");
									// Label text minus its 9 wrapper characters is the message
									// length. For example, Status:[Measure is finished] has 28
									// characters, so the placeholder gets 19 spaces.
									for (int i = 0; i < size.length() - 9; i++) {
										sb.append(" ");
									}
									sb.append("]");
									statusLabel.setVisible(false);

									dummyLabel.setText(sb.toString());
								} else {
									dummyLabel.setText(" ");
									statusLabel.setVisible(true);
								}
							}
						});
					} catch (Exception e) {
						// Errors from invokeAndWait are logged and the loop keeps running.
						LOGGER.warn(e, e);
					}
				}
			}
		}).start();

		panel.add(ipaddressPanle);
		panel.add(statusPanel);

		return panel;
	}

	public void setDownLinkLabelText(String s) {
		downLinkLabel.setText(s);
	}

	public void setUpLinkLabelText(String s) {
		upLinkLabel.setText(s);
	}

	public void setResponseLabelText(String s) {
		responseLabel.setText(s);
	}

	public void setDropRateLabelText(String s) {
		dropRateLabel.setText(s);
	}

	/**
	 * Places the PC side on the left, the transfer rates in the middle and the VDR icon on the
	 * right.
	 */
	private JPanel createResultPanel() {
		JPanel resultPnl = new JPanel();
		resultPnl.setLayout(new BoxLayout(resultPnl, BoxLayout.X_AXIS));
		resultPnl.setPreferredSize(new Dimension(820, 100));
		resultPnl.add(createClientIconPanel());
		resultPnl.add(createUpDownPanel());
		resultPnl.add(createVdrIconPanel());
		return resultPnl;
	}

	private JPanel createVdrIconPanel() {
		JPanel vdrIconPanel = new JPanel(new BorderLayout());
		JLabel remarkLabelPanel = new JLabel();
		vdrIconPanel.add(remarkLabelPanel, BorderLayout.NORTH);

		ImageIconLabel vdrIconLabel = new ImageIconLabel();
		vdrIconLabel.setIcon(GUIParts.VDR);
		vdrIconLabel.resizeImage(new Dimension(250, 40));
		vdrIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		vdrIconLabel.setText("VDR");
		vdrIconLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		vdrIconLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		JLabel vdrIconPanel2 = new JLabel();
		vdrIconPanel.setPreferredSize(new Dimension(250, 40));
		vdrIconPanel.add(vdrIconLabel, BorderLayout.CENTER);
		vdrIconPanel.add(vdrIconPanel2, BorderLayout.SOUTH);

		return vdrIconPanel;
	}

	/**
	 * Stacks the uplink rate, two line drawings and the downlink rate; the rate labels are filled
	 * through setUpLinkLabelText and setDownLinkLabelText.
	 */
	private JPanel createUpDownPanel() {
		JPanel upDownPnl = new JPanel();
		upDownPnl.setLayout(new BoxLayout(upDownPnl, BoxLayout.Y_AXIS));
		upDownPnl.setOpaque(true);

		JPanel ioPanel = new JPanel();
		ioPanel.add(new JLabel("Data communication speed"));

		JPanel upPanel = new JPanel();
		upPanel.add(new JLabel("to VDR:"));
		upPanel.add(upLinkLabel);
		upPanel.add(new JLabel("[kbps]"));
		upPanel.setPreferredSize(new Dimension(230, 25));
		upPanel.setOpaque(true);

		JPanel downPanel = new JPanel();
		downPanel.add(new JLabel("from VDR:"));
		downPanel.add(downLinkLabel);
		downPanel.add(new JLabel("[kbps]"));
		downPanel.setPreferredSize(new Dimension(230, 25));

		JPanel upLinePanel = new JPanel();
		upLinePanel.setPreferredSize(new Dimension(230, 100));
		upLinePanel.add(new LineLabel(15, 5, 150, 5, 1));

		JPanel downLinePanel = new JPanel();
		downLinePanel.setPreferredSize(new Dimension(230, 100));
		downLinePanel.add(new LineLabel(150, 5, 15, 5, 1));

		upDownPnl.add(ioPanel);
		upDownPnl.add(upPanel);
		upDownPnl.add(upLinePanel);
		upDownPnl.add(downLinePanel);
		upDownPnl.add(downPanel);
		
		return upDownPnl;
	}

	/**
	 * Puts the response time above the PC icon and the drop rate below it; both values are filled
	 * through their public setters.
	 */
	private JPanel createClientIconPanel() {
		JPanel clientIconPanel = new JPanel(new BorderLayout());

		JPanel responsePanel = new JPanel();
		responsePanel.setPreferredSize(new Dimension(300, 25));
		responsePanel.add(new JLabel("Time of response (Up-Down):"));
		responsePanel.add(responseLabel);
		responsePanel.add(new JLabel("[msec]"));
		clientIconPanel.add(responsePanel, BorderLayout.NORTH);

		JPanel clientIconPanel2 = new JPanel(new BorderLayout());
		ImageIconLabel clientIconLabel = new ImageIconLabel();
		clientIconLabel.setIcon(GUIParts.PCUICON);
		clientIconLabel.resizeImage(new Dimension(250, 40));
		clientIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		clientIconPanel2.add(clientIconLabel, BorderLayout.CENTER);
		clientIconLabel.setText("PC");
		clientIconLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		clientIconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		clientIconPanel.add(clientIconPanel2, BorderLayout.CENTER);

		JPanel droppRatePanel = new JPanel();
		droppRatePanel.setPreferredSize(new Dimension(300, 25));
		droppRatePanel.add(new JLabel("Drop rate (Up-Down):"));
		droppRatePanel.add(dropRateLabel);
		droppRatePanel.add(new JLabel("[%]"));
		clientIconPanel.add(droppRatePanel, BorderLayout.SOUTH);

		return clientIconPanel;
	}

	private JPanel createCancelPanel() {
		JPanel cancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		cancelButon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[Cancel] button pressed.");
				notifyCancel();
			}

		});
		cancelPanel.add(cancelButon);
		return cancelPanel;
	}

	/**
	 * Cancels and drops the agent first, then kills the external process, then clears the flag so
	 * Start can be enabled again, and finally hides the dialog.
	 */
	private void notifyCancel() {
		if (null != agent) {
			agent.cancel();
			agent = null;
		}
		killProcess();
		setMeasuing(false);
		setVisible(false);
	}

	/**
	 * Runs tasklist, finds the first speedtest.exe entry in its output and force-kills that PID
	 * with taskkill. If tasklist cannot start, it logs and returns without killing anything.
	 */
	private void killProcess() {
		LOGGER.info("**** Kill speedtest.exe *****");	
		String cmd = "tasklist";
		Process process = null;
		ProcessBuilder builder = new ProcessBuilder(cmd);
		try {
			process = builder.start();
		} catch (IOException e) {
			LOGGER.warn(e, e);
			return;
		}
		try (InputStreamReader isr = new InputStreamReader(process.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			)
		{
			String line = br.readLine();
			while (line != null) {
				if (!line.isEmpty()) { 
					// Skips blank lines and the separator line of equals signs that tasklist
					// prints under its column headers.
					if (!line.matches("^=.*")) {
						// Runs of whitespace become commas, so a line such as "speedtest.exe
						// 1234 Console   1   5,000 K" gives the image name at index 0 and the PID
						// at index 1.
						String[] splitArr = line.replaceAll("\\s+", ",").split(",", -1);
						if (splitArr[0].equals(("speedtest.exe"))) {
							LOGGER.info("proc：" + splitArr[0] + "\tPID:" + splitArr[1]);
							Process kill = Runtime.getRuntime().exec("taskkill /PID " + splitArr[1] + " /F");
							kill.waitFor();
							kill.destroy();
							// Only the first matching process is killed; further copies stay
							// running.
							break;
						}
					}
				}
				line = br.readLine();
			}
		} catch (IOException e) {
			LOGGER.warn(e, e);
		} catch (InterruptedException e) {
			LOGGER.warn(e, e);
			// Restores the interrupt flag after waiting on taskkill was interrupted, so callers
			// can still see the interrupt.
			Thread.currentThread().interrupt();
		} finally {
			// The tasklist process is destroyed whether a match was found, an error occurred or
			// the output ended.
			process.destroy();
		}
	}

	private String getIPAddressString() {
		// Reads the hostname of the last connected server from the communicator's properties.
		return VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
	}

	private InetAddress getIPAddress() {
		String s = getIPAddressString();
		InetAddress address = null;
		try {
			// Returns null when the name cannot be resolved; componentShown then keeps the address
			// already in the field.
			address = InetAddress.getByName(s);
		} catch (UnknownHostException e) {
			LOGGER.warn(e, e);
		}
		return address;
	}

	public void setStatusLabel(String s) {
		// Wraps the message in Status:[ and ], which the blink thread relies on when it sizes its
		// placeholder.
		statusLabel.setText("Status:[" + s +"]");
	}

	public void addStatusLabel(String s) {
		String ss = statusLabel.getText();
		// Appends the text after the current label text, after a single space, so it appears after
		// the closing bracket.
		statusLabel.setText(ss + " " + s);
	}

	public void setMeasuing(boolean isMeasuring) {
		this.isMeasuing = isMeasuring;
		// Start is enabled only when no run is active and the source player is not playing.
		boolean isPlaying = VDRSystem.getSourcePlayer().isPlaying();
		startButon.setEnabled(!isMeasuring && !isPlaying);
	}

	public boolean isMeasuing() {
		return isMeasuing;
	}
}
