/*
 * Extends the library model link so that each incoming GNP data update also records its timestamp
 * and may raise a CirculateEvent. circulate takes the last time and last value from the data,
 * stores the time, and hands the value to the superclass. It then notifies the registered
 * listeners, but only when the value's string form is not blank. The listener list is guarded by
 * synchronizing on the list itself, so adding, removing and notifying do not interleave.
 * initialize resets the value, the old value and the time to undefined states.
 */
package jp.co.obsarex.vdr.net;

import dortavan.beans.DModelLink;
import dortavan.beans.DUndefLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * VDR 用のモデルリンクです。
 * <p>
 * 通常のモデルリンクデータ循環処理に加えて、循環したデータの最終時刻を保持し、
 * 値が空でない場合は登録された循環イベントリスナーへ通知します。
 */
public class VDRModelLink extends DModelLink {

	/**
	 * ログ出力クラスです。
	 */
	private static final Logger LOGGER = Logger.getLogger(VDRModelLink.class);

	/** シリアルバージョンナンバー */
	private static final long serialVersionUID = 8319288669171203418L;

	/** 循環時 Link 通知リスナーリスト */
	private List circulateEventList = new ArrayList();

	/** 循環を行なった時 */
	private transient ImmutableDate time;

	/**
	 * デフォルトコンストラクタです。
	 */
	public VDRModelLink() {
	}

	/**
	 * GNP 変数識別子でインスタンスを生成します。
	 *
	 * @param typeId
	 *            typeId
	 * @param instId
	 *            instId
	 * @param attrId
	 *            attrId
	 */
	public VDRModelLink(int typeId, int instId, int attrId) {
		super(typeId, instId, attrId);
	}

	public VDRModelLink(int typeId, long instId, int attrId, Object value, String alias,
			Class innerClass) {
		super(typeId, instId, attrId, value, alias, innerClass);
	}

	public VDRModelLink(GNPDataTag tdata) {
		// Unpacks the tag's three IDs and delegates to the three-ID constructor.
		this(tdata.typeId, tdata.instId, tdata.attrId);
	}

	public VDRModelLink(GNPDataTag tdata, Object value, String alias, Class innerClass) {
		// Unpacks the tag's three IDs and delegates to the six-argument constructor.
		this(tdata.typeId, tdata.instId, tdata.attrId, value, alias, innerClass);
	}

	/**
	 * 循環処理を行ないます。
	 *
	 * @param d
	 *            モデルプロパティの新しいデータ
	 */
	@Override
	public void circulate(GNPData d) {

		// 本モデルリンクの循環時刻を取得(取得できない場合は 0)
		try {
			GNPDataTime t = GNPDataUtil.getLastDataTime(d);
			this.setTime(new ImmutableDate(t.longValue()));
		} catch (IllegalArgumentException e) {
			// If extracting the time throws IllegalArgumentException, the time falls back to epoch
			// 0 instead of aborting the update.
			this.setTime(new ImmutableDate(0L));
		}

		// Runs after the time is set, so a listener that reads getTime sees the time of this
		// update.
		super.circulate(GNPDataUtil.getLastDataValue(d));

		// 値が空でない場合のみリスナーへ循環を通知
		if (getValue().toString().trim().length() != 0) {
			// One event object is shared by all listeners; blank values such as "" or "  " send no
			// event.
			CirculateEvent ce = new CirculateEvent(this);
			synchronized (circulateEventList) {
				for (Iterator it = circulateEventList.iterator(); it.hasNext();) {
					CirculateEventListener l = (CirculateEventListener) it.next();
					try {
						l.notifyCirculate(ce);
					} catch (Exception e) {
						// A listener's exception is logged and the loop continues, so the
						// remaining listeners are still notified.
						LOGGER.warn("Exception occurred on 'notifyCirculate'.", e);
					}
				}
			}
		}
	}

	/**
	 * 循環処理時の通知リスナーを追加します。
	 *
	 * @param listener
	 *            追加するリスナー
	 */
	public void addCirculateEventListener(CirculateEventListener listener) {
		synchronized (circulateEventList) {
			if (!circulateEventList.contains(listener)) {
				// Duplicates are ignored, so a listener added twice is notified only once.
				circulateEventList.add(listener);
			}
		}
	}

	/**
	 * 指定したリスナー を削除します。
	 *
	 * @param listener
	 *            削除するリスナー
	 * @return 指定したリスナーが含まれていた場合 true
	 */
	public boolean removeCirculateEventListener(CirculateEventListener listener) {
		synchronized (circulateEventList) {
			return circulateEventList.remove(listener);
		}
	}

	/**
	 * 循環をした時刻を取得します。
	 *
	 * @return time 時刻データ
	 */
	public ImmutableDate getTime() {
		// time is transient, so it is null after deserialization until the next circulate, and
		// also null after initialize.
		return time;
	}

	/**
	 * 循環をした時刻を設定します。
	 *
	 * @param time
	 *            時刻データ
	 */
	public void setTime(ImmutableDate time) {
		this.time = time;
	}

    /**
     * モデルリンクの値をリセットします。
     * {@link DUndefLink}を表すオブジェクトで値を初期化します。
     */
    public void initialize() {
        value = DUndefLink.notfound;
        oldValue = DUndefLink.notfound;
		/* 通信時刻情報も無効値にします。 */
		this.time = null;
    }

}
