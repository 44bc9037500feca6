/*
 * Stand-in of the drawing framework's DStringButton (the framework can't be had): a box with a text
 * label (front string, value, after string), drawn with its fill, border, font and foreground.
 * Written from the callers in this project.
 */
package dortavan.beans;

import dortavan.graphics.DortavanGraphics;

public class DStringButton extends DComponent {

    private static final long serialVersionUID = 1L;

    protected String frontString = "";
    protected String afterString = "";
    protected int length;
    protected boolean sign;
    private String stringValue = "";
    private int position;
    private transient String label;

    public void setStringValue(String s) {
        stringValue = text(s);
        discardLabel();
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setValue(Object v) {
        setStringValue(v != null ? v.toString() : null);
    }

    public void setFrontString(String s) {
        frontString = text(s);
        discardLabel();
    }

    public void setAfterString(String s) {
        afterString = text(s);
        discardLabel();
    }

    public void setLength(int length) {
        this.length = length;
        discardLabel();
    }

    /** Whether a number shows its sign also when positive. */
    public void setSign(boolean sign) {
        this.sign = sign;
        discardLabel();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
        discardLabel();
    }

    /** Drops the label, so the next drawing makes it anew. */
    public void discardLabel() {
        label = null;
    }

    /** The text shown. */
    protected String makeLabel() {
        return frontString + stringValue + afterString;
    }

    @Override
    public void draw(DortavanGraphics g) {
        String l = label;
        if (l == null) {
            l = makeLabel();
            label = l;
        }
        drawBox(g, l);
    }
}
