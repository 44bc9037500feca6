/*
 * Collects an old password and either a new password with its confirmation or a "change to
 * default" choice, then submits them to the system's certification agent. Initialize creates a
 * disconnect listener and a password-result listener once. A component listener registers them
 * only while the dialog is showing and removes them when it hides. A result of 0 shows success and
 * hides the dialog, and any other result shows the failure text and leaves it open. The inputs are
 * cleared in both cases. A disconnect while the dialog is visible shows one error message and
 * hides it, and the show flag limits this to once per showing.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.event.ChangeAdminPasswordEvent;
import jp.co.obsarex.vdr.event.ChangeAdminPasswordEventLisntener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.JPasswordFormatField;

import org.apache.log4j.Logger;

/**
 * パスワード変更ダイアログ。
 */
public class PasswordChangeDialog extends JDialog {

  /** serialVersionUID. */
  private static final long serialVersionUID = -2025520628569633468L;

  /** Logger. */
  private static final Logger LOGGER = Logger.getLogger(PasswordChangeDialog.class);
  
  /** 入力フィールドの旧パスワード。 */
  protected final JPasswordFormatField oldPassword;
  /** 入力フィールドの新しいパスワード。 */
  protected final JPasswordFormatField newPassword;
  /** 入力フィールドの新しいパスワード確認。 */
  protected final JPasswordFormatField confirmPassword;
  /** デフォルトボタン。 */
  protected final JCheckBox defaultButton;

  /** VDR切断時のメッセージ表示用のRunnable. */
  private transient volatile Runnable runner;

  /** 表示中であればtrue. */
  private boolean show = true;

  /** パスワード文字数最小長. */
  private static int PASSWORD_LENGTH_MIN = 8;
  /** パスワード文字数最大長. */
  private static int PASSWORD_LENGTH_MAX = 32;

  /**
   * コンストラクタ.
   * 
   * @param owner 親ウィンドウ
   */
  public PasswordChangeDialog(Frame owner) 
      throws NullPointerException, HeadlessException {
    // The fields are created before createContentPanel because the panel builders add them to
    // rows; pack then sizes the dialog from those rows' preferred sizes.
    super(owner);

    oldPassword = new JPasswordFormatField();
    newPassword = new JPasswordFormatField();
    confirmPassword = new JPasswordFormatField();
    defaultButton = new JCheckBox("Change to Default");

    setTitle("Change Serviceman Password");

    setContentPane(createContentPanel());

    initialize();
    setResizable(false);
    pack();
  }

