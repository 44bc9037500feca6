/*
 * Stand-in of the drawing framework's HGProtocolHandleException (the library can't be had): a
 * request of a DServiceAgent could not be handled.
 */
package dortavan.net.client;

public class HGProtocolHandleException extends Exception {

    private static final long serialVersionUID = 1L;

    public HGProtocolHandleException(String message) {
        super(message);
    }
}
