/*
 * Holds the working VDR configuration through a ConfigConverter document and moves it between the
 * GUI, local files and the server. Downloads fetch plain XML or a gzip tar archive over the
 * FileTransporter, then import it, write a local copy and validate it, restoring the previous
 * document on failure. Uploads export the working document, or a user file rewritten through
 * UploadConverter, to the server path and only then send a one-time upload request over the
 * GNPCommunicator. Imports and releases null the cached channel and component lists. exportedFlag
 * is reset at the start of most operations and set true only once an export finishes.
 */
package jp.co.obsarex.vdr.conf;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.net.FileTransporter;
import jp.co.obsarex.vdr.net.OneTimeSession;
import jp.co.obsarex.vdr.net.VDRDisposableTopic;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Observers get notifyObservers() with no argument, so they must query this manager (isImported,
 * isSetting, isExport, getChannelContexts) to learn the new state.
 */
public class VDRConfigManager extends Observable{

  private static final Logger LOGGER = Logger.getLogger(VDRConfigManager.class);

  /** コンフィグのインポート/エクスポートを行うクラス*/
  private final ConfigConverter converter;

  /** ○6Xのコンフィグのインポート/エクスポートを行うクラス*/
  private  UploadConverter uploadConverter;

  /**
   * Receives every GNP session this class creates: the default-reset session and the one-time
   * sessions for save and upload requests.
   */
  private final GNPCommunicator communicator;

  /** ファイル転送を行うクラス */
  private final FileTransporter ftp;

  /** コンフィグリスト */
  private List configlist;

  /** コンポーネントリスト*/
  private List componentlist;

  /** ○6Xコンフィグリスト*/
  private List uploadConfigList;

  /** コンフィグの登録、変更フラグ*/
  private boolean settingFlag;

  /** コンフィグのエクスポートフラグ*/
  private boolean exportedFlag;

  /** コンフィグの配信 内蔵のみ書込*/
  public static final int WRITE_ETC = 0;

  /** コンフィグの配信 CFカードのみ書込*/
  public static final int WRITE_CF = 1;

  /** コンフィグの配信 内蔵とCFカードへ書込*/
  public static final int WRITE_ALL = 2;

  //コンフィグバージョン 4X
  public static final int CONFIG_VERSION_4X = 0;

  //コンフィグバージョン 6X
  public static final int CONFIG_VERSION_6X = 1;

  /**コンフィグのメジャーバージョン */
  private static final int CONFIG_VERSION_MAJOR = 1;

  /**コンフィグマイナーバージョン ○6X最小値 */
  private static final int CONFIG_VERSION_V6 = 60;

  /**コンフィグマイナーバージョン ○4X最大値 */
  private static final int CONFIG_VERSION_V4 = 90;

  /**
   * The converters and lists are set up before the null check; a null communicator or ftp is
   * logged and then thrown. configlist and componentlist start null and are filled lazily on first
   * query.
   */
  public VDRConfigManager(GNPCommunicator communicator,FileTransporter ftp)
                        throws NullPointerException{

    this.converter = new ConfigConverter();
    this.uploadConverter = new UploadConverter();
    this.configlist = null;
    this.componentlist = null;
    this.uploadConfigList = new LinkedList();
    this.settingFlag = false;
    this.exportedFlag = false;

    //NULLCHK
    if (null == communicator || null == ftp) {
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }

    this.communicator = communicator;
    this.ftp = ftp;
  }

  /**
   * FCX サーバにあるコンフィグをサーバにアップロードする。
   * アップロード完了後は、アップロード指示を行い、非同期でコンフィグがアップロードされる.
   *
   * @throws IOException
   * @throws TransformerException
   */
  public void uploadConfig() throws TransformerException, IOException {

    // Cleared first; the exportConfig call below sets it back to true once the XML is written, so
    // after a successful call isExport() reports true.
    this.exportedFlag = false;

    //viewデータからモデルにデータの受け渡し
    setSystemTime(this.getChannelContexts(Category.SYSTEM_INFORMATION)[0],false);

    // The whole document is exported into memory before any transfer, so a TransformerException
    // aborts the upload with nothing stored on the server.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    this.exportConfig(out);

    //コンフィグをサーバへアップロード
    InputStream in = new ByteArrayInputStream(out.toByteArray());
    // storeFile must return before the upload request is sent, because that request tells the
    // server to take up the file just written at this fixed server path.
    ftp.storeFile(VDRConfigureXMLUtils.getServerXMLFilePath(),in);

    //送信完了後、アップロードリクエスト送信。
    //サーバ装置でアップロード
    sendUploadMessage();

    // Reached only when export, transfer and request all complete; an exception skips the
    // notification.
    this.setChanged();
    this.notifyObservers();
  }

