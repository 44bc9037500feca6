// Stand-in of javax.comm.CommPortIdentifier (Java Communications API), which can't be had here.
// Serial ports are a device: the ports are the ones that the system property "standin.comm.ports" names,
// as NAME=PATH pairs separated by ',' or ';' (e.g. COM1=/dev/pts/3,COM2=/tmp/com2.txt). PATH is
// something this machine has: a pseudo-terminal or a plain file, which is written to.
package javax.comm;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CommPortIdentifier {

    public static final String PORTS_PROPERTY = "standin.comm.ports";

    public static final int PORT_SERIAL = 1;

    private static final Map<String, CommPortIdentifier> PORTS = new LinkedHashMap<String, CommPortIdentifier>();
    private static String loadedSetting = null;

    private final String name;
    private final String path;
    /** The parameters the port keeps between openings, as a device does. */
    int baudRate = 9600;
    int dataBits = SerialPort.DATABITS_8;
    int stopBits = SerialPort.STOPBITS_1;
    int parity = SerialPort.PARITY_NONE;
    int flowControl = SerialPort.FLOWCONTROL_NONE;
    private String owner = null;

    private CommPortIdentifier(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /** Reads the setting again when it has changed; ports already known keep their state. */
    static synchronized void loadPorts() {
        String setting = System.getProperty(PORTS_PROPERTY, "");
        if (setting.equals(loadedSetting)) {
            return;
        }
        loadedSetting = setting;
        Map<String, CommPortIdentifier> known = new LinkedHashMap<String, CommPortIdentifier>(PORTS);
        PORTS.clear();
        for (String entry : setting.split("[,;]")) {
            int eq = entry.indexOf('=');
            if (eq <= 0 || eq == entry.length() - 1) {
                continue;
            }
            String portName = entry.substring(0, eq).trim();
            String portPath = entry.substring(eq + 1).trim();
            CommPortIdentifier old = known.get(portName);
            PORTS.put(portName, (null != old && old.path.equals(portPath)) ? old : new CommPortIdentifier(portName, portPath));
        }
    }

    public static Enumeration getPortIdentifiers() {
        loadPorts();
        synchronized (CommPortIdentifier.class) {
            return new Vector<CommPortIdentifier>(PORTS.values()).elements();
        }
    }

    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        loadPorts();
        synchronized (CommPortIdentifier.class) {
            CommPortIdentifier id = PORTS.get(portName);
            if (null == id) {
                throw new NoSuchPortException(portName);
            }
            return id;
        }
    }

    public String getName() {
        return name;
    }

    public int getPortType() {
        return PORT_SERIAL;
    }

    public synchronized boolean isCurrentlyOwned() {
        return null != owner;
    }

    /** Waits up to timeout ms for the owner to close the port, then gives PortInUseException. */
    public synchronized CommPort open(String appName, int timeout) throws PortInUseException {
        long end = System.currentTimeMillis() + timeout;
        while (null != owner) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new PortInUseException(name + " is owned by " + owner);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new PortInUseException(name);
            }
        }
        SerialPort port = new SerialPort(this, path);
        owner = appName;
        return port;
    }

    synchronized void release() {
        owner = null;
        notifyAll();
    }
}
