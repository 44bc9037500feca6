/*
 * Builds the sentence-data part of an extraction request from a list model of chosen sentence
 * types. setSelectModel stores the model by reference, so getRequestData reads whatever the model
 * holds at call time. It joins each element's toString with commas and appends the
 * SENTENCEDATAFORMAT pair, giving for example SENTENCEDATA=A,B|SENTENCEDATAFORMAT=1.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

/**
 * 文データ抽出のリクエストを格納
 */
public class SentenceDataAnalyzeRequest extends AbstractAnalyzeRequest {
	/**
	 * ロガー
	 */
	private static final Logger LOGGER = Logger.getLogger(SentenceDataAnalyzeRequest.class);

	/**
	 * 選択された文データ種別のモデル
	 */
	private DefaultListModel dispModel = null;

	/**
	 * 文データ抽出対象の形式
	 */
	private SentenceDataAnalyzeFormat format = SentenceDataAnalyzeFormat.CSV;

	/**
	 * @see jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest#getRequestData()
	 */
	@Override
	public String getRequestData() {
		String requestString = "";

		// With no model set, or with an empty model, the list part is empty and the result is
		// SENTENCEDATA=|SENTENCEDATAFORMAT=1.
		if(dispModel != null) {
			int length = dispModel.size();
			for(int i = 0; i < length; i++) {
				String tmpString;
				tmpString = dispModel.get(i).toString();

				// The first element replaces the empty start value, so no leading comma appears.
				if(0 != i) {
					requestString += "," + tmpString;
				}
				else {
					requestString = tmpString;
				}
			}
		}
		return "SENTENCEDATA=" + requestString + "|" + getRequestFormatData();
	}

	/**
	 * @see jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest#getRequestConvertData()
	 */
	@Override
	public String getRequestConvertData() {
		return null;
	}

	/**
	 * @see jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest#getRequestFormatData()
	 */
	@Override
	public String getRequestFormatData() {

		return "SENTENCEDATAFORMAT=" + format.getValue();
	}

	/**
	 * 選択されたモデルを設定します。<br>
	 * @param dispModel 選択されたモデル
	 */
	public void setSelectModel(DefaultListModel dispModel) {
		this.dispModel = dispModel;
	}
	/**
	 * 選択されたモデルを取得します。<br>
	 * @return dispModel
	 */
	public DefaultListModel getSelectModel() {

		return dispModel;
	}

	/**
	 * setter<br>
	 * 抽出対象の形式を設定します。<br>
	 *
	 * @param format
	 *            抽出対象の形式
	 */
	public void setFormat(SentenceDataAnalyzeFormat format) {
		// A null format is logged and thrown without changing the current one.
		if (null == format) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		this.format = format;
	}

	/**
	 * 抽出対象の形式
	 * <ul>
	 * <li>CSV
	 * </ul>
	 */
	public static final class SentenceDataAnalyzeFormat implements Serializable {

		private static final long serialVersionUID = 1L;

		/** CSV */
		public static final SentenceDataAnalyzeFormat CSV = new SentenceDataAnalyzeFormat("CSV", 1);

		private static final SentenceDataAnalyzeFormat[] array = {
			CSV
		};

		private final String name;

		private final int value;

		private SentenceDataAnalyzeFormat(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public static SentenceDataAnalyzeFormat[] getArray() {
			return array.clone();
		}

		public String toString() {
			return name;
		}

		/**
		 * Package-private, so only classes in this package can read the numeric code.
		 */
		int getValue() {
			return value;
		}
	}

}