  /**
   * 初期化.
   */
  private void initialize() {

    // This runs on the event thread. Show is cleared before the modal message because the modal
    // loop keeps dispatching events, and a second queued run during the message must find the flag
    // false and do nothing.
    runner = new Runnable() {

      @Override
      public void run() {
        // The check only proceeds while this dialog is visible, so a disconnect after
        // closing produces no message.
        if (show && 
            PasswordChangeDialog.this.isVisible()) {
          show = false;
          
          JOptionPane.showMessageDialog(PasswordChangeDialog.this, 
              "[CONN] Connection error. No VDR connection.", 
              "Disconnected", JOptionPane.ERROR_MESSAGE);
          setVisible(false);
        }
      }};

    final SourceConnectionListener listener = new SourceConnectionListener() {
      
      @Override
      public void disconnected(VDRDataSource source) {
        // The listener removes itself on the first disconnect, so later disconnects queue no more
        // messages until componentShown registers it again.
        VDRSystem.getSourceConnector().removeConnectionListener(this);
        // The message is handed to the event thread, where the Swing dialog must be shown, rather
        // than being shown on the calling thread.
        SwingUtilities.invokeLater(runner);
      }
      
      @Override
      public void connected(VDRDataSource source) {
      }
    };

    final ChangeAdminPasswordEventLisntener passLisntener = new ChangeAdminPasswordEventLisntener() {
      
      @Override
      public void notifyChangeAdminPasswordEvent(final ChangeAdminPasswordEvent event) {

        // Every result clears all inputs before the branch, including a failure, so a retry starts
        // from empty fields.
        initializeInputArea();

        // Only 0 counts as success; any other value shows the failure text with the detail message
        // and keeps the dialog open.
        if (0 == event.getResult()) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              JOptionPane.showMessageDialog(PasswordChangeDialog.this, "[AUTHENTICATION] " + 
                  "Success !! Password changed [" + 
                  event.getDetailMessage() + "]", 
                  "Information", JOptionPane.INFORMATION_MESSAGE);
              setVisible(false);
            }
          });
        } else {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              JOptionPane.showMessageDialog(PasswordChangeDialog.this, "[AUTHENTICATION] " + 
                  "Failed !! [" + 
                  event.getDetailMessage() + "]", 
                  "Error", JOptionPane.ERROR_MESSAGE);
            }
          });
        }
      }
    };

    addComponentListener(new ComponentAdapter() {
      
      @Override
      public void componentShown(ComponentEvent e) {
        // Listeners are tied to visibility, and show is reset so each new showing can report one
        // disconnect.
        VDRSystem.getSourceConnector().addConnectionListener(listener);
        VDRSystem.getCertificationAgent().addChangeAdminPasswordEventListener(passLisntener);
        show = true;
      }
      
      @Override
      public void componentHidden(ComponentEvent e) {
        // Hiding detaches both listeners and clears the inputs, so a reopened dialog starts empty
        // and unchecked.
        VDRSystem.getSourceConnector().removeConnectionListener(listener);
        VDRSystem.getCertificationAgent().removeChangeAdminPasswordEventListener(passLisntener);
        initializeInputArea();
      }
    });
  }

  /**
   * ダイアログのコンテンツパネルを作成して返却する。
   * 
   * @return コンテンツパネル
   */
  private JPanel createContentPanel() {
    JPanel contentPnl = new JPanel(new BorderLayout());
    
    contentPnl.add(createPasswordPanel(), BorderLayout.CENTER);
    contentPnl.add(createButtonPanel(), BorderLayout.SOUTH);

    return contentPnl;
  }

  /**
   * パスワード入力のパネルを作成して返却する。
   * 
   * @return パスワード入力パネル
   */
  private Component createPasswordPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // One shared 120x20 label size lines up the three text fields in a column.
    Dimension d120_20 = new Dimension(120, 20);

    // １行目
    JPanel pnl0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel oldpassLbl = new JLabel(" Old Password");
    JLabel colonLbl = new JLabel(" :");
    oldPassword.setColumns(30);
    oldpassLbl.setPreferredSize(d120_20);
    pnl0.add(oldpassLbl);
    pnl0.add(colonLbl);
    pnl0.add(oldPassword);
    EmptyBorder emptyBorder0 = new EmptyBorder(0, 0, 0, 0);
    pnl0.setBorder(new TitledBorder(emptyBorder0, ""));

    // ２行目
    JPanel pnl1 = new JPanel();
    pnl1.setLayout(new BoxLayout(pnl1, BoxLayout.Y_AXIS));
    pnl1.setBorder(new TitledBorder("Change Password"));

    JPanel pnl1_sub0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel passLbl = new JLabel("New Password");
    JLabel colonLbl1 = new JLabel(":");
    newPassword.setColumns(30);
    passLbl.setPreferredSize(d120_20);
    pnl1_sub0.add(passLbl);
    pnl1_sub0.add(colonLbl1);
    pnl1_sub0.add(newPassword);
    JPanel pnl1_sub1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel confirmLbl = new JLabel("Confirm New Password");
    JLabel colonLbl2 = new JLabel(":");
    confirmPassword.setColumns(30);
    confirmLbl.setPreferredSize(d120_20);
    pnl1_sub1.add(confirmLbl);
    pnl1_sub1.add(colonLbl2);
    pnl1_sub1.add(confirmPassword);
    pnl1.add(pnl1_sub0);
    pnl1.add(pnl1_sub1);

    // ３行目
    JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // Checking the box locks only the new and confirmation fields; the old password stays editable
    // because it is still sent.
    defaultButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        boolean enabled = !defaultButton.isSelected();
        newPassword.setEditable(enabled);
        confirmPassword.setEditable(enabled);
      }
    });
    pnl2.add(defaultButton);

    panel.add(pnl0);
    panel.add(pnl1);
    panel.add(pnl2);

    return panel;
  }

  /**
   * OKとCancelボタンを作成して返却する。
   * 
   * @return ボタンパネル
   */
  private JPanel createButtonPanel() {
    JPanel pnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    pnl.add(ok);
    pnl.add(cancel);

    ok.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        // Validation runs only when not changing to default. A failed check clears every field,
        // old password included.
        if (!defaultButton.isSelected()) {
          if (!checkPassword()) {
            initializeInputArea();
            return;
          }
        }

        // パスワード変更処理
        doChangePassword();
      }
    });
    
    cancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });

    return pnl;
  }

  /**
   * パスワード変更確定ボタン押下時の処理
   */
  protected void doChangePassword() {
    
    // Mode is 1 for default and 0 otherwise. The call's return value is not used; the outcome
    // arrives through the result listener, which is registered only while the dialog is showing.
    VDRSystem.getCertificationAgent().changeAdminPassword(
        defaultButton.isSelected() ? 1 : 0, 
        new String(oldPassword.getPassword()), 
        new String(newPassword.getPassword()));
  }

  /**
   * エラー表示処理。
   * @param errMsg エラーメッセージ
   */
  private void showPasswordError(String errMsg) {
    // Modal, parented to this dialog, so OK handling waits until the user dismisses it.
    JOptionPane.showMessageDialog(this, errMsg, "Password input error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * 入力エリアの初期化
   */
  private void initializeInputArea() {

    oldPassword.setText("");
    newPassword.setText("");
    confirmPassword.setText("");

    // The box is unchecked first, so the editability read next is always true and both fields are
    // unlocked.
    defaultButton.setSelected(false);

    boolean enabled = getPasswordEditable();
    newPassword.setEditable(enabled);
    confirmPassword.setEditable(enabled);
  }

  /**
   * パスワード入力欄の入力可／不可フラグ.<br>
   * @return パスワード入力フィールドの入力可／不可(true:入力可, false:入力不可)
   */
  private boolean getPasswordEditable() {
    return !defaultButton.isSelected();
  }

  /**
   * パスワードのチェックを行う。
   * チェック項目:
   * ・８文字以上であること
   * ・３２文字以下であること
   * ・新しいパスワードと確認用パスワードが一致すること
   * 
   * @return true: 入力可、false: 入力不可、エラーメッセージを表示する
   */
  private boolean checkPassword() {
    
    // 入力チェック
    if (newPassword.getPassword().length < PASSWORD_LENGTH_MIN) {
      // The checks run in order: minimum length, maximum length, then match. Each failure shows
      // one message, logs it and returns false. For example, 7 characters fail here, 33 fail the
      // next check, and 8 to 32 go on to the comparison.
      showPasswordError("Too little password length : New Password");
      LOGGER.info("Password length is less than " + PASSWORD_LENGTH_MIN + ".");
      return false;
    }
    
    if (newPassword.getPassword().length > PASSWORD_LENGTH_MAX) {
      showPasswordError("Too many password length : New Password");
      LOGGER.info("Password length is more than " + PASSWORD_LENGTH_MAX + ".");
      return false;
    }
    
    // The passwords are compared as Strings because char arrays compare by identity, not content.
    String newPasswordStr = new String(newPassword.getPassword());
    String cofirmPasswordStr = new String(confirmPassword.getPassword());

    // Only the new and confirmation entries are compared; the old password is not checked locally.
    if (!newPasswordStr.equals(cofirmPasswordStr)) {
      showPasswordError("Mismatched between new password and confirmation password.");
      LOGGER.info("Mismatched between new password and confirmation password.");
      return false;
    }
    
    return true;
  }
}
