/*
 * Provides the live-source connection panel. The user enters a host address, and doConnect builds
 * a LiveSource whose delegator, when called back through gnpConnected, registers a session and
 * subscribes to the live-connect topic while a 10-second timer waits for the reply. The reply
 * subscriber cancels that timer. It then either stores the FTPS accounts and the last-connected
 * host and reports success, or reports failure with a dialog; the timeout task reports failure
 * instead. The connectTimer field is shared by the timeout task, the reply subscriber and the
 * disconnect callback, and is replaced on each attempt, while the address field is refilled from
 * the stored host each time the panel is shown.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import dortavan.beans.Dortavan;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.LiveSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

public class LiveConnectPanel extends AbstractConnectPanel {

	private static final long serialVersionUID = 1L;

	/** 配信モード(VDRSystem.getDeliveryMode()): マルチキャスト */
	public static final int MODE_MALTICAST = 0;
	/** 配信モード(VDRSystem.getDeliveryMode()): ユニキャスト */
	public static final int MODE_UNICAST = 1;

	private static final Logger LOGGER = Logger.getLogger(LiveConnectPanel.class);

	/* java.util.Timer */
	Timer connectTimer = new Timer();

	private final IPTextField ipTextField;

	/**
	 * Rejects a null app with a logged NullPointerException before any field is set, since the
	 * viewer is read from it.
	 */
	public LiveConnectPanel(VDRViewerApp app)throws NullPointerException {
		super();

		if (null==app) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		
		this.app = app;
		this.viewer = this.app.getViewer();

		// A missing property gives null here, and InetAddress.getByName(null) yields the loopback
		// address; an unresolvable name leaves addr null.
		String liveConnectHost = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(liveConnectHost);
		} catch (UnknownHostException e) {
			LOGGER.warn(e, e);
		}

		this.ipTextField = new IPTextField(addr);
		
		this.setName("Live");
		
		/* LiveConnectPanelが表示されるたびにlocalhostまたは前回接続IPがセットされる */
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				LOGGER.info("LiveConnectPanel opened.");
				
				// Reads the property again on every show, so a host saved by a successful connect
				// appears the next time the panel opens.
				ipTextField.setInetAddress(getIPAddress());
			}
			
		});

		constractPanel();
	}
	
	private void constractPanel() {

		/*IPアドレス入力パネル*/
		JLabel connectLabel = new JLabel("Connect to IP :");
		this.add(connectLabel);
		this.add(ipTextField);		
	}
	
	protected void doConnect() {
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info(new StringBuffer("Connect button pressed. connect to [")
				.append(ipTextField.getInetAddressString()).append("]").toString());
		}

		try {
			// getInetAddress can throw UnknownHostException, which is caught below to show a
			// warning dialog instead of connecting.
			InetAddress addr = ipTextField.getInetAddress();
			
			SourceConnectionDelegator delegator = new SourceConnectionDelegator() {
			
				public void gnpConnected(final SourceConnectionEventHandler handler) {
					sendMessage(handler);
				}
				// Cancelling here stops any pending timeout, so it cannot report failure after the
				// link is gone.
				public void gnpDisconnected() {

					LOGGER.info("connecting stopped.timer canceled");
					connectTimer.cancel();
				}
			};
			
			super.actualConnect(new LiveSource(app, addr, delegator));
		} catch (UnknownHostException e) {
			LOGGER.warn(e, e);
			JOptionPane.showMessageDialog(null,
					new StringBuffer("[CONN] Connection error. Host unknown [")
						.append(ipTextField.getInetAddressString()).append("]").toString(),
					"Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	private void sendMessage(final SourceConnectionEventHandler handler) {
		VDRSession session = new VDRSession();
		VDRSystem.getCommunicator().addSession(session);
		
		VDRTopic topic = new VDRTopic(3, 12, (byte)0x03, createSubscriber(handler));
		
		/* タイムアウト監視タスクの設定 */
		TimerTask taskPerformer = new TimerTask() {
			// Runs on the timer thread after 10 seconds without a reply; it drops the connection
			// listener and reports failure, then hands the dialog to the event thread through
			// invokeLater because Swing components must only be touched there.
			public void run() {
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("live connect timeout occured!");
				}
				/* タイムアウト終了時の処理 */
				VDRSystem.getSourceConnector().removeConnectionListener(connectionRequestedHandler);
				handler.sourceConnectionFailed();
				connectTimer.cancel();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(LiveConnectPanel.this, "Live connect failed [ Process was cancelled due to timeout. ]", "Error", JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		};
		
		/* timerタスク登録 */
		connectTimer.cancel();
		// A cancelled java.util.Timer rejects new tasks, so each attempt cancels the old timer,
		// discarding any earlier pending timeout, and creates a fresh one.
		connectTimer = new Timer();
		connectTimer.schedule(taskPerformer, 10*1000);
		// The timer is armed before the subscription is sent, so a quick reply cancels this
		// attempt's timer rather than the previous one.
		LOGGER.info("***live connect Timer Set***");
		
		/* live client-接続コネクト送信 */
		session.subscribeTopic(topic.createTopicKey(), topic);
		session.flush();
		
	}

	private GNPTopicSubscriber createSubscriber(final SourceConnectionEventHandler handler){
		
		return new VDRTopicSubscriber(){
 
			public GNPDataTag getHeaderTag() {
				
				return	VDRProtocolDefine.LIVE_CONNECT;
			}

			protected void receiveArray(GNPData[] values) {
				
				// An empty reply is logged and ignored, which leaves the timeout running.
				if(values.length <= 0){
					LOGGER.error("array's length is "+values.length+".");
					for(int i=0; i<values.length; i++){
						LOGGER.info("array["+i+"] is "+values[i]+".");
					}
					return;
				}
				
				/* timer解除 */
				connectTimer.cancel();

				LOGGER.info("***live connect timer canceled***");
				
				/* drp-接続コネクト受信 */
				int connectResult = Dortavan.obj2num(values[0].getValue()).intValue();
				boolean result = connectResult==0? true:false;
						
				if(result){
					// [result, detail, download user, password, upload user, password] (hex)
					if (values.length >= 6) {
						// The length check guards indexes 2 to 5, so a shorter success reply skips
						// setting the FTPS accounts.
						VDRSystem.getFileTransporter().setFtpsDownloadAccount((String) values[2].getValue(), (String) values[3].getValue());
						VDRSystem.getFileTransporter().setFtpsUploadAccount((String) values[4].getValue(), (String) values[5].getValue());
					}
					try {
						// Failures while saving the host are only printed; success is still
						// reported to the handler afterwards.
						VDRSystem.getSourceConnector().writeLastConnectHost(ipTextField.getInetAddress(),true);
						VDRSystem.getCommunicator().properties.put("lastconnect-server-hostname", ipTextField.getInetAddressString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					handler.sourceConnectionSucceeded();
		
				}else{					
					// Removes the connection listener before reporting failure, the same way the
					// timeout task does.
					VDRSystem.getSourceConnector().removeConnectionListener(connectionRequestedHandler);
					handler.sourceConnectionFailed();
							
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {

							JOptionPane.showMessageDialog(LiveConnectPanel.this, "Live connect failed [ over the number of max connection ]", "Error", JOptionPane.ERROR_MESSAGE);
							}	
						});
				}	
			}	
		};		
	}

	@Override
	IPTextField getIpTextField() {
		return ipTextField;
	}

	/**
	 * Returns null when the stored host cannot be resolved.
	 */
	protected InetAddress getIPAddress(){
		
		String liveConnectHost = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
		InetAddress address = null;
		try {
			address = InetAddress.getByName(liveConnectHost);
		} catch (UnknownHostException e) {
			LOGGER.warn(e, e);
		}
		
		return address;
	}
	
	@Override
	protected void clear() {
		/* NOP */
	}

	@Override
	protected JButton createTrackAnalyzeButton() {
		// No track-analyze button is offered for live sources, so null is returned.
		return null;
	}

	@Override
	public void initialVesselName() {
		/* このパネルはVesselNameを表示しない */
	}

	@Override
	protected VDRTopicSubscriber getVesselNameSubscriber() {
		// Returns null because this panel subscribes to no vessel name.
		return null;
	}
}
