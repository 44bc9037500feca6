/*
 * Represents a user-disk storage area as a stored data source: it builds the connect topic and
 * track request tag around this source's id tag, and supplies a subscriber that checks each reply
 * array and parses its payload strings. A reply is expected to hold a tag, then a value holding an
 * Integer response kind, then string values. Any format or response-kind failure clears the cache
 * and resets the panel's buttons. Success marks the source analysed, enables connecting and
 * notifies observers. On every path the topic is unsubscribed once the reply has been handled.
 */
package jp.co.obsarex.vdr.source;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.SourceConnectionObservable;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.ui.sourceselect.UserDiskConnectPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * ユーザディスクのソースを表すクラス<br>
 */
public class UserDiskSource extends StoredDataSource {
    // ロガー
    private static final Logger LOGGER = Logger.getLogger(UserDiskSource.class);

    /** この保存領域の名前 */
    private final String name;
    /** データタグ.タイプID */
    private final int typeId;
    /** データタグ.インスタンスID */
    private final int instanceId;
    /** 実行後にユーザが取るべき処置をユーザに促すメッセージ(応答種別エラー発生時の表示用) */
    private String msgResKindErr = null;

    /**
     * Panel whose trackAnalyzeButton and connectAction the reply handler toggles; every path of
     * receiveArray dereferences it, so it must be set before a reply arrives.
     */
    private UserDiskConnectPanel userDiskPanel;

