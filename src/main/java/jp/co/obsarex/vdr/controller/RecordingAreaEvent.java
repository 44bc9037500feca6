/*
 * Carries the result and detail codes of a recording-area reply, using PlayAuthEvent's storage,
 * and turns the detail code into readable text.
 */
package jp.co.obsarex.vdr.controller;

import jp.co.obsarex.vdr.event.PlayAuthEvent;

/**
 * 選択エリア設定系イベントクラス
 */
public class RecordingAreaEvent extends PlayAuthEvent {

	public static final int RESULT_SUCCEEDED = 0;
	public static final int RESULT_FAILED = 1;

	public RecordingAreaEvent(int result, int detail) {
		super(result, detail);
	}

	/**
	 * Detail codes 0 to 5 map to fixed texts, and code 5 embeds its own number as "inner error
	 * [code:5]"; any other code, including a negative one, gives the illegal-kind text.
	 */
	public String getDetailMessage() {
		String message = null;
		switch (detail) {
		case 0:
			message = "success";
			break;
		case 1:
			message = "password not match";
			break;
		case 2:
			message = "processing failed";
			break;
		case 3:
			message = "during other Viewer connected";
			break;
		case 4:
			message = "argument error";
			break;
		case 5:
			message = "inner error [code:" + detail + "]";
			break;
		default:
			message = "Illegal response kind.";
		}
		return message;
	}

}
