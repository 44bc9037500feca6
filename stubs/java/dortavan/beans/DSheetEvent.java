/*
 * Stand-in of the drawing framework's DSheetEvent (the framework can't be had): a sheet was opened
 * or closed in a viewer. Written from the callers in this project.
 */
package dortavan.beans;

import java.util.EventObject;

public class DSheetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DSheet sheet;
    private final DSheetCmd command;
    private final float scale;

    public DSheetEvent(Object source, DSheet sheet) {
        this(source, sheet, null, 1f);
    }

    public DSheetEvent(Object source, DSheet sheet, float scale) {
        this(source, sheet, null, scale);
    }

    public DSheetEvent(Object source, DSheetCmd command, float scale) {
        this(source, null, command, scale);
    }

    private DSheetEvent(Object source, DSheet sheet, DSheetCmd command, float scale) {
        super(source);
        this.sheet = sheet;
        this.command = command;
        this.scale = scale;
    }
}
