/*
 * Stand-in of the drawing framework's DServiceAgent (the library can't be had): sends the values
 * and controller queries of a sheet's symbols to the server through a communicator.
 */
package dortavan.net.client;

import dortavan.beans.DComponent;
import dortavan.beans.DModelLink;
import dortavan.beans.DSheet;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPSession;
import jp.co.melco.wrc.net.gnp.GNPTopic;

public class DServiceAgent {

    /** Topic kind of a request. */
    private static final int REQUEST = 3;
    private static final int CYCLE = 12;
    /** Command bytes of the requests. */
    private static final byte SET_VALUE = 1;
    private static final byte INSTALL = 2;
    private static final byte QUERY_CONTROLLER = 3;

    private final GNPCommunicator communicator;

    public DServiceAgent(GNPCommunicator communicator) {
        this.communicator = communicator;
    }

    /** Defines and opens a session for sheet. */
    public DClientSession defineSession(DSheet sheet) {
        DClientSession session = new DClientSession(communicator, sheet);
        session.open();
        return session;
    }

    public void removeSession(DClientSession session) {
        session.close();
    }

    /** Sends one value for the tag (typeID, instID, attrID), as dataType. */
    public void sendValue(DClientSession session, int typeID, long instID, int attrID, Class dataType, Object val)
            throws HGProtocolHandleException {
        send(session, new GNPDataTag(typeID, instID, attrID), SET_VALUE, new GNPDataValue(coerce(dataType, val)));
    }

    /** Sends one value per instance: tag (typeID, instID[i], attrID[i]), instance type instType[i]. */
    public void sendValues(DClientSession session, int typeID, int[] instType, long[] instID, int[] attrID,
            Class[] dataType, Object[] val) throws HGProtocolHandleException {
        for (int i = 0; i < val.length; i++) {
            GNPData data = new GNPDataValue(Integer.valueOf(instType[i]));
            data.chain(new GNPDataValue(coerce(dataType[i], val[i])));
            send(session, new GNPDataTag(typeID, instID[i], attrID[i]), SET_VALUE, data);
        }
    }

    /** Asks the server to install the data of type typeID. */
    public void sendInstallData(DClientSession session, int typeID) throws HGProtocolHandleException {
        send(session, new GNPDataTag(typeID, 0, 0), INSTALL, null);
    }

    /** Asks the server for control of the links' data on behalf of the target component. */
    public void sendQueryForController(Object viewer, DComponent target, DClientSession session,
            DModelLink[] links, int instType) throws HGProtocolHandleException {
        GNPData data = new GNPDataValue(Integer.valueOf(instType));
        for (DModelLink link : links) {
            if (null != link) {
                GNPDataTag t = link.getDataTag();
                // a copy: the link's own tag must not be chained
                data.chain(new GNPDataTag(t.typeId, t.instId, t.attrId));
            }
        }
        send(session, links[0].getDataTag(), QUERY_CONTROLLER, data);
    }

    private static Object coerce(Class type, Object val) {
        if (val instanceof Number && null != type) {
            Number n = (Number) val;
            if (Integer.class == type || int.class == type) {
                return Integer.valueOf(n.intValue());
            } else if (Long.class == type || long.class == type) {
                return Long.valueOf(n.longValue());
            } else if (Double.class == type || double.class == type) {
                return Double.valueOf(n.doubleValue());
            } else if (Float.class == type || float.class == type) {
                return Float.valueOf(n.floatValue());
            } else if (Short.class == type || short.class == type) {
                return Short.valueOf(n.shortValue());
            } else if (Byte.class == type || byte.class == type) {
                return Byte.valueOf(n.byteValue());
            }
        }
        return String.class == type && null != val ? val.toString() : val;
    }

    /** Sends a request once: subscribed, flushed and withdrawn. */
    private void send(DClientSession session, GNPDataTag tag, byte command, GNPData data)
            throws HGProtocolHandleException {
        GNPSession s = null == session ? null : session.getSession();
        if (null == s || !s.isClosable()) {
            throw new HGProtocolHandleException("no open session on a live communicator for " + tag);
        }
        GNPTopic topic = new GNPTopic(REQUEST, CYCLE, tag, command, data, -1, -1, null);
        s.subscribeTopic(topic.createTopicKey(), topic);
        s.flush();
        s.unsubscribeTopic(topic);
    }
}
