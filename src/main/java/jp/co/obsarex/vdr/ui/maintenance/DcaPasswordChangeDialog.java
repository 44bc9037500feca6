/*
 * Changes the DCA password through the certification agent, reusing the inherited password dialog
 * and supplying only its title and the change call.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.Frame;
import java.awt.HeadlessException;

import jp.co.obsarex.vdr.VDRSystem;

/**
 * DCA パスワード変更ダイアログを表すクラスです。
 *
 */
public class DcaPasswordChangeDialog extends PasswordChangeDialog {

    private static final long serialVersionUID = -1106289429487268051L;
    /** チェンジボタンのインデックス. */
    private static final int PASSWORD_TYPE_CHANGE = 0;
    /** Default ボタンのインデックス. */
    private static final int PASSWORD_TYPE_DEFAULT = 1;

    /**
     * インスタンスを生成します。
     * @param owner 親フレーム
     * @throws NullPointerException 引数が null の場合
     * @throws HeadlessException ヘッドレス環境 の場合
     */
    public DcaPasswordChangeDialog(final Frame owner) throws NullPointerException, HeadlessException {
        super(owner);
        setTitle("Change DCA Password");
    }

    /** {@inheritDoc} */
    @Override
    protected void doChangePassword() {
        // Sends type 1 when the Default button is selected and type 0 otherwise, together with the
        // old and new password fields converted to strings.
        VDRSystem.getCertificationAgent().changeDcaPassword(
                defaultButton.isSelected() ? PASSWORD_TYPE_DEFAULT : PASSWORD_TYPE_CHANGE,
                new String(oldPassword.getPassword()),
                new String(newPassword.getPassword())
        );
    }
}
