/*
 * Identifies RAP update archives. The constructor hands the file to AbstractUpdareFile. The static
 * isSoftWareFile check passes in four steps: the file must exist, its whole name must fit PATTERN,
 * it must open as a zip, and it must hold non-directory entries ending in each of the three
 * UPDATE_FILE names. Entries may sit in any folder, and extra entries are ignored.
 */
package jp.co.obsarex.vdr.conf;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * RAPのアップデートファイル.
 *
 */
public class RapUpdateFile extends AbstractUpdareFile {

    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(RapUpdateFile.class);

    /** RAPアップデートファイルのファイル名パターン */
    private static final String PATTERN = "^rap_(\\d\\d)_(\\d\\d)_(\\d\\d\\d\\d).zip";

    /** RAPのアップデートファイルに含まれるべきファイル名. */
    private static final String[] UPDATE_FILE = new String[]{
            "2450103.bin", "2450108.bin", "loader.bin"
    };

    /**
     * コンストラクタ.
     *
     * @throws java.io.IOException
     *             IOException
     * @throws NullPointerException
     *             ファイルオブジェクトがnullの場合
     */
    public RapUpdateFile(final File file) throws NullPointerException, IOException {
        // A null file or an IOException comes from the superclass constructor, as the throws
        // clause declares.
        super(file);
    }

    /**
     * ファイルがRAPアップデータのファイルか.<br>
     * 次の条件が揃う場合にRAPアップデートファイルと判定する.<br>
     * ・ファイルが存在すること.<br>
     * ・ファイル名がrap_xx_xx_xxxx.zipとなること.<br>
     * ・rap_xx_xx_xxxx.zipを開くことが出来ること.<br>
     * ・{@link #UPDATE_FILE}で保持しているファイル名を含むこと.<br>
     *
     * @param file
     *             対象ファイル
     * @return RAPアップデートファイルの場合にtrue, それ以外の場合にfalse
     */
    public static boolean isSoftWareFile(final File file) throws IOException {
        // A null or missing file returns false without logging, unlike a bad name below.
        if (null == file || false == file.exists()) {
            // ファイルがなかったらfalse
            return false;
        }

        // ファイル名がrap_xx_xx_xxxx.zipとなること.
        final Matcher matcher = Pattern.compile(PATTERN).matcher(file.getName());
        // matches() needs the whole name to fit, with exact digit counts in each group. For
        // example, rap_01_02_2015.zip passes, but rap_1_02_2015.zip fails because its first group
        // has one digit.
        if (false == matcher.matches()) {
            // ファイル名がパターンと異なければfalse.
            LOGGER.error("filename is invalid.");
            return false;
        }

        // Try-with-resources closes the zip stream on every return path, including the early
        // return from inside the loop's result.
        try (
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        ) {
            ZipEntry zipEntry = null;
            boolean file0 = false;
            boolean file1 = false;
            boolean file2 = false;

            // getNextEntry returns null after the last entry. A file that holds no entries leaves
            // all three flags false.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Directory entries are skipped so that a folder whose name ends like a required
                // file cannot set a flag.
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // フラグを1つのみではなく、3つとチェック.
                if (zipEntry.getName().endsWith(UPDATE_FILE[0])) {
                    // endsWith lets the files sit under a folder: for example, fw/loader.bin sets
                    // file2. The else-if chain sets at most one flag per entry, and duplicates of
                    // a name only set the same flag again.
                    file0 = true;
                } else if (zipEntry.getName().endsWith(UPDATE_FILE[1])) {
                    file1 = true;
                } else if (zipEntry.getName().endsWith(UPDATE_FILE[2])) {
                    file2 = true;
                }
            }
            // 3つあってrap_xx_xx_xxxx.zipファイルの場合にtrue.
            return file0 && file1 && file2;
        } catch (Exception exception) {
            // Any exception while opening or reading, such as a corrupt archive, is logged as a
            // warning and reported as false instead of being thrown.
            LOGGER.warn(exception, exception);
            return false;
        }
    }

}
