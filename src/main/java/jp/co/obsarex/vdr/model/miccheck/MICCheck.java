/*
 * Runs a microphone test on request and stores a level and a pass result for each of eight
 * channels. mictest opens a fresh session, subscribes to the test topic and flushes. When the
 * reply arrives, the subscriber writes each channel's value and result into its MICCheckModel,
 * marks it tested, closes the session and notifies this model's observers. At most one session is
 * held at a time, and the collection hooks do nothing, so data arrives only through mictest or
 * copy.
 */
package jp.co.obsarex.vdr.model.miccheck;

import jp.co.obsarex.vdr.dataview.VDRTagConstants;
import jp.co.obsarex.vdr.model.AbstractVDRModel;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

/**
 * <p>
 * <code>MICCheck</code>クラス
 * </p>
 * <b>クラス変数</b>
 * <ul>
 * <li><code>MIC_CHECK_CHANNEL_SIZE</code> マイクチェックモデルサイズ</li>
 * </ul>
 */
public class MICCheck extends AbstractVDRModel {

    private static final Logger LOGGER = Logger.getLogger(MICCheck.class);

    /** チェック対象マイクチャンネル数 */
    public static final int MIC_CHECK_CHANNEL_SIZE = 8;

    /** チャンネルごとの音声レベルモデル */
    private final MICCheckModel[] micModels = new MICCheckModel[MIC_CHECK_CHANNEL_SIZE];

    /** GNPコネクションセッション */
    private VDRSession session;

    /**
     * コンストラクタ
     * <br>
     * @see jp.co.obsarex.vdr.model.AbstractVDRModel
     * @param communicator communicator
     */
    public MICCheck(GNPCommunicator communicator) throws NullPointerException {
        super(communicator);

        // マイクチェックチャンネルごとの音声レベルモデル生成
        for (int i = 0; i < this.micModels.length; i++) {
            // Channel models are numbered from 1, while array slots start at 0.
            this.micModels[i] = new MICCheckModel(i + 1);
        }

        // End of constructor
    }

    /**
     * MICTEST依頼.<br>
     */
    public void mictest() {

        // Any earlier test session is closed first, so a reply to an older request is not
        // delivered after a new one starts.
        this.closeSession();
        this.session = new VDRSession(this.createFlushable());
        this.communicator.addSession(this.session);

        VDRTopicSubscriber topicSubscriber = new VDRTopicSubscriber() {
            /** Tagをトピックとするため */
            @Override
            public GNPDataTag getHeaderTag() {
                return VDRTagConstants.MICTEST_TAG;
            }

            /** トピックを受けとったら呼び出されるメソッド */
            @Override
            protected void receiveArray(final GNPData[] gnpDatas) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("MIC Test result received.");
                    final int valueId = gnpDatas.length;
                    for (int i = 0; i < valueId; i++) {
                        LOGGER.debug("value : " + gnpDatas[i]);
                    }
                }
                // マイクチェックの音声レベルモデルにトピックから受けとった値を格納
                try {
                    int size = micModels.length;
                    for (int i = 0; i < size; i++) {
                        // The reply holds a value and a result per channel: channel i reads its
                        // level from element 2i+1 and its result from 2i+2. Element 0 is never
                        // read, and 17 elements cover all eight channels. With 10 elements,
                        // channels 1 to 4 are filled and the loop stops at i=4 because index 10 is
                        // out of range.
                        int vi = i * 2 + 2;
                        if (vi >= gnpDatas.length) {
                            LOGGER
                                    .warn("Element-Number(=" + vi + ") is invalid. (i="
                                            + i + ")");
                            break;
                        }
                        Object value = gnpDatas[vi - 1].getValue();
                        // Non-numeric entries leave the earlier value or result in place, but the
                        // channel is still marked tested.
                        if (value instanceof Number) {
                            Number number = (Number) value;
                            micModels[i].setValue(number.intValue());
                        }
                        Object result = gnpDatas[vi].getValue();
                        if (result instanceof Number) {
                            Number number = (Number) result;
                            micModels[i].setResult(number.intValue());
                            if (LOGGER.isInfoEnabled()) {
                                LOGGER.info("MIC" + (i + 1) + "　result:"
                                        + number.intValue());
                            }
                        }
                        // tested notifies the channel's own observers. They see a change only when
                        // setResult ran, since setResult is what marks the channel changed.
                        micModels[i].tested();
                    }

                } catch (Exception e) {
                    LOGGER.error(e, e);
                } finally {
                    // The session is closed whether or not storing failed, and observers of this
                    // model are notified after that.
                    MICCheck.this.closeSession(); // セッションクローズ
                }
                MICCheck.this.setChanged();
                MICCheck.this.notifyObservers(); // 音声レベルモデルを更新
            }

        /* end of VDRTopicSubscriber */
        };
        VDRTopic topic = new VDRTopic(0x03, 0x0c, (byte) 0x00, -1,
                topicSubscriber);
        // The subscriber is registered under the key the topic builds for itself.
        this.session.subscribeTopic(topic.createTopicKey(), topic);

        // The request goes out only on flush, after the subscriber is registered, so the reply has
        // a receiver.
        this.session.flush();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("session.flush.");
        }
    }

    /**
     * セッションを閉じる.<br>
     */
    public void closeSession() {
        // A closable session is closed; otherwise it is put on hold and removed from the
        // communicator. Clearing the field afterwards makes repeat calls do nothing.
        if (null != this.session) {
            // 回収可能か?
            if (this.session.isClosable()) {
                this.session.close(); // セッションクローズ
            } else {
                // タイムアウトの中止
                this.session.hang(); // セッション休止
                this.communicator.removeSession(this.session);
            }
            this.session = null;
        }
    }

    /**
     * 初期化処理
     */
    @Override
    public void initialize() {
        // noop
        // End of initialize
    }

    /**
     * 更新処理
     */
    @Override
    protected void update() {
        // noop
        // End of update
    }

    /**
     * Left empty, so a manager's endCollect leaves this model alone.
     */
    @Override
    public void endCollect() {
    }

    /**
     * Left empty, so a manager's startCollect leaves this model alone.
     */
    @Override
    public void startCollect() {
    }

    /**
     * 指定インデックスのマイクチェックモデルを返す
     * @param position インデックス
     * @return マイクチェックモデル
     */
    public MICCheckModel getModel(int position) {
        return this.micModels[position];
    }

    /**
     * 他MICCheckオブジェクトをコピー.<br>
     *
     * @param old コピー元
     */
    public void copy(MICCheck old) {
        // Both objects hold eight channels, so slots match by index; a null old throws here.
        for (int i = 0; i < this.micModels.length; i++) {
            this.micModels[i].copy(old.micModels[i]);
        }

        // Observers of this model are notified once, after all channels are copied.
        this.setChanged();
        this.notifyObservers();

        // End of copy
    }
}
