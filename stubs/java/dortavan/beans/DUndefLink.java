/*
 * Stand-in of the drawing framework's DUndefLink (the framework can't be had): the values a link
 * holds when it has no datum. Written from the callers in this project.
 */
package dortavan.beans;

public class DUndefLink extends DLink {

    private static final long serialVersionUID = 1L;

    /** No datum has come yet. */
    public static DUndefLink notfound = new DUndefLink("Not found");
    /** The link is not connected to a source. */
    public static DUndefLink unconnected = new DUndefLink("Not connected");
    /** The source's datum is not reliable. */
    public static DUndefLink unreliable = new DUndefLink("Unreliable");

    private final String text;

    private DUndefLink(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
