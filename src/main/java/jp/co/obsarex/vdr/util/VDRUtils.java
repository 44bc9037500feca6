/*
 * Static helpers for the viewer: a debug-flag lookup, clamping a window size to the screen,
 * half-width and full-width character tests and replacement, zero padding, finding the Windows
 * picture folder through JNA, writing a track-info file from extraction time ranges, and picking
 * the local IPv4 address that shares a subnet with a VDR. The methods keep no shared state and can
 * be called in any order. replaceDoubleByte delegates each character to isDoubleByte.
 * getPictureFolderPath is the only user of the nested Shell32 binding and the HWND and HANDLE
 * pointer types.
 */
package jp.co.obsarex.vdr.util;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeMapped;
import com.sun.jna.Platform;
import com.sun.jna.PointerType;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.obsarex.vdr.ui.extract.ExtractInformation;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.commons.net.util.SubnetUtils.SubnetInfo;

/**
 * VDRに関する便利なメソッドをまとめたクラスです。(ネイティブ呼び出しのメソッド)<br>
 *
 */
public class VDRUtils {


	/**
	 * システムプロパティからデバッグモード指定を取得する<br>
	 * @return デバック指定の有無
	 */
	public static boolean isDebugMode() {

		// システムプロパティからデバッグフラグを取得する
		if (null != System.getProperty("vdr.viewer.debug")) {
			// Only the presence of the property matters, so any value, even an empty one, turns
			// debug mode on.
			return true;
		}
		return false;
	}


	/**
	 * ウィンドウに設定できる最大サイズを取得するメソッド
	 * @param  designedSize	設定される予定となるウィンドウのサイズ (単位:pixel)
	 * @return ディスプレイサイズを考慮した時の最大サイズのウィンドウサイズ (単位:pixel)
	 */
	public static Dimension getViewSize(Dimension designedSize) {

		// The maximum window bounds exclude areas the desktop reserves, such as a taskbar, so they
		// can be smaller than the raw screen size.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect = env.getMaximumWindowBounds();

		double w = designedSize.getWidth();
		double h = designedSize.getHeight();

		// Width and height are clamped independently and the aspect ratio is not kept; for
		// example, 1920x600 on 1366x728 bounds gives 1366x600.
		if (w > rect.getWidth()) {
			w = rect.getWidth();
		}
		if (h > rect.getHeight()) {
			h = rect.getHeight();
		}

		return new Dimension(Double.valueOf(w).intValue(), Double.valueOf(h).intValue());
	}


