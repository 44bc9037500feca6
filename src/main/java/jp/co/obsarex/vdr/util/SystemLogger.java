/*
 * Replaces System.out and System.err with print streams that still write to the original consoles
 * and also send each println value to Log4j. Output goes at info level under SystemOutLogger and
 * errors at warn level under SystemErrLogger. The originals are captured when the class
 * initialises, so enableLogger and disableLogger switch between two fixed pairs of streams. Only
 * println overloads are forwarded to Log4j; print, printf and write calls reach the console alone.
 */
package jp.co.obsarex.vdr.util;

import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * 
 * System.outとSystem.errをLog4Jにリダイレクトするためのクラス。<br>
 * enableLoggerでSystem.setOut/setErrを利用して切り替え、disableLoggerで元に戻す。<br>
 * リダイレクト中も元のコンソールへの出力は行われ、printlnのたびにLog4Jへも出力される。<br>
 * ログノードはそれぞれSystemOutLogger/SystemErrLoggerになる。<br>
 * 
 */
public class SystemLogger {

    /**
     * Captured once at class initialisation; if System.out had already been replaced by then, that
     * replacement is what disableLogger restores.
     */
    private static final PrintStream actualSystemOut = System.out;
    private static final PrintStream actualSystemErr = System.err;

    /**
     * Writes through to the captured console stream and also logs each println at info level.
     */
    private static final PrintStream loggerOut = new LogStream(actualSystemOut, new InfoLogDumper(Logger.getLogger("SystemOutLogger")));

    private static final PrintStream loggerErr = new LogStream(actualSystemErr, new WarnLogDumper(Logger.getLogger("SystemErrLogger")));

    public static PrintStream getActualSystemOut() {
        return SystemLogger.actualSystemOut;
    }

    public static PrintStream getActualSystemErr() {
        return SystemLogger.actualSystemErr;
    }

    /** System.setOutとSystem.setErrでLog4jに吐き出すようにする。<br>ログノードはそれぞれ(SystemOutLogger/SystemErrLogger)以下になる。 */
    public static void enableLogger() {
        System.setOut(SystemLogger.loggerOut);
        System.setErr(SystemLogger.loggerErr);
    }

    /** System.setOutとSystem.setErrで標準のコンソールに吐き出すようにする */
    public static void disableLogger() {
        System.setOut(SystemLogger.actualSystemOut);
        System.setErr(SystemLogger.actualSystemErr);
    }

    /** 現在、System.setOut(loggerOut)とSystem.setErr(loggerErr)の状態かどうかを返す。 */
    public static boolean isEnableLogger() {
        // Checks System.out only, so a separately replaced System.err does not change the answer.
        return SystemLogger.loggerOut == System.out;
    }

    /**
     * Chooses the log level for a LogStream; each dump call receives the text of one println.
     */
    private interface LogDumper {
        public void dump(String str);
    }

    private static class WarnLogDumper implements LogDumper {

        private Logger logger;

        public WarnLogDumper(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void dump(String str) {
            this.logger.warn(str);
        }
    }

    private static class InfoLogDumper implements LogDumper {

        private Logger logger;

        public InfoLogDumper(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void dump(String str) {
            this.logger.info(str);
        }
    }

    /**
     * Each println override first writes to the wrapped console stream, then hands the same value,
     * as text, to the dumper; the no-argument form logs an empty string.
     */
    public static class LogStream extends PrintStream {

        private LogDumper dumper;

        public LogStream(PrintStream out, LogDumper dumper) {
            super(out);
            this.dumper = dumper;
        }

        @Override
        public void println(boolean x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(char x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(char[] x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println() {
            super.println();
            this.dumper.dump("");
        }

        @Override
        public void println(double x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(float x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(int x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(long x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(Object x) {
            super.println(x);
            // String.valueOf turns a null object into "null", matching what the console line
            // shows.
            this.dumper.dump(String.valueOf(x));
        }

        @Override
        public void println(String x) {
            super.println(x);
            this.dumper.dump(String.valueOf(x));
        }

    }

}
