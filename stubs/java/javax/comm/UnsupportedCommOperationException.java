// Stand-in of javax.comm.UnsupportedCommOperationException (Java Communications API), which can't be had here.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedCommOperationException() {
        super();
    }

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
