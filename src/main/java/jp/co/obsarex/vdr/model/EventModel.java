package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.VDRAlert;
import jp.co.obsarex.vdr.event.VDRAlertNumber;
import jp.co.obsarex.vdr.event.VDRAlertStatus;
import jp.co.obsarex.vdr.event.VDREvent;
import jp.co.obsarex.vdr.event.VDREventCategory;
import jp.co.obsarex.vdr.event.VDREventOther;
import jp.co.obsarex.vdr.event.VDROccurrence;
import jp.co.obsarex.vdr.event.VDROccurrenceDate;
import jp.co.obsarex.vdr.event.VDROccurrenceId;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.log4j.Logger;

/**
 * Manages event data.
 */
public class EventModel extends AbstractVDRModel {
    /** Log. */
    private static final Logger LOGGER = Logger.getLogger(EventModel.class);

    /** A list of events. */
    protected final SortedSet eventList = Collections.synchronizedSortedSet(createBuffer());

    /**
     * Search condition sent with the request command.</br>
     */
    protected String conditionString = "";

    /** List of events to be analyzed. */
    static final VDREvent[] TEMPLATES;

    static {
        // List of events per alert and other category.
        VDROccurrenceDate date = new VDROccurrenceDate(new Date());
        // These dummy instances serve only as parsers through isTypeMatch and parse. The alert
        // template is tried before the other-event one.
        VDROccurrenceId id = new VDROccurrenceId("dummy", date);
        VDRAlertNumber number = new VDRAlertNumber(1, "");
        VDRAlertStatus status = VDRAlertStatus.STATUS_N;
        VDREventCategory category2 = new VDREventCategory("");
        VDREventCategory category = new VDREventCategory("");
        VDREvent alert = new VDRAlert(id, number, "dummy", status, category, null);
        VDREvent event = new VDREventOther(id, "dummy", "dummy", "dummy", category2);
        TEMPLATES = new VDREvent[] { alert, event };
    }

    /** Maximum number of buffered items. */
    private static final int MAX_BUFFER_SIZE = 10000;

    /**
     * When true, parseEvents drops alerts whose number is an aggregate instance.
     */
    protected boolean isAggregationCheck = false;

    /**
     * Creates a new instance.<br>
     *
     * @param communicator Target GNPCommunicator.
     */
    public EventModel(final GNPCommunicator communicator) throws NullPointerException {
        super(communicator);
        this.isAggregationCheck = false;
    }

