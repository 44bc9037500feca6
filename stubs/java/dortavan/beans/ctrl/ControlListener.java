/*
 * Stand-in of the drawing framework's ControlListener (the framework can't be had): what a viewer
 * hears of the control dialogue. Written from the callers in this project.
 */
package dortavan.beans.ctrl;

public interface ControlListener {

    void controllerRequested(ControlEvent e);

    void controllerShown(ControlEvent e);

    void controllerHidden(ControlEvent e);

    void controllerFailed(ControlEvent e);

    void controllerNotFound(ControlEvent e);

    void controllerTimedOut(ControlEvent e);

    void authorizationRequested(ControlEvent e);

    void authorizationAcquired(ControlEvent e);

    void authorizationFailed(ControlEvent e);

    void authorizationRejected(ControlEvent e);

    void authorizationTimedOut(ControlEvent e);

    void rangeOver(Object value, Object min, Object max);

    void sendValueSuccess(int typeId, long instId, int attrId, Class type, Object value);

    void sendValueFail(int typeId, long instId, int attrId, Class type, Object value);
}
