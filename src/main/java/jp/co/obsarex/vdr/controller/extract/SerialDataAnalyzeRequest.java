/*
 * Builds the request text for a serial data conversion from a list model of selected channels and
 * an output format. getRequestData joins each entry's toString with commas and appends the format
 * part from getRequestFormatData after a pipe. The format starts as CSV, the only constant in the
 * nested format class, and its setter rejects null. The channel model is held by reference, so
 * later changes to it show up in the next request.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

/**
 * Extractionパネル SerialData変換のリクエスト情報を保持するクラス<br>
 */
public class SerialDataAnalyzeRequest extends AbstractAnalyzeRequest {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(SerialDataAnalyzeRequest.class);
	/** チャンネル情報 */
	private DefaultListModel serialModel = null;
	/** フォーマット情報 */
	private SerialDataAnalyzeFormat format = SerialDataAnalyzeFormat.CSV;

	/**
	 * Requestデータを取得します
	 */
	@Override
	public String getRequestData() {
		String serial = "";
		if (serialModel != null) {
			int size = serialModel.size();

			// チャンネル選択で選択されたchのデータ
			for (int i = 0; i < size; i++) {
				Object obj = serialModel.get(i);
				String str = obj.toString();
				// The first entry is taken as is and later ones get a leading comma, so entries 1
				// and 3 give 1,3.
				if (0 != i) {
					serial = serial + "," + str;
				} else {
					serial = str;
				}
			}
		}
		// With CSV this yields SERIALDATA=1,3|SERIALDATAFORMAT=1, and a null model gives
		// SERIALDATA=|SERIALDATAFORMAT=1.
		return "SERIALDATA=" + serial + "|" + getRequestFormatData();
	}

	@Override
	public String getRequestConvertData() {
		// 無効
		return null;
	}

	@Override
	public String getRequestFormatData() {
		return "SERIALDATAFORMAT=" + format.getValue();
	}

	/**
	 * 選択されたchを設定
	 *
	 * @param serialSelectModel - 選択されたchのリスト
	 */
	public void setSerialSelectModel(DefaultListModel serialSelectModel) {
		serialModel = serialSelectModel;
	}

	/**
	 * 選択されたchを取得
	 */
	public DefaultListModel getSerialSelectModel() {
		return serialModel;
	}

	/**
	 * Format情報を設定します<br>
	 *
	 * @param aFormat - CSV
	 */
	public void setFormat(SerialDataAnalyzeFormat aFormat) {
		if (null == aFormat) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		format = aFormat;
	}

	/**
	 * Formatの定数クラスです <br>
	 */
	public static final class SerialDataAnalyzeFormat implements Serializable {
		/** serial version uid */
		private static final long serialVersionUID = 1L;
		/** CSV */
		public static final SerialDataAnalyzeFormat CSV = new SerialDataAnalyzeFormat("CSV", 1);
		/** 全値 */
		private static final SerialDataAnalyzeFormat array[] = { CSV };
		/** 名 */
		private final String name;
		/** 値 */
		private final int value;

		/**
		 * コンストラクタ
		 *
		 * @param aName - 名
		 * @param aValue - 値
		 */
		private SerialDataAnalyzeFormat(String aName, int aValue) {
			name = aName;
			value = aValue;
		}

		/**
		 * 全値取得
		 *
		 * @return 全値
		 */
		public static SerialDataAnalyzeFormat[] getArray() {
			// A copy is returned so callers cannot replace entries of the shared array.
			return array.clone();
		}

		/**
		 * 名取得
		 *
		 * @return 名
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return name;
		}

		/**
		 * 値取得
		 *
		 * @return 値
		 */
		int getValue() {
			// The numeric value, not the display name from toString, goes into the request text.
			return value;
		}
	}

}
