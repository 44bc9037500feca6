/*
 * Modal dialog that packs viewer definition files into a tar archive and sends them one of two
 * ways, chosen by the owner management dialog's connect type. The user picks or types an archive
 * path, and on OK createUploadFile writes the archive there. For LAN, upload stores the archive
 * through the application's FTP client at the viewer_config_file path, and after the dialog is
 * hidden saveConfig sends a save request over the communicator. For Direct, directSaveConfig sends
 * only the archive's absolute path over the local communicator, and the owner dialog's subscriber
 * receives the reply.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.ui.common.FileSearch;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopic;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

/**
 * Viewer定義ファイルアップロードダイアログ(LAN接続・Direct接続)
 */
public class ViewerConfigTransportDialog extends JDialog {

  /** serial number */
  private static final long serialVersionUID = 4300810037894697572L;

  private static final Logger LOGGER = Logger.getLogger(ViewerConfigTransportDialog.class);

  /** 送信するファイルのパスを表す文字列フィールド */
  private final JTextField folderText = new JTextField();

  /** ファイルセレクトボタン */
  private final JButton fileSelectButton = new JButton("Select...");

  /** アプリケーションオブジェクト */
  private final transient VDRViewerApp app;

  /** Viewer 定義ファイルパス */
  private final String VIEWER_CONFIG_FILE;

  /** GNP Communicator */
  private final transient GNPCommunicator communicator;

  /** Local GNP Communicator */
  private final transient GNPCommunicator localCommunicator;

  /** オーナーダイアログ */
  private final ViewerConfigManagementDialog ownerDialog;

  /** ファイル名 */
  private String fileName = null;

  /** エラーを生じたtarファイル名 */
  private String errorFile = "";

  /**
   * コンストラクタ.
   * 
   * @param app app
   * @param frame オーナーフレーム
   * @throws NullPointerException フレームがヌルの場合.
   * @throws HeadlessException なし
   */
  public ViewerConfigTransportDialog(VDRViewerApp app, Frame frame) throws NullPointerException,
      HeadlessException {
    super(frame, true);
    // The null check has to follow super because Java requires the super call first; fields are
    // set only after it passes.
    if (null == frame) {
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }
    this.app = app;
    communicator = VDRSystem.getCommunicator();
    localCommunicator = VDRSystem.getLocalCommunicator();
    // This remote path is both the FTP target in upload and the file named in the save request.
    VIEWER_CONFIG_FILE = (String) VDRSystem.getProperties().get("viewer_config_file");
    // With a frame owner, the management dialog is fetched from the application's viewer; it
    // supplies the connect type and the Direct reply subscriber.
    ownerDialog = app.getViewer().getViewerConfigManagementDialog();
    initialize();
  }

  /**
   * コンストラクタ.
   * 
   * @param app app
   * @param dialog オーナーダイアログ
   * @throws NullPointerException ダイアログがヌルの場合.
   * @throws HeadlessException なし
   */
  public ViewerConfigTransportDialog(VDRViewerApp app, JDialog dialog) throws NullPointerException,
      HeadlessException {
    super(dialog, true);
    if (null == dialog) {
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }
    this.app = app;
    communicator = VDRSystem.getCommunicator();
    localCommunicator = VDRSystem.getLocalCommunicator();
    VIEWER_CONFIG_FILE = (String) VDRSystem.getProperties().get("viewer_config_file");
    // The cast throws ClassCastException unless the owner is a ViewerConfigManagementDialog.
    ownerDialog = (ViewerConfigManagementDialog) dialog;
    initialize();
  }

  /**
   * 初期化.
   */
  private void initialize() {
    setContentPane(createContentPanel());
    setResizable(false);
    // pack sizes the non-resizable dialog to fit the file field and the buttons.
    pack(); // 画面サイズ調整
  }

  /**
   * コンテンツパネルの作成.
   * 
   * @return コンテンツパネル
   */
  private JPanel createContentPanel() {
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(createConfigPanel(), BorderLayout.CENTER);
    contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
    return contentPanel;
  }

