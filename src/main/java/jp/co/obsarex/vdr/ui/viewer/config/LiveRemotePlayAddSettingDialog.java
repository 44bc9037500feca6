/*
 * Modal dialog that edits whether a live remote setting sends to a local IP address and, if it
 * does, whether that address is automatic (the LAN interface shown in a label) or typed by hand.
 * Construction copies the parent dialog's rule into settingRule and pushes it into the widgets.
 * Each time the dialog is shown, the current widget state is saved into displayRule. Apply checks
 * a manual address, writes the widgets back into settingRule and hides the dialog. Cancel or the
 * window close button restores the widgets from displayRule and hides the dialog, and
 * notifyChangeSendAddress runs after each change to keep the radio buttons and text field in line
 * with the checkbox.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.source.LiveRemoteSettingRule;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;
import jp.co.obsarex.vdr.ui.common.IPTextField;

import org.apache.log4j.Logger;

public class LiveRemotePlayAddSettingDialog extends JDialog {

	private static final long serialVersionUID = -5470272648493166523L;
	private static final Logger LOGGER = Logger.getLogger(LiveRemotePlayAddSettingDialog.class);
	
	// 親ダイアログ
	private LiveRemotePlaySettingDialog playSettingDialog;
	
	// 送信IPアドレス選択
	private final JCheckBox isSendIpAddressBox = new JCheckBox(" Send to local IP address");
	/**
	 * Both buttons are added to one ButtonGroup in createSerialChannelSetting, so selecting one
	 * deselects the other.
	 */
	private final JRadioButton selectAuto		= new JRadioButton("Auto   ");
	private final JRadioButton selectManual	= new JRadioButton("Manual");

	// 送信IPアドレス表示
	private final JLabel ipAddressLabel = new JLabel();
	
	// 設定データ
	private LiveRemoteSettingRule settingRule = new LiveRemoteSettingRule();
	
	// キャンセル時に戻す設定データ
	private LiveRemoteSettingRule displayRule = new LiveRemoteSettingRule();

	// IPアドレス入力テキストボックス
	private final IPTextField ipTextField = new IPTextField();
	
	public LiveRemotePlayAddSettingDialog(LiveRemotePlaySettingDialog playSettingDialog) {
		
		super(playSettingDialog);
		// Must be assigned before initialize(), which copies this parent's setting rule.
		this.playSettingDialog = playSettingDialog;
		
		// Runs on every show, not only the first, so displayRule always holds the state that
		// Cancel returns to for this opening of the dialog.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				displayRule.setSendAddress(isSendIpAddressBox.isSelected());
				// A field value of "..." is treated as no address and stored as an empty string,
				// which reflectSettingToDisplay later turns back into Auto with a blank field.
				if (ipTextField.getInetAddressString().equals("..."))
					displayRule.setAddress("");
				else
					displayRule.setAddress(ipTextField.getInetAddressString());
				// Read again on each show, so the Auto label shows the current value rather than
				// the one read at construction.
				ipAddressLabel.setText(VDRSystem.getLanInterface());
			}
		});
		
		initialize();
	}

	private void initialize() {
		setTitle("Additional Setting");
		// Application-modal, so a setVisible(true) call blocks its caller until Apply, Cancel or
		// the close button hides the dialog.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		// The close button does nothing by itself; the listener below sends it through
		// notifyCanceled, so closing acts exactly like Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				notifyCanceled();
			}
		});
		ipAddressLabel.setText(VDRSystem.getLanInterface());
		
		setContentPane(createContentPanel());
		// Runs after the content panel is built, because the radio and checkbox listeners are
		// attached there and reflectSettingToDisplay relies on doClick firing them.
		settingRule.copy(playSettingDialog.getSettingRule());
		reflectSettingToDisplay(settingRule);
		// Sized to the preferred size of the finished layout; the dialog cannot be resized
		// afterwards.
		pack();
	}
	
	/**************************************************
	 * コンポーネント生成
	 **************************************************/
	private JPanel createContentPanel() {

		JPanel settingPanel = new JPanel();
		settingPanel.setLayout(new BoxLayout(settingPanel, BoxLayout.Y_AXIS));
		
		settingPanel.add(createSerialChannelSetting());
		
		settingPanel.setAutoscrolls(true);
		JScrollPane settingScrollPane = new JScrollPane(settingPanel);
		settingScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		settingScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		JPanel basePanel = new JPanel(new BorderLayout());
		basePanel.add(settingScrollPane, BorderLayout.CENTER);
		basePanel.add(createBottomButtonPanel(), BorderLayout.SOUTH);
		return basePanel;
	}
	
	private JPanel createSerialChannelSetting() {
		
		selectAuto.setFocusPainted(false);
		selectAuto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("Select selectAuto");
				// Auto leaves any typed text in place but read-only; reflectSettingToData ignores
				// that text while Auto is selected.
				ipTextField.setEditable(false);
				LiveRemotePlayAddSettingDialog.this.repaint();
			}
		});
		
		// The field starts blank and disabled; later handlers change only whether it is editable,
		// not this enabled flag.
		ipTextField.setBlank();
		ipTextField.setEnabled(false);
		
		selectManual.setFocusPainted(false);
		selectManual.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("Select selectManual");
				ipTextField.setEditable(true);
				LiveRemotePlayAddSettingDialog.this.repaint();
			}
		});

		ButtonGroup group = new ButtonGroup();
		group.add(selectAuto);
		group.add(selectManual);
		// Clicking after grouping selects Auto and runs its listener, so the default state is Auto
		// with a read-only field.
		selectAuto.doClick();
		
		// A ChangeListener fires on every button-model change, such as a press or a rollover, not
		// only on selection, so notifyChangeSendAddress may run several times per click; it only
		// sets states, so the repeats are harmless.
		isSendIpAddressBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				LOGGER.info("stateChanged");
				notifyChangeSendAddress();
			}
		});
		
		JPanel autoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));		
		autoPanel.add(selectAuto);
		autoPanel.add(ipAddressLabel);

		JPanel manualPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));		
		manualPanel.add(selectManual);
		manualPanel.add(ipTextField);
		
		JPanel serialPanel = new JPanel();
		serialPanel.setLayout(new BoxLayout(serialPanel, BoxLayout.Y_AXIS));
		// The checkbox is handed to the panel's border rather than added to the panel as a child.
		serialPanel.setBorder(new ComponentTitledBorder(isSendIpAddressBox, serialPanel, BorderFactory.createEtchedBorder()));

		serialPanel.add(autoPanel);
		serialPanel.add(manualPanel);
		
		return serialPanel;
	}
	
	/**
	 * ボタンパネル生成
	 * @return パネル
	 */
	private JPanel createBottomButtonPanel() {
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(new ActionListener() {
			@Override			
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[Apply] button pressed.");
				// The address is checked only when sending is on and Manual is chosen; in the
				// other cases the text is not checked before it is saved.
				if(isSendIpAddressBox.isSelected() && selectManual.isSelected() && !ipTextField.checkValue()) {
					LOGGER.warn("ipTextField is invalid.");
					// The warning appears after this handler returns; the early return keeps the
					// dialog open and leaves settingRule unchanged.
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							JOptionPane.showMessageDialog(LiveRemotePlayAddSettingDialog.this, "[OPERATION] IP Address is invalid.", "Warning", JOptionPane.WARNING_MESSAGE);
						}
					});
					return;
				}
				reflectSettingToData(settingRule);
				// Hiding the dialog ends the modal block in the caller that opened it.
				setVisible(false);
			}
		});
		buttonPanel.add(applyButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("[Cancel] button pressed.");
				
				notifyCanceled();
			}
		});
		buttonPanel.add(cancelButton);
		
		return buttonPanel;
	}
	
	private void notifyCanceled() {
		// Restores the widgets from the state saved when the dialog was last shown, discarding any
		// edits made since.
		reflectSettingToDisplay(displayRule, false);
		setVisible(false);

	}
	
	public void reflectSettingToDisplay(LiveRemoteSettingRule liveRemoteSettingRule) {
		reflectSettingToDisplay(liveRemoteSettingRule, true);
	}

	/**
	 * Pushes a rule into the widgets; a null rule is logged and the widgets stay as they are.
	 */
	public void reflectSettingToDisplay(LiveRemoteSettingRule liveRemoteSettingRule, boolean actionFlag) {
		
		if (liveRemoteSettingRule == null) {
			LOGGER.warn("LiveRemoteSettingRule is null.");
			return;
		}
		
		// Checks the box for a moment so that its change listener enables the radio buttons;
		// doClick has no effect on a disabled button, so without this step the radio choice below
		// could be lost. The rule's real flag is applied afterwards.
		isSendIpAddressBox.setSelected(true);
		// An empty address gives Auto with a blank field; any other value selects Manual and loads
		// that value into the field.
		if(liveRemoteSettingRule.getAddress().isEmpty()) {
			LOGGER.warn("isEmpty.");
			selectAuto.doClick();
			ipTextField.setBlank();
		} else {
			LOGGER.warn("not isEmpty.");
			selectManual.doClick();
			ipTextField.setInetAddressString(liveRemoteSettingRule.getAddress()); 
		}
		isSendIpAddressBox.setSelected(liveRemoteSettingRule.isSendAddress());

		// Brings the radio buttons and the field in line with the send flag just restored.
		notifyChangeSendAddress();
	}
	
	/**
	 * Copies the checkbox into the send flag. The field text becomes the address only when Manual
	 * is selected and the text is not "..."; otherwise the address is empty and the field is
	 * cleared, so Auto with leftover text saves an empty address.
	 */
	public void reflectSettingToData(LiveRemoteSettingRule liveRemoteSettingRule) {
		
		// Send IPAddressを設定
		liveRemoteSettingRule.setSendAddress(isSendIpAddressBox.isSelected());
		
		// data設定
		if(!ipTextField.getInetAddressString().equals("...") && !selectAuto.isSelected()) {
			// IPアドレスを設定（数値）
			liveRemoteSettingRule.setAddress(ipTextField.getInetAddressString());
		} else {
			// IPアドレスを設定（ブランク）
			liveRemoteSettingRule.setAddress("");
			ipTextField.setBlank();
		}
		
		notifyChangeSendAddress();
	}
	
	/**
	 * With the box unchecked, both radio buttons are disabled and the field is read-only; with it
	 * checked, both are enabled and the field is editable only while Manual is selected.
	 */
	private void notifyChangeSendAddress() {
		
		if(isSendIpAddressBox.isSelected()) {
			selectAuto.setEnabled(true);
			selectManual.setEnabled(true);
			if (selectManual.isSelected()) {
				ipTextField.setEditable(true);
			} else {
				ipTextField.setEditable(false);
			}
		} else {
			selectAuto.setEnabled(false);
			selectManual.setEnabled(false);
			ipTextField.setEditable(false);
		}
		
		repaint(); // 手動による再描画
	}

}
