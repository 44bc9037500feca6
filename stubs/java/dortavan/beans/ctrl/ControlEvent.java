/*
 * Stand-in of the drawing framework's ControlEvent (the framework can't be had): an event of the
 * control (set-value) dialogue about a target component. Written from the callers in this project.
 */
package dortavan.beans.ctrl;

import dortavan.beans.DComponent;

import java.util.EventObject;

public class ControlEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DComponent target;

    public ControlEvent(Object source, DComponent target) {
        super(source);
        this.target = target;
    }

    public DComponent getTarget() {
        return target;
    }

    public String paramString() {
        return "source=" + getSource() + ",target=" + target;
    }
}
