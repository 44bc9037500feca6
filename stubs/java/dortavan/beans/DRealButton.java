/*
 * Stand-in of the drawing framework's DRealButton (the framework can't be had): a box showing a
 * number with subLength decimals between its front and after strings. Written from the callers in
 * this project.
 */
package dortavan.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DRealButton extends DStringButton {

    private static final long serialVersionUID = 1L;

    protected int subLength;
    private double value;

    public void setDoubleValue(double v) {
        value = v;
        discardLabel();
    }

    public double getDoubleValue() {
        return value;
    }

    public void setFloatValue(float v) {
        setDoubleValue(v);
    }

    public float getFloatValue() {
        return (float) value;
    }

    /** Takes the number the object stands for; a non-number leaves the value as it is. */
    @Override
    public void setValue(Object v) {
        Number n = Dortavan.obj2num(v);
        if (n != null) {
            setDoubleValue(n.doubleValue());
        }
    }

    @Override
    public void setStringValue(String s) {
        setValue(s);
    }

    public void setSubLength(int subLength) {
        this.subLength = subLength;
        discardLabel();
    }

    /** The value with subLength decimals; with a plus sign when the sign is to be shown and the value is positive. */
    @Override
    public String getStringValue() {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        String s = new BigDecimal(value).setScale(Math.max(0, subLength), RoundingMode.HALF_UP).toPlainString();
        return sign && value > 0 ? "+" + s : s;
    }

    @Override
    protected String makeLabel() {
        return frontString + getStringValue() + afterString;
    }
}
