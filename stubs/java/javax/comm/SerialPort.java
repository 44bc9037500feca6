// Stand-in of javax.comm.SerialPort (Java Communications API), which can't be had here.
// A serial port is a device: this one writes to the path the setting names for it (see
// CommPortIdentifier) and keeps the serial parameters it is given, reporting them back.
package javax.comm;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unlike javax.comm, where SerialPort is abstract and also has event listeners, DTR/RTS control
 * and break sending, this stub is concrete and offers only its parameters, an output stream and
 * close.
 */
public class SerialPort extends CommPort {

    public static final int DATABITS_5 = 5;
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_1_5 = 3;
    public static final int PARITY_NONE = 0;
    public static final int PARITY_SPACE = 4;
    public static final int FLOWCONTROL_NONE = 0;
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;

    private final CommPortIdentifier id;
    private final String path;
    private OutputStream out = null;
    private boolean closed = false;

    SerialPort(CommPortIdentifier id, String path) {
        this.id = id;
        this.path = path;
        this.name = id.getName();
    }

    public int getBaudRate() {
        return id.baudRate;
    }

    public int getDataBits() {
        return id.dataBits;
    }

    public int getStopBits() {
        return id.stopBits;
    }

    public int getParity() {
        return id.parity;
    }

    public int getFlowControlMode() {
        return id.flowControl;
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        if (baudRate <= 0 || dataBits < DATABITS_5 || dataBits > DATABITS_8
                || stopBits < STOPBITS_1 || stopBits > STOPBITS_1_5
                || parity < PARITY_NONE || parity > PARITY_SPACE) {
            throw new UnsupportedCommOperationException("baud=" + baudRate + " data=" + dataBits
                    + " stop=" + stopBits + " parity=" + parity);
        }
        id.baudRate = baudRate;
        id.dataBits = dataBits;
        id.stopBits = stopBits;
        id.parity = parity;
    }

    public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
        int all = FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT | FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT;
        if (0 != (flowControl & ~all)) {
            throw new UnsupportedCommOperationException("flow control=" + flowControl);
        }
        id.flowControl = flowControl;
    }

    /** Opens the path on first use, appending to a plain file. */
    public synchronized OutputStream getOutputStream() throws IOException {
        if (closed) {
            throw new IOException(name + " is closed");
        }
        if (null == out) {
            // Writes are appended to the file at the path, so the serial parameters stored above
            // never change the timing or framing of the bytes, unlike on a real port.
            out = new FilterOutputStream(new FileOutputStream(path, true)) {
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }
            };
        }
        return out;
    }

    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (null != out) {
            try {
                out.close();
            } catch (IOException e) {
                // the device is gone; the port is released all the same
            }
        }
        id.release();
    }
}