	/**
	 * 文字列が半角文字か否かを判定するメソッド<br>
	 *
	 * 文字列の長さが文字数分のByte配列の長さと一致していれば、半角文字だと判定します。<br>
	 *   ※ 全角文字は必ずバイト数の長さで構成されるので<br>
	 *
	 * @param txt  判定対象の文字列
	 * @return true=半角のみの文字列である / false=全角文字も含まれている
	 */
	public static boolean isHalfSizeCharacter(String txt) {

		// Null and empty input both count as not half-width.
		if (null == txt || txt.isEmpty()) {
			return false;
		}

		// The bytes come from the platform default charset, so any character encoded in more than
		// one byte makes the byte count exceed the char count; for example, "abc" gives 3 chars
		// and 3 bytes and returns true.
		byte[] bytes = txt.getBytes();
		if (txt.length() == bytes.length) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 文字列が半角英数字か否かを判定するメソッド<br>
	 *
	 * @param txt 識別対象文字列
	 * @return true=判定対象文字列が半角英数字 / false=半角英数字以外が含まれる
	 */
	public static boolean isAlphanumeric(String txt) {
		// The anchors plus the + quantifier require at least one character, so an empty string
		// returns false.
		Pattern p = Pattern.compile("^[0-9a-zA-Z]+$");
		Matcher m = p.matcher(txt);
		return m.find();
	}


	/**
	 * 引数の文字列の先頭に”0”を指定桁まで付与して返すメソッド<br>
	 *
	 * 数値を比較しやすくするためにフォーマットを整える場合などに利用します。<br>
	 *
	 * @param num 処理対象
	 * @param len 文字列の長さ
	 * @return "0"を充填した指定桁数の文字列
	 */
	public static String addZero(String num, int len) {
		// A null input is padded as if it were empty, so addZero(null, 3) returns "000".
		if (null == num)
			num = "";

		final StringBuffer sb = new StringBuffer(num);
		while (sb.length() < len) {
			// Inserting the int 0 adds the digit character '0' at the front; for example, ("7", 3)
			// becomes "007". Input already at or beyond len is returned unchanged.
			sb.insert(0, 0);
		}
		return sb.toString();
	}


	/**
	 * ＯＳ環境のピクチャーフォルダ指定のパスを取得する<br>
	 *
	 * OSが「Windows」の場合に利用可能となります。<br>
	 *
	 * 何かの理由でNativeなAPIの呼び出しが失敗すると、「NULL」が帰ります。<br>
	 *
	 * @return	ピクチャフォルダのパス ( Windows以外の場合はnull )
	 */
	public static String getPictureFolderPath() {
	    if (Platform.isWindows()) {
	        HWND hwndOwner = null;
	        int nFolder = Shell32.CSIDL_MYPICTURES;
	        HANDLE hToken = null;
	        int dwFlags = Shell32.SHGFP_TYPE_CURRENT;

	        // The array starts zero-filled, so every slot the API leaves unwritten is a NUL
	        // character.
	        char pszPath[] = new char[Shell32.MAX_PATH];

	        if (Shell32.INSTANCE.SHGetFolderPathW(hwndOwner, nFolder, hToken, dwFlags, pszPath) == Shell32.S_OK) {
	            String path = new String(pszPath);
	            // The API writes a NUL-terminated string, so cutting at the first NUL drops the
	            // unused tail of the buffer.
	            int len = path.indexOf('\0');
	            path = path.substring(0, len);
	            return path;
	        } else {
	            return null;
	        }
	    }
	    return null;
	}

	/**
	 * Trackinfoを作成します。<br>
	 * 
	 * @param extractInf 作成するTrackinfo用のデータ
	 * @param trackInfo trackinfoのファイル
	 * @return 成功＝True, 失敗＝False
	 */
	public static boolean createTrackInfo(ExtractInformation extractInf, File trackInfo) {
		
		if( (extractInf == null) || (trackInfo == null)) return false;
		
		try {
			// createNewFile returns false when the file already exists, so an existing track-info
			// file is never overwritten or deleted here.
			if (false == trackInfo.createNewFile()) {
				return false;
			}
		} catch (IOException e1) {
			return false;
		}
		
		String[] startTimes = extractInf.getExtractStartTime();
		String[] endTimes = extractInf.getExtractEndTime();

		// From this point the file exists, so every failure path deletes it to leave no partial
		// output behind.
		if (startTimes == null || endTimes == null || startTimes.length == 0 || endTimes.length == 0) {
			trackInfo.delete();
			return false;
		}

		// Start and end times are paired by index, so the arrays must have the same length.
		if (startTimes.length != endTimes.length) {
			trackInfo.delete();
			return false;
		}
		/* 指定IDに対しての録音期間をTrackinfoファイルを作成する */
		try (FileWriter filewriter = new FileWriter(trackInfo); BufferedWriter bw = new BufferedWriter(filewriter); PrintWriter pw = new PrintWriter(bw);) {

			// Parsing uses the default time zone, so the epoch seconds written depend on the
			// machine's zone setting.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

			for (int i = 0; i < startTimes.length; i++) {
				Date sdt = format.parse(startTimes[i]);
				Date edt = format.parse(endTimes[i]);

				long sTime = sdt.getTime();
				long eTime = edt.getTime();

				// The format has no milliseconds, so dividing by 1000 gives exact epoch seconds.
				sTime = sTime / 1000;
				eTime = eTime / 1000;

				// Each line reads "index, start,end" with a 1-based index; the space follows only
				// the first comma. For example, the second range writes "2,
				// 1600000000,1600000060".
				String trackData = String.valueOf(i + 1) + ", " + String.valueOf(sTime) + "," + String.valueOf(eTime);

				pw.println(trackData);
			}

		} catch (IOException | ParseException e1) {
			trackInfo.delete();
			return false;
		} catch (Exception e) {
			trackInfo.delete();
			return false;
		}

		return true;
	}

	
	/**
	 * 文字列中の全角文字を指定の文字で置換するメソッド<br>
	 * @param str　入力文字列
	 * @param replaceStr 置き換えたい文字列
	 * @return 置換後文字列
	 */
	public static String replaceDoubleByte(String str, String replaceStr){
		// Each char is tested on its own; for example, "aあb" with "?" gives "a?b".
		String newStr = "";
		
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);

			if (isDoubleByte(c)) {
				newStr += replaceStr;
			} else {
				newStr += String.valueOf(c);
			}
		}
		
