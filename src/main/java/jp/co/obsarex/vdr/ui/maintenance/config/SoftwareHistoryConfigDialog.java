/*
 * Builds a fixed-size dialog for entering a process name, a TCP port number and log level options
 * for software history. The content pane stacks three panels in a border layout: name and port
 * rows on top, a titled Log Level group in the middle, and OK and Cancel buttons at the bottom. In
 * the Log Level group, Warn and Message check boxes sit above a hex mask field that can be edited
 * only while Message is checked. Both buttons log the press and hide the dialog without disposing
 * it, so the same instance can be shown again.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * ソフトウェア操作履歴設定ダイアログ
 *
 */
public class SoftwareHistoryConfigDialog extends JDialog {

	/**
	 * {@link java.io.Serializable}のバージョンID
	 */
	private static final long serialVersionUID = -4944980676362106423L;

	/**
	 * ロガー
	 */
	private static final Logger LOGGER =
			Logger.getLogger(SoftwareHistoryConfigDialog.class);

    /**
     * {@link SoftwareHistoryConfigDialog}クラスのインスタンスを構築する。
     * @param owner このダイアログを所有するフレーム
     * @throws HeadlessException ヘッドレス環境にて発生
     */
	public SoftwareHistoryConfigDialog(Frame owner)
			throws NullPointerException,
			HeadlessException {

		super(owner);
		this.setTitle("Software Log Config");
		// The content pane must be in place before pack, so that pack sizes the window from the
		// panels' preferred sizes.
		this.setContentPane(createContentPanel());
		this.setResizable(false);
		// Sizes the window once from the fixed label widths and the 20-column fields; resizing is
		// off, so this size is kept.
		this.pack();
	}

	private JPanel createContentPanel() {

		JPanel rootPanel = new JPanel(new BorderLayout());
		rootPanel.add(createNamePanel(), BorderLayout.NORTH);
		rootPanel.add(createLogLevelPanel(), BorderLayout.CENTER);
		rootPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		return rootPanel;
	}

	private Component createNamePanel() {

		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
		// Both row labels share one size, which gives them the same 100-pixel width so the two
		// text fields line up vertically.
		Dimension labelSize = new Dimension(100, 20);

		// プロセス名
		JPanel subPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label1 = new JLabel("Process Name");
		JLabel label2 = new JLabel(" : ");
		JTextField textField = new JTextField();
		label1.setPreferredSize(labelSize);
		textField.setColumns(20);
		subPanel1.add(label1);
		subPanel1.add(label2);
		subPanel1.add(textField);

		// TCPポート番号
		JPanel subPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Reusing the locals does not affect the first row, because its components are already
		// added to subPanel1.
		label1 = new JLabel("TCP Port Number");
		label2 = new JLabel(" : ");
		textField = new JTextField();
		label1.setPreferredSize(labelSize);
		textField.setColumns(20);
		subPanel2.add(label1);
		subPanel2.add(label2);
		subPanel2.add(textField);

		rootPanel.add(subPanel1);
		rootPanel.add(subPanel2);

		return rootPanel;
	}

	private Component createLogLevelPanel() {

		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));

		// Messageマスクのパターン入力欄
		final JTextField messageText = new JTextField();

		// Warningマスク
		JPanel warnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JCheckBox warnCheck = new JCheckBox("Warn");
		warnPanel.add(warnCheck);

		warnCheck.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		// Messageマスク
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JCheckBox messageCheck = new JCheckBox("Message");
		messagePanel.add(messageCheck);

		messageCheck.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Keeps the mask field's enabled state in step with the check box on every click.
				messageText.setEnabled(messageCheck.isSelected());
			}
		});

		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The label carries the 0x prefix, so the field only needs the hexadecimal digits.
		JLabel label = new JLabel("Mask Pattern : 0x");
		messageText.setColumns(15);
		// Starts disabled to match the Message check box, which starts unchecked.
		messageText.setEnabled(false);

		// パターン入力欄を字下げする余白
		Box box = Box.createHorizontalBox();
		// A 20-pixel-wide empty box indents the mask row under the Message check box.
		box.setPreferredSize(new Dimension(20, 0));
		subPanel.add(box);
		subPanel.add(label);
		subPanel.add(messageText);

		rootPanel.setBorder(new TitledBorder("Log Level"));
		rootPanel.add(warnPanel);
		rootPanel.add(messagePanel);
		rootPanel.add(subPanel);

		return rootPanel;
	}

	private Component createButtonPanel() {

		JPanel rootPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");

		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The level check skips the log call when INFO is off.
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("OK button pressed.");
				}

				// Hiding rather than disposing lets the owner keep this dialog and show it again.
				setVisible(false);
			}
		});

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Cancel button pressed.");
				}

				setVisible(false);
			}
		});

		rootPanel.add(okButton);
		rootPanel.add(cancelButton);

		return rootPanel;
	}
}
