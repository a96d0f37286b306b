package com.veltenia.air.utils;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Own implementation of a Reloader with TimerTask and Timer.
 */

public abstract class Reloader {

    private static final String TAG = "Reloader";

    /**
     * Reload interval, in milli seconds.
     **/
    private static long reloadTimeMillis = 10 * 1000 * 60;

    /**
     * One Timer thread is shared by every reload, so tasks run on it and not on the main thread.
     */
    private static Timer timer;
    private static TimerTask timerTask;

    static {
        timer = new Timer();
    }

    /**
     * Runs the task once after reloadTimeMillis, 10 minutes by default. A TimerTask can be
     * scheduled only once, and one that is already scheduled or cancelled makes schedule throw
     * IllegalStateException.
     */
    public static void scheduleReload(TimerTask timerTask) {
        Reloader.timerTask = timerTask;
        timer.schedule(Reloader.timerTask, reloadTimeMillis);
    }

    /**
     * Runs the task at once and then every reloadTimeMillis.
     */
    public static void doTaskAndThenScheduleReload(TimerTask timerTask) {
        Reloader.timerTask = timerTask;
        timer.schedule(Reloader.timerTask, 0, reloadTimeMillis);
    }

    /**
     * Schedule a reload with a specific timeout, which also becomes the new default.
     */
    public static void scheduleReload(final TimerTask timerTask, final long reloadTimeMillis) {
        Reloader.reloadTimeMillis = reloadTimeMillis;
        scheduleReload(timerTask);
    }

    /**
     * Cancels only the most recently scheduled task. Earlier ones keep running.
     */
    public static void stopReloading() {

        if (timerTask != null) {
            Log.d(TAG, "Canceled reload of timerTask " + timerTask.hashCode());
            timerTask.cancel();
        }
    }
}
