/*
 * Turns an extracted-data file into a source. The connect topic sends the file path.
 * getAnalyzeTopic sends the same path under the extract track request tag, with a subscriber built
 * by getSubscriber. That subscriber checks the reply: a saved-file flag, then a response kind. On
 * success it hands each later String value to parse, sets analyzed and notifies observers. On
 * failure it resets the panel's buttons so analysis can be retried. isConvertData sets the convert
 * suffix that getName and isConvert read, so those two reflect the flag file only after it has
 * run.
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
import jp.co.obsarex.vdr.ui.sourceselect.ExtractConnectPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 抽出データのソースです。<br>
 * 抽出データのファイルパスを送信し、返されたデータを解析して
 * ソースの情報とします。 Please see {@link StoredDataSource}.
 *
 * @see jp.co.obsarex.vdr.source.StoredDataSource StoredDataSource
 */

public class ExtractionSource extends StoredDataSource {
	private final static Logger LOGGER = Logger.getLogger(ExtractionSource.class);

	/**
	 * Set once in the constructor and never null. Its path is the payload of both the connect and
	 * the analyze topics, and the base for the flag-file lookup.
	 */
	private final File extractionFile;
	/**
	 * Kept in a field. The dialog Runnable does not read it; it reads a final copy taken when
	 * the Runnable was queued.
	 */
	String msgResKindErr = null;
	/**
	 * The subscriber toggles this panel's trackAnalyzeButton and connectAction. On a failed reply
	 * analyze is re-enabled and connect disabled; on success connect is enabled.
	 */
	private ExtractConnectPanel extractPanel;
	/**
	 * Empty unless isConvertData found the flag file. getName appends it verbatim and isConvert
	 * tests it for emptiness.
	 */
	private String convert = "";

	/**
	 * 抽出データファイルを指定して、インスタンス化する.<br>
	 * 抽出データファイルが null だと NullPointerException がthrowされる.<br>
	 *
	 * @param extractionFile
	 *            抽出データファイル
	 * @param connection
	 *            抽出データ接続パネル
	 * @throws NullPointerException
	 *             {@code extractionFile} が null の場合
	 */
	public ExtractionSource(File extractionFile, ExtractConnectPanel connection) {
		// Only the file is checked; the panel argument is stored as given. The exception is logged
		// before being thrown.
		if (null == extractionFile) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		this.extractionFile = extractionFile;
		this.extractPanel = connection;
	}

	/**
	 * 抽出データを読み込むトピックを返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @param id
	 *            接続状態の通知先
	 * @return 抽出データを読み込むトピック
	 */
	@Override
	protected VDRTopic getConnectTopic(SourceConnectionObservable id) {
		// The connect request carries the file path as a value, where the DRU sources send their
		// ID tag. createSubscriber receives both the observable and this source.
		return new VDRTopic(
				3,
				12,
				VDRProtocolDefine.CONNECT_REQUEST,
				(byte) 10,
				new GNPDataValue(extractionFile.getPath()),
				createSubscriber(id, this));
	}

	/**
	 * 抽出データを解析するトピックを返す.<br>
	 * {@inheritDoc}
	 *
	 * @see jp.co.obsarex.vdr.source.StoredDataSource#getAnalyzeTopic()
	 *
	 * @return 抽出データを解析するトピック
	 */
	@Override
	public VDRTopic getAnalyzeTopic() {
		// The type, instance and attribute ids all come from getRequestTag. A new subscriber is
		// built on every call.
		GNPDataTag requestTag = getRequestTag();
		GNPDataValue filePaths = new GNPDataValue(extractionFile.getPath());
		GNPTopicSubscriber s = getSubscriber();
		return new VDRTopic(1,
										12,
										requestTag.typeId,
										requestTag.instId,
										requestTag.attrId,
										(byte) 10,
										filePaths,
										-1,
										1,
										s);
	}

	/**
	 * 抽出データを解析するためのトピック取得のためのリクエストタグを返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @see jp.co.obsarex.vdr.source.StoredDataSource#getRequestTag()
	 *
	 * @return リクエストタグ
	 */
	@Override
	protected GNPDataTag getRequestTag() {
		return VDRProtocolDefine.EXTRACT_TRACK_REQUEST;
	}

