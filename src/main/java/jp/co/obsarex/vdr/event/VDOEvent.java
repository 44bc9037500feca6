/*
 * Package-private AISEvent subtype adding nothing beyond passing its id to AISEvent.
 */
package jp.co.obsarex.vdr.event;

class VDOEvent extends AISEvent {
    VDOEvent(VDROccurrenceId anId) {
        super(anId);
    }
}
