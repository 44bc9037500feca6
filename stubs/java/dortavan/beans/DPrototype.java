/*
 * Stand-in of the drawing framework's DPrototype (the framework can't be had): the template of a
 * symbol. Its links are applied on flush, which sets its body (the figure the symbol draws).
 * Written from the callers in this project.
 */
package dortavan.beans;

import java.util.ArrayList;
import java.util.List;

public class DPrototype extends java.awt.Component {

    private static final long serialVersionUID = 1L;

    private final List<DShareLink> links = new ArrayList<DShareLink>();
    private DComponent[] kids = new DComponent[0];
    private DComponent body;
    private int systemId;
    private String classId;
    private String className;

    public void addDLink(DShareLink link) {
        synchronized (links) {
            links.add(link);
        }
    }

    /** Applies the links (each sets a property of its context, such as the body). */
    public void flush(boolean force) {
        synchronized (links) {
            for (DShareLink l : links) {
                l.apply();
            }
            links.clear();
        }
    }

    public void setBody(DComponent body) {
        this.body = body;
    }

    public DComponent getBody() {
        return body;
    }

    public void setKids(DComponent[] kids) {
        this.kids = kids;
    }

    public void setSystemId(int id) {
        systemId = id;
    }

    public void setClassID(String id) {
        classId = id;
    }

    public void setClassName(String name) {
        className = name;
    }
}
