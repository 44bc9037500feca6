/*
 * Shows a modal dialog where the user chooses how to reach an image recording source: a direct
 * connection, or a LAN connection to an IP address, plus a serviceman password. While the panel is
 * built, the IP field is prefilled from the server-hostname property, and the LAN button is
 * clicked, so a new dialog starts in LAN mode with an editable address. setSelected can force
 * direct mode afterwards. showDialog blocks until OK or Cancel hides the dialog and then returns
 * result. Callers read isDirect, getIPAddress and getPassword after that.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;

import org.apache.log4j.Logger;

/**
 * Dialog for selecting a connection of an image recording source.
 * 
 */
public class SourceMaintenanceDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(SourceMaintenanceDialog.class);

	/** Approve option type. */
	public static final int APPROVE_OPTION = 0;
	/** Cancel option type. */
	public static final int CANCEL_OPTION = 1;

	/** Set to direct connection mode */
	public static final int DIRECT = 0;
	/** Set to direct connection mode with LAN selection disabled */
	public static final int FORMAT = 1;
	
	/**
	 * OK sets this to APPROVE_OPTION and Cancel sets it back to CANCEL_OPTION. Closing the window
	 * with its frame button hides the dialog without touching this value, so the last value set
	 * stays.
	 */
	private int result = CANCEL_OPTION;
	/**
	 * The radio button listeners and setSelected keep this in step with the selected button.
	 * createConnectionSelectPanel switches it to false during construction.
	 */
	private boolean isDirect = true; 
	
	private final IPTextField ipTextField = new IPTextField();
	/**
	 * This holds only an address parsed by OK. It is null before the first OK and after Cancel.
	 */
	private InetAddress inetAddress = null;
	final JRadioButton directButton = new JRadioButton("Direct");
	final JRadioButton lanSelectButton = new JRadioButton("LAN");

	final JPasswordFormatField passwordField = new JPasswordFormatField();

	/**
	 *  コンストラクタ
	 *  
	 *  @param parent 親フレーム
	 *  @throws NullPointerException NullPointerException
	 *  @throws HeadlessException HeadlessException
	 */
	public SourceMaintenanceDialog(Frame parent) throws NullPointerException, HeadlessException {
		// The dialog is modal, so setVisible(true) in showDialog does not return until a button
		// hides the dialog.
		super(parent, true);
		setContentPane(createContentPanel());
		
		// Clears the password on every show, so each showing starts with an empty password field.
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {
				// Clear password
				passwordField.setText("");
			}
			
		});
		
		setResizable(false);
		pack();
	}

	/**
	 * 接続モードを設定する
	 * @param type set image recording source connection type
	 */
	public void setSelected(int type) {
		// Both cases select Direct and lock the IP field, and FORMAT also disables LAN so the user
		// cannot switch back. Calling setSelected on a radio button does not fire its action
		// listener, so isDirect has to be set here by hand. Any other type value changes nothing.
		switch(type) {
		case DIRECT: directButton.setSelected(true); lanSelectButton.setEnabled(true); ipTextField.setEditable(false); isDirect = true;
			break;
		case FORMAT: directButton.setSelected(true); lanSelectButton.setEnabled(false); ipTextField.setEditable(false); isDirect = true;
			break;
		default: ;
		}
	}
	
	/**
	 *  ダイアログを表示
	 *  
	 *  @return ボタンの選択につき数字を返す
	 */
	public int showDialog() {
		setVisible(true);
		return result;
	}
	
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(createConnectionSelectPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		
		return contentPanel;
	}
	
	private JPanel createConnectionSelectPanel() {
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));
		
		JPanel directPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// Putting both radio buttons in one group makes selecting one deselect the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(directButton);
		directPanel.add(directButton);
		
		JPanel lanPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel selectLabel = new JLabel("Connect to IP :");
		
		bg.add(lanSelectButton);
		
		// The field is filled before it is added to the panel, so it is never shown empty.
		setAddress();
		
	    lanPanel.add(lanSelectButton);
	    lanPanel.add(selectLabel);
		lanPanel.add(ipTextField);
		
		JPanel passPanel = new JPanel();
		JLabel passLabel = new JLabel("Serviceman Password :");
		passwordField.setColumns(32);
		passPanel.add(passLabel);
	    passPanel.add(passwordField);
		
		directButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				ipTextField.setEditable(false);
				isDirect = true;
			}
		});
		
		lanSelectButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				ipTextField.setEditable(true);
				isDirect = false;
			}
		});
		
		// doClick runs the LAN listener added above, so the dialog starts in LAN mode with an
		// editable field and isDirect false. It must stay after the addActionListener calls, or
		// the listener would not run.
		lanSelectButton.doClick();
		
		selectPanel.add(directPanel);
		selectPanel.add(lanPanel);
		selectPanel.add(passPanel);
		return selectPanel;
	}
	
	private void setAddress() {
		 InetAddress serverAddress = null;
		 try {
			// A server-hostname held by the communicator's delegator takes priority over the
			// system property. If the lookup throws, serverAddress stays null and null is passed
			// to the field.
			String hostName = (String) VDRSystem.getCommunicator().getDelegator().properties.get("server-hostname");
			if(null == hostName) hostName = VDRSystem.getProperties().getProperty("server-hostname");
			serverAddress = InetAddress.getByName(hostName);
		 } catch (UnknownHostException e) {
			 LOGGER.warn(e, e);
		 }
		
		 ipTextField.setInetAddress(serverAddress);
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton  = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				try {
					// If the typed text cannot be resolved, the exception skips the next two
					// lines. result keeps its value, the dialog stays open, and a warning shows
					// the text that was entered.
					inetAddress = ipTextField.getInetAddress();
					result = APPROVE_OPTION;
					setVisible(false);
				} catch (UnknownHostException e) {
					LOGGER.warn(e, e);
					JOptionPane.showMessageDialog(
							SourceMaintenanceDialog.this,
							"[CONN] Connection error. Host unknown  [" + ipTextField.getInetAddressString() + "]",
							"Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Clearing the address means getIPAddress returns null after a cancel.
				inetAddress = null;
				result = CANCEL_OPTION;
				setVisible(false);
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}
	
	/**
	 * 直接接続モードかどうかを返す.
	 * @return 直接接続モードかどうか
	 */
	public boolean isDirect() {
		return isDirect;
	}
	
	/**
	 * DCUにつなぐIPアドレスを得る
	 * @return IPアドレス
	 */
	public InetAddress getIPAddress() {
		return inetAddress;
	}
	
	/**
	 * サービスマンのパスワードを得る
	 * @return サービスマンのパスワード
	 */
	public String getPassword() {
		// Builds a new String from the field's characters on each call; the value is cleared each
		// time the dialog is shown.
		return new String(passwordField.getPassword());
	}
	
	/**
	 * Set the title "Select "to be displayed on the dialog
	 * @param title text appended after "Select "
	 */
	public void setDialogTitle(String title) {
		// For example, setDialogTitle("Source") gives the title "Select Source".
		setTitle("Select "+ title);
	}
}
