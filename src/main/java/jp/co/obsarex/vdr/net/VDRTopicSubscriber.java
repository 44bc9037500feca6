/*
 * Base for GNP topic subscribers that flattens each received issue into a GNPData array and passes
 * it to receiveArray, which subclasses override. Every instance reports the same shared header
 * tag. setTopic stores the topic, and unsubscribeTopic acts only when that topic is a VDRTopic.
 */
package jp.co.obsarex.vdr.net;

import java.util.LinkedList;
import java.util.List;

import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPIssue;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * 
 * This class is used subscriber of GNP Topic
 * 
 *
 */
public abstract class VDRTopicSubscriber implements GNPTopicSubscriber {

    /** the common logger */
    private static final Logger LOGGER = Logger.getLogger(VDRTopicSubscriber.class);

    /** the dummy Gnpdatatag */
    private static final GNPDataTag dummyTag = new GNPDataTag(1, (long) 1, 1);

    /** topic instance */
    protected GNPTopic topic = null;

    /** 
     * 
     * Default constructor
     * 
     *
     */
    public VDRTopicSubscriber() {
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.melco.wrc.net.gnp.GNPTopicSubscriber#getHeaderTag()
     */
    public GNPDataTag getHeaderTag() {
        // Every instance returns the same static tag, built as (1, 1, 1).
        return dummyTag;
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.melco.wrc.net.gnp.GNPTopicSubscriber#receiveIssue(jp.co.melco.wrc.net.gnp.GNPIssue)
     */
    public void receiveIssue(GNPIssue issue) {
        // Starting from an empty array means a null issue still reaches receiveArray with zero
        // elements, never null.
        GNPData[] data = new GNPData[0];
        if (null != issue) {
            List<Object> list = new LinkedList<Object>();
            // Reads body tokens until -1 is returned.
            while (issue.nextBodyToken() != -1) {
                final int ttype = issue.ttype;
                // only tokens of type 26 carry data values
                if (26 == ttype) {
                    // Drains the issue's enumeration and keeps only GNPData elements, in the order
                    // they arrive; any other element type is skipped.
                    while (issue.denum.hasMoreElements()) {
                        Object tmpo = issue.denum.nextElement();
                        if (tmpo instanceof GNPData) {
                            list.add(tmpo);
                        }
                    }
                }
            }
            data = list.toArray(new GNPData[list.size()]);
            // When debug is off, the guard skips the whole logging loop.
            if (LOGGER.isDebugEnabled()) {
                int length = data.length;
                for (int i = 0; i < length; i++) {
                    LOGGER.debug(data[i]);
                }
            }
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Replay data is null.");
            }
        }

        // Reached on both branches, so subclasses are called once per receiveIssue, even for a
        // null issue.
        receiveArray(data);
    }

    /**
     * 
     * Called with the data received in an issue
     * 
     * @param data
     *            data
     */
    protected void receiveArray(final GNPData[] data) {
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.melco.wrc.net.gnp.GNPTopicSubscriber#setTopic(jp.co.melco.wrc.net.gnp.GNPTopic)
     */
    public void setTopic(GNPTopic topic) {
        this.topic = topic;
    }

    /**
     * unsubscribe topic
     * 
     */
    public void unsubscribeTopic() {
        // instanceof is false for null, so this does nothing before setTopic has been called or
        // when the topic is not a VDRTopic.
        if (topic instanceof VDRTopic) {
            ((VDRTopic) topic).unsubscribe();
        }
    }
}