  /**
   * ユーザが指定したコンフィグファイルをアップロードする。
   * @param configFile
   * @throws IOException
   * @throws TransformerException
   */
  public void uploadConfig(File configFile) throws TransformerException, IOException, NullPointerException {

    // Unlike the no-argument upload, this path works on uploadConverter and uploadConfigList only:
    // the working configuration, its caches and settingFlag are untouched and observers are not
    // notified.
    this.exportedFlag = false;

    if (null == configFile){
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }

    //xmlをインポート
    try (InputStream fileIn = new FileInputStream(configFile)) {
      // A SAXException from a malformed file is logged and rethrown as IOException;
      // try-with-resources closes the file either way.
      uploadConverter.importXML(fileIn);
      uploadConfigList = uploadConverter.getContexts();
    } catch (SAXException ex) {
      LOGGER.warn(ex, ex);
      throw new IOException("invalid configure", ex);
    }


    //viewデータからモデルにデータの受け渡し
    setSystemTime(this.getUploadChannelContexts(Category.SYSTEM_INFORMATION)[0], true);

    //ユーザが指定したコンフィグファイルを書き換え
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    // Re-exported after setSystemTime replaced value "9" of the first SYSTEM_INFORMATION context
    // with the PlayTime value, so the server receives the user file with that value rewritten. The
    // imported file must hold at least one SYSTEM_INFORMATION context, or the [0] index above
    // throws.
    uploadConverter.exportXML(out);

    //コンフィグをサーバへアップロード
    InputStream in = new ByteArrayInputStream(out.toByteArray());

    // Same fixed server path as uploadConfig(), so it overwrites whatever was stored there before
    // the upload request goes out.
    ftp.storeFile(VDRConfigureXMLUtils.getServerXMLFilePath(),in);


    //送信完了後、アップロードリクエスト送信。
    //サーバ装置でアップロード
    sendUploadMessage();
  }

  /**
   * コンフィグをデフォルトに戻す通信を行う。
   * @throws IOException
   * @throws TransformerException
   */
  public void uploadDefaultConfig() throws TransformerException, IOException {

    // Returns right after flushing the request; the reset confirmation and the following upload
    // request are handled later by the subscriber built in createSubscriber.
    this.exportedFlag = false;

    //デフォルト設定指示
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Config default update request.");
    }

    // A plain VDRSession rather than a one-time session, because it must stay registered until the
    // reply arrives; the subscriber closes or removes it.
    final VDRSession session = new VDRSession();
    this.communicator.addSession(session);

    GNPTopicSubscriber subscriber = createSubscriber(session);

    // Uses the same 3 and 12 arguments as the topic in sendUploadMessage; the subscriber is
    // attached so the reply to this request reaches receiveArray.
    VDRTopic topic = new VDRTopic(3, 12, (byte) 3, subscriber);
    session.subscribeTopic(topic.createTopicKey(), topic);

