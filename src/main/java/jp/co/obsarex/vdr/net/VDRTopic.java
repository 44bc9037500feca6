/*
 * Extends GNPTopic and adds an optional TopicActions callback while passing every constructor's
 * arguments unchanged to the superclass. The request-apply, apply-timeout and issue-carry hooks
 * first run the superclass behaviour and then, if actions is set, call the matching TopicActions
 * method with this topic. Actions can be set or replaced at any time, because each hook reads the
 * field when it runs. unsubscribe and doCancelResponded work through the inherited session: the
 * first asks it to unsubscribe this topic, and the second shuts the topic and then asks the
 * session to exclude it.
 */
package jp.co.obsarex.vdr.net;

import java.io.DataOutput;
import java.io.IOException;

import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

/**
 * 
 * This class is the extended class of GNP Topic
 * 
 *
 */
public class VDRTopic extends GNPTopic {

    /** Action that executes when sending or receiving topic */
    private TopicActions actions;

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j) {
        super(i, j);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k) {
        super(i, j, k);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, int l) {
        super(i, j, k, l);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, int l, int k2) {
        super(i, j, k, l, k2);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, int l, int k2, int l2) {
        super(i, j, k, l, k2, l2);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, int l, int k2, int l2, int k3) {
        super(i, j, k, l, k2, l2, k3);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, byte b, GNPTopicSubscriber gnptopicsubscriber) {
        super(i, j, b, gnptopicsubscriber);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, byte b, GNPData gnpdata, GNPTopicSubscriber gnptopicsubscriber) {
        super(i, j, b, gnpdata, gnptopicsubscriber);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, byte b, GNPData gnpdata, int k, GNPTopicSubscriber gnptopicsubscriber) {
        super(i, j, b, gnpdata, k, gnptopicsubscriber);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, byte b, int k, GNPTopicSubscriber gnptopicsubscriber) {
        super(i, j, b, k, gnptopicsubscriber);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, GNPDataCirculator gnpdatacirculator) {
        super(i, j, gnpdatacirculator);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, int l, GNPDataCirculator gnpdatacirculator) {
        super(i, j, k, l, gnpdatacirculator);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, GNPDataCirculator gnpdatacirculator) {
        super(i, j, k, gnpdatacirculator);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, GNPDataTag gnpdatatag, byte b, GNPData gnpdata, GNPTopicSubscriber gnptopicsubscriber) {
        // Unpacks the tag into its typeId, instId and attrId fields and passes -1 for the two int
        // positions that the constructor below takes as k and k2.
        super(i, j, gnpdatatag.typeId, gnpdatatag.instId, gnpdatatag.attrId, b, gnpdata, -1, -1, gnptopicsubscriber);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, GNPDataTag gnpdatatag, byte b, GNPData gnpdata, int k, int k2, GNPTopicSubscriber gnptopicsubscriber) {
        // Passes the tag object whole, together with the caller's k and k2, unlike the constructor
        // above.
        super(i, j, gnpdatatag, b, gnpdata, k, k2, gnptopicsubscriber);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, GNPDataTag gnpdatatag, int k, int k2, GNPDataCirculator gnpdatacirculator) {
        super(i, j, gnpdatatag, k, k2, gnpdatacirculator);
    }

    /**
     * constructor
     * 
     */
    public VDRTopic(int i, int j, int k, int l, int k2, byte b, GNPData gnpdata, int k3, int k4, GNPTopicSubscriber gnptopicsubscriber) {
        super(i, j, k, l, k2, b, gnpdata, k3, k4, gnptopicsubscriber);
    }

    /**
     * unsubscribe topic
     * 
     */
    public void unsubscribe() {
        // Calling this on a topic whose session is null does nothing, so it can be called before
        // the topic is attached.
        if (null != session) {
            session.unsubscribeTopic(this);
        }
    }

    /**
     * 
     * Set action instance
     * 
     * @param actions
     *            Action instance
     */
    public void setActions(TopicActions actions) {
        // Passing null turns off all three callbacks, because each hook checks the field before
        // calling it.
        this.actions = actions;
    }

    /**
     * Returns action instance
     * 
     * @return action instance or null
     */
    public TopicActions getActions() {
        return actions;
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.melco.wrc.net.gnp.GNPTopic#doRequestApply(java.io.DataOutput)
     */
    @Override
    protected void doRequestApply(DataOutput out) throws IOException {
        // The superclass writes to out first. The action receives only the topic, not the stream,
        // and runs after that write.
        super.doRequestApply(out);
        if (null != actions) {
            actions.doRequestApply(this);
        }
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.melco.wrc.net.gnp.GNPTopic#doApplyTimeout()
     */
    @Override
    protected void doApplyTimeout() {
        // The superclass timeout handling runs before doTimeout, so the action sees the topic in
        // its post-timeout state.
        super.doApplyTimeout();
        if (null != actions) {
            actions.doTimeout(this);
        }
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see jp.co.melco.wrc.net.gnp.GNPTopic#doCarryIssueImpl(jp.co.melco.wrc.net.Issue)
     */
    @Override
    protected void doCarryIssueImpl(Issue i) {
        // doReceive runs only after the superclass has processed the issue.
        super.doCarryIssueImpl(i);
        if (null != actions) {
            actions.doReceive(this);
        }
    }

    /**
     * Shuts this topic and excludes it from the session.
     * 
     */
    protected void doCancelResponded(Issue i) {
        // The topic is shut before the session is asked to exclude it.
        shut();
        session.doExcludeTopic(this);
    }
}
