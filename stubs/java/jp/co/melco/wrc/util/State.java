/*
 * Stand-in of the communication library's State (the library can't be had): a named state of a
 * state machine, compared by identity. Written from the callers in this project.
 */
package jp.co.melco.wrc.util;

public class State {

    private final String name;
    private final int id;

    protected State(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /** The exception a state throws for an operation it does not allow. */
    protected IllegalStateException createIllegalStateException(Object context, String operation) {
        return new IllegalStateException(operation + " is not allowed in state " + name + " of " + context);
    }

    @Override
    public String toString() {
        return name;
    }
}
