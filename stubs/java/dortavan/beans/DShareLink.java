/*
 * Stand-in of the drawing framework's DShareLink (the framework can't be had): a link that sets a
 * shared value on its context by calling the named one-argument method. Written from the callers in
 * this project.
 */
package dortavan.beans;

import java.lang.reflect.Method;

public class DShareLink extends DLink {

    private static final long serialVersionUID = 1L;

    private Object value;
    private transient Object target;
    private String method;
    private Class type;

    public void setValue(Object value) {
        this.value = value;
    }

    /** The value goes to target.method(type). */
    public void setContext(Object target, String method, Class type) {
        this.target = target;
        this.method = method;
        this.type = type;
    }

    /** Hands the value to the context. */
    void apply() {
        if (target == null || method == null) {
            return;
        }
        try {
            Method m = target.getClass().getMethod(method, type);
            m.invoke(target, value);
        } catch (Exception e) {
            throw new IllegalStateException("cannot set " + method + " of " + target.getClass().getName(), e);
        }
    }
}
