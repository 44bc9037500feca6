/*
 * Supplies Japanese labels, error texts, charset names and a locale helper object, as key/value
 * rows, to the message retrieval screens. Callers reach each value by key through the
 * ListResourceBundle lookup, which reads the rows returned by getContents. Within this package the
 * simple name ResourceBundle refers to this class, not java.util.ResourceBundle.
 */
package dortavan.beans.obsarex.vdr;

import java.util.ListResourceBundle;

/**
 * クラス変数を定義しているクラス。
 *
 *
 */
public class ResourceBundle extends ListResourceBundle {

	/**
	 * Each row must hold exactly two elements, a String key and then its value. Most values are
	 * Strings, but the localizedUtilityInstance row holds an object built once when this class is
	 * initialized, so every lookup of that key returns that same instance. The two pairs of
	 * start/end format rows pad numbers differently: %2d renders 3 as " 3", while %02d renders it
	 * as "03".
	 */
	static final Object[][] data = {

		// 文字列をSJISにするための定数
		{"tsGNPEncoding", "SJIS"},

		// Windows用SJISエンコーディング文字列
		{"configFileEncoding", "SJIS"},
		{"GNPEncodingType_w", "Windows-31J"},

		// 言語定義の設定。
		{"localizedUtilityInstance", new LocalizedUtility_ja()},

		// メッセージ検索
		{"retrievalMsgServer",    "検索サーバ"},
		{"retrievalTimeTitle",    "検索時刻"},
		{"retrievalMsgType",      "メッセージ種別"},
		{"retrievalTagName",      "タグ番号"},
		{"retrievalSignalName",   "信号/機器名称"},
		{"retrievalFailureType",  "故障区分"},
		{"retrievalOrder",        "正順/逆順"},
		{"retrievalPatternRegister",  "パターン登録"},
		{"retrievalPatternDisplay",   "パターン表示"},
		{"retrievalPrint",            "印刷"},
		{"retrievalTitle",        "検索"},
		{"retrievalPrevBlock",    "前ブロック"},
		{"retrievalNextBlock",    "次ブロック"},
		{"retrievalBlock",        "ブロック"},
		{"retrievalCount",        "件数"},
		{"retrievalCountUnit",    "件"},
		{"retrievalNoSpecified",  "指定なし"},

		{"retrievalUndefine",     "未定義"},
		{"retrievalStartFormat1",    "開始 %4d年 %2d月 %2d日 %2d時%2d分"},
		{"retrievalEndFormat1",      "終了 %4d年 %2d月 %2d日 %2d時%2d分"},
		{"retrievalDeviceName",    "設備名称"},
		{"retrievalStationName",   "ステーション名称"},
		{"retrievalTimeTitle",     "検索時刻設定"},
		{"retrievalYear",          "年"},
		{"retrievalMonth",         "月"},
		{"retrievalDay",           "日"},
		{"retrievalHour",          "時"},
		{"retrievalMinute",        "分"},
		{"retrievalStartFormat2",    "【開始時刻】%04d/%02d/%02d %02d:%02d"},
		{"retrievalEndFormat2",      "【終了時刻】%04d/%02d/%02d %02d:%02d"},
		{"retrievalStartTime",     "開始時刻"},
		{"retrievalEndTime",       "終了時刻"},
		{"retrievalDecide",        "設定"},
		{"retrievalUndo",          "取消し"},

		{"retrievalPatternRetrieval","パターン検索"},
		{"retrievalPattern",       "パターン"},
		{"retrievalLastPattern",   "前回値"},
		{"retrievalDefaultPattern","デフォルト値"},
		{"retrievalNotice",        "登録日など"},
		{"retrievalRemove",        "削除"},

		{"retrievalDeviceSelection",      "設備名称選択"},
		{"retrievalStationSelection",     "ステーション名称選択"},
		{"retrievalNormalOrder",           "正順"},
		{"retrievalReverseOrder",          "逆順"},

		{"retrievalCancel",           "検索キャンセル"},
		{"retrievalRetrieving",   "メッセージ検索中"},
		{"retrievalStop",         "中止"},

		{"retrievalPrintBlock",   "印字ブロック"},
		{"retrievalAllBlock",     "全ブロック"},
		{"retrievalCurrentBlock", "表示ブロックのみ"},

		{"retrievalCondition",    "検索条件"},
		{"retrievalPrintTitle",     "メッセージ印字"},
		{"retrievalPrintTimeFormat",   "yyyy年MM月dd日(E)HH:mm:ss"},
		{"retrievalTimeTitle",     "発生時刻"},
		{"retrievalTagName2",      "タグNo."},
		{"retrievalFailureType2",  "故障度"},
		{"retrievalMessageInfo",  "メッセージ情報"},


		// エラーメッセージ類
		{"retrievalFailedSendQuery" ,       "要求送信に失敗しました"},
		{"retrievalServerBusy",             "メッセージサーバがビジー状態です"},
		{"retrievalInvalidTime",            "メッセージデータがありません"},
		{"retrievalInvalidDB",              "指定されたDB識別子は不正です"},
		{"retrievalFailedConnect",          "メッセージサーバへの接続に失敗しました"},
		{"retrievalFailedAccess",           "メッセージサーバからのデータ取得に失敗しました"},
		{"retrievalUnsupportedError",       "サポート外のエラーが発生しました"},
		{"retrievalFailedPrintOut",         "プリンタへの要求に失敗しました"},
		{"retrievalPrinting",               "メッセージ印刷中"},

	};

	/**
	 * Returns the shared static array itself rather than a copy, so the base class reads these
	 * same rows whenever it builds its lookup table.
	 */
	@Override
	protected Object[][] getContents() {
		return data;
	}
}
