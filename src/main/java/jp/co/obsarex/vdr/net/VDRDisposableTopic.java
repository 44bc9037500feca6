package jp.co.obsarex.vdr.net;

import java.io.DataOutput;
import java.io.IOException;

import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

/**
 * 要求送信後に自動的に通信 Session から登録解除される VDR 通信 Topic です。
 */
public class VDRDisposableTopic extends VDRTopic {

    /**
     * インスタンスを生成します。<br>
     * 本生成処理は、継承クラスから利用されます。
     *
     * @param t
     *            対象の GNP typeId
     * @param i
     *            対象の GNP instanceId
     */
    public VDRDisposableTopic(final int t, final int i) {
        super(t, i);
    }

    /**
     * インスタンスを生成します。<br>
     * 本生成処理は、継承クラスから利用されます。
     *
     * @param t
     *            対象の GNP typeId
     * @param i
     *            対象の GNP instanceId
     * @param a
     *            対象の GNP attributeId
     */
    public VDRDisposableTopic(final int t, final int i, final int a) {
        super(t, i, a);
    }

    /**
     * インスタンスを生成します。<br>
     * 本生成処理は、継承クラスから利用されます。
     *
     * @param t
     *            対象の GNP typeId
     * @param i
     *            対象の GNP instanceId
     * @param a
     *            対象の GNP attributeId
     * @param r
     *            タグ内部配列の前方インデックス(Zero start)
     */
    public VDRDisposableTopic(final int t, final int i, final int a, final int r) {
        super(t, i, a, r);
    }

    /**
     * インスタンスを生成します。<br>
     * 本生成処理は、継承クラスから利用されます。
     *
     * @param t
     *            対象の GNP typeId
     * @param i
     *            対象の GNP instanceId
     * @param a
     *            対象の GNP attributeId
     * @param r
     *            タグ内部配列の前方インデックス(Zero start)
     * @param l
     *            取得要素数
     */
    public VDRDisposableTopic(final int t, final int i, final int a, final int r, final int l) {
        super(t, i, a, r, l);
    }

    /**
     * インスタンスを生成します。<br>
     * 本生成処理は、継承クラスから利用されます。
     *
     * @param t
     *            対象の GNP typeId
     * @param i
     *            対象の GNP instanceId
     * @param a
     *            対象の GNP attributeId
     * @param r
     *            タグ内部配列の前方インデックス(Zero start)
     * @param l
     *            取得要素数
     * @param s
     *            指定時刻の 5 分単位(1970/01/01 00:00:00 からの経過秒数/300 秒)
     */
    public VDRDisposableTopic(final int t, final int i, final int a, final int r, final int l, final int s) {
        // s counts 5-minute units since the epoch; 3600 elapsed seconds gives s = 12.
        super(t, i, a, r, l, s);
    }

    /**
     * インスタンスを生成します。<br>
     * 引数はそのまま VDRTopic の生成処理に渡されます。
     *
     * @param t
     *            対象の GNP typeId
     * @param i
     *            対象の GNP instanceId
     * @param a
     *            VDRTopic の第 3 引数
     * @param r
     *            VDRTopic の第 4 引数
     * @param l
     *            VDRTopic の第 5 引数
     * @param s
     *            VDRTopic の第 6 引数
     * @param e
     *            VDRTopic の第 7 引数
     */
    public VDRDisposableTopic(final int t, final int i, final int a, final int r, final int l, final int s,
            final int e) {
        super(t, i, a, r, l, s, e);
    }

	/**
	 * Circulator のみのセッションを作成します。
	 * @param t	対象の GNP typeId
	 * @param i 対象の GNP instanceId
	 * @param c Circulator
	 */
	public VDRDisposableTopic(final int t, final int i, GNPDataCirculator c) {
		super(t, i, c);
	}

	/**
	 * Circulator 付きのセッションを作成します。
	 * @param t	対象の GNP typeId
	 * @param i 対象の GNP instanceId
	 * @param a 対象の GNP attributeId
	 * @param c Circulator
	 */
	public VDRDisposableTopic(final int t, final int i, final int a, GNPDataCirculator c) {
		super(t, i, a, c);
	}

	/**
	 * Circulator 付きのセッションを作成します。
	 * @param t	対象の GNP typeId
	 * @param i 対象の GNP instanceId
	 * @param a 対象の GNP attributeId
	 * @param r 指定要素位置
	 * @param c Circulator
	 */
	public VDRDisposableTopic(final int t, final int i, final int a, final int r,
			GNPDataCirculator c) {
		super(t, i, a, r, c);
	}

	/**
	 * 配信 Topic のセッションを作成します。(指定 Tag)
	 * @param t typeId		対象の GNP typeId
	 * @param i instanceId	対象の GNP instanceId
	 * @param a 			対象の GNP タグ
	 * @param s 指定要素位置
	 * @param l 取得要素数
	 * @param c Circulator
	 */
	public VDRDisposableTopic(final int t, final int i, GNPDataTag a,
			final int s, final int l, GNPDataCirculator c) {

		super(t, i, a, s, l, c);
	}

	/**
	 * 配信 Topic のセッションを作成します。(指定 Tag)
	 * @param t typeId		対象の GNP typeId
	 * @param i instanceId	対象の GNP instanceId
	 * @param a 			対象の GNP タグ
	 * @param oflag		配信タグの設定フラグ
	 * @param v			配信タグデータ
	 */
	public VDRDisposableTopic(final int t, final int i, GNPDataTag a,
			final byte oflag, GNPDataValue v) {

		// null is always passed as the final VDRTopic argument.
		super(t, i, a, oflag, v, null);
	}

	/**
	 * 配信 Topic のセッションを作成します。(指定 Tag)
	 * @param t typeId		対象の GNP typeId
	 * @param i instanceId	対象の GNP instanceId
	 * @param a 			対象の GNP タグ
	 * @param oflag		配信タグの設定フラグ
	 * @param v			配信タグデータ
	 * @param pos		配信タグ配置位置
	 * @param len		配信タグ要素数
	 */
	public VDRDisposableTopic(final int t, final int i, GNPDataTag a,
			final byte oflag, GNPDataValue v, final int pos, final int len) {

		// null is always passed as the final VDRTopic argument, and pos and len are forwarded
		// unchanged.
		super(t, i, a, oflag, v, pos, len, null);
	}

    /**
     * Topic の送信処理を行います。直後に自動的に Topic 登録解除を行ないます。
     */
    @Override
    protected void doRequestApply(DataOutput d) throws IOException {
        // The finally block unsubscribes the topic even when sending throws, so a disposable topic
        // never stays registered after one attempt.
        try {
            super.doRequestApply(d);
            // The state becomes ENGAGED only if the send returns normally. On an IOException the
            // state is left unchanged, but the topic is still unsubscribed.
            setState(ENGAGED);
        } finally {
            // クローズの明示的な呼出しではなく、単に登録された Topic
            // リストの中から対象 Topic の削除処理だけを行う。
            session.unsubscribeTopic(this);
        }
    }
}
