/*
 * Reads and rewrites the properties file that names the save area in use, through a single
 * instance created on first request. getCurrentPathFromFile loads the file, remembers its path and
 * returns the use_save_area entry. updatePath later rewrites that same remembered file with a new
 * path and passes the path to VDRSystem. updatePath therefore does nothing until a read has
 * succeeded.
 */
package jp.co.obsarex.vdr.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import jp.co.obsarex.vdr.VDRSystem;

import org.apache.log4j.Logger;

/**
 * 読み取り時に利用するエリアを指定するパスについて記述されたファイルへアクセスするユーティリティクラスです。
 * シングルトンで定義されるためインスタンス化はできません。
 *
 */
public class CurrentPathUtil {

    /**
     * プロパティファイルに設定する利用領域を示すキー。
     */
    public static final String USE_SAVE_AREA = "use_save_area";

    private static final Logger LOGGER = Logger.getLogger(CurrentPathUtil.class);

    /** 利用領域を示すIniファイル */
    private String currentIniFile;

    /** 自クラスの実装 */
    private static CurrentPathUtil mine = null;

    /**
     * コンストラクタ。
     */
    private CurrentPathUtil() {

    }

    /**
     * 実装クラスを取得します。
     *
     * @return 実装クラス
     */
    public static CurrentPathUtil getInstance() {
        if (null == mine) {
            mine = new CurrentPathUtil();
        }

        return mine;
    }

    /**
     * 利用領域を示すIniファイルから値を読み込みます。
     *
     * @param currentFile 読み取るファイル
     * @return 読み取った内容を返します。値が無い場合やファイルが存在しない場合には、nullを返します。
     */
    public String getCurrentPathFromFile(String currentFile) {
        if (null == currentFile) {
            LOGGER.error("currentFile is null!");
            return null;
        }

        FileInputStream fis = null;
        try {
            File f = new File(currentFile);
            fis = new FileInputStream(f);
            Properties ps = new Properties();
            ps.load(fis);
            // The path is recorded only after the file loads. A missing or unreadable file leaves
            // any path remembered earlier in place.
            this.currentIniFile = currentFile;
            return ps.getProperty(USE_SAVE_AREA);

        } catch (IOException e) {
            LOGGER.error("Exception Occured. It use default.", e);
            return null;
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                LOGGER.warn("Failed in closing file.", e);
            }
        }
    }


    /**
     * パスを読み取っていたファイルを更新します。
     *
     * @param path 利用するパス
     */
    public synchronized void updatePath(String path) {

        // Backslashes become forward slashes before writing, because Properties.load treats a
        // backslash as an escape: C:\data would otherwise read back as C:data. path must not be
        // null, since replace runs before any check.
        String iniPath = path.replace('\\', '/');

        if (null == this.currentIniFile) {
            LOGGER.warn("current.ini is not found.");
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(this.currentIniFile);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            // The file is rewritten with only this one entry, so any other keys it held are lost.
            // VDRSystem receives the new path only if the write succeeded.
            bw.write(USE_SAVE_AREA + "=" + iniPath);
            bw.close();
            fos.flush();
            fos.close();

            VDRSystem.setCurrentPath(iniPath);

        } catch (FileNotFoundException e) {
            LOGGER.warn("current.ini is not found.");
        } catch (IOException e) {
            LOGGER.warn(e, e);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

}
