/*
 * Callback for a CirculateEvent, which carries a received VDRModelLink.
 */
package jp.co.obsarex.vdr.event;

public interface CirculateEventListener {

    public void notifyCirculate(CirculateEvent argEvent);

}
