package jp.co.obsarex.vdr.net;

import jp.co.melco.wrc.net.gnp.GNPFlushable;
import jp.co.melco.wrc.net.gnp.GNPSession;

/**
 * / JGNP ReplayViewer Session.
 */
public class VDRSession extends GNPSession {
	/**
	 * コンストラクタ
	 */
	public VDRSession() {
		// createFlushable must be static, because an argument to super() cannot call an instance
		// method before the object is constructed.
		super(createFlushable());
	}

	/**
	 * コンストラクタ
	 * 
	 * @param flashable
	 *            フラッシャブルオブジェクト
	 */
	public VDRSession(GNPFlushable flashable) {
		super(flashable);
	}

	/**
	 * フラッシャブルを作成する
	 * 
	 * @return フラッシャブル
	 */
	private static GNPFlushable createFlushable() {
		return new GNPFlushable() {
			public void flush() {
				// nothing
			}
		};
	}
}
