/*
 * Static file helpers for the viewer. They check and create save folders (asking the user first),
 * write byte arrays, build time-stamped names, detect PDF data by its leading signature, delete a
 * folder's contents and copy directory trees. Deletion runs in two passes, files first and folders
 * second, and reports one of three result codes; the frame overload shows a wait icon around it.
 * The save, copy, PDF and delete helpers log their I/O failures instead of throwing them.
 */
package jp.co.obsarex.vdr.util;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.ui.common.FileSearch;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;

import org.apache.log4j.Logger;

public class FileUtil {

    private static final Logger LOGGER = Logger.getLogger(FileUtil.class);
    /** ファイル種別-ディレクトリ */
    public static final int DIRECTORY = 1;
    /** ファイル種別-ファイル */
    public static final int FILE = 2;
    /** PDFファイルのヘッダシグネチャの定義 */
    private static final byte[] PDF_SIGNATURE = { 0x25, 0x50, 0x44, 0x46 }; // %PDF
    /** ファイル削除結果 */
    public static final int DELETE_SUCCESS = 0;
    /**
     * Returned when every file and every folder deletion failed. DELETE_SOME_FAILED means at least
     * one deletion failed, but not all of them.
     */
    public static final int DELETE_ALL_FAILED = 1;
    public static final int DELETE_SOME_FAILED = 2;

