/*
 * Stand-in of the drawing framework's DClientSession (the library can't be had): the session a
 * DServiceAgent defines for a sheet, carried by the agent's communicator.
 */
package dortavan.net.client;

import dortavan.beans.DSheet;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPFlushable;
import jp.co.melco.wrc.net.gnp.GNPSession;

public class DClientSession {

    private final GNPCommunicator communicator;
    private final DSheet sheet;
    private GNPSession session;

    DClientSession(GNPCommunicator communicator, DSheet sheet) {
        this.communicator = communicator;
        this.sheet = sheet;
    }

    public DSheet getSheet() {
        return sheet;
    }

    /** Opens the session on the communicator; a session already open is opened anew. */
    public synchronized void open() {
        close();
        session = new GNPSession(new GNPFlushable() {
            public void flush() {
                // nothing to update: the sheet's symbols get their data through their models
            }
        });
        communicator.addSession(session);
    }

    synchronized void close() {
        if (null != session) {
            if (session.isClosable()) {
                session.close();
            } else {
                session.hang();
                communicator.removeSession(session);
            }
            session = null;
        }
    }

    synchronized GNPSession getSession() {
        return session;
    }
}
