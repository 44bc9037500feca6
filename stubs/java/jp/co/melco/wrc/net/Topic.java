/*
 * Stand-in of the communication library's Topic (the library can't be had): what a session
 * subscribes and writes to the server. Written from the callers in this project.
 */
package jp.co.melco.wrc.net;

import java.io.DataOutput;
import java.io.IOException;

public abstract class Topic {

    /** Writes this topic's request to out (called by the TopicWriter). */
    public final void requestApply(DataOutput out) throws IOException {
        doRequestApply(out);
    }

    protected void doRequestApply(DataOutput out) throws IOException {
    }
}