    /**
     * コンストラクタ(ユーザディスク)<br>
     * 
     * @param name この保存領域の名前
     * @param typeId データタグ.タイプID
     * @param instanceId データタグ.インスタンスID
     * @param userDiskPanel ユーザディスク選択パネル
     * @exception NullPointerException 引数がnullの場合
     */
    public UserDiskSource(String name, int typeId, int instanceId, UserDiskConnectPanel userDiskPanel)
            throws NullPointerException {
        // Only the name is checked here; the exception is logged before it is thrown, so the
        // failure shows in the log even if a caller swallows it.
        if (null == name) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.name = name;
        // typeId and instanceId are kept only to build the id tag that identifies this source in
        // its topics.
        this.typeId = typeId;
        this.instanceId = instanceId;
        this.userDiskPanel = userDiskPanel;

    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected VDRTopic getConnectTopic(SourceConnectionObservable observable) {
        /** 接続トピック */
        final VDRTopic topic = new VDRTopic(3, 12,
                VDRProtocolDefine.CONNECT_REQUEST, (byte) 8, getIdTag(),
                createSubscriber(observable, this)) {
        };
        // The topic pairs the connect request with this source's id tag and a subscriber created
        // for the given observable and this source.
        return topic;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected GNPDataTag getRequestTag() {
        return VDRProtocolDefine.USER_DISK_TRACK_REQUEST;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected GNPTopicSubscriber getSubscriber() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("UserDiskSource.getSubscriber[CALL]");
        }
        // Each call returns a new subscriber whose handler reads the reply in a fixed order: a tag
        // at index 0, the response kind at index 1, payload strings from index 2 onward.
        return new VDRTopicSubscriber() {
            /**
             * {@inheritDoc}<br>
             */
            @Override
            protected void receiveArray(GNPData[] datas) {
                // 取得したデータが2つ未満なら、フォーマットエラーが発生しているので無視する
                if (datas.length <= 1) {
                    // データ配列の要素数が2未満
                    LOGGER.error("array's length is " + datas.length + ".");
                    // Each element is logged on its own to diagnose the short array; for example,
                    // length 1 logs only array[0], and length 0 logs nothing here.
                    for (int i = 0; i < datas.length; i++) {
                        LOGGER.info("array[" + i + "] is " + datas[i] + ".");
                    }
                    // Failure resets the panel: analysis can be retried, but connecting stays
                    // disabled until a reply succeeds.
                    userDiskPanel.trackAnalyzeButton.setEnabled(true);
                    userDiskPanel.connectAction.setEnabled(false);
                    clearCache();
                    ((VDRTopic) topic).unsubscribe();
                    // This check sits outside the try block, so the topic is unsubscribed just
                    // above, before returning.
                    return;
                }

                // Every return inside this try still runs the finally block, so the topic is
                // unsubscribed after format and response-kind failures as well as after success.
                try {
                    // 1つ目のデータのクラスを確認
                    // データ配列のチェック
                    if (!(datas[0] instanceof GNPDataTag)) {
                        LOGGER.warn("Format Error!! data[0] is not GNPDataTag");
                        clearCache();
                        userDiskPanel.trackAnalyzeButton.setEnabled(true);
                        userDiskPanel.connectAction.setEnabled(false);
                        return;
                    }
                    // 2つ目のデータのクラスを確認し、エラーでなければ値を取得
                    // データ配列のチェック
                    if (!(datas[1] instanceof GNPDataValue)) {
                        LOGGER.warn("Format Error!! data[1] is not GNPDataValue");
                        clearCache();
                        userDiskPanel.trackAnalyzeButton.setEnabled(true);
                        userDiskPanel.connectAction.setEnabled(false);
                        return;
                    }
                    Object obj = ((GNPDataValue) datas[1]).getValue();
                    // The response kind must arrive boxed as an Integer; any other value type,
                    // including null, is treated as a format error.
                    if (!(obj instanceof Integer)) {
                        LOGGER.warn("Format Error!! data[1] is not response kind");
                        clearCache();
                        userDiskPanel.trackAnalyzeButton.setEnabled(true);
                        userDiskPanel.connectAction.setEnabled(false);
                        return;
                    }

                    // Reset so that a message left over from an earlier reply is not reused for
                    // this one.
                    msgResKindErr = null;

                    // 応答種別の値をチェックし、エラーが発生しているか確認
                    switch (Integer.class.cast(obj).intValue()) {
                    // For example, 0 leaves the message null and falls through to parsing, 5 sets
                    // the no-track-data message, and 7 gets the illegal-kind message.
                    case 0:
                        // 正常応答の場合は処理を行わない
                        break;
                    case 4:
                        msgResKindErr = "User Disk data. Reading failed.";
                        break;
                    case 5:
                        msgResKindErr = "The User Disk has no track data.";
                        break;
                    default:
                        // 上記以外の場合:異常終了(異常な応答コード)
                        msgResKindErr = "Illegal response kind.";
                    }
                    // 処理に失敗した場合の処理
                    if (null != msgResKindErr) {
                        // The illegal kind is recognised by comparing message text, so the
                        // default-case string and this literal must change together, or illegal
                        // kinds would reach the dialog branch.
                        if ("Illegal response kind.".equals(msgResKindErr)) {
                            msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
                            // Illegal kinds are only logged as warnings; no dialog is shown for
                            // them.
                            LOGGER.warn(msgResKindErr);
                        } else {
                            msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
                            final String dialogMsg = msgResKindErr;
                            // The dialog is queued on the Swing event dispatch thread, so it is
                            // shown there whatever thread delivers the reply.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(null, dialogMsg, "Error", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                            LOGGER.error(msgResKindErr);
                        }
                        // 失敗したことを通知する
                        clearCache();
                        userDiskPanel.trackAnalyzeButton.setEnabled(true);
                        userDiskPanel.connectAction.setEnabled(false);
                        return;
                    }

                    // 3つ目以降のデータを追加
                    // データ配列のチェック
                    final int length = datas.length;
                    // Starting at 2 skips the tag and the response kind; non-value elements and
                    // non-string values are skipped, and each string is parsed in array order.
                    for (int i = 2; i < length; i++) {
                        if (!(datas[i] instanceof GNPDataValue)) {
                            continue;
                        }
                        Object data = ((GNPDataValue) datas[i]).getValue();
                        if (data instanceof String) {
                            // データを解析
                            UserDiskSource.this.parse(data.toString());
                        }
                    }

                    // 成功したことを通知する
                    analyzed = true;
                    // On success only connectAction is enabled, and analyzed is set before
                    // observers are notified.
                    userDiskPanel.connectAction.setEnabled(true);
                    UserDiskSource.this.setChanged();
                    UserDiskSource.this.notifyObservers();
                } finally {
                    // トピックの購読を解除
                    ((VDRTopic) topic).unsubscribe();
                }
            }
        };
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public GNPDataTag getIdTag() {
        // A new tag is built on each call from typeId and instanceId, with 0 as the third field;
        // for example, 3 and 1 give (3, 1, 0).
        return new GNPDataTag(typeId, instanceId, 0);
    }

    /**
     * {@inheritDoc}<br>
     * <p>
     * 本クラスでの実装では常にnullを返します。
     */
    @Override
    public ImmutableDate getSourceStartTime() {
        // 本クラスでは実装しない
        return null;
    }

    /**
     * {@inheritDoc}<br>
     * <p>
     * 本クラスでの実装では常にnullを返します。
     */
    @Override
    public ImmutableDate getSourceEndTime() {
        // 本クラスでは実装しない
        return null;
    }

    /**
     * {@inheritDoc}<br>
     * <p>
     * 本クラスでの実装では常に0を返します。
     */
    @Override
    public long getTotalPlayTime() {
        // 本クラスでは実装しない
        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected void readConfigureFile(String path) {
        try {
            // A null path makes the File constructor throw NullPointerException, which is why that
            // exception is caught below.
            VDRSystem.getConfigManager().importConfig(new File(path));
        } catch (NullPointerException e) {
            // All three failures are logged as warnings and swallowed, so callers get no signal
            // that the import failed.
            LOGGER.warn("Illegal path specified. (path=" + path + ")", e);
        } catch (SAXException e) {
            LOGGER.warn("Illegal file specified. (path=" + path + ")", e);
        } catch (IOException e) {
            LOGGER.warn("Error occurred during importing. (path=" + path + ")", e);
        }
    }

    @Override
    public void disconnecded() {
        // Disconnecting discards the cached data, as every failed reply does.
        clearCache();
    }

}
