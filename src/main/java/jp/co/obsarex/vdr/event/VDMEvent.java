/*
 * Package-private AISEvent subtype that only forwards its occurrence id to the superclass.
 */
package jp.co.obsarex.vdr.event;

class VDMEvent extends AISEvent {
    VDMEvent(VDROccurrenceId anId) {
        super(anId);
    }
}
