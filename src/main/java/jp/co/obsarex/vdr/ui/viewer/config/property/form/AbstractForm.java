/*
 * Plain holder for a form's title, x/y position, component class name, key and a four-entry flag
 * array, plus shared default colors, value range and number format that subclasses and callers can
 * read.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import dortavan.graphics.DColor;

import java.awt.Color;

public class AbstractForm {
    public static final Color DEFAULT_POSITIVE_COLOR = DColor.parseInt(118);
    public static final Color DEFAULT_NEGATIVE_COLOR = DColor.parseInt(161);
    public static final Color DEFAULT_PRIMARY_COLOR = Color.WHITE;
    public static final Color DEFAULT_SECONDARY_COLOR = Color.GRAY;
    public static final float DEFAULT_START_VALUE = -100;
    public static final float DEFAULT_END_VALUE = 100;
    public static final String DEFAULT_FORMAT = "0";
    public static final Color DEFAULT_FOREGROUND = DColor.parseInt(163);

    protected String title;
    /**
     * Starts as four true entries; setFlag swaps in the caller's array as is, so its length can
     * differ and null is accepted.
     */
    protected boolean[] flag = {true,true,true,true};
    protected int x;
    protected int y;

    protected String component;
    protected String key;

    public String getTitle() {
        return title;
    }
    public void setTitle(String aTitle) {
        this.title = aTitle;
    }
    public int getX() {
        return x;
    }
    public void setX(int aX) {
        this.x = aX;
    }
    public int getY() {
        return y;
    }
    public void setY(int aY) {
        this.y = aY;
    }
    public String getComponent() {
        return component;
    }
    public void setComponent(String aComponent) {
        this.component = aComponent;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String aKey) {
        this.key = aKey;
    }
    /**
     * Returns the live array, so a caller that changes an element changes this form's flags too.
     */
    public boolean[] getFlag() {
        return flag;
    }
    public void setFlag(boolean[] aFlag) {
        this.flag = aFlag;
    }

}
