// Stand-in of javax.comm.PortInUseException (Java Communications API), which can't be had here.
package javax.comm;

public class PortInUseException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortInUseException() {
        super();
    }

    public PortInUseException(String message) {
        super(message);
    }
}
