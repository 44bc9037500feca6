/*
 * Lets the user change the audio play password with three masked fields and OK and Cancel buttons.
 * OK checks the new password locally, then asks the certification agent to change it. The agent's
 * change-password event is handled by a listener registered while the content panel is built; it
 * clears the fields and reports success or failure. While the dialog is shown it also listens for
 * the source connection dropping, and on a disconnect it tells the user and hides itself. Hiding
 * always clears all three fields, so each showing starts empty.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.event.AudioPlayAuthEvent;
import jp.co.obsarex.vdr.event.AudioPlayAuthEventAdapter;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;

import org.apache.log4j.Logger;

/**
 * AudioPlayバスワード設定画面クラス.<br>
 * 
 */
public class AudioPlayPasswordSettingDialog extends JDialog {

	private static final long serialVersionUID = 6134591826463805677L;

	private static final Logger LOGGER = 
		Logger.getLogger(AudioPlayPasswordSettingDialog.class);

	/**
	 * The three fields are created with the instance and only laid out in createPasswordPanel. The
	 * OK handler, doChangePassword and initializeInputArea read or clear them directly.
	 */
	JPasswordFormatField oldPassword = new JPasswordFormatField();
	JPasswordFormatField newPassword = new JPasswordFormatField();
	JPasswordFormatField retrvPassword = new JPasswordFormatField();

