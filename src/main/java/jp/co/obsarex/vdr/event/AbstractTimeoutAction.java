/*
 * Runs a subclass action for a VDRTopic only while the action is enabled, which it is from
 * creation.
 */
package jp.co.obsarex.vdr.event;

import jp.co.obsarex.vdr.net.VDRTopic;

public abstract class AbstractTimeoutAction
{
    private boolean enable = true;

    public synchronized void execute(VDRTopic topic)
    {
        // The shared lock makes setEnable wait until a running doExecute returns.
        if (enable) {
            doExecute(topic);
        }
    }

    protected abstract void doExecute(VDRTopic topic);
    public synchronized boolean isEnable()
    {
        return enable;
    }
    public synchronized void setEnable(boolean enable)
    {
        this.enable = enable;
    }
}
