/*
 * Stand-in of the drawing framework's Ticker (the framework can't be had): the periodic clock of
 * the display. While it runs it ticks every period and tells its listeners (the periodic symbols,
 * which repaint); blink colours switch on each tick. Written from the callers in this project.
 */
package dortavan.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

public final class Ticker {

    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<Runnable>();
    private static Timer timer;
    private static volatile long ticks;
    private static int[] times = new int[0];

    private Ticker() {
    }

    /** Starts ticking every period ms (restarting if it runs); times are kept as given. */
    public static synchronized void start(int period, int[] times) {
        stop();
        Ticker.times = times != null ? times.clone() : new int[0];
        timer = new Timer(period, e -> tick());
        timer.start();
    }

    public static synchronized void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public static synchronized boolean isRunning() {
        return timer != null;
    }

    /** One tick: counts and runs every listener. */
    static void tick() {
        ticks++;
        for (Runnable r : LISTENERS) {
            r.run();
        }
    }

    /** True on every other tick while the ticker runs. */
    public static boolean isOddTick() {
        return isRunning() && (ticks & 1L) == 1L;
    }

    public static void addListener(Runnable r) {
        if (!LISTENERS.contains(r)) {
            LISTENERS.add(r);
        }
    }

    public static void removeListener(Runnable r) {
        LISTENERS.remove(r);
    }
}