	/**
	 * コンストラクタ.<br>
	 * 
	 * @param owner クラスフレーム
	 * @throws NullPointerException オーナ＝nullのとき
	 * @throws HeadlessException グラフィックス環境がないとき
	 */
	public AudioPlayPasswordSettingDialog(Frame owner) 
	    throws NullPointerException, HeadlessException {
	
		super(owner);
        this.setTitle("Password Setting");
		// createContentPanel also registers the change-password listener with the certification
		// agent, so each dialog built adds one listener there.
		this.setContentPane(createContentPanel());
		
		pack();
		
		// This listener is registered only while the dialog is shown. On disconnect it first
		// unregisters itself, then hands the message to invokeLater so the Swing work runs on the
		// event dispatch thread, whatever thread delivers the callback.
		final SourceConnectionListener listener = new SourceConnectionListener() {
			public void connected(final VDRDataSource source) {
				// do nothing.
			}
			public void disconnected(final VDRDataSource source) {
				VDRSystem.getSourceConnector()
					.removeConnectionListener(this);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Only while this dialog is visible.
						if(AudioPlayPasswordSettingDialog.this.isVisible()) {
							// The message box is modal, so the dialog stays up until the user
							// dismisses it. Hiding it afterwards fires componentHidden, which
							// removes the listener again and clears the fields.
							JOptionPane.showMessageDialog(
									AudioPlayPasswordSettingDialog.this, 
									"[CONN] Connection error. No VDR connection.", 
									"Disconnected", JOptionPane.ERROR_MESSAGE);
							setVisible(false);
						}
					}
				});
			}
		};
		
		// Tying registration to visibility keeps disconnect alerts away from a hidden dialog.
		// Clearing on hide means a Cancel, a successful change or a disconnect never leaves typed
		// passwords behind.
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				VDRSystem.getSourceConnector().addConnectionListener(listener);
			}
			public void componentHidden(ComponentEvent e) {
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				initializeInputArea();
			}
		});

		this.setResizable(false);		
	}

	/**
	 * コンテンツパネルの作成を行うメソッド.<br>
	 * 
	 * <p>コンテンツパネルの作成を行う.</p>
	 * <p>パネルのレイアウトを作成し,パスワード入力枠,ボタンを配置する.</p>
	 * 
	 * @return {@link JPanel} 生成パネル
	 */
	private JPanel createContentPanel() {
		final JPanel contentPanel = new JPanel(new BorderLayout());
		
		contentPanel.add(createPasswordPanel(), BorderLayout.CENTER);
		contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		
		// AUDIO PLAYリスナーの登録
		VDRSystem.getCertificationAgent().addAudioPlayAuthEventListener(
			new AudioPlayAuthEventAdapter() {
				// The fields are cleared on every result before the outcome is shown. A result of
				// 1 is reported as an error and the dialog stays open for another try. Any other
				// value counts as success, and the dialog is hidden once the user closes the
				// message.
				public void notifyAudioPlayChangePasswordEvent(
						final AudioPlayAuthEvent event) {
					initializeInputArea();
					// 結果1はエラー
					if(1 == event.getResult()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(
										AudioPlayPasswordSettingDialog.this, 
										"[AUDIO] Cannot change password [" 
										+ event.getDetailMessage() + "]", 
										"Error", 
										JOptionPane.ERROR_MESSAGE);
								LOGGER.error(
										"[AUDIO] Cannot change password [" 
										+ event.getDetailMessage() + "]");
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(
										AudioPlayPasswordSettingDialog.this, 
										"[AUDIO] Changed password [" 
										+ event.getDetailMessage() + "]", 
										"Information", 
										JOptionPane.INFORMATION_MESSAGE);
								setVisible(false);
							}
						});
					}
				}
			}
		);
		
		return contentPanel;
	}

	/**
	 * パスワード入力枠作成を行うメソッド.<br>
	 * 
	 * <p>パスワード入力枠作成を行い,パネルに配置する.</p>
	 * 
	 * @return {@link Component} 生成パネル
	 */
	public Component createPasswordPanel() {
		final JPanel passwordPanel = new JPanel();
		final BoxLayout boxLayout = new BoxLayout(passwordPanel, BoxLayout.Y_AXIS);
		passwordPanel.setLayout(boxLayout);
		
		// 現PW欄
		final JPanel oldPasswordPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JLabel oldPasswordLabel = new JLabel("Old Password :");

		oldPassword.setColumns(30);
		oldPasswordPanel.add(oldPasswordLabel);
		oldPasswordPanel.add(oldPassword);
		
		// 新PW欄
		final JPanel newPasswordPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JLabel newPasswordLabel = new JLabel("New Password :");

		newPassword.setColumns(30);
		newPasswordPanel.add(newPasswordLabel);
		newPasswordPanel.add(newPassword);
		
		// 新PW(再入力)欄
		final JPanel retrvPasswordPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JLabel retrvPasswordLabel = new JLabel("Confirm New Password :");

		retrvPassword.setColumns(30);
		retrvPasswordPanel.add(retrvPasswordLabel);
		retrvPasswordPanel.add(retrvPassword);
		
		passwordPanel.add(oldPasswordPanel);
		passwordPanel.add(newPasswordPanel);
		passwordPanel.add(retrvPasswordPanel);
		
		return passwordPanel;
	}

	/**
	 * 【OK】ボタンと【Cancel】ボタン作成を行うメソッド.<br>
	 * 
	 * <p>【OK】ボタンと【Cancel】ボタン作成を行い,パネルに配置する.</p>
	 * <p>リスナを登録する.</p>
	 *
	 * @return {@link JPanel} 生成パネル
	 */
	public JPanel createButtonPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// 【OK】【Cancel】ボタン配置
		
		final JButton ok = new JButton("OK");
		final JButton cancel = new JButton("Cancel");
		
		ok.addActionListener(new ActionListener() {
		    public void actionPerformed(final ActionEvent e) {
		    	// 入力文字数制限チェック
				if(32 < newPassword.getPassword().length) {
					// Only the new password's length is limited: 32 characters pass and 33 are
					// rejected. The fields are then cleared, so the user must retype all three.
					showPasswordError("[FORMAT] Password is too long. : New Password");
					initializeInputArea();
					return;
				}
		    	
		    	// 新パスワードと確認パスワードの一致チェック
		    	if(!(new String(newPassword.getPassword())).equals(
		    		    new String(retrvPassword.getPassword()))) {
		    		// The two are compared as Strings, so an empty new password with an empty
		    		// confirmation passes this check. The old password is not checked here at all.
		    		showPasswordError("[FORMAT] The new password and confirmation password do not match.");
		    		initializeInputArea();
		    		return;
		    	}
		    	
		       	if(LOGGER.isInfoEnabled()) {
		       		LOGGER.info("OK button pressed.");
		       	}
		       	doChangePassword();
		    						
		    }
		});
		
		panel.add(ok);
		panel.add(cancel);

		cancel.addActionListener(new ActionListener() {
		    public void actionPerformed(final ActionEvent e) {
		       	if(LOGGER.isInfoEnabled()) {
		       		LOGGER.info("Cancel button pressed.");
		       	}
				// Cancel only hides the dialog; the component listener then clears the fields and
				// drops the connection listener.
				setVisible(false);
		    }
		});

		return panel;
	}
	
	/**
	 * 入力したパスワードの変更を行うメソッド.<br>
	 * 
	 * <p>配置したパスワード入力枠に入力した値を用い,
	 * パスワード変更を要求する.</p>
	 */
	private void doChangePassword() {
		// The return value of the agent call is not used. What the user sees comes from
		// notifyAudioPlayChangePasswordEvent.
		VDRSystem.getCertificationAgent()
			.changeAudioPlayPassword(0, 
					new String(oldPassword.getPassword()), 
					new String(newPassword.getPassword()));
	}

	/**
	 * パスワードエラー時にエラーダイアログを表示するメソッド.<br>
	 * 
	 * <p>入力パスワードの形式にエラーがある場合、エラーダイアログを表示する.</p>
	 * 
	 * @param errMsg エラー文字列
	 */
	private void showPasswordError(String errMsg) {
		JOptionPane.showMessageDialog(this, 
			errMsg, "Input password Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 画面の初期化を行うメソッド.<br>
	 * 
	 * <p>入力エリアのクリアを行う.</p>
	 */
	private void initializeInputArea() {
		// Called on hide, after a failed input check and on each change-password result.
		oldPassword.setText("");
		newPassword.setText("");
		retrvPassword.setText("");
	}
}
