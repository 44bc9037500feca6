/*
 * Stand-in of the drawing framework's DGNPCommunicator (the library can't be had): the
 * communicator the program's VDRCommunicator builds on; all its work is GNPCommunicator's.
 */
package dortavan.net.client;

import java.io.PrintWriter;
import java.util.Properties;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;

public class DGNPCommunicator extends GNPCommunicator {

    public DGNPCommunicator(PrintWriter logOut, Properties resources) {
        super(logOut, resources);
    }
}