    /**
     * Creates the event buffer.
     * 
     * @return The created SortedSet instance.
     */
    private SortedSet createBuffer() {
        // Events are ordered by time. Ties are split by hashCode difference, so an equal time and
        // hash, or any non-VDROccurrence, compares as 0 and the TreeSet treats it as a duplicate
        // and drops it.
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof VDROccurrence && o2 instanceof VDROccurrence) {
                    int comp = ((VDROccurrence) o1).getTime().compareTo(((VDROccurrence) o2).getTime());
                    return (comp != 0) ? comp : o1.hashCode() - o2.hashCode();
                }
                return 0;
            }
        };
        return new TreeSet(comparator);
    }

    /**
     * Gives all event information at once.
     * @return Event list. Each EVENT instance.
     */
    public VDREvent[] getAllEvent() {
        // The copy is taken under the synchronized set's lock and comes out in time order.
        return (VDREvent[]) eventList.toArray(new VDREvent[0]);
    }

    /**
     * Sets the conditions for requests.</br>
     * To actually request an event, topic must be retrieved and subscribed.</br>
     * 
     * @param searchCondition
     */
    public void setSearchCondition(final AlertSearchCondition searchCondition) {
        // A null condition becomes "", which lets startCollect subscribe for live collection.
        conditionString = null != searchCondition ? searchCondition.toSearchString() : "";
    }

    /**
     * Sets the conditions for requests.</br>
     * To actually request an event, topic must be retrieved and subscribed.</br>
     * 
     * @param eventSearchCondition
     */
    public void setEventSearchCondition(final AlertSearchCondition eventSearchCondition) {
        conditionString = null != eventSearchCondition ? eventSearchCondition.toEventSearchString() : "";
    }

    @Override
    public void startCollect() {
        // If a search condition is set, do not subscribe here.
        if (0 != conditionString.trim().length()) {
            // Only a condition that is blank after trimming subscribes here.
            return;
        }
        // ライブ接続時は中のデータをクリアする
        if (VDRSystem.getSourceConnector().getConnectSource().isLive()) {
            // The buffer is cleared on a live source before collecting.
            initialize();
        }
        forceStartCollect();
    }

    /**
     * Force the start of information acquisition.</br>
     * Only starts when no session exists yet.
     */
    public void forceStartCollect() {
        // Does nothing while a session exists, so repeated calls never subscribe twice.
        if (null == session) {
            session = new GNPSession(createFlushable());
            communicator.addSession(session);

            GNPTopic topic = getTopic();
            session.subscribeTopic(topic.createTopicKey(), topic);
            session.flush();
        }
    }

    /**
     * Creates the default topic.
     * @return Topic for request; default topic.
     */
    protected GNPTopic getTopic() {
        GNPDataTag tag = getRequestTag();
        GNPTopicSubscriber subscriber = createSubscriber();

        // The condition is captured when the topic is built. Changing it afterwards does not
        // affect an existing subscription.
        return new VDRTopic(1, 12, tag,
                (byte) 10, new GNPDataValue(conditionString), subscriber);
    }

    /**
     * Obtains the request tag.
     * @return Request tag.
     */
    protected GNPDataTag getRequestTag() {
        return VDRProtocolDefine.ALERT_REQUEST;
    }

    @Override
    public void initialize() {
        eventList.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Updates the state.<br>
     */
    protected void update() {
        // 監視者に通知する。
        notifyObservers();
    }

    /**
     * Creates an asynchronous GNPSubscriber instance dedicated to event collection.
     * @return GNPSubscriber instance.
     */
    protected GNPTopicSubscriber createSubscriber() {
        return new VDRTopicSubscriber() {
            protected void receiveArray(final GNPData[] values) {
                receive(values);
            }
        };
    }

    /**
     * Actual received value processing.
     * @param values Received values.
     */
    protected void receive(final GNPData[] values) {
        // After each add, the earliest event is dropped once the size passes getMaxBufferSize().
        // That keeps at most 10000 events by default.
        for (Iterator ite = parseEvents(values, getTemplate(), isAggregationCheck).iterator(); ite.hasNext();) {
            eventList.add(ite.next());
            if (getMaxBufferSize() < eventList.size()) {
                eventList.remove(eventList.first());
            }
        }
        // Only marks the change. notifyObservers runs in update().
        setChanged();
    }

    /** Maximum number of buffered events. */
    protected int getMaxBufferSize() {
        return MAX_BUFFER_SIZE;
    }

    /**
     * Static method for extracting event data from GNPData.<br>
     *
     * @param gnpData GNPData to be extracted.
     * @param eventList Event templates to be matched.
     * @param aggregationCheck Whether to exclude alerts of aggregate instances.
     * @return An interpreted list of events.
     */
    public static List parseEvents(final GNPData[] gnpData, final VDREvent[] eventList,
            final boolean aggregationCheck) {
        // 受信したGNPDataをパースし、VDREvent 系オブジェクトに復元する。
        // 日時、タグ、メッセージの3つが揃ったら、
        // VDREvent 系オブジェクトをリストに格納する。

        // 揃ったことを確認するために使う。
        java.util.Date time = null;
        String message = null;
        GNPDataTag tag = null;

        // Each Time, Tag and String Value overwrites the last one seen. Once all three are
        // present, one event is tried and all three reset. For Value, Value, Time, Tag, only the
        // second message is used, and non-String values are ignored.
        List<VDREvent> list = new ArrayList<VDREvent>();
        for (int i = 0, count = gnpData.length; i < count; i++) {
            // Messageの格納
            if (gnpData[i] instanceof GNPDataValue) {
                Object v = ((GNPDataValue) gnpData[i]).getValue();
                if (v instanceof String) {
                    message = v.toString();
                }

                // timeの格納
            } else if (gnpData[i] instanceof GNPDataTime) {
                GNPDataTime t = (GNPDataTime) gnpData[i];
                time = new java.util.Date(t.longValue());

                // identityの格納
            } else if (gnpData[i] instanceof GNPDataTag) {
                tag = (GNPDataTag) gnpData[i];
            }

            if (null != time && null != message && null != tag) {
                for (int j = 0, countJ = eventList.length; j < countJ; j++) {
                    try {
                        if (eventList[j].isTypeMatch(tag)) {
                            VDREvent event = eventList[j].parse(time, message, tag);
                            if (null != event) {
                                if (event instanceof VDRAlert && aggregationCheck) {
                                    if (false == ((VDRAlert) event).getAlertNumber().isAggregateInstance()) {
                                        list.add(event);
                                    }
                                } else {
                                    list.add(event);
                                }
                                // The first template that returns an event wins, even when that
                                // alert is then dropped by the aggregation check. A template that
                                // throws is logged and the next one is tried.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        LOGGER.error(e, e);
                    }
                }
                time = null;
                message = null;
                tag = null;
            }
        }
        return list;
    }

    /**
     * A list of events to be analyzed.
     * @return Array of VDREvent subclasses to be analyzed.
     */
    protected VDREvent[] getTemplate() {
        return TEMPLATES;
    }

}