    session.flush();
  }

  /**
   * The reply content in dataSet is not read: any reply with the VDR_CONFIG_DEFAULT header
   * triggers the upload request, an information dialog and the teardown of the session that
   * carried the request.
   */
  private GNPTopicSubscriber createSubscriber(final VDRSession session) {
    return new VDRTopicSubscriber() {

      @Override
      public GNPDataTag getHeaderTag() {
        return VDRProtocolDefine.VDR_CONFIG_DEFAULT;
      }

      @Override
      protected void receiveArray(GNPData[] dataSet) {
        //アップロード指示
        sendUploadMessage();

        // invokeLater runs the dialog on the Swing event thread and keeps receiveArray from
        // blocking on the modal dialog.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {

            JOptionPane.showMessageDialog
              (new Frame(), "[AUTHENTICATION] VDR config is set as default.", "Information",
                JOptionPane.INFORMATION_MESSAGE);
          }
        });

        // A closable session is closed; otherwise it is hung and removed from the communicator so
        // it does not stay registered after its reply.
        if(session != null) {
          if(session.isClosable()) {
            session.close();
          } else {
            session.hang();
            communicator.removeSession(session);
          }
        }
      }
    };
  }

  /**
   * アップロード前に、PlayTimeモデルに保持しているGNPTimeをViewに設定
   * @param cc
   * @param isUpload
   */
  private void setSystemTime(ChannelContext cc,boolean isUpload) {
    // Writes the current play time into value "9" of the given context and stores the context back
    // through the converter chosen by isUpload.
    PlayTime playTime = (PlayTime)VDRSystem.getModelManager().
    getModel(PlayTime.class);

    Object gnpTime = playTime.getData();
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    //Object→Dateへ変換
    if(gnpTime instanceof GNPDataTime){
      // A GNPDataTime is formatted with the day-first pattern above; any other data object is
      // written with its toString().
      cc.setValue("9",sdf.format(playTime.getTime(gnpTime).toDate()));
    }else{
      cc.setValue("9",gnpTime.toString());
    }

    // true hands the context to uploadConverter; false goes through setChannelContext, which also
    // sets settingFlag.
    if(isUpload){
      setUploadChannelContext(cc);
    }else{

      setChannelContext(cc);
    }


  }

  /**
    * サーバにコンフィグのアップロードを指示。
    */
   private void sendUploadMessage(){
   //アップロード指示
     if (LOGGER.isInfoEnabled()) {
       LOGGER.info("Config update request.");
     }

     // This method handles no reply itself: a OneTimeSession carries the single topic and the
     // method returns right after flushing, so callers cannot tell whether the server acted on it.
     GNPDataTag tag = VDRProtocolDefine.VDR_CONFIG_UPLOAD;
     GNPTopic topic = new VDRDisposableTopic(
         3,
         12,
         tag, -1, -1, null);
     VDRSession session = new OneTimeSession(topic);
     communicator.addSession(session);
     session.subscribeTopic(topic.createTopicKey(), topic);
     session.flush();
  }

   /**
    * サーバにてコンフィグをアップロードする。
    * コンフィグ配信と区別するもの。
    */
   public void saveConfig(boolean cf) {
     // Only two of the three modes are reachable here: true maps to WRITE_CF (1), false to
     // WRITE_ETC (0). The boolean result of the int overload is dropped.
     if(true==cf){
       saveConfig(WRITE_CF);
     }else{
       saveConfig(WRITE_ETC);
     }
   }

   /**
    * サーバにてコンフィグをアップロードする。
    * コンフィグ配信と区別するもの。
    * @param writeMode
    */
   public boolean saveConfig(int  writeMode) {

     //パラメータチェック
     if(WRITE_ETC <= writeMode && WRITE_ALL >= writeMode){
       // Only 0 to 2 pass. For example, writeMode 3 is logged at info level and returns false
       // without any request or flag change.
       this.exportedFlag = false;
       if (LOGGER.isInfoEnabled()) {
         LOGGER.info("Config save request. CF write is [" + writeMode + "]");
       }

       GNPDataTag tag = VDRProtocolDefine.VDR_CONFIG_SAVE;
       // The write mode travels as an integer value inside the save topic, which uses the pair 3/8
       // instead of the 3/12 used for upload and default requests.
       GNPDataValue value = new GNPDataValue(Integer.valueOf(writeMode));

       GNPTopic topic = new VDRDisposableTopic(
         3,
         8,
         tag, (byte) 5, value, -1, -1);

       VDRSession session = new OneTimeSession(topic);
       communicator.addSession(session);
       session.subscribeTopic(topic.createTopicKey(), topic);
       // The upload request is sent right after this flush, without waiting for any reply to the
       // save request.
       session.flush();

        //アップロード指示
       sendUploadMessage();

       return true;
     }else{
       LOGGER.info("parameter fail. CF write is [" + writeMode + "]");
       return false;
     }
   }

 /**
  * VRサーバからコンフィグをダウンロードする。
  */
  public void downloadConfig() throws SAXException, IOException {
    // The host name comes from the communicator's delegator properties. InetAddress.getByName can
    // throw UnknownHostException, an IOException, before any transfer starts.
    this.exportedFlag = false;
    //ファイル転送
    String ip = VDRSystem.getCommunicator().
    getDelegator().properties.getProperty("server-hostname");
    // The archive is tried through VDRSystem's config manager. Only when downloadArchiveConfig
    // returns false is the plain XML at the server path downloaded and imported.
    InetAddress addr = InetAddress.getByName(ip);

    //ターボロジックモード
    if(!VDRSystem.getConfigManager().downloadArchiveConfig(addr,"/opt/vr/data/onlndb/config/configure.xml.tgz")){

      //アーカイブ取得失敗時は通常のコンフィグをダウンロード
      downloadConfig(addr,VDRConfigureXMLUtils.getServerXMLFilePath());
    }
  }

 /**
  * VRサーバからコンフィグをStreamにダウンロードする。任意のサーバからのダウンロードもできる。
  * @param addr IpAddress
  * @param file ファイルのフルパス
  * @throws SAXException
  * @throws IOException
  */
 public void downloadConfig(InetAddress addr, String file) throws SAXException, IOException{

   this.exportedFlag = false;

   if (LOGGER.isInfoEnabled()) {
     LOGGER.info("Config download to current.");
   }

   try{
     // The address is set on the shared FileTransporter and is not restored afterwards.
     this.ftp.setInetAddress(addr);
     ByteArrayOutputStream out = new ByteArrayOutputStream();
     // The whole file is buffered in memory and then handed to importConfig, which validates it
     // and rolls back on failure.
     this.ftp.retrieveFile(file, out);

     InputStream in = new ByteArrayInputStream(out.toByteArray());

     this.importConfig(in);
   }catch(NullPointerException npe){
     // A NullPointerException from the transfer or import is not rethrown; it is shown in an error
     // dialog and logged. SAXException and IOException still reach the caller.
     SwingUtilities.invokeLater(new Runnable() {
       @Override
       public void run() {
         JOptionPane.showMessageDialog
         (null, "[CONN] Download failed. Please retry download.", "Error" ,JOptionPane.ERROR_MESSAGE);
       }
     });
     LOGGER.error(npe, npe);
   }
 }

 /**
  * VRサーバからアーカイブ化したコンフィグをダウンロードし、インポートする。任意のサーバからのダウンロードもできる。
  * @param addr IpAddress
  * @param file ファイルのフルパス
  * @return 成功した場合はtrue
  * @throws SAXException
  * @throws IOException
  */
 public boolean downloadArchiveConfig(InetAddress addr, String file) throws SAXException, IOException{

   this.exportedFlag = false;

   LOGGER.info("Archive Config download.");

   try {

     this.ftp.setInetAddress(addr);
     ByteArrayOutputStream out = new ByteArrayOutputStream();
     this.ftp.retrieveFile(file, out);

     InputStream in = new ByteArrayInputStream(out.toByteArray());


     // The downloaded bytes are read as a gzip-compressed tar archive.
     TarInputStream tarIs = new TarInputStream(new GZIPInputStream(in));

     // Each entry is imported in turn as a complete configuration, so with several entries the
     // last valid one becomes current. An archive with no entries imports nothing yet still
     // returns true.
     for (TarEntry tarEntry = tarIs.getNextEntry(); tarEntry != null;
        tarEntry = tarIs.getNextEntry()) {
         // The size, cast to int, only sets the initial buffer capacity; copyEntryContents copies
         // the entry's bytes into it.
         int fileSize = (int) tarEntry.getSize();
         ByteArrayOutputStream fileOs = new ByteArrayOutputStream(fileSize); tarIs.copyEntryContents(fileOs);
         byte[] fileData = fileOs.toByteArray(); DataInputStream fileIs =
             new DataInputStream(new ByteArrayInputStream(fileData));
         // If one entry fails to import, earlier entries have already been imported, and the catch
         // below ends the loop.
         this.importConfig(fileIs);
         fileIs.close(); fileOs.close(); }
     tarIs.close();

   } catch (Exception e) {
     // Any failure, from a missing file to a bad archive or a rejected configuration, is logged
     // and reported as false, which makes downloadConfig() fall back to the plain XML.
     LOGGER.error(e, e);
     return false;
   }
   return true;
 }


 /**
  * VRサーバからコンフィグスファイルをダウンロードする。
  */
 public void downloadConfig(File configFile) throws IOException, NullPointerException {

    // Writes the server file straight to configFile, with no import, validation or observer
    // notification, using whatever address the FileTransporter currently holds.
    this.exportedFlag = false;

    //NULLCHK
    if (null == configFile){
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Config download to file. [File:" + configFile.getPath() + "]");
    }

    //ファイル転送
    ftp.retrieveFile(VDRConfigureXMLUtils.getServerXMLFilePath(), configFile);

  }


 /**
  * VRサーバからダウンロードしたコンフィグをインポートする。
  */
  public void importConfig(InputStream in) throws SAXException, IOException, NullPointerException {
    // Replaces the working document, validates it through a local copy and restores the previous
    // document if either step fails.
    this.exportedFlag = false;

    //NULLCHK
    if(null == in){
      NullPointerException e = new NullPointerException("Arugment is null");
      LOGGER.error(e, e);
      throw e;
    }
    //ロールバック用にコンフィグのコピーdom保存する。
    Document oldDoc = converter.getDocument();

    // The previous document was kept in oldDoc just above so it can be restored; from here on the
    // converter holds the new document.
    converter.importXML(in);

    // The local copy is named after the server port: for example, port 5000 gives
    // ./configure_5000.xml in the working directory, overwritten on each import.
    String svPort = (String)VDRSystem.getProperties().get("server-port");

    File configFile = new File("./configure_"+ svPort + ".xml");

    // The XML is written to disk so the validator can read it from a file. A write failure
    // restores oldDoc and surfaces as IOException.
    try (OutputStream out = new FileOutputStream(configFile)) {
        converter.exportXML(out);
    } catch (Exception e) {
        converter.importDOM(oldDoc);
        LOGGER.error(e, e);
        throw new IOException("export configure fail");
    } finally {
        // The converter's exportXML bypasses exportConfig, and the flag is forced false here
        // whether the write succeeded or not.
        this.exportedFlag = false;
    }

    //コンフィグチェック
    if(!checkConfig(configFile)){
      LOGGER.error("Invalid config.");
       //前のデータを復元する
       converter.importDOM(oldDoc);

       //コンフィグチェック失敗でImport失敗
       throw new IOException("invalid configure");
    }

    // Caches are dropped only after validation passes, so the next getChannelContexts and
    // getConfigComponents rebuild from the new document.
    this.configlist = null;
    this.componentlist = null;

    this.setChanged();
    this.notifyObservers();
 }

 /**
  * config ファイルのチェック
  * @param configFile
  */
 private boolean checkConfig(File configFile){

   // Returns true only when validateSchema returns false and validateContent also returns false;
   // both log files are rewritten on each call.
   PrintWriter syntaxLog = null;
   PrintWriter logicLog = null;
   try {
     //コンフィグのXMLファイルを取得
     VDRConfigureXMLValidator validator = new VDRConfigureXMLValidator();

     String schemaLogPath = VDRConfigureXMLUtils.getSchemaLogFilePath();
     syntaxLog = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(schemaLogPath))));

     //スキーマの妥当性をチェック
     String schemaXsdPath = VDRConfigureXMLUtils.getClientXSDFilePath();
     // Messages go to the schema log file, and the file is checked against the client XSD.
     boolean isSyntaxSuccess = validator.validateSchema(null, syntaxLog, configFile,new File(schemaXsdPath));
     syntaxLog.close();

     //コンフィグの妥当性をチェック
     if(true == isSyntaxSuccess){
       return false;
     }

     // Reached only when validateSchema returned false. The file is then parsed into a DOM for the
     // content check, with external general and parameter entities disabled and entity references
     // left unexpanded.
     DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
     //外部エンティティを読み込まない
     factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
     factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
     factory.setExpandEntityReferences(false);
     DocumentBuilder builder = null;
     //コンフィグの妥当性をチェック
     builder = factory.newDocumentBuilder();
     Document doc = builder.parse(configFile);

     String logicLogPath = VDRConfigureXMLUtils.getContentLogFilePath();
     logicLog = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logicLogPath))));

     boolean isContentSuccess = validator.validateContent(null,logicLog,doc);
     logicLog.close();

     // A true result from validateContent makes the check fail; false makes it pass.
     return (true != isContentSuccess);
   } catch (SAXException e){
     // Parse, parser-setup and log-file errors all count as a failed check, so importConfig
     // restores the previous document.
     LOGGER.error(" XML validation failed.", e);
     return false;
   } catch (ParserConfigurationException e){
     LOGGER.error("DOM creation failed.", e);
     return false;
   } catch (IOException e){
     LOGGER.error("Import processing failed.", e);
     return false;
   }finally{
     // Closing again here covers the early exits; a second close on an already closed PrintWriter
     // has no effect.
     if(null != syntaxLog){
       syntaxLog.close();
     }
     if(null != logicLog){
       logicLog.close();
     }
   }
 }

 /**
  * 新コンフィグの侍用を終了
  */
 public void releaseConfig(){
   // Caches and settingFlag are reset and observers notified, but exportedFlag is left as it was.
   converter.releaseDocument();
   this.configlist = null;
   this.componentlist =null;
   this.settingFlag = false;
   this.setChanged();
   this.notifyObservers();
 }

 /**
  * 指定したコンフィグファイルをインポートする。
  */
  public void importConfig(File configFile) throws NullPointerException, SAXException, IOException{
    this.exportedFlag = false;
    //NULLCHK
    if(null == configFile){
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }

    //ファイル転送開始ログ
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Config import from file. [File:" + configFile.getPath() + "]");
    }

    // The stream is closed in finally, also when importConfig throws on an invalid configuration.
    InputStream in = null;
    try{

      in = new FileInputStream(configFile);
      importConfig(in);
    }finally{
      if(null != in){
        in.close();
      }
    }
  }

  /**
   * 指定したDocumentをインポートする。
   * @param doc
   */
  public void importConfig(Document doc){
    // Unlike importConfig(InputStream), the document goes straight into the converter with no
    // validation, no local copy and no rollback.
    this.exportedFlag = false;
    converter.importDOM(doc);
    this.configlist = null;
    this.componentlist = null;
    this.setChanged();
    this.notifyObservers();
  }


   /***********************************************************
   * 全共通
   ************************************************************/
  /**
   * 現状の情報をOutputStreamにエクスポートする。
   * @param out
   * @throws TransformerException
   */
  public void exportConfig(OutputStream out) throws TransformerException, NullPointerException{
    //NULLCHK
    if(null == out){
      NullPointerException e = new NullPointerException("Arugment is null");
      LOGGER.error(e, e);
      throw e;
    }

    // settingFlag is cleared before the export, so a TransformerException leaves it false while
    // exportedFlag also stays false. createMd5 goes through this method too, so computing a hash
    // marks the configuration exported and clears pending edits.
    this.settingFlag =false;
    this.exportedFlag = false;
    converter.exportXML(out);
    this.exportedFlag = true;
  }


  /**
   * 現状の情報をファイルにエクスポートする。
   * @param configFile
   * @throws IOException
   */
  public void exportConfig(File configFile) throws IOException, TransformerException{
    this.exportedFlag = false;
    //NULLCHK
    if(null == configFile){
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Config export to file. [File:" + configFile.getPath() + "]");
    }

    //viewデータからモデルにデータの受け渡し 日付調整
    setSystemTime(this.getChannelContexts(Category.SYSTEM_INFORMATION)[0],false);


    // By now setSystemTime has stored the play time through setChannelContext, which set
    // settingFlag; the inner exportConfig clears it again.
    OutputStream out = null;
    try {
      out = new FileOutputStream(configFile);
      exportConfig(out);
    }
    finally {
      if (null != out) {
        out.close();
      }
    }

    this.exportedFlag = true;
    // Observers are told only after the file is closed; the inner exportConfig already set
    // exportedFlag once the XML was written.
    this.setChanged();
    this.notifyObservers();
  }

  /**
   * 指定したカテゴリのコンフィグ情報を取得する。全てのチャンネル情報を取得する
   * @param category
   * @return
   */
  public ChannelContext[] getChannelContexts(Category category){

    // The returned array is newly built each call, but the ChannelContext objects in it are the
    // cached ones.
    List list = new LinkedList();

    // DATA_DELIVERY always rereads from the converter and replaces the cache for every category.
    // Other categories reuse the cache until an import or releaseConfig sets it to null.
    if(null == this.configlist || category.equals(Category.DATA_DELIVERY)){
      this.configlist = converter.getContexts();
    }

    Iterator i = this.configlist.iterator();

    while(i.hasNext()){
      //指定されたカテゴリのデータを追加
      ChannelContext tmp = (ChannelContext)i.next();
      // Categories are compared by reference. With no match the array is empty, so callers that
      // take [0] of SYSTEM_INFORMATION need at least one such context.
      if (category==tmp.getCategory()) {
        list.add(tmp);
      }
    }
    return (ChannelContext[])list.toArray(new ChannelContext[list.size()]);
  }

  /**
   * アップロード前のコンフィグ情報を取得する。全てのチャンネル情報を取得する
   * @param category
   * @return
   */
  private ChannelContext[] getUploadChannelContexts(Category category){

    List list = new LinkedList();

    // Reads only the list filled by uploadConfig(File); before that it is the empty list from the
    // constructor, giving an empty array.
    Iterator i = this.uploadConfigList.iterator();

    while(i.hasNext()){
      //指定されたカテゴリのデータを追加
      ChannelContext tmp = (ChannelContext)i.next();
      if (category==tmp.getCategory()) {
        list.add(tmp);
      }
    }
    return (ChannelContext[])list.toArray(new ChannelContext[list.size()]);
  }

  /**
   * 指定したチャンネルコンテキストをコンフィグに設定する。
   * @param context
   */
  public void setChannelContext(ChannelContext context)throws NullPointerException{
    //NULLCHK
    if(null == context){
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }
    // Marks unsaved edits: isSetting() stays true until exportConfig or releaseConfig clears it.
    this.settingFlag =true;
    converter.setContexts(context);
  }

  /**
   * 指定したチャンネルコンテキストをコンフィグに設定する。
   * @param context
   */
  public void setUploadChannelContext(ChannelContext context)throws NullPointerException{
    //NULLCHK
    if(null == context){
      NullPointerException e = new NullPointerException("Argument is null");
      LOGGER.error(e, e);
      throw e;
    }
    // Leaves settingFlag alone, since the upload copy is not the working configuration.
    uploadConverter.setContexts(context);
  }

  /**
   * チャンネルコンテキストの作成
   * @param category
   * @param local
   * @return
   */
  public ChannelContext createChannelContext(Category category ,boolean local){
    return converter.createChannelContext(category, local);
  }

  /**
   * パラメータ要素を作成する。
   *
   * @return パラメータ要素
   */
  public Element createParameterElement(){
    return converter.createParameterElement();
  }


  /**
   * Passes straight to the converter; configlist and componentlist are not reset here.
   */
  public ChannelContext addChannelParameter(ChannelContext channel, Element ele){
    return converter.addChannelParameter(channel, ele);
  }

  /**
   * Passes straight to the converter; configlist and componentlist are not reset here.
   */
  public void deleteChannelContext(ChannelContext[] channels , int deleteId){
    converter.deleteChannelContext(channels,deleteId);
  }

  public void resetChannelId(ChannelContext[] channels){
    converter.resetChannelId(channels);
  }

  /**
   * 指定したカテゴリのコンポーネント情報を取得する。
   * @param category
   */
  public ConfigComponent[] getConfigComponents(Category category){
    List list = new LinkedList();

    // Filled once per import; unlike getChannelContexts, no category forces a reread.
    if(null ==this.componentlist){
      this.componentlist = converter.getComponents();
    }

    Iterator i = componentlist.iterator();

    ConfigComponent tmp;
    while(i.hasNext()){
      tmp = (ConfigComponent)i.next();
      if (category==tmp.getCategory()) {
        // The enable state is written into the cached component objects on every call from the
        // current admin login, so a later call made without admin login disables them again.
        tmp.setEnable(VDRSystem.getCertificationAgent().isLoginAsAdmin());
        list.add(tmp);
      }
    }
    return (ConfigComponent[])list.toArray(new ConfigComponent[list.size()]);
  }

  /**
   * コンフィグがインポートされているか
   * @return
   */
  public boolean isImported(){
    return (converter.getDocument() != null);
  }

  /**
   * コンフィグに登録、編集されているかか
   * @return
   */
  public boolean isSetting(){
    return this.settingFlag;
  }

  /**
   *
   * コンフィグがエクスポートされたか。
   *
   * @return true export/ false not export.
   */
  public boolean isExport(){
    return this.exportedFlag;
  }

  /**
   * Md5を作成する
   *
   * @return Md5ハッシュ値
   */
  public String createMd5() {

    // An empty string stands for both "nothing imported" and any failure below.
    if(!this.isImported()) {
      return "";
    }

    StringBuffer sb = new StringBuffer();

    try {
      try (
        ByteArrayOutputStream os = new ByteArrayOutputStream()) {
        // Goes through exportConfig, so it also sets exportedFlag true and clears settingFlag.
        exportConfig(os);
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(os.toByteArray());
        byte[] md5data = md.digest();

        // Each byte widens to an int from -128 to 127; adding 256 moves negatives into 0..255, so
        // -1 becomes 255 and is written "ff".
        for (int j : md5data) {
          int in = j;
          if (in < 0) {
            in += 256;
          }
          // Values below 16 get a leading zero (10 becomes "0a"), so the 16-byte digest always
          // yields 32 hex digits.
          if (in < 16) {
            sb.append("0");
          }
          sb.append(Integer.toString(in, 16));
        }
      }
    } catch (Exception e) {
      LOGGER.warn(e, e);
      return "";
    }

    return sb.toString();
  }


  public int[] getConfigVersion(){
    // Reads value "8" of the first SYSTEM_INFORMATION context and returns {major, minor}, or
    // {-1,-1} when it is empty or cannot be parsed.
    String versionString = this.getChannelContexts(Category.SYSTEM_INFORMATION)[0].getValue("8");

    //バージョン比較のために数値を設定
    int[] versionNumber = new int[] {-1,-1};

    //空の場合は[-1,-1]のまま(4X扱い)
    if(versionString.equals("")){
      LOGGER.info("VDR config version is empty.");
    }else{

      LOGGER.debug("get VDR confg version["+versionString+"]");

      try{
        // Example: "ab1.65" splits into "ab1" and "65"; dropping the first two characters of the
        // first part gives {1, 65}. "ab1.6" gives minor 6, not 60.
        String[] temp = versionString.split("\\.");

        //メジャーバージョンを設定
        versionNumber[0] = Integer.valueOf(temp[0].substring(2));

        //マイナーバージョン
        versionNumber[1] = Integer.valueOf(temp[1]);

      }catch(NumberFormatException nfe){
        LOGGER.error("Invalid value.",nfe);

        //バージョンを[-1,-1]に設定して抜ける
        versionNumber[0] = -1;
        versionNumber[1] = -1;

      }catch(IndexOutOfBoundsException ioe){
        // A string with no dot, or a first part shorter than two characters, lands here; both
        // error paths leave {-1,-1}.
        LOGGER.error(ioe, ioe);
        versionNumber[0] = -1;
        versionNumber[1] = -1;
      }
    }// else end
    return versionNumber;
  }

  /**
   * Lets callers that change contexts directly tell observers to re-read.
   */
  public void notifyChanged(){
    this.setChanged();
    this.notifyObservers();
  }

  /*
   * VERSION1.60以上1.90未満の場合のみ6X、その他の場合は4Xを返す。
   *
   * @return 6Xの場合はCONFIG_VERSION_6X
   */
  public int jedgementConfigVersion(){
    // In effect, 6X needs major 1 and a minor from 60 to 89: 1.65 is 6X, while 1.59, 1.90, 2.70
    // and {-1,-1} are all 4X.
    int[] version = getConfigVersion();
    //バージョンが取得できない場合は4X
    //6X判断は1.60以降
    if (version[0] == CONFIG_VERSION_MAJOR && version[1] >= CONFIG_VERSION_V6
      && (version[0] == CONFIG_VERSION_MAJOR && version[1] < CONFIG_VERSION_V4)) {
      return  CONFIG_VERSION_6X;
    }else{
      return CONFIG_VERSION_4X;
    }
  }
}
