/*
 * Keeps the decode definitions: it reads a default and a user XML definition file through
 * DecoderConverter, joins them into one array and hands it to the DecoderTreeModel, and later
 * writes the model's writable decoders back to the user file. The two file names come from
 * properties built from VDRSystem settings, with any caller-supplied properties overriding them.
 * Load, lookup and save first restore the current directory from the "ViewerDefault" folder when
 * VDRSystem reports it invalid. Save and export read the tree model, so they write whatever the
 * model holds at that moment. The class also writes and deletes per-title script text files and
 * stores a combo box test sentence list as bean XML.
 */
package jp.co.obsarex.vdr.decoder;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.decoder.DecoderTreeModel;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Decoder Manager class.
 */
public class VDRDecoderManager {

	/** logger */
	private static final Logger LOGGER = Logger.getLogger(VDRDecoderManager.class);

	/** デフォルトデコード定義ファイルを示すキー名 */
	private static final String DEFAULT_DECODE_FILENAME = "default_decode_filename";

	/** ユーザーデコード定義ファイルを示すキー名 */
	private static final String USER_DEFINE_DECODE_FILENAME = "user_definel_decode_filename";

	/** コンボボックステストファイル */
	private static final String COMBOBOXTEXTFILE = "combobox-test-file";

	private static final String SCRIPT_FOLDER = "_Script";

	/**
	 * Shared by every import and export path in this class.
	 */
	private final DecoderConverter converter = new DecoderConverter();

	/**
	 * The model receives this manager, and it holds the decoder array that the load methods fill
	 * and the save and export methods read.
	 */
	private final DecoderTreeModel treeModel = new DecoderTreeModel(this);

	/**
	 * Holds the default and user definition file names under the two key constants; it is replaced
	 * as a whole and never changed in place.
	 */
	private Properties properties;

