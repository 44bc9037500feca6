/*
 * Stand-in of the drawing framework's DRes (the framework can't be had): the base of a project's
 * resource table. DortavanEnv.initialize runs the project's doInitialize, which registers colours,
 * fonts and styles and sets the input-state colours below. Written from the callers in this project.
 */
package dortavan.graphics;

import java.awt.Color;

public abstract class DRes {

    protected static final int[] LINE_DASHDOT = {8, 3, 2, 3};

    public static Color UNDEF_LINK_COLOR = Color.blue;
    public static Color WRITABLE_COLOR = Color.white;
    public static Color WRITABLE_STRING_COLOR = Color.black;
    public static Color UNWRITABLE_COLOR = Color.lightGray;
    public static Color UNWRITABLE_STRING_COLOR = Color.black;
    public static Color INPUTTING_COLOR = Color.gray;
    public static Color INPUTTING_STRING_COLOR = Color.black;
    public static Color INPUTTED_COLOR = Color.green;
    public static Color INPUTTED_STRING_COLOR = Color.black;
    public static Color INPUT_ERROR_COLOR = Color.white;
    public static Color INPUT_ERROR_STRING_COLOR = Color.red;
    public static Color SEND_ERROR_COLOR = Color.white;
    public static Color SEND_ERROR_STRING_COLOR = Color.red;
    public static Color SEND_CHECK_ERROR_COLOR = Color.white;
    public static Color SEND_CHECK_ERROR_STRING_COLOR = Color.red;
    public static Color INHIBIT_COLOR = Color.yellow;
    public static Color OTHER_INHIBIT_COLOR = Color.red;

    public DRes() {
    }

    /** Registers the project's colours, fonts and styles. */
    public abstract void doInitialize();
}
