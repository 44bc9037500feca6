/*
 * Tracks whether configuration mode is on, and tells each registered listener in registration
 * order when that mode starts or ends.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.util.ArrayList;
import java.util.List;

public class VDRConfigModeManager {
    private boolean config = false;

    private List listeners = new ArrayList();

    public void addConfigModeListener(VDRConfigModeListener listener) {
        // A listener already present (by equals) is not added again, so it gets one call per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConfigModeListener(VDRConfigModeListener listener) {
        listeners.remove(listener);
    }

    public void removeConfigModeListenerAll() {
        listeners.clear();
    }

    protected void fireStartConfigEvent() {
        for (int i = 0; i < listeners.size(); i++) {
            VDRConfigModeListener listener = (VDRConfigModeListener) listeners.get(i);
            listener.startConfig();
        }
    }

    protected void fireEndConfigEvent() {
        for (int i = 0; i < listeners.size(); i++) {
            VDRConfigModeListener listener = (VDRConfigModeListener) listeners.get(i);
            listener.endConfig();
        }
    }

    public void startConfig() {
        // The flag is set before listeners run, so isConfig inside a callback sees the new mode;
        // calling this again repeats the notifications.
        config = true;
        fireStartConfigEvent();
    }

    public void endConfig() {
        config = false;
        fireEndConfigEvent();
    }

    public boolean isConfig() {
        return config;
    }
}