	/**
	 * コンストラクタ
	 */
	public VDRDecoderManager() {
		// With no caller properties, both file names come only from VDRSystem's properties.
		properties = createDefaultProperties();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param properties
	 *            プロパティ情報
	 * @throws NullPointerException
	 *             Properties is null.
	 */
	public VDRDecoderManager(Properties properties) throws NullPointerException {

		// プロパティが指定されていなければ例外を出して終了
		if (null == properties) {
			// The exception is logged before it is thrown so the failure also appears in the log.
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		// Goes through the same merge as a later setProperties call, so system defaults fill any
		// keys the caller leaves out.
		setProperties(properties);
	}

	/**
	 * 引数を実装していないときのプロパティ情報を設定する。
	 * 
	 * @return プロパティ情報
	 */
	private Properties createDefaultProperties() {
		// プロパティ設定
		Properties result = new Properties();

		// システムのプロパティを取得
		Properties systemProperties = VDRSystem.getProperties();
		// current
		final String currentPath = VDRSystem.getCurrentPath();

		// Building defaults has a side effect: if the current directory does not exist, it is
		// copied from "ViewerDefault". Both the constructors and setProperties can therefore
		// create files on disk.
		File currentDir = new File(currentPath);
		if (!currentDir.exists()) {
			VDRSystem.copyDirectory(new File(VDRSystem.getProperties().getProperty("ViewerDefault")), currentDir);
		}

		/*
		 * デフォルトデコード定義ファイル名を設定
		 */
		String defaultDecodePath = systemProperties.getProperty(DEFAULT_DECODE_FILENAME);

		/*
		 * ユーザデコード定義ファイル名を設定
		 */
		String userDecodePath = systemProperties.getProperty(USER_DEFINE_DECODE_FILENAME);

		/*
		 * プロパティにデフォルトデコード定義ファイル名とユーザデコード定義ファイル名を格納
		 */
		result.put(DEFAULT_DECODE_FILENAME, defaultDecodePath);
		// Properties is a Hashtable and rejects null values, so a missing key in VDRSystem's
		// properties makes these puts throw NullPointerException.
		result.put(USER_DEFINE_DECODE_FILENAME, userDecodePath);

		return result;
	}

	/**
	 * プロパティ情報のセット
	 * 
	 * @param properties
	 *            プロパティ情報
	 * @throws NullPointerException
	 *             設定するプロパティがnullの時
	 * @throws IllegalArgumentException
	 *             引数が不正な時
	 * @throws NumberFormatException
	 *             引数の数値フォーマットが不正な時
	 */
	public void setProperties(final Properties properties) throws NullPointerException, IllegalArgumentException,
			NumberFormatException {

		// パラメータチェック
		if (null == properties) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		/* プロパティ設定 */
		Properties merged = createDefaultProperties();
		// 引数のプロパティをコピー
		merged.putAll(properties);
		// Defaults are put first and the caller's entries second, so the caller wins. For example,
		// a caller that sets only the user file key still gets the default file name from the
		// system properties.
		this.properties = merged;

	}

	/**
	 * デフォルト定義ファイルとユーザ定義ファイルからDecoder情報の取得
	 * 
	 * @param defaultFile
	 *            デフォルト定義ファイル
	 * @param userFile
	 *            ユーザ定義ファイル
	 * @throws NullPointerException
	 *             ファイルがnullの時
	 * @throws SAXException
	 *             XML解析時にエラーが発生した時
	 * @throws IOException
	 *             ファイル読み込み時にエラーが発生した時
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @return 読み込まれたデコーダ情報
	 */
	private Decoder[] getDecoders(File defaultFile, File userFile) throws NullPointerException, SAXException,
			IOException, ParserConfigurationException {
		// Default decoders go in before user decoders, and null entries are dropped.
		// getSelectDecoder returns the first title match, so a default decoder wins over a user
		// decoder with the same title.
		List list = new LinkedList();

		/*
		 * デフォルトファイル読み込み
		 */
		final Decoder[] defaultDecoders = converter.importFile(defaultFile);

		final int defaultLength = defaultDecoders.length;
		for (int i = 0; i < defaultLength; i++) {
			if (null != defaultDecoders[i]) {
				list.add(defaultDecoders[i]);
			}
		}

		/*
		 * ユーザファイル読み込み
		 */
		final Decoder[] userDecoders = converter.importFile(userFile);

		final int userLength = userDecoders.length;
		for (int i = 0; i < userLength; i++) {
			if (null != userDecoders[i]) {
				list.add(userDecoders[i]);
			}
		}

		// The presized Decoder array makes toArray return a typed array that the cast accepts.
		return (Decoder[]) list.toArray(new Decoder[list.size()]);
	}

	/**
	 * ユーザ定義ファイルからデコーダ情報を取得する
	 * 
	 * @param file
	 *            ユーザ定義ファイル
	 * @throws NullPointerException
	 *             ファイルがnullの時
	 * @throws SAXException
	 *             XML解析時にエラーが発生した時
	 * @throws IOException
	 *             ファイル読み込み時にエラーが発生した時
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @return 読み込まれたデコーダ情報
	 */
	public Decoder[] getUserDefineDecoders(File file) throws NullPointerException, SAXException, IOException,
			ParserConfigurationException {

		List list = new LinkedList();

		/*
		 * ファイル読み込み
		 */
		Decoder[] decoders = converter.importFile(file);
		// This is the same null filtering as getDecoders, but for one file only, and it does not
		// touch the tree model.
		final int length = decoders.length;
		for (int i = 0; i < length; i++) {
			if (null != decoders[i]) {
				list.add(decoders[i]);
			}
		}

		return (Decoder[]) list.toArray(new Decoder[list.size()]);
	}

	/**
	 * デコーダ情報をファイルから読み込み
	 * 
	 * @throws SAXException
	 *             XML解析時にエラーが発生した時
	 * @throws IOException
	 *             ファイル読み込み時にエラーが発生した時
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 */
	public void loadDecoders() throws SAXException, IOException, ParserConfigurationException {
		File file;

		// current
		final String currentPath = VDRSystem.getCurrentPath();

		// パス設定
		File current = new File(currentPath);
		// This folder is the template that is copied over the current directory when validation
		// fails.
		File viewerDefault = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));

		// currentディレクトリ存在チェック
		boolean validate = VDRSystem.validateCurrentDirStatus(current);

		// currentディレクトリが正常に作られていない場合
		if (!validate) {
			// The file paths below are built by plain concatenation of the current path and the
			// property value, with no separator added, so the property value must supply its own
			// leading separator.
			VDRSystem.copyDirectory(viewerDefault, current);
		}

		// デフォルト定義ファイルのパスを作成
		file = new File(currentPath + properties.getProperty(DEFAULT_DECODE_FILENAME));
		// ユーザ定義ファイルのパスを作成
		File file1 = new File(currentPath + properties.getProperty(USER_DEFINE_DECODE_FILENAME));
		// デコード情報の読み込み
		final Decoder[] decoders = getDecoders(file, file1);
		// 読み込まれたデコード情報の設定
		treeModel.setDecoders(decoders);
	}

