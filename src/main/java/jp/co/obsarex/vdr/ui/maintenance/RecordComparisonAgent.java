/*
 * Sends a record comparison request to the VDR over a fresh session and turns the replies into
 * table rows and a final result label. getResultComparison opens and registers a session,
 * subscribes a topic whose subscriber comes from createSubscriber, and flushes the session. Each
 * reply array starts with a status value: normal replies append rows to the table model and count
 * NG rows in NGCounter, the finish status hands that count to the dialog and ends the session, and
 * every other status shows a message box. closeSession ends whatever session is current and is
 * called by the dialog when it is hidden.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import dortavan.beans.Dortavan;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * 記録状態比較のリクエスト/ハンドリングを行う
 */
public class RecordComparisonAgent {
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(RecordComparisonAgent.class);

    /** ステータス -1:None */
    public static final int COMPARISON_STATUS_E_NONE        = -1;
    /** ステータス 0:通常応答 */
    public static final int COMPARISON_STATUS_E_REPLY       =  0;
    /** ステータス 1:比較完了 */
    public static final int COMPARISON_STATUS_E_FINISH      =  1;
    /** ステータス 11:固定式DRU未接続 */
    public static final int COMPARISON_STATUS_E_DISCONNECT_FIXED_DRU   = 11;
    /** ステータス 12:着脱式Flash-DRU未接続 */
    public static final int COMPARISON_STATUS_E_DISCONNECT_FLOAT_DRU   = 12;
    /** ステータス 13:長期収録装置未接続 */
    public static final int COMPARISON_STATUS_E_DISCONNECT_LTD   = 13;
    /** ステータス 21:多重リクエスト */
    public static final int COMPARISON_STATUS_E_DUPLICATE   = 21;
    /** ステータス 99:内部エラー */
    public static final int COMPARISON_STATUS_E_INTERNAL_ERROR = 99;

    /** セッション */
    private volatile VDRSession session;

    /** VDR 通信クライアント */
    private GNPCommunicator communicator = null;

    /**
     * Number of NG rows received since the last getResultComparison call; it grows across several
     * normal replies and is read when the finish status arrives.
     */
    private int NGCounter ;

    /**
     * コンストラクタ
     *
     * @param communicator VDR 通信クライアント
     */
    public RecordComparisonAgent(GNPCommunicator communicator) {
        // A null communicator is logged and then rethrown, so construction fails at once instead
        // of at the first request.
        if (null == communicator) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.communicator = communicator;
    }

    /**
     * 記録状態比較の結果取得を行なう
     *
     * @param model RecordComparisonアクションがトリガーとなるテーブルモデル
     * @param dialog 今回のリクエスト/ハンドリングが有効となっているダイアログ
     */
    protected void getResultComparison(RecordComparisonTableModel model, RecordComparisonDialog dialog) {
        // Reset before the new session is opened, so the count covers only replies to this
        // request.
        NGCounter = 0;
        // セッション生成、登録
        session = new VDRSession();
        // The session is registered with the communicator before the topic is subscribed and the
        // session flushed.
        communicator.addSession(session);
        // The subscriber captures this model, session and dialog, so replies are always routed to
        // the request that created them, even after the field is replaced.
        VDRTopicSubscriber subscriber = createSubscriber(model, session, dialog);

        // トピック生成、登録
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("RecordComparison message tag = " + VDRTagConstants.RECORD_COMPARE_TAG + ", session=" + session);
        }

