/*
 * Stand-in of the communication library's CommunicatorState (the library can't be had): the states
 * of a communicator's life cycle. Written from the callers in this project.
 */
package jp.co.melco.wrc.net;

import jp.co.melco.wrc.util.State;

public class CommunicatorState extends State {

    public static final CommunicatorState STOPPED = new CommunicatorState("STOPPED", 0);
    public static final CommunicatorState STARTING = new CommunicatorState("STARTING", 1);
    public static final CommunicatorState TRYING = new CommunicatorState("TRYING", 2);
    public static final CommunicatorState LIVE = new CommunicatorState("LIVE", 3);
    public static final CommunicatorState DEAD = new CommunicatorState("DEAD", 4);
    public static final CommunicatorState RESTARTING = new CommunicatorState("RESTARTING", 5);
    public static final CommunicatorState GAVE_UP = new CommunicatorState("GAVE_UP", 6);
    public static final CommunicatorState EXITING = new CommunicatorState("EXITING", 7);

    protected CommunicatorState(String name, int id) {
        super(name, id);
    }
}