	/**
	 * Reads fixed file names under path + "/decoder/". It skips the current directory check and
	 * ignores the properties, so it works on any folder laid out that way.
	 */
	public void loadDecoders(String path) throws SAXException, IOException, ParserConfigurationException {

		// default file path create.
		File file = new File(path + "/decoder/DefaultDefineDecoder.xml");
		// user file path create.
		File file1 = new File(path + "/decoder/UserDefineDecoder.xml");
		// load decoder.
		final Decoder[] decoders = getDecoders(file, file1);
		// 読み込まれたデコード情報の設定
		treeModel.setDecoders(decoders);
	}

	/**
	 * デコーダ情報をファイルから読み込みその中からタイトル名が合致するものを選択し返す
	 * 
	 * @param title
	 *            タイトル名
	 * @throws SAXException
	 *             XML解析時にエラーが発生した時
	 * @throws IOException
	 *             ファイル読み込み時にエラーが発生した時
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @return タイトル名が合致したデコーダ情報
	 */
	public Decoder getSelectDecoder(String title) throws SAXException, IOException, ParserConfigurationException {
		// Stays null when no decoder title matches.
		Decoder decoder = null;

		// current
		final String currentPath = VDRSystem.getCurrentPath();

		// パス設定
		File current = new File(currentPath);
		File viewerDefault = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));

		// currentディレクトリ存在チェック
		boolean validate = VDRSystem.validateCurrentDirStatus(current);

		// currentディレクトリが正常に作られていない場合
		if (!validate) {
			VDRSystem.copyDirectory(viewerDefault, current);
		}

		// デフォルト定義ファイルのパスを作成
		File file = new File(currentPath + properties.getProperty(DEFAULT_DECODE_FILENAME));
		// ユーザ定義ファイルのパスを作成
		File file1 = new File(currentPath + properties.getProperty(USER_DEFINE_DECODE_FILENAME));
		// 文字デコード情報の読み込み
		final Decoder[] decoders = getDecoders(file, file1);
		final int length = decoders.length;
		// 文字デコード情報の中からデコード情報のタイトル名が合致するものを検索
		for (int i = 0; i < length; i++) {
			// The match ignores case, so "abc" matches a decoder titled "ABC". The files are read
			// again on every call instead of being taken from the tree model.
			if (decoders[i].getTitle().equalsIgnoreCase(title)) {
				decoder = decoders[i];
				break;
			}
		}
		return decoder;
	}

	/**
	 * デコーダ情報をファイルに保存
	 * 
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @throws TransformerException
	 *             ファイルへの書き込み時にエラーが発生した時
	 */
	public void saveDecoders() throws ParserConfigurationException, TransformerException {

		final Decoder[] treeDecoders = treeModel.getDecoders();

		List writable = new LinkedList();
		final int length = treeModel.getDecoders().length;

		for (int i = 0; i < length; i++) {
			// Only writable decoders are saved, and null slots are skipped.
			if (null != treeDecoders[i] && treeDecoders[i].isWritable()) {
				writable.add(treeDecoders[i]);
			}
		}

		final Decoder[] writableDecoders = (Decoder[]) writable.toArray(new Decoder[writable.size()]);

		// current
		final String currentPath = VDRSystem.getCurrentPath();

		// パス設定
		File current = new File(currentPath);
		File viewerDefault = new File(VDRSystem.getProperties().getProperty("ViewerDefault"));

		// currentディレクトリ存在チェック
		boolean validate = VDRSystem.validateCurrentDirStatus(current);

		// currentディレクトリが正常に作られていない場合
		if (!validate) {
			// Only the user definition file is written; the default definition file is not
			// rewritten here.
			VDRSystem.copyDirectory(viewerDefault, current);
		}

		// ユーザ定義ファイルのパス取得
		File output = new File(currentPath + properties.getProperty(USER_DEFINE_DECODE_FILENAME));
		// デコード情報のエクスポート
		converter.export(writableDecoders, output);
	}

	/**
	 * デコーダ情報をファイルから読み込み
	 * 
	 * @param selectedFile
	 *            インポートするファイル
	 * @param selected
	 *            選択されたツリーノード
	 * @throws SAXException
	 *             XML解析時にエラーが発生した時
	 * @throws IOException
	 *             ファイル読み込み時にエラーが発生した時
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 */
	public void importDecoder(File selectedFile, final DefaultMutableTreeNode selected) throws SAXException,
			IOException, ParserConfigurationException {

		// A selected tree node adds its trimmed text and a backslash in front of each imported
		// decoder path; with no selection the prefix is empty and paths stay as they are.
		final List list = new LinkedList();
		// 選択されたノードを設定
		final String prefix = selected != null ? (selected.toString().trim() + "\\") : "";
		// 選択されたファイルをインポート
		final Decoder[] decoders = converter.importFile(selectedFile);

		final int length = decoders.length;

		for (int i = 0; i < length; i++) {
			if (null != decoders[i]) {
				list.add(decoders[i]);

				// For example, node text " Group " and decoder path "Foo\Bar" give
				// "Group\Foo\Bar".
				final String newPath = prefix + decoders[i].getDecoderPath();
				// 設定したノードにスクリプトのパス設定
				decoders[i].setDecoderPath(newPath);
			}
		}

		// スクリプトが登録されたDecoderの情報をツリーモデルに設定
		final Decoder[] decoders1 = (Decoder[]) list.toArray(new Decoder[list.size()]);
		// The renamed decoders are passed to the model as an import batch; the model's existing
		// decoder array is not passed here.
		treeModel.setImportDecoders(decoders1);
	}

	/**
	 * デコーダ情報をファイルに保存
	 * 
	 * @param path
	 *            エクスポートするパス
	 * @param writable
	 *            書き込み可能なデコーダを対象とするか
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @throws NullPointerException
	 *             ファイルがnullの時
	 * @throws TransformerException
	 *             ファイルへの書き込み時にエラーが発生した時
	 */
	public void exportDecoder(final String path, final boolean writable) throws ParserConfigurationException,
			NullPointerException, TransformerException {

		final Decoder[] decoders = treeModel.getDecoders();

		List tmp = new LinkedList();

		final int length = treeModel.getDecoders().length;
		for (int i = 0; i < length; i++) {
			if (null != decoders[i]) {
				// The flag picks exactly one group: true exports only writable decoders, false
				// only non-writable ones.
				if (writable == decoders[i].isWritable()) {
					tmp.add(decoders[i]);
				}
			}
		}

		final Decoder[] decoderEx = (Decoder[]) tmp.toArray(new Decoder[tmp.size()]);

		// デコード情報のエクスポート
		export(decoderEx, path);
	}

	/**
	 * 指定されたデコーダ情報を指定したファイルに保存
	 * 
	 * @param decoders
	 *            デコーダ情報
	 * @param path
	 *            エクスポートするパス
	 * @throws NullPointerException
	 *             ファイルがnullの時
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @throws TransformerException
	 *             ファイルへの書き込み時にエラーが発生した時
	 */
	private void export(final Decoder[] decoders, final String path) throws NullPointerException,
			ParserConfigurationException, TransformerException {

		// 指定されたパスのファイルを取得
		File output = new File(path);
		// デコード情報のエクスポート
		converter.export(decoders, output);
	}

	/**
	 * 選択されたデコーダ情報を指定したファイルに保存
	 * 
	 * @param path
	 *            エクスポートするパス
	 * @param selectedDecoders
	 *            選択されたデコーダ情報
	 * @throws ParserConfigurationException
	 *             XML変換処理時にエラーが発生した時
	 * @throws TransformerException
	 *             ファイルへの書き込み時にエラーが発生した時
	 */
	public void exportSelectDecoder(final String path, final Decoder[] selectedDecoders)
			throws ParserConfigurationException, TransformerException {

		// writes the decoder information to the given path
		export(selectedDecoders, path);
	}

	/**
	 * getDecoderModel
	 * 
	 * @return Decoderモデル
	 */
	public DecoderTreeModel getDecoderModel() {
		// This is the same model instance that the load and save methods use, so changes made
		// through it show up in the next save.
		return treeModel;
	}

	/**
	 * 同名要素判定
	 * 
	 * @param title
	 *            タイトル名
	 * @return 判定結果
	 */
	public boolean checkForDuplicate(final String title) {
		// The check uses the titles in the tree model, not the files on disk.
		return treeModel.checkForDuplicate(title);
	}

	/**
	 * 文字デコード用スクリプトファイル削除
	 * 
	 * @param title
	 *            タイトル名
	 */
	private void deleteDecoderFile(String title) {

		// The script lives at the "decoder" folder + separator + title + ".txt". The delete result
		// is ignored.
		final String decoderFolder = VDRSystem.getProperties().getProperty("decoder");
		final File file = new File(decoderFolder + File.separator + title + ".txt");
		file.delete();

	}

	/**
	 * 文字デコード用スクリプトファイル作成
	 * 
	 * @param title
	 *            タイトル名
	 * @param script
	 *            スクリプト
	 */
	public void writeDecoderFile(String title, String script) {

		final String decoderFolder = VDRSystem.getProperties().getProperty("decoder");
		final File file = new File(decoderFolder + File.separator + title + ".txt");

		// Because of the finally block, saveTextFile runs even if createNewFile throws.
		// FileOutputStream then tries to create the file itself.
		try {
			file.createNewFile();
		} catch (IOException e) {
			LOGGER.error("The file was not able to be made.", e);
		} finally {
			saveTextFile(file, script);
		}

	}

	/**
	 * 文字デコード用スクリプトファイル作成
	 * 
	 * @param decoder
	 *            デコーダ情報
	 * @param decoderClassFile
	 *            出力先フォルダ
	 */
	public void writeDecoderFile(Decoder decoder, String decoderClassFile) {
		// Unlike the title overload, the caller chooses the folder here.
		File file = new File(decoderClassFile + File.separator + decoder.getTitle() + ".txt");
		try {
			file.createNewFile();

			// Skipped when createNewFile throws, because control then jumps to the catch block.
			saveTextFile(file, decoder.getDecoderScript());
		} catch (IOException e) {
			LOGGER.error("The file was not able to be made.", e);
		}
	}

	/**
	 * コンボボックスのファイルを作成する
	 */
	public void writeSentenceFile(ArrayList items) {

		try {
			// コンボボックスのテストファイル名を取得する
			final String fileName = (String) VDRSystem.getProperties().get(COMBOBOXTEXTFILE);

			// ファイルオブジェクトを取得する
			File files = new File(fileName);
			// ファイルを作成する
			files.createNewFile();
			// エンコーダを使用する
			XMLEncoder e = new XMLEncoder(new FileOutputStream(files));
			// オブジェクトを書き込む
			e.writeObject(items);
			// クローズさせる
			e.close();
		} catch (IOException e) {
			LOGGER.error("The file was not able to be made.", e);
		}

	}

	/**
	 * コンボボックスのファイル読み込み
	 */
	public ArrayList readSentenceFile() {
		ArrayList ret = null;

		try {
			// コンボボックスのテストファイル名を取得する
			final String fileName = (String) VDRSystem.getProperties().get(COMBOBOXTEXTFILE);

			// ファイルオブジェクトを取得する
			File files = new File(fileName);
			// A missing file is logged at info level and leaves the result null rather than an
			// empty list.
			if (files.exists()) {
				// デコードする
				XMLDecoder d = new XMLDecoder(new FileInputStream(files));

				try {
					// A file holding something other than an ArrayList throws ClassCastException,
					// which the RuntimeException handler below logs, so null is returned.
					ret = (ArrayList) d.readObject();
				} finally {
					d.close();
				}

				// An empty or null decoded list is still returned as is; it is only warned about.
				if (null == ret || 0 == ret.size()) {
					LOGGER.warn(" Test Sentence file is not read.(" + fileName + ")");
				}
			} else {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(" There is no Test Sentence file. (" + fileName + ")");
				}
			}

		} catch (IOException e) {
			LOGGER.warn(e, e);
		} catch (RuntimeException e) {
			LOGGER.warn(e, e);
		}
		// Null means the file was absent, could not be read, or did not decode to a list. Callers
		// must handle that case.
		return ret;
	}

	/**
	 * スクリプトを文字デコード用スクリプトファイルに保存
	 * 
	 * @param file
	 *            ファイル
	 * @param contents
	 *            スクリプトの内容
	 */
	private void saveTextFile(final File file, final String contents) {
		FileOutputStream fos = null;
		OutputStreamWriter outputWriter = null;
		BufferedWriter bw = null;
		try {
			fos = new FileOutputStream(file);
			// Scripts are always written as UTF-8, whatever the platform default encoding is.
			outputWriter = new OutputStreamWriter(fos, "UTF8");
			bw = new BufferedWriter(outputWriter);
			// split drops trailing empty pieces, and newLine writes the platform separator. For
			// example, "a\nb\n\n" becomes ["a","b"], which is written as "a", separator, "b",
			// separator, so trailing blank lines are lost.
			String[] lines = contents.split("\n");
			for (int i = 0; i < lines.length; i++) {
				bw.write(lines[i]);
				bw.newLine();
			}
		} catch (Exception e) {
			// Failures are logged, not thrown, so callers cannot tell when a write failed; null
			// contents also ends up here as a NullPointerException.
			RuntimeException exception = new RuntimeException(e);
			LOGGER.error("It fails in the file writing processing.", exception);
		} finally {
			// Closing bw also closes the streams it wraps. The later closes matter when a
			// constructor failed before bw was assigned.
			try {
				if (bw != null) {
					bw.close();
				}
				if (outputWriter != null) {
					outputWriter.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}
	}

	/**
	 * スクリプト削除
	 * 
	 * @param title
	 *            タイトル名
	 * @return true:削除成功
	 */
	public boolean decoderDelete(final String title) {

		// Stays false when the file does not exist, the deletion fails, or an exception is caught.
		boolean result = false;
		File file = null;

		try {
			// デコーダフォルダのパスを取得する
			final String path = VDRSystem.getProperties().getProperty("decoder");
			// ファイル名を取得する
			file = new File(path + File.separator + title + ".txt");
			// ファイル削除
			if (file.exists()) {
				result = file.delete();
			}
		} catch (Exception e) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.error("The script delete failed.", e);
			}
		}
		return result;
	}
}