    /**
     * 指定の保存パスが有効かチェックします。<br>
     * 指定されたフォルダが存在しない場合、作成するか確認するダイアログを表示します。<br>
     * 有効なパスの場合のみ、trueを返します。
     */
    public static boolean checkSavePath(String path, int type, boolean hasParentFlg, Component comp) {

        // For FILE the folder checked is the path's parent; for any other type the path itself is
        // the folder. A bare file name has no parent, which leaves parent null, so the method
        // returns false.
        String parent = path;
        if (FileUtil.FILE == type) {
            // 指定がファイル指定の場合、親のパスを対象にする
            File file = new File(parent);
            parent = file.getParent();
        }

        if (null != parent) {
            File parentFile = new File(parent);
            if (!parentFile.exists()) {
                // When hasParentFlg is true the folder is created without asking. Otherwise any
                // answer but Yes, including closing the dialog, returns false.
                if (!hasParentFlg) {
                    // ディレクトリが存在しない場合、作成するか確認する。
                    int retval = JOptionPane.showConfirmDialog(comp, "Folder not found.Create folder? (" + path + ")", "", JOptionPane.YES_NO_OPTION);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Whether to create a directory results.[ result :" + retval + "]");
                    }
                    if (retval != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                // ディレクトリを作成する
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Create a directory.[ directory :" + parentFile + "]");
                }
                return parentFile.mkdirs();
            } else {
                // An existing path that is a regular file is not a usable folder, so the method
                // falls through to false.
                if (parentFile.isDirectory()) {
                    return true;
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Parent is not a directory.[ parent :" + parentFile + "]");
                    }
                }
            }
        }
        return false;
    }

    public static void saveAs(File file, byte[] data) {
        BufferedOutputStream bufOut = null;
        try {
            // The file is created or overwritten. A failure is only logged, so callers cannot tell
            // whether the data was written.
            bufOut = new BufferedOutputStream(new FileOutputStream(file));
            bufOut.write(data);
            bufOut.flush();
        } catch (Exception e) {
            LOGGER.error(e, e);
        } finally {
            // Closing releases the file; the buffered bytes were already flushed above.
            IOUtils.closeQuietly(bufOut);
        }
    }
    /**
     * 日付つきのファイル名を作成します。
     * 例) ファイルプレフィクス + 14桁(yyyyMMddHHmmss) + 拡張子
     *
     * @param fileNamePrefix ファイル名プレフィクス
     * @param calendar Calendarインスタンス
     * @param extension 拡張子
     * @return 日付つきファイル名を返します。
     */
    public static String getFileNameWithDate(String fileNamePrefix, Calendar calendar, String extension) {
        final DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); // NOT NLS
        StringBuffer fileName = new StringBuffer();
        fileName.append(fileNamePrefix);
        // The pattern zero-pads every field to 14 digits, and the formatter uses the default time
        // zone, not the calendar's own. A prefix log_ and extension csv give log_, then the 14
        // digits, then .csv.
        fileName.append(format.format(calendar.getTime()));
        fileName.append(".");
        fileName.append(extension);

        return fileName.toString();
    }

    /**
     * PDFファイルかチェックします。
     * ファイルのヘッダシグネチャで判定しています。
     *
     * @param filePath ファイルパス
     */
    public static boolean isPdf(String filePath) {

        if ((filePath == null) || filePath.isEmpty()) {
            LOGGER.error("[FilePath] Argument is null.");
            return false;
        }

        LOGGER.info(">>>>> Check file [" + filePath + "]. <<<<<");
        byte[] buffer = new byte[1];
        byte[] fileByte;

        try (FileInputStream in = new FileInputStream(filePath);ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int size = 0;

            // The whole file is copied into memory one byte per read, and only then are its first
            // bytes compared.
            while ((size = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, size);
            }

            fileByte = out.toByteArray();
        } catch (Exception e) {
            LOGGER.error(e, e);
            return false;
        }
        return isPdf(fileByte);
    }

    /**
     * PDFファイルか判定します。
     * ファイルのヘッダシグネチャで判定しています。
     *
     * @param data 判定対象のバイトデータ
     * @return PDFファイルの場合はtrue、そうでない場合はfalseを返します。
     */
    public static boolean isPdf(byte[] data) {

        if ((data == null) || (data.length <= 0)) {
            LOGGER.error("Data is Invalid.");
            return false;
        }

        // copyOf pads with zeros when the data is shorter than the signature, so a 2-byte input
        // never matches. Otherwise only the first four bytes are compared with the signature.
        byte[] sig = Arrays.copyOf(data, PDF_SIGNATURE.length);
        return Arrays.equals(PDF_SIGNATURE, sig);
    }

    public static int deleteFile(String dirPath, VDRViewer frame) {
        // Without a frame, nothing is deleted and DELETE_ALL_FAILED is returned.
        if (frame == null) {
            return DELETE_ALL_FAILED;
        }
        frame.setWaitIcon(true);
        LOGGER.info(">>>>> Delete Start");
        // The root folder itself is kept; only its contents are removed. The wait icon is turned
        // off again only if deletion returns normally.
        int deleteResult = deleteFile(dirPath, false);
        LOGGER.info("<<<<< Delete End");
        frame.setWaitIcon(false);
        return deleteResult;
    }
    /**
     * フォルダ配下の全ての階層(フォルダ）およびファイルを削除します。<br>
     * 削除には時間がかかるためスレッドにて実行することが望ましいです。<br>
     *
     * @param path 削除対象のパス
     * @param deleteRootDir このフォルダを削除するか否かを指定します。true=削除する false=削除しない。(中身のみ削除)
     */
    public static int deleteFile(String path, boolean deleteRootDir) {
        File rootDir = new File(path);

        if (!rootDir.exists()) {
            // A path that does not exist counts as already deleted.
            return DELETE_SUCCESS;
        }

        FileSearch fileSearch = new FileSearch();

        int ngFileCount = 0;
        int ngDirCount = 0;

        // 削除対象のファイル配列の取得
        // ファイルのみ削除
        File[] deleteFiles = fileSearch.listFiles(path, null, FileUtil.FILE, true);

        // ファイルの削除処理
        for (int count = 0; count < deleteFiles.length; count++) {

            try {
                // A false return and a thrown exception each count as one failure.
                if (!deleteFiles[count].delete()) {
                    ngFileCount++;
                    LOGGER.warn("Failed to delete files[" + count + "]=[" + deleteFiles[count].getAbsolutePath() + "] ");
                }
            } catch (Exception e) {
                ngFileCount++;
                LOGGER.warn("Failed to delete files[" + count + "]=[" + deleteFiles[count].getAbsolutePath() + "] " + e.getMessage());
            }
        }

        // 一時配列の強制開放
        fileSearch.clear();

        // 削除対象のフォルダ配列の取得
        // フォルダのみ削除
        File[] deleteDirs = fileSearch.listFiles(path, null, 3, true);

        // フォルダの削除処理
        for (int count = 0; count < deleteDirs.length; count++) {

            // Folders are removed only after all files, so that they can be empty by now. A folder
            // that still holds an undeleted file fails here and is counted.
            try {
                if (!deleteDirs[count].delete()) {
                    ngDirCount++;
                    LOGGER.warn("Failed to delete dirs[" + count + "]=[" + deleteDirs[count].getAbsolutePath() + "]");
                }
            } catch (Exception e) {
                ngDirCount++;
                LOGGER.warn("Failed to delete dirs[" + count + "]=[" + deleteDirs[count].getAbsolutePath() + "] " + e.getMessage());
            }
        }

        // 一時配列の強制開放
        fileSearch.clear();

        int result;
        if ((ngFileCount != 0) || (ngDirCount != 0)) {
            // All-failed needs every file and every folder to have failed. For example, 3 of 3
            // files and 2 of 2 folders failing gives DELETE_ALL_FAILED, while 3 of 3 files and 1
            // of 2 folders gives DELETE_SOME_FAILED.
            if ((ngFileCount == deleteFiles.length) && (ngDirCount == deleteDirs.length)) {
                // ファイルが全て削除出来なかった
                result = DELETE_ALL_FAILED;
            } else {
                // ファイルが一部削除出来なかった
                result = DELETE_SOME_FAILED;
            }
        } else {
            // 成功！
            result = DELETE_SUCCESS;
        }

        // The root folder is removed only when requested and only if every inner deletion
        // succeeded. Failing to remove it is logged but does not change the returned result.
        if (deleteRootDir && (result == DELETE_SUCCESS) && (!rootDir.delete())) {
            LOGGER.warn("delete failed. [" + rootDir.getAbsolutePath() + "]");
        }

        return result;
    }

    public static void copyDirectory(File src, File dist) {
        LOGGER.info("copyDirectory start.");

        // The destination tree is created first; if it cannot be made, the copy stops before the
        // source is read.
        if ((!dist.exists()) && (!dist.mkdirs())) {
            LOGGER.error("Directory could not make. (" + dist.getName() + ")");
            return;
        }

        File[] files = src.listFiles();
        // listFiles returns null when src is not a readable directory, so such a source copies
        // nothing.
        if (files == null) {
            return;
        }

        for (int cntFile = 0; cntFile < files.length; cntFile++) {

            if (files[cntFile].isDirectory()) {

                copyDirectory(new File(src, files[cntFile].getName()), new File(dist, files[cntFile].getName()));
            } else {

                copyFileBinary(new File(src, files[cntFile].getName()), new File(dist, files[cntFile].getName()));
            }
        }
    }

    private static void copyFileBinary(File src, File dist) {
        int reads = 1;
        byte[] buf = new byte[1024];

        // A missing source file is logged and skipped. An existing destination file is
        // overwritten.
        if ((src == null) || (!src.exists())) {
            if (src == null) {
                LOGGER.fatal("Directory could not exist. Viewer close.");
            } else {
                LOGGER.fatal("Directory could not exist. (" + src.getName() + ")");
            }
            return;
        }

        // ファイルコピー
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dist))) {
            // Copies in 1 KB chunks and writes only the bytes actually read, so the last partial
            // chunk is not padded.
            while ((reads = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, reads);
            }
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

}
