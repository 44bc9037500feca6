/*
 * Adds an overwrite confirmation to a file chooser. In a save dialog an existing file is accepted
 * only after the user confirms, while new files and every other dialog type are accepted directly.
 */
package jp.co.obsarex.vdr.ui.common;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ConfirmationFileChooser extends JFileChooser {

    /**
     * 保存時、新規の場合は即終了 / 上書きの場合は確認
     */
    @Override
    public void approveSelection(){
        final File selectedFile = getSelectedFile();
        if(JFileChooser.SAVE_DIALOG == getDialogType()){
            // With no selected file, the approval is skipped and the dialog stays open.
            if(selectedFile != null){
                if(selectedFile.exists()){
                    final int result = JOptionPane.showConfirmDialog(this,
                                                                     "File already exists. Overwrite it?",
                                                                     "Warning",
                                                                     JOptionPane.OK_CANCEL_OPTION,
                                                                     JOptionPane.WARNING_MESSAGE);
                    // Cancelling or closing the prompt returns without approving, leaving the
                    // chooser open so another name can be picked.
                    if(result == JOptionPane.OK_OPTION){
                        super.approveSelection();
                    }
                } else {
                    super.approveSelection();
                }
            }
        } else {
            super.approveSelection();
        }
    }
}
