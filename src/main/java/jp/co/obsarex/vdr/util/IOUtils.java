/*
 * Holds a helper that closes a stream, ignoring null and logging a failed close at debug level
 * instead of throwing.
 */
package jp.co.obsarex.vdr.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 入出力の共通処理。
 */
public class IOUtils {

    private static final Logger LOGGER = Logger.getLogger(IOUtils.class);

    private IOUtils() {
    }

    /**
     * ストリームを閉じる。nullなら何もせず、閉じるときの例外はログに残して無視する。
     * @param closeable 閉じるストリーム
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Only the message is logged, at debug level, so the failure is invisible at higher
            // log levels.
            LOGGER.debug("close failed: " + e.getMessage());
        }
    }
}
