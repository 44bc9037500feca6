/*
 * Routes PrintWriter output to Log4j: printed text collects in a StringWriter, and each flush logs
 * everything collected as one warn entry and then empties the buffer.
 */
package jp.co.obsarex.vdr.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * 書き込まれた内容を println のたびに Log4J の warn ログとして出力する PrintWriter。
 */
public class LogWriter extends PrintWriter {

    public LogWriter(Logger logger) {
        super(createWriter(logger), true);
    }

    private static Writer createWriter(Logger logger) {
        // 要は PrintWriter#println が呼ばれた際にflush処理が走るのでそのタイミングで
        // StringWriter#getBufferがlog4jにログとして吐き出せるわけだ。
        return new StringWriter() {
            @Override
            public void flush() {
                StringBuffer buf = getBuffer();
                logger.warn(buf);
                buf.delete(0, buf.length());
            }
        };
    }

    /**
     * Flushes instead of writing a line separator, so each logged entry holds only the printed
     * text.
     */
    @Override
    public void println() {
        this.flush();
    }
}