		return newStr;
	}
	
	/**
	 * 文字が全角文字か否かを判定するメソッド<br>
	 * @param c 判定対象の文字
	 * @return true=全角文字 / false=半角文字
	 */
	public static boolean isDoubleByte(char c) {

		boolean result = false;

		// Printable ASCII, the yen sign, the overline and the half-width katakana block are
		// single-width; every other char is treated as full-width.
		if (c <= 0x7e) {
			/* ASCII文字列 */
			result = false;
		} else if (c == 0xA5) {
			/* 半角 ¥(Yen) */
			result = false;
		} else if (c == 0x203E) {
			/* 半角 ‾(バー) */
			result = false;
		} else if ((0xFF61 <= c) && (c <= 0xFF9F)) {
			/* 半角カタカナ (Unicode)*/
			result = false; 
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * VDRに接続するためのLANインターフェースを識別するメソッド <br>
	 * <br>
	 * 【メソッド概要】 <br>
	 * VDRのIPアドレスとサブネットマスクを引数に持ち、<br>
	 * Viewerが利用しているLANインターフェースの中から<br>
	 * VDRと同じネットワークに属するものを選択します。<br>
	 * <br>
	 * Viewerで利用のLANインターフェースの中に<br>
	 * 同じセグメントに属する候補がない場合は、<br>
	 * “Unknown”が返却されます。<br>
	 * <br>
	 * 利用しているLANインターフェースの候補がない場合は<br>
	 * “Unknown”が返却されますのでご注意ください。<br>
	 * <br>
	 * この排反事象を考慮して、返却値をチェックしてください。<br>
	 * @param vdrIpAddr VDRのIPアドレス
	 * @param vdrMsk VDRのサブネットマスク
	 * @return LANインターフェースアドレス <IPv4 (xxx.xxx.xxx.xxx)> 取得できない場合は"Unknown" で返却
	 */
	public static String createLanInterface(String vdrIpAddr, String vdrMsk){
		
		// This value is returned when no interface matches, when enumeration yields null, or when
		// a SocketException is swallowed below.
		String registIfName = "Unknown";
		
		//登録情報に記載の対向機器が所属するネットワークサブネット情報を作成
		SubnetInfo vdrNet = new SubnetUtils(vdrIpAddr, vdrMsk).getInfo();

		try {
			// ネットワークインターフェース列挙
			Enumeration<NetworkInterface> netinfs = NetworkInterface.getNetworkInterfaces();
			if (null == netinfs) {
				return registIfName;
			}

			while (netinfs.hasMoreElements()) {
				NetworkInterface net = netinfs.nextElement();
				List<InterfaceAddress> netaddrs = net.getInterfaceAddresses();
				
				for (InterfaceAddress netaddr: netaddrs) {
					// Only IPv4 addresses can be compared with the IPv4 SubnetUtils ranges, and
					// loopback addresses are skipped next.
					if (!(netaddr.getAddress() instanceof Inet4Address)) {
						continue;
					}
					if (netaddr.getAddress().isLoopbackAddress()) {
						continue;
					}

					//LANインターフェースアドレス
					String localIntAddr = netaddr.getAddress().getHostAddress();

					//LANインターフェースからネットワークサブネット情報を作成
					SubnetInfo localNet = new SubnetUtils(localIntAddr + "/" + netaddr.getNetworkPrefixLength()).getInfo();
					
					//Viewer側のLANインターフェースアドレスを対向機器の所属ネットワークが含んでいるかつ
					//VDR記載のIPアドレスをViewer側のLANインターフェースの所属ネットワークが含んでいる場合には、
					//対向機器とViewer側のLANインターフェースが属するネットワークに互換性があると判定
					if(vdrNet.isInRange(localIntAddr) && localNet.isInRange(vdrIpAddr)) {
						//対向機器と同一ネットワークに所属しているLANインターフェースアドレスを取得
						//最初に判定できたLANインターフェースアドレスを返却
						return localIntAddr;
					}
				}
			}
		} catch (SocketException e) {
		}
		// The first match in enumeration order wins, so if several interfaces share the VDR
		// subnet, only one is returned.
		return registIfName;
	}




	// --- JNA->library
	public interface Shell32 extends Library {

		/**
		 * Shell32.DLLのインスタンスを生成する。
		 */
	    Shell32 INSTANCE = Native.loadLibrary("shell32", Shell32.class);

	    /**
	     * パス取得用バッファの長さ
	     */
	    int MAX_PATH = 514;

	    /**
	     * フォルダの種別 <ピクチャーフォルダ>
	     */
	    int CSIDL_MYPICTURES = 0x0027;

	    /**
	     * 現在の値を設定<br>
	     * SHGetFolderPathAndSubDir/SHGetFolderPath<br>
	     * (last parameter, pszPath)
	     */
	    int SHGFP_TYPE_CURRENT = 0;

	    /**
	     * デフォルトの値を設定<br>
	     * SHGetFolderPathAndSubDir/SHGetFolderPath<br>
	     * (last parameter, pszPath)
	     */
	    int SHGFP_TYPE_DEFAULT = 1;

	    /* 定数 */
	    int S_OK = 0;
	    /* APIの実行 */
	    int SHGetFolderPathW(HWND unnamedParam1, int folderIdentifier, HANDLE unnamedParam3, int flags,
	            char pszPath[]);
	}

	/**
	 * windowsのハンドル<br>
	 * <br>
	 * windowの識別のためのハンドル<br>
	 *
	 */
	@SuppressWarnings("unused")
	public static class HWND extends HANDLE {/* 親クラス参照 */}

	/**
	 * windowsのハンドル<br>
	 * <br>
	 * Pointerのラッパー<br>
	 *
	 */
	@SuppressWarnings("serial")
	public static class HANDLE extends PointerType implements NativeMapped {/* 親クラス参照 */}

	// --- ここまで JNA ---

	
	/**
	 * Objectで取得されるインスタンスを指定型に変換して返却します。 <br>
	 */
	@SuppressWarnings("unchecked")
	public static <T> T automaticCast(Object override) {
		// Because of type erasure this cast is not checked here; a wrong type fails with
		// ClassCastException at the caller's assignment.
		return (T) override;
	}
}
