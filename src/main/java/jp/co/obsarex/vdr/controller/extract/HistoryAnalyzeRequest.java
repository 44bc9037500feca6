/*
 * Encodes a log history request, which has no channel field. getRequestData joins the log-kind
 * code and the format code, so the defaults give "LOGSELECT=1|LOGFORMAT=1". The kind selects all
 * logs, alerts only, or off. Both choices are constant classes whose constructors are private.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class HistoryAnalyzeRequest extends AbstractAnalyzeRequest {

    private static final Logger LOGGER = Logger.getLogger(HistoryAnalyzeRequest.class);
    private HistoryKind kind = HistoryKind.ALL;
    private HistoryAnalyzeFormat format = HistoryAnalyzeFormat.CSV;

    public String getRequestData() {
        // With ALERT_ONLY set, the result is "LOGSELECT=0|LOGFORMAT=1".
        return getRequestConvertData() + "|" + getRequestFormatData();
    }

    public void setKind(HistoryKind kind) {
        if (null == kind) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.kind = kind;
    }

    public void setFormat(HistoryAnalyzeFormat format) {
        if (null == format) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.format = format;
    }
    
    public String getRequestConvertData() {
        return "LOGSELECT=" + kind.getValue();
    }
    
    public String getRequestFormatData() {
        return "LOGFORMAT=" + format.getValue();
    }

    /**
     * There are exactly three instances. Their codes are ALL 1, ALERT_ONLY 0 and OFF 2, which
     * differs from their array order. The extension is a short tag, empty for OFF, and it is
     * readable only within this package.
     */
    public static final class HistoryKind implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final HistoryKind ALL = new HistoryKind("All", "ALL", 1);

        public static final HistoryKind ALERT_ONLY = new HistoryKind("Alert Only", "ALT", 0);

        public static final HistoryKind OFF = new HistoryKind("Off", "", 2);

        /**
         * getArray returns copies in this order: ALL, ALERT_ONLY, OFF.
         */
        private static final HistoryKind[] array = { ALL, ALERT_ONLY, OFF };
        private final String name;
        private final String extension;
        private final int value;

        private HistoryKind(String name, String extension, int val) {
            this.name = name;
            this.extension = extension;
            this.value = val;
        }

        public static HistoryKind[] getArray() {
            return array.clone();
        }

        public String toString() {
            return name;
        }

        String getExtension() {
            return extension;
        }

        int getValue() {
            return value;
        }

    }

    /**
     * The constructor is private, so CSV, with code 1, is the only instance.
     */
    public static final class HistoryAnalyzeFormat implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final HistoryAnalyzeFormat CSV = new HistoryAnalyzeFormat("CSV", 1);
        private static final HistoryAnalyzeFormat[] array = { CSV };
        private final String name;
        private final int value;

        private HistoryAnalyzeFormat(String name, int val) {
            this.name = name;
            this.value = val;
        }

        public static HistoryAnalyzeFormat[] getArray() {
            return array.clone();
        }

        public String toString() {
            return name;
        }

        int getValue() {
            return value;
        }
    }
}
