// Stand-in of com.sun.comm.Win32Driver (the Windows driver of the Java Communications API), which
// can't be had here. initialize() registers the ports that the "standin.comm.ports" setting names
// (see javax.comm.CommPortIdentifier).
package com.sun.comm;

import java.util.Enumeration;

import javax.comm.CommPortIdentifier;

public class Win32Driver {

    public void initialize() {
        // listing the identifiers reads the setting
        Enumeration ports = CommPortIdentifier.getPortIdentifiers();
        ports.hasMoreElements();
    }
}