  /**
   * 送信コンフィグ情報表示パネルの作成.
   * 
   * @return コンフィグ情報表示パネル
   */
  private Component createConfigPanel() {
    JPanel configPanel = new JPanel();
    configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.Y_AXIS));

    Component folderPanel = createFileSelectPanel();
    configPanel.add(folderPanel);

    return configPanel;
  }

  /**
   * ボタンパネルの作成.
   * 
   * @return ボタンパネル
   */
  private Component createButtonPanel() {
    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // < OKボタン >
    JButton btnOK = new JButton("OK");
    // OK dispatches on the owner dialog's connect type, and a value other than "LAN" or "Direct"
    // does nothing. For LAN the dialog is hidden whatever upload returns, and the save request is
    // sent only on true. In the Direct branch the dialog stays open.
    btnOK.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        // LAN接続の場合
        if (ownerDialog.getConnectType() == "LAN") {
          // アップロード処理を実行する。
          boolean ret = upload();
          setVisible(false);
          if (ret) {
            // The true flag only appears in saveConfig's log line.
            saveConfig(true);
          }
        } else if (ownerDialog.getConnectType() == "Direct") {
          // Direct接続の場合
          directSaveConfig();
        }
      }
    });

    // < Cancelボタン >
    JButton btnCancel = new JButton("Cancel");

    // Cancelボタンのアクション
    btnCancel.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        // ダイアログを閉じる。
        setVisible(false);
      }
    });

    bottomPanel.add(btnOK);
    bottomPanel.add(btnCancel);

    return bottomPanel;
  }

  /**
   * アップロード処理.
   * 
   * @return 処理結果 成功:true
   */
  private boolean upload() {
    // コンフィグファイルのアップロード
    if (!createUploadFile()) {
      // errorFile holds the name of the zero-byte entry, or the archive name when an IOException
      // stopped the tar step.
      JOptionPane.showMessageDialog(getParent(), "[CONN] Upload failed. " + errorFile
          + " is 0Byte.", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // A null parent places the confirmation on the default frame rather than over this dialog.
    int yn =
        JOptionPane.showConfirmDialog(null, "Upload Viewer definition to server?", "Warning",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

    // 確認でOKが選択された場合
    if (yn == JOptionPane.OK_OPTION) {
      // fileName was just set by createUploadFile, so this reads the archive just written;
      // try-with-resources closes it after storeFile.
      try (FileInputStream fileIn = new FileInputStream(fileName);) {
        // 指定パスに作成した tar ファイルをアップロード
        app.getFtp().storeFile(VIEWER_CONFIG_FILE, fileIn);
        JOptionPane.showMessageDialog(getParent(), "[CONN] Upload complete" + fileName);
      } catch (IOException e) {
        LOGGER.warn(e, e);
        JOptionPane.showMessageDialog(getParent(), "[CONN] Could not upload " + fileName, "Internal error",
            JOptionPane.ERROR_MESSAGE);
        // Returning false keeps the OK handler from calling saveConfig.
        return false;
      }
    } else {
      // Cancelling the confirmation also returns false, which leaves the archive on disk but sends
      // nothing.
      return false;
    }

    return true;
  }

  /**
   * ファイル選択パネルの作成.
   * 
   * @return ファイルセレクトJPanel
   */
  private Component createFileSelectPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // The chooser starts in the working directory, and with default JFileChooser settings only
    // files, not folders, can be selected.
    JFileChooser directoryChooser = new JFileChooser(".");

    // テキストフィールド
    folderText.setColumns(25);
    folderText.setEnabled(false);
    panel.add(folderText);

    // ファイルセレクトボタン
    panel.add(fileSelectButton);
    fileSelectButton.setEnabled(true);
    // The field ends up enabled, so a path can also be typed by hand; createUploadFile reads
    // whatever text is here.
    folderText.setEnabled(true);

    // アクション
    fileSelectButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        if (directoryChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
          // The chosen path is kept only in the field text.
          folderText.setText(directoryChooser.getSelectedFile().getPath());
        }
      }
    });
    return panel;
  }

  /**
   * ダイアログ表示.
   */
  public void showDialog() {
    setTitle("Upload");
    setVisible(true);
  }

  /**
   * CFへの保存要求.
   * 
   * @param cfWrite CFへの書き込みの有無
   */
  private void saveConfig(boolean cfWrite) {
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Config save request. CF write is [" + cfWrite + "]");
    }

    GNPDataTag tag = VDRProtocolDefine.VIEWER_CONFIG_SAVE;
    GNPDataValue file = new GNPDataValue(VIEWER_CONFIG_FILE);
    // A zero Integer value is chained after the file name, so the request carries two values.
    GNPDataValue param = new GNPDataValue(new Integer(0));
    file.chain(param);

    // データ構築
    GNPTopic topic = new VDRDisposableTopic(3, 8, tag, (byte) 5, file, -1, -1);
    // A new topic and session are built for each request; the session is added to the communicator
    // before subscribing and flushing.
    VDRSession session = new OneTimeSession(topic);

    // データ送信
    communicator.addSession(session);
    session.subscribeTopic(topic.createTopicKey(), topic);
    session.flush();
  }

  /**
   * Direct経由でのCFへの保存要求.
   */
  private void directSaveConfig() {
    // アップロードファイル生成
    if (!createUploadFile()) {
      // This shows the same zero-byte message as upload, and nothing is sent on failure.
      JOptionPane.showMessageDialog(getParent(), "[CONN] Upload failed. " + errorFile
          + " is 0Byte.", "", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // ファイルの絶対パスを渡す
    // filePathをセットしたデータを作成して送信する
    File file = new File(fileName);
    String filePath = file.getAbsolutePath();
    // fileName is replaced with the absolute path, so getFileName returns that path afterwards.
    fileName = filePath;
    LOGGER.info("filePath = " + filePath);

    int yn =
        JOptionPane.showConfirmDialog(null, "Upload Viewer definition to device?", "Warning",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

    // 確認でOKが選択された場合
    if (yn == JOptionPane.OK_OPTION) {
      try {
        GNPDataTag tag = VDRProtocolDefine.DIRECT_VIEWER_CONFIG_SAVE;
        LOGGER.info("directSaveConfig type=" + tag.typeId + "id=" + tag.instId + "attr="
            + tag.attrId);
        // Only the path string goes into the message, and the archive's bytes are not attached.
        GNPDataValue gdv = new GNPDataValue(filePath);
        LOGGER.info("upload file=" + gdv);
        // Unlike saveConfig, this topic carries the owner dialog's upload subscriber and is sent
        // through a plain VDRSession on the local communicator.
        VDRTopic topic =
            new VDRTopic(0x03, 12, tag.typeId,
                tag.instId, tag.attrId, (byte) 13, gdv, -1,
                1, ownerDialog.uploadSubscriber());

        VDRSession session = new VDRSession();
        localCommunicator.addSession(session);
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();
        LOGGER.info("Direct::Upload message send to server");
      } catch (Exception e) {
        // Any exception from building or sending the message is logged and reported once, with no
        // retry.
        LOGGER.warn(e, e);
        JOptionPane.showMessageDialog(getParent(), "[CONN] Could not upload " + fileName, "Internal error",
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * アップロード用のファイルを作成.
   * 
   * @return 作成ステータス
   */
  private boolean createUploadFile() {
    // The path is read from the field on every call, so pressing OK after editing the field writes
    // to the new path.
    fileName = folderText.getText();

    // 接尾辞に".tar"がつかない場合はつける
    if (!(fileName.endsWith(".tar"))) {
      // For example, "C:/tmp/cfg" becomes "C:/tmp/cfg.tar" and "cfg.tar" is unchanged, while an
      // empty field gives ".tar" in the working directory.
      fileName = fileName + ".tar";
    }

    FileSearch fileSearch = new FileSearch();
    TarEntry tarEntry;
    String currentPath = VDRSystem.getCurrentPath();
    File dir = new File(currentPath);
    // When the current path fails validation, the ViewerDefault directory is copied into it, so
    // that directory is filled before it is searched.
    File defaultDir = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));

    // カレントディレクトリの有無をチェック
    if (!VDRSystem.validateCurrentDirStatus(dir)) {
      // ディレクトリが無い場合もしくは、ファイルだった場合はバックアップ先からコピー
      VDRSystem.copyDirectory(defaultDir, dir);
    }

    // 指定したディレクトリ以下のファイルを再帰的に検索
    fileSearch.listFiles(currentPath, null, 2, true);

    // プロパティ"decoder"で指定されたフォルダ下のファイルを検索する。
    File[] config =
        fileSearch.listFiles(VDRSystem.getProperties().getProperty("decoder"), null,
            2, true);

    // tarファイル生成処理
    int readSize = 100;
    // flag stays true unless a zero-byte entry or an IOException is hit, and it is the method's
    // result.
    boolean flag = true;
    FileOutputStream outStream = null;
    InputStream inStream = null;
    try {
      outStream = new FileOutputStream(fileName);
      TarOutputStream out = new TarOutputStream(outStream);
      // GNU long-name mode allows entries whose paths exceed the plain tar 100-character name
      // field.
      out.setLongFileMode(TarOutputStream.LONGFILE_GNU);

      // Only files found under the decoder property folder go into the archive, in the order
      // listFiles returns them.
      for (int inCnt = 0; inCnt < config.length; inCnt++) {

        // "CVS"フォルダ下のファイルはアップロードの対象とはしない
        if ((config[inCnt].getAbsolutePath().indexOf("CVS") != -1)) {
          // Any absolute path that contains "CVS" anywhere is skipped, not only a folder with
          // exactly that name.
          continue;
        }

        // A TarEntry built from a File takes its size from that file, and the zero check below
        // relies on it.
        tarEntry = new TarEntry(config[inCnt]);
        // 0ByteのファイルはTarにアーカイブしない
        if (tarEntry.getSize() != 0) {
          inStream = new BufferedInputStream(new FileInputStream(config[inCnt]));
          out.putNextEntry(tarEntry);

          int cnt = 0;
          byte[] data = new byte[readSize];
          // The file is copied in 100-byte chunks; for example, a 250-byte file is read as 100,
          // 100 and 50 bytes before read returns -1.
          while ((cnt = inStream.read(data, 0, data.length)) != -1) {
            out.write(data, 0, cnt);
          }
          out.closeEntry();
          // Each input is closed after its entry, and the finally block closes the last one again
          // in case an exception skipped this line.
          inStream.close();

        } else {
          // 0Byteのファイルが見つかった時点で生成を打ち切る
          LOGGER.info(" >> [" + tarEntry.getName() + "] is 0 byte.");
          errorFile = tarEntry.getName();
          flag = false;
          // break still reaches out.close(), so a partial archive holding the earlier entries
          // stays at fileName.
          break;
        }
      }

      // Closing the tar stream writes the archive's end records, and an IOException here also sets
      // flag false.
      out.close();

    } catch (IOException e) {
      LOGGER.warn(e, e);
      // The archive name goes into errorFile, which the callers show in their failure message.
      errorFile = fileName;
      flag = false;
    } finally {
      if (null != inStream) {
        try {
          inStream.close();
        } catch (IOException ex) {
          LOGGER.warn("Failed in closing.", ex);
        }
      }
      // outStream is closed again here in case out.close() was never reached.
      if (null != outStream) {
        try {
          outStream.close();
        } catch (IOException ex) {
          LOGGER.warn("Failed in closing.", ex);
        }
      }
    }
    return flag;
  }

  /**
   * ファイル名取得.
   * 
   * @return アップロードファイル名
   */
  public String getFileName() {
    // This is null until OK first builds an archive, and after a Direct upload it holds the
    // absolute path.
    return fileName;
  }

  /**
   * デシリアライズ時の処理. 何も復元しない。
   * 
   * @param stream ObjectInputStream
   * @throws IOException 入力エラー
   * @throws ClassNotFoundException なし
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
  }
}
