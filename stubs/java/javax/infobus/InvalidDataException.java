// Stand-in of javax.infobus.InvalidDataException (InfoBus), which can't be had here: the callers only
// declare it.
package javax.infobus;

public class InvalidDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidDataException() {
        super();
    }

    public InvalidDataException(String message) {
        super(message);
    }
}
