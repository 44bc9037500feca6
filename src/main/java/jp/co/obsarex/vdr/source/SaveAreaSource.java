/*
 * Represents a Save-Area listing fetched from a VDR host and turns its reply into per-area data
 * sources. getSubscriber supplies a one-shot subscriber that checks the reply's tag and response
 * kind. parse then reads the payload in groups of four values, and createAreaDataSource builds one
 * AreaDataSource per valid group into areaList, which getAllArea snapshots. When a reply is
 * rejected, initializePanel clears the cache, notifies observers and resets the connect panel's
 * buttons. On success, observers are notified after the analyzed flag is set. The configuration
 * and sentence-info downloads go to the address given to setHostAddress.
 */
package jp.co.obsarex.vdr.source;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.sourceselect.SaveAreaConnectPanel;
import jp.co.obsarex.vdr.ui.viewer.VDRMenuBar;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class SaveAreaSource extends StoredDataSource {
  private static final Logger LOGGER = Logger.getLogger(SaveAreaSource.class);
  private final String name;
  private final int typeId;
  private final int instanceId;
  // Save-Area画面表示時のエラーメッセージ
  private String msgResKindErr = null;

  /**
   * Position of each value within one four-value group of the reply payload, matched against i % 4
   * in parse.
   */
  private static final int INDEX_SAVE_AREA = 0;
  private static final int INDEX_RECORDING_START_TIME = 1;
  private static final int INDEX_RECORDING_END_TIME = 2;
  private static final int INDEX_TRACK_COUNT = 3;

  /**
   * Filled by parse and emptied by clearCache; the synchronized wrapper makes each add, clear and
   * toArray call atomic on its own.
   */
  private final List<AreaDataSource> areaList = Collections.synchronizedList(new LinkedList<AreaDataSource>());
  private SaveAreaConnectPanel saveAreaPanel;
  private String hostAddress;

  /**
   * A null name or panel is logged and thrown as NullPointerException; typeId and instanceId are
   * taken as given and later form the id tag.
   */
  public SaveAreaSource(String name, int typeId, int instanceId, SaveAreaConnectPanel panel) throws NullPointerException {
    if ((null == name) || (null == panel)) {
      NullPointerException exception = new NullPointerException("Argument is null");

      LOGGER.error(exception, exception);

      throw exception;
    }
    this.name = name;
    this.typeId = typeId;
    this.instanceId = instanceId;
    this.saveAreaPanel = panel;
  }

  /**
   * Besides the inherited cache, drops every parsed area and then notifies observers of the
   * change.
   */
  public void clearCache() {
    super.clearCache();
    areaList.clear();
    setChanged();
    notifyObservers();
  }

  public ImmutableDate getSourceStartTime() {
    return null;
  }

  public ImmutableDate getSourceEndTime() {
    return null;
  }

  public long getTotalPlayTime() {
    return 0;
  }

  public String getName() {
    return name;
  }

  /**
   * Any call throws UnsupportedOperationException; this source supplies no connect topic.
   */
  protected VDRTopic getConnectTopic(SourceConnectionObservable observable) {
    throw new UnsupportedOperationException();
  }

  protected GNPDataTag getRequestTag() {
    return VDRProtocolDefine.LAN_SAVE_AREA_INFO_REQUEST;
  }

  /**
   * Builds a fresh tag on each call from the constructor's typeId and instanceId, with 0 as the
   * third part.
   */
  public GNPDataTag getIdTag() {
    return new GNPDataTag(typeId, instanceId, 0);
  }

  // キャッシュをクリアし、パネルのボタンを初期状態に戻します。
  private void initializePanel() {
    // clearCache runs first, so observers see the emptied area list before the buttons change.
    // Afterwards only area analysis is enabled, while track analysis and connect are disabled.
    clearCache();
    saveAreaPanel.areaAnalyzeButton.setEnabled(true);
    saveAreaPanel.trackAnalyzeButton.setEnabled(false);
    saveAreaPanel.connectAction.setEnabled(false);
  }

  protected GNPTopicSubscriber getSubscriber() {
    LOGGER.debug("SaveAreaSource.getSubscriber[CALL]");
    // The subscriber handles one reply and then stops listening. Every path through the try block
    // unsubscribes in finally, and the too-short-array path unsubscribes itself before returning.
    return new VDRTopicSubscriber() {
      protected void receiveArray(GNPData[] data) {
        LOGGER.info("SaveAreaSource::receiveArray");

        // A reply needs at least the tag and the response kind, so zero or one element is logged
        // element by element and treated as a failure.
        if (1 >= data.length) {
          LOGGER.error("array's length is " + data.length + ".");
          for (int i = 0; i < data.length; i++) {
            LOGGER.info("array[" + i + "] is " + data[i] + ".");
          }
          ((VDRTopic) topic).unsubscribe();
          initializePanel();
          return;
        }

        try {
          if (!(data[0] instanceof GNPDataTag)) {
            LOGGER.warn("Format Error!! data[0] is not GNPDataTag");
            initializePanel();
            return;
          }

          if (!(data[1] instanceof GNPDataValue)) {
            LOGGER.warn("Format Error!! data[1] is not GNPDataValue");
            initializePanel();
            return;
          }

          // The response kind must be an Integer. 0 means success, each listed non-zero kind maps
          // to its own message, and any other value maps to the illegal-kind text.
          Object resKind = ((GNPDataValue) data[1]).getValue();
          if (!(resKind instanceof Integer)) {
            LOGGER.warn("Format Error!! data[1] is not response kind");
            initializePanel();
            return;
          }

          // Reset for each reply, so a message left from an earlier reply cannot reject this one.
          msgResKindErr = null;

          switch (((Integer) resKind).intValue()) {
          case 0:
            break;
          case 1:
            msgResKindErr = "Initialization of another VDRViewer in progress.";
            break;
          case 3:
            msgResKindErr = "Format of another VDRViewer in progress.";
            break;
          case 4:
            msgResKindErr = "Save-Area data. Reading failed.";
            break;
          case 7:
            msgResKindErr = "[CONN] Connection error. No VDR connection.";
            break;
          case 50:
            msgResKindErr = "Release Save-Area of another VDRViewer in progress.";
            break;
          default:
            msgResKindErr = "Illegal response kind.";
          }

          // Both branches add the analyze prefix. Only the listed kinds show an error dialog,
          // queued on the Swing event thread with invokeLater. An unlisted kind such as 2 is only
          // logged as a warning with its raw value. Either way the panel is reset.
          if (null != msgResKindErr) {
            if ("Illegal response kind.".equals(msgResKindErr)) {
              msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
              LOGGER.warn(msgResKindErr + " -> " + resKind);
            } else {
              msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
              // Copied to a final local because the anonymous Runnable needs a final value, and
              // the field is overwritten by the next reply.
              final String dialogMsg = msgResKindErr;
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(null, dialogMsg, "Error", JOptionPane.ERROR_MESSAGE);
                }
              });
              LOGGER.error(msgResKindErr);
            }
            initializePanel();
            return;
          }

          // A parse failure can leave areas from earlier groups in areaList; initializePanel
          // removes them through clearCache.
          if (!parse(data)) {
            initializePanel();
            return;
          }

          // Sets the inherited analyzed flag before notifying, so observers reacting to the change
          // already see the source as analyzed.
          analyzed = true;
          SaveAreaSource.this.setChanged();
          SaveAreaSource.this.notifyObservers();
        } finally {
          ((VDRTopic) topic).unsubscribe();
        }
      }
    };
  }

  /**
   * Skips the tag and the response kind and keeps only GNPDataValue entries. It reads them as
   * groups of save-area number, start time, end time and track count. Example: values 2, t1, t2, 5
   * lead to createAreaDataSource(2, RecordTime(t1, t2), 5). It returns false at the first value of
   * the wrong type, or when RecordTime rejects the times. A trailing group of fewer than four
   * values creates no area.
   */
  private boolean parse(GNPData[] data) {
    List<GNPDataValue> dataList = Collections.synchronizedList(new LinkedList<GNPDataValue>());

    int length = data.length;
    for (int i = 2; i < length; ++i) { // 0:DataTag 1:ResKind
      if (data[i] instanceof GNPDataValue) {
        dataList.add((GNPDataValue) data[i]);
      }
    }

    int saveAreaNo = 0;
    ImmutableDate recordingStartTime = null;
    RecordTime timeInfo = null;
    Object obj;
    int trackCount = 0;

    int length2 = dataList.size();
    for (int i = 0; i < length2; ++i) {
      obj = dataList.get(i).getValue();

      if ((i % 4) == INDEX_SAVE_AREA) {
        if (!(obj instanceof Integer)) {
          LOGGER.error("Save-Area number is invaid.");
          return false;
        }
        saveAreaNo = ((Integer) obj).intValue();

      } else if ((i % 4) == INDEX_RECORDING_START_TIME) {
        if (!(obj instanceof GNPDataTime)) {
          LOGGER.error("Recording start time is invaid.");
          return false;
        }
        recordingStartTime = new ImmutableDate(((GNPDataTime) obj).longValue());

      } else if ((i % 4) == INDEX_RECORDING_END_TIME) {
        if (!(obj instanceof GNPDataTime)) {
          LOGGER.error("Recording end time is invaid.");
          return false;
        }
        // The end time completes the range with the start time read at the previous index. An
        // exception from RecordTime's constructor fails the whole parse.
        ImmutableDate recordingEndTime = new ImmutableDate(((GNPDataTime) obj).longValue());
        try {
          timeInfo = new RecordTime(recordingStartTime, recordingEndTime, false);
        } catch (Exception e) {
          LOGGER.error(e, e);
          return false;
        }

      } else if ((i % 4) == INDEX_TRACK_COUNT) {
        if (!(obj instanceof Integer)) {
          LOGGER.error("Track count is invaid.");
          return false;
        }
        trackCount = ((Integer) obj).intValue();

        // A null result, from an invalid area id or a failed construction, is skipped without
        // failing the parse.
        AreaDataSource area = createAreaDataSource(saveAreaNo, timeInfo, trackCount);
        if (null != area) {
          areaList.add(area);
        }

        // Reset so the next group starts from clean values.
        saveAreaNo = 0;
        timeInfo = null;
        recordingStartTime = null;
        obj = null;
        trackCount = 0;
      }
    }

    return true;
  }

  private AreaDataSource createAreaDataSource(int saveAreaNo, RecordTime timeInfo, int trackCount) {
    // Looks up the area definition by number. A type id equal to TYPE_INVARID_AREA_ID yields null,
    // and so does any exception from the AreaDataSource constructor.
    SaveAreaData saveAreaData = VDRSystem.getSaveAreaData(saveAreaNo);

    if (VDRProtocolDefine.TYPE_INVARID_AREA_ID == saveAreaData.getTypeId()) {
      LOGGER.error(saveAreaData.getName() + " is invalid.");
      return null;
    }

    AreaDataSource rc;

    try {
      rc = new AreaDataSource(this, saveAreaData, timeInfo, trackCount, saveAreaPanel);
    } catch (Exception ex) {
      LOGGER.error(ex, ex);
      rc = null;
    }

    return rc;
  }

  /**
   * {@inheritDoc}
   */
  protected void readConfigureFile(String configFilePath) {
    try {
      // Resolves the address stored by setHostAddress, so that setter must be called before this
      // runs.
      InetAddress hostInetAddress = InetAddress.getByName(hostAddress);

      // First tries the archived configuration at this fixed path on the host. Only when that
      // download returns false is the plain configuration fetched into configFilePath. Failures
      // are logged as warnings and not rethrown.
      String configArchiveFilePath = "/opt/vr/config/tmp/configure.hddz";
      if (!VDRSystem.getConfigManager().downloadArchiveConfig(hostInetAddress, configArchiveFilePath)) {
        VDRSystem.getConfigManager().downloadConfig(hostInetAddress, configFilePath);
      }

    } catch (NullPointerException e) {
      LOGGER.warn("Illegal path specified. (path=" + configFilePath + ")", e);
    } catch (SAXException e) {
      LOGGER.warn("Illegal file specified. (path=" + configFilePath + ")", e);
    } catch (IOException e) {
      LOGGER.warn("Error occurred during importing. (path=" + configFilePath + ")", e);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void readSentenceInfoFile() {
    LOGGER.info("***** readSentenceInfoFile *****");

    final String sentenceInfoFilePath = "/mnt/cf/sentence_inf/sentenceInfo.tgz";
    try {
      InetAddress hostInetAddress = InetAddress.getByName(hostAddress);
      VDRViewerApp vdrViewerApp = saveAreaPanel.getVDRViewerApp();
      // The PDF download runs only when the source selection dialog's checkbox is selected;
      // otherwise dataInput stays null.
      boolean b = vdrViewerApp.getViewer().getSourceSelectionDialog().isPdfDownloadCheckboxSelect();
      byte[] dataInput = null;
      if (b) {
        dataInput = VDRSystem.downloadPdfFile(hostInetAddress, sentenceInfoFilePath);
      }
      if (null == dataInput) {
        LOGGER.info("***** dataInput is null *****");
      } else {
        LOGGER.info("***** dataInput *****");
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(null, "[CONN] Download complete: PDF File.", "",
                JOptionPane.INFORMATION_MESSAGE);
          }
        });
      }
      // Called whether or not data arrived, so a null value reaches the viewer too; the completion
      // dialog appears only for non-null data.
      vdrViewerApp.setSentenceInformation(dataInput);

      // メニューの状態を更新します。
      JMenuBar menuBar = vdrViewerApp.getViewer().getJMenuBar();
      // Only a VDRMenuBar has updateMenuItems; any other menu bar is left unchanged.
      if (menuBar instanceof VDRMenuBar) {
        VDRMenuBar vdrMenuBar = (VDRMenuBar) menuBar;
        vdrMenuBar.updateMenuItems();
      }
    } catch (NullPointerException e) {
      LOGGER.warn("Illegal path specified. (path=" + sentenceInfoFilePath + ")", e);
    } catch (IOException e) {
      LOGGER.warn("Error occurred during importing. (path=" + sentenceInfoFilePath + ")", e);
    }

  }

  /**
   * Returns a snapshot array; later changes to areaList do not affect it.
   */
  public AreaDataSource[] getAllArea() {
    return areaList.toArray(new AreaDataSource[areaList.size()]);
  }

  public void setHostAddress(String string) {
    hostAddress = string;
  }

  public String getHostAddress() {
    return hostAddress;
  }
}
