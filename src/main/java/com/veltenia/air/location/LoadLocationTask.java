/*
 * Runs the singleton location search on a background thread, blocking it for up to 15000 ms, then
 * reports POST_EXECUTE_RESULT_CODE on the UI thread.
 */
package com.veltenia.air.location;

import android.os.AsyncTask;

import com.veltenia.air.task.TaskListener;

public class LoadLocationTask extends AsyncTask<TaskListener, Void, Void> {

    public static final int POST_EXECUTE_RESULT_CODE = 123443;
    private TaskListener[] listeners;
    private int timeout = 15000;

    @Override
    protected Void doInBackground(TaskListener... listeners) {

        this.listeners = listeners;
        LocationHandler.getInstance().searchForPreferredLocation(this.timeout);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Only the first listener passed to execute is told, so execute needs at least one.
        this.listeners[0].onTaskExecuted(POST_EXECUTE_RESULT_CODE);
    }

}