        // The topic carries the record comparison tag and the subscriber that will receive its
        // reply arrays.
        VDRTopic topic = new VDRTopic(3,
                                      12,
                                      VDRTagConstants.RECORD_COMPARE_TAG,
                                      (byte) 5,
                                      null, subscriber);
        // The topic is registered under its own key before the session is flushed.
        session.subscribeTopic(topic.createTopicKey(), topic);
        session.flush();
    }

    /**
     * 購読クライアントを作成する
     *
     * @param model RecordComparisonアクションがトリガーとなるテーブルモデル
     * @param session 記録状態比較要求セッションオブジェクト
     * @param dialog 今回のリクエスト/ハンドリングが有効となっているダイアログ
     * @return 作成された購読クライアント
     */
    protected VDRTopicSubscriber createSubscriber(final RecordComparisonTableModel model, final VDRSession session, final RecordComparisonDialog dialog) {
        // Element 0 of each received array is the status; for a normal reply, elements 1 onward
        // are one record result each.
        return new VDRTopicSubscriber() {
            @Override
            protected void receiveArray(GNPData[] array) {
                if (array.length <= 0) {
                    LOGGER.error("array's length is " + array.length + ".");
                    for (int i = 0; i < array.length; i++) {
                        LOGGER.info("array[" + i + "] is " + array[i] + ".");
                    }
                    return;
                }
                // The first element's value is converted to a number and truncated to int before
                // being matched against the status constants.
                int keyStatus = Dortavan.obj2num(array[0].getValue()).intValue();

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("RecordComparison recieve status : " + keyStatus);
                }

                // keyDataStatus値に基づき処理分岐
                switch(keyStatus) {
                     // A normal reply may arrive more than once before the finish status; each one
                     // adds its rows.
                     case COMPARISON_STATUS_E_REPLY: // 通常応答時
                    {
                        // テーブルに格納
                        int length = array.length;
                        List data = new ArrayList();
                        // Starts at 1 because element 0 holds the status; an array of length 1
                        // adds no rows but still calls setData with an empty list.
                        for (int i = 1; i < length; i++) {
                            // Each element value must be a GNPDataTime, otherwise the cast throws
                            // ClassCastException.
                            GNPDataTime date = (GNPDataTime)array[i].getValue();
                            Date dd = new Date(date.longValue());
                            // The result is bits 10 and up of aux, masked to 20 bits; it is OK
                            // only when that field equals exactly 1. For example aux 1024 gives 1
                            // and is OK, while aux 2048 gives 2 and is NG.
                            boolean ret = ( 1 == (((date.aux >> 10) & 0xFFFFF)) ? true : false );
                            if(!ret){
                                NGCounter++;
                            }
                            data.add(new CompareResult(dd, ret));
                        }
                        // setData appends, so rows from earlier normal replies stay in the table.
                        model.setData(data);
                        break;
                    }
                    case COMPARISON_STATUS_E_FINISH: // 比較完了時
                    {
                        // The NG total from all normal replies of this request is shown in the
                        // dialog.
                        dialog.setResultLabel(NGCounter);
                        // A closable session is closed; otherwise it is hung and removed from the
                        // communicator. closeSession uses the same two-way branch.
                        if(session.isClosable()){
                            session.close();
                        } else {
                            session.hang();
                            communicator.removeSession(session);
                        }
                        break;
                    }
                    case COMPARISON_STATUS_E_DISCONNECT_FIXED_DRU: // 固定式DRU未接続時
                    {
                        // Each error status queues its message box on the Swing event thread with
                        // a null parent, so the box is centred on screen and the callback returns
                        // without waiting for it.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                                              "[Record Comparison] Error: Fixed DRU is not connected.",
                                                              "Error",
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        break;
                    }
                    case COMPARISON_STATUS_E_DISCONNECT_FLOAT_DRU: // 着脱式Flash-DRU未接続時
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                                              "[Record Comparison] Error: Float DRU is not connected.",
                                                              "Error",
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        break;
                    }
                    case COMPARISON_STATUS_E_DISCONNECT_LTD: // 長期収録装置未接続時
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                                              "[Record Comparison] Error: Long Term Device is not connected.",
                                                              "Error",
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        break;
                    }
                    // Status 21 is shown as a warning rather than an error.
                    case COMPARISON_STATUS_E_DUPLICATE: // 多重リクエスト
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                                              "[Record Comparison] Error: Previous comparison has not finished yet." +
                                                              System.getProperty("line.separator") +
                                                              "It will display comparison result of remain of previous displayed result.",
                                                              "Warning",
                                                              JOptionPane.WARNING_MESSAGE);
                            }
                        });
                        break;
                    }
                    case COMPARISON_STATUS_E_INTERNAL_ERROR:
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                                              "[Record Comparison] Error: Internal software error.",
                                                              "Error",
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        break;
                    }
                    // Any status without its own case, including -1, gets a generic message and a
                    // warn log with the raw value.
                    default:
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(null,
                                                              "[Record Comparison] Error: Unknown error.",
                                                              "Error",
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        LOGGER.warn("Illegal response kind.(status=" + keyStatus + ")");
                        break;
                    }
                }
            }
        };
    }
    /**
     * 状態送受セッションクローズ
     */
    protected void closeSession() {
        // Does nothing when no session is open; the field is cleared afterwards, so a second call
        // is also a no-op.
        if (null != session) {
            if(session.isClosable()){
                session.close();
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("session closed.");
                }
            } else {
                session.hang();
                communicator.removeSession(session);
            }
            session = null;
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("session disposed.");
            }
        }
    }
}
