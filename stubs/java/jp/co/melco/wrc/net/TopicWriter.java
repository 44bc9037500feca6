/*
 * Stand-in of the communication library's TopicWriter (the library can't be had): writes topics to
 * a communicator's connection. Written from the callers in this project.
 */
package jp.co.melco.wrc.net;

import java.io.DataOutput;

public class TopicWriter {

    private DataOutput out;

    public TopicWriter() {
    }

    /** The connection's output the topics are written to. */
    public void setOutput(DataOutput out) {
        this.out = out;
    }

    public void write(Object element) throws Exception {
        flushElement(element);
    }

    /** Writes one element, a Topic. */
    protected void flushElement(Object element) throws Exception {
        ((Topic) element).requestApply(out);
    }
}
