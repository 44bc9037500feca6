/*
 * Reads incoming issues as VDRIssue objects and passes each one to the registered VDRIssueListener
 * instances. doReadIssue sends notifyEmpty when no bytes are waiting, then parses the issue.
 * Issues with the excepted header tag skip all further handling. The same empty notification is
 * sent when the communicator state becomes STOPPED or DEAD. Outgoing topic writes and state
 * changes are logged.
 */
package jp.co.obsarex.vdr.dataview;

import dortavan.net.client.DGNPCommunicator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.melco.wrc.net.CommunicatorState;
import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.net.Topic;
import jp.co.melco.wrc.net.TopicWriter;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

import org.apache.log4j.Logger;

public class VDRCommunicator extends DGNPCommunicator
{
    private static final Logger LOGGER = Logger.getLogger(VDRCommunicator.class);

    /**
     * The list is copy-on-write, so the iterator in fireEmptyBufferEvent walks a snapshot that
     * concurrent add or remove calls do not disturb.
     */
    private List issueListeners = new CopyOnWriteArrayList();

    public VDRCommunicator(PrintWriter logOut, Properties resources)
    {
        super(logOut, resources);
    }

    protected Issue doReadIssue() throws IOException
    {
        // This check runs before parsing, so listeners hear notifyEmpty whenever no bytes are
        // buffered at the moment a read starts.
        if (0 == this.transport.available())
        {
            this.fireEmptyBufferEvent();
        }

        VDRIssue issue = new VDRIssue(this.transport);
        GNPDataTag tag = issue.getHeaderTag();
        // An issue carrying the excepted tag is returned without debug logging or listener
        // notification.
        if (VDRIssueLoggingFilter.EXCEPTED_TAG.equals(tag))
        {
            return issue;
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("received issue : " + issue);
            // Building the log string reads through the body tokens. Rewinding to the offset
            // recorded at parse time makes listeners start at the first token.
            issue.reset();
        }

        for(int index = 0; index < this.issueListeners.size(); ++index)
        {
            try
            {
                ((VDRIssueListener)this.issueListeners.get(index)).notifyArrived(issue);
            }
            finally
            {
                // The body is rewound after each listener. If a listener throws, the rewind still
                // runs, the exception leaves doReadIssue, and later listeners are not called for
                // this issue.
                issue.reset();
            }
        }
        return issue;
    }

    private void fireEmptyBufferEvent()
    {
        Iterator itr = this.issueListeners.iterator();
        while(itr.hasNext())
        {
            VDRIssueListener listener = (VDRIssueListener)itr.next();
            try
            {
                listener.notifyEmpty();
            }
            catch (Exception e)
            {
                // A failing listener is logged and the loop goes on, so the remaining listeners
                // still get the empty notification.
                LOGGER.warn("Exception occurred during notification to listener. (listener=" + listener + ")", e);
            }
        }
    }

    public void addIssueListener(VDRIssueListener listener)
    {
        // Duplicates, judged by equals, are ignored, so registering the same listener twice does
        // not double its notifications.
        if (!this.issueListeners.contains(listener))
        {
            this.issueListeners.add(listener);
        }
    }

    public void removeIssueListener(VDRIssueListener listener)
    {
        this.issueListeners.remove(listener);
    }

    public List getIssueListeners()
    {
        return this.issueListeners;
    }

    protected TopicWriter createTopicWriter()
    {
        return new TopicWriter()
        {
            protected void flushElement(Object element) throws Exception
            {
                if (VDRCommunicator.LOGGER.isDebugEnabled())
                {
                    VDRCommunicator.LOGGER.debug("writing topic ... [" + element + "]");
                }
                try
                {
                    super.flushElement(element);
                }
                catch (Exception e)
                {
                    String lineSeparator = System.getProperty("line.separator");
                    VDRCommunicator.LOGGER.error("Exception occurred during writing request on " + ((Topic)element).toString() + lineSeparator + e);
                    throw e;
                }
                if (VDRCommunicator.LOGGER.isDebugEnabled())
                {
                    VDRCommunicator.LOGGER.debug("writing done.");
                }
            }
        };
    }

    protected void setState(CommunicatorState newState)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Communicator state changed : " + this.state + " -> " + newState);
        }
        super.setState(newState);
        // Reaching STOPPED or DEAD sends listeners the same notifyEmpty as an empty transport
        // buffer.
        if (STOPPED.equals(newState) || DEAD.equals(newState))
        {
            this.fireEmptyBufferEvent();
        }
    }
}
