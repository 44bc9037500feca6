/*
 * Loads the saved serial output rules once, at construction, into the inherited rule list through
 * SerialOutputPersistentManager.
 */
package jp.co.obsarex.vdr.source;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.model.serialoutput.SerialOutputPersistentManager;
import jp.co.obsarex.vdr.ui.viewer.config.SerialOutputDialog;

import org.apache.log4j.Logger;

public class SerialSource extends SerialOutputModel {
  private static final Logger LOGGER = Logger.getLogger(SerialSource.class);

  private SerialOutputDialog dialog;

  public SerialSource(SerialOutputDialog owner) {
    this.dialog = owner;
    makeSerialData(this.dialog);

  }

  private void makeSerialData(SerialOutputDialog owner) {
    // Cleared first, so the list holds only what this load returns; if loading throws, the list
    // stays empty.
    allRule.clear();
    try {
      SerialOutputPersistentManager persistentManager = SerialOutputPersistentManager.getInstance();
      // FileNotFoundException is caught first and only logged, so a missing file shows no dialog.
      // Any other IOException also shows a warning dialog over the owning dialog.
      allRule.addAll(persistentManager.loadSerialData());
    } catch (FileNotFoundException e) {
      // シリアルデータを保存ファイルを見つけれない場合:ファイルが無いときにも呼ばれる
      LOGGER.error("Failed to load file.", e);
    } catch (IOException e) {
      // データ取得時にエラーが発生した場合
      JOptionPane.showMessageDialog(dialog, "[FILE] Could not load XML file", "Warning", JOptionPane.WARNING_MESSAGE);
      LOGGER.error("Failed to load file.", e);
    }
  }
}
