/*
 * Starts a daemon thread named MV Debug Thread that subscribes to tag 500:0x100090:11 through the
 * given communicator and logs each update. The thread then waits on the Worker's monitor, which
 * setWaitFlag also locks, leaving the loop only when woken with the flag false. On exit it resets
 * the flag to true and notifies other waiters.
 */
package jp.co.obsarex.vdr.debug;

import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.model.SimpleTagInfoReceiver;
import jp.co.obsarex.vdr.net.SwitchingGNPCommunicator;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

public class MVDebug {

    private final static Logger LOGGER = Logger.getLogger(MVDebug.class);

    private final SwitchingGNPCommunicator communicator;

    public MVDebug(SwitchingGNPCommunicator communicator) {
        this.communicator = communicator;
    }

    public void execute() {
        LOGGER.info("Starting worker - MV Debug Thread");
        // Every call starts another Worker; as a daemon it does not keep the JVM running.
        Thread workerThread = new Thread(new Worker());
        workerThread.setName("MV Debug Thread");
        workerThread.setDaemon(true);
        workerThread.start();
    }

    class Worker implements Runnable {

        private boolean waitFlag = true;

        public void run() {
            synchronized (this) {
                // The monitor is still held here, so a concurrent setWaitFlag waits until
                // this.wait releases it.
                debug001();
                // The loop condition is re-checked after each wake-up; an interrupt is printed and
                // the thread waits again.
                while (waitFlag) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                waitFlag = true;
                this.notifyAll();
            }
        }

        public synchronized void setWaitFlag(boolean b) {
            this.waitFlag = b;
        }

        private void debug001() {
            VDRModelLink link = new VDRModelLink(500, 0x100090, 11);
            Observer observer = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    LOGGER.info("update TAG 500:0x100090:11");
                }
            };

            new SimpleTagInfoReceiver(communicator, link).start(observer);
        }
    }
}