	/**
	 * 抽出データを解析する場合のレスポンスを受け取るためのサブスクライバを返す.<br>
	 * このメソッドはトピックを作成するときに利用される
	 *
	 * @return サブスクライバ
	 */
	@Override
	protected GNPTopicSubscriber getSubscriber() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getSubscriber[CALL]");
		}

		// Handles the reply array. Every early exit re-enables the analyze button and disables
		// connect, and every one except the too-short case also clears the cache.
		GNPTopicSubscriber subscriber = new VDRTopicSubscriber() {

			@Override
			protected void receiveArray(GNPData[] data) {
				// 長さが1以下の配列で来たときは不正な形とみなす
				if (data.length <= 1) {
					// An array of length 0 or 1 is rejected. A single element, for example, is
					// logged as array[0], and the method returns without clearing the cache or
					// notifying anyone.
					LOGGER.error("array's length is " + data.length + ".");
					for (int i = 0; i < data.length; i++) {
						LOGGER.info("array[" + i + "] is " + data[i] + ".");
					}

                    extractPanel.trackAnalyzeButton.setEnabled(true);
                    extractPanel.connectAction.setEnabled(false);

					return;
				}

				if(LOGGER.isDebugEnabled()){
					int length =data.length;
					for(int i = 0 ; i < length ;i++){
						LOGGER.debug("["+i+"]class" + data[i].getClass().getName());
					}
				}
				// 1つ目のデータは保存ファイルかどうかを表す値（1 の場合は解析不可）
				Object firstData = ((GNPDataValue) data[0]).getValue();
				// data[0] must hold an Integer flag. Any other value type ends the analysis as a
				// format error.
				if(! (firstData instanceof Integer)){
					LOGGER.warn("Format Error!! data[0] is not parity data");

					ExtractionSource.this.clearCache();

					extractPanel.trackAnalyzeButton.setEnabled(true);
					extractPanel.connectAction.setEnabled(false);

					return ;
				}

				// A flag of 1 means a saved file that cannot be analyzed. The dialog and its log
				// line are queued on the Swing event thread, while the cleanup below runs here
				// without waiting for them.
				if ( (Integer)firstData == 1 ) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String msg = "[ANALYZE] Could not analyze: saved file";
							// エラーメッセージダイアログ
							JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
							LOGGER.error(msg);
						}
					});

					ExtractionSource.this.clearCache();

					extractPanel.trackAnalyzeButton.setEnabled(true);
					extractPanel.connectAction.setEnabled(false);

					return ;
				}

				// 2つ目のデータはレスポンスの種類（ステータス）
				if (!(data[1] instanceof GNPDataValue)) {
					LOGGER.warn("Format Error!! data[1] is not response kind");
					ExtractionSource.this.clearCache();

					extractPanel.trackAnalyzeButton.setEnabled(true);
					extractPanel.connectAction.setEnabled(false);

					return;
				}
				// Slot 1 is checked twice: once for its holder type and once for its value type. A
				// tag in slot 1, or a non-Integer value, is each treated as a format error.
				GNPDataValue restag = (GNPDataValue) data[1];
				Object resKindObj = restag.getValue();
				if(! (resKindObj instanceof Integer)){
					LOGGER.warn("Format Error!! data[1] is not response kind");
					ExtractionSource.this.clearCache();

					extractPanel.trackAnalyzeButton.setEnabled(true);
					extractPanel.connectAction.setEnabled(false);

					return ;
				}

				// ステータス正常でない場合は
				//「エラーメッセージダイアログ」を表示し、保持されたbufferをクリアする
				int resKind = (Integer)resKindObj;
				// Reset for every reply so that a message from an earlier reply cannot survive
				// into the null check below.
				msgResKindErr = null;

				// Kind 0 leaves the message null and goes on to parsing. Kinds 1 to 5 each pick a
				// specific text, and any other kind, e.g. 9, gets the illegal-kind text.
				switch (resKind) {

				case 0:/* 正常 */
					break;

				case 1:/* イニシャライズ済み */
					msgResKindErr = "initialized file.";
					break;

				case 2:/* リードオンリー */
					msgResKindErr = "read-only file.";
					break;

				case 3:/* フォーマット済み */
					msgResKindErr = "formatted file.";
					break;

				case 4:/* DRUデータ読み込みエラー */
					msgResKindErr = "Float DRU data. Reading failed.";
					break;

				case 5:/* 接続済み */
					msgResKindErr = "connected file.";
					break;

				default:
					msgResKindErr = "Illegal response kind.";
				}

				if (null != msgResKindErr) {
					// The illegal-kind case is only logged as a warning, with no dialog. Known
					// failures show a dialog and log an error; for kind 2 the text becomes
					// "[ANALYZE] Could not analyze: read-only file.".
					if ("Illegal response kind.".equals(msgResKindErr)) {
						msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
						LOGGER.warn(msgResKindErr);
					}
					else {
						msgResKindErr = "[ANALYZE] Could not analyze: " + msgResKindErr;
						final String dialogMsg = msgResKindErr;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// エラーメッセージダイアログ
								JOptionPane.showMessageDialog(null, dialogMsg, "Error", JOptionPane.ERROR_MESSAGE);
							}
						});
						LOGGER.error(msgResKindErr);
					}

					// Both branches share this cleanup, so any nonzero kind discards the cached
					// data.
					ExtractionSource.this.clearCache();

					extractPanel.trackAnalyzeButton.setEnabled(true);
					extractPanel.connectAction.setEnabled(false);

					return ;
				}

				// 取得データ編集
				int length =data.length;
				// Parsing starts at index 2, after the flag and the response kind. Elements that
				// are not values, or whose value is not a String, are skipped silently. A reply of
				// exactly two elements is therefore marked analyzed with nothing parsed.
				for(int i = 2 ; i < length ;i++){
					if(data[i] instanceof GNPDataValue){
						Object sourceData = ((GNPDataValue)data[i]).getValue();
						if(sourceData instanceof String){
							ExtractionSource.this.parse(sourceData.toString());
						}
					}
				}

				// 解析済みフラグを立てる
				analyzed = true;

				// Only the connect action is enabled here; the analyze button keeps whatever state
				// it had.
				extractPanel.connectAction.setEnabled(true);

				setChanged();
				notifyObservers();
			}
		};


		return subscriber;
	}

	/**
	 * IDタグを返す.
	 * 抽出データでは全項目 0 のタグを返す.<br>
	 *
	 * @return IDタグ
	 */
	@Override
	public GNPDataTag getIdTag() {
		return new GNPDataTag(0, 0L, 0);
	}

	/**
	 * 「データ開始日時」を返す.
	 * ただし、抽出データには意味がないので、 null を返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @see jp.co.obsarex.vdr.source.StoredDataSource#getSourceStartTime()
	 *
	 * @return null
	 */
	@Override
	public ImmutableDate getSourceStartTime() {
		return null;
	}

	/**
	 * 「データ最終日時」を返す.
	 * ただし、抽出データには意味がないので、 null を返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @see jp.co.obsarex.vdr.source.StoredDataSource#getSourceEndTime()
	 *
	 * @return null
	 */
	@Override
	public ImmutableDate getSourceEndTime() {
		return null;
	}

	/**
	 * 再生経過時間（ミリ秒）を返す.
	 * ただし、抽出データには意味がないので、 0 を返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @return 0
	 */
	@Override
	public long getTotalPlayTime() {
		return 0L;
	}

	/**
	 * 抽出データファイルのファイルパスを含むソース名を返す.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @return 抽出ファイルパスを含むソース名
	 */
	@Override
	public String getName() {
		// For /data/ex1 with the flag file present, this returns "Extracted Data
		// (/data/ex1)(converted from "Live(Remote)" data)". The absolute path is used, so a
		// relative file is shown resolved against the working directory.
		StringBuilder extractionFilePath = new StringBuilder();
		extractionFilePath.append("Extracted Data (");
		extractionFilePath.append(extractionFile.getAbsolutePath());
		extractionFilePath.append(")");
		extractionFilePath.append(convert);
		return extractionFilePath.toString();
	}

	/**
	 * configureファイルを読み込む.<br>
	 *
	 * {@inheritDoc}
	 *
	 * @see jp.co.obsarex.vdr.source.StoredDataSource#readConfigureFile(String)
	 *
	 * @param path
	 *            ファイルパス
	 */
	@Override
	protected void readConfigureFile(String path) {
		// ファイルからconfig情報を読み込む
		try {
			// Each failure is logged as a warning and not rethrown, so the caller carries on
			// whether or not the import succeeded.
			VDRSystem.getConfigManager().importConfig(new File(path));
		}
		catch (NullPointerException e) {
			// This also covers a null path, since new File(null) throws a NullPointerException.
			LOGGER.warn("Illegal path specified. (path=" + path + ")", e);
		}
		catch (SAXException e) {
			LOGGER.warn("Illegal file specified. (path=" + path + ")", e);
		}
		catch (IOException e) {
			LOGGER.warn("Error occurred during importing. (path=" + path + ")", e);
		}
	}

	/**
	 * Live(Remote)データから変換された抽出データかどうかを、フラグファイルの有無で判定する.
	 * 変換データの場合は警告ダイアログを表示し、ソース名に変換元を付記する.
	 */
	@Override
	protected void isConvertData(){
		LOGGER.info("isConvertData()");

		// The flag is looked up inside the extraction path. It is found only when that path is a
		// directory holding an entry named LiveRemoteConverted.
		File convertDataFilePath = new File(extractionFile.getAbsolutePath() + File.separator + "LiveRemoteConverted");
		if (convertDataFilePath.exists()) {
			// The warning dialog is queued on the Swing event thread; convert is set at once,
			// without waiting for the dialog.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String msg = "This extract data was converted from \"Live(Remote)\" data.\n"
						+ "It is different from the actual recorded data for that reason.";
					JOptionPane.showMessageDialog(null, msg, "Warn", JOptionPane.WARNING_MESSAGE);
				}
			});
			convert = "(converted from \"Live(Remote)\" data)";
		}
		else{
			// Cleared on a miss, so a repeated check reflects the current state of the flag file.
			convert = "";
		}
	}

	/**
	 * True only when the last isConvertData call found the flag file; false before any call.
	 */
	public boolean isConvert() {
		return !convert.isEmpty();
	}

}
