/*
 * Loads details for one flight from the API in the background, saves the returned item through
 * FlightStorage on the UI thread and reports the stored id to a TaskListener. Only command[0] is
 * read, and any further commands are ignored.
 */
package com.veltenia.air.task;

import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;

import java.io.IOException;

public class FlightDetailsTask extends AsyncTask<FlightDetailsCommandV13, Void, FlightInfoItemV30> {

    private static final String TAG = FlightDetailsTask.class.getName().substring(
            FlightDetailsTask.class.getName().lastIndexOf('.') + 1);

    TaskListener taskListener;

    public FlightDetailsTask(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    protected FlightInfoItemV30 doInBackground(FlightDetailsCommandV13... command) {
        FlightInfoItemV30 response = null;
        try {
            response = TaskHelper.getRequestAPI().getFlightInfoItemV30(command[0]);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return response;
    }

    @Override
    protected void onPostExecute(FlightInfoItemV30 result) {
        Log.d(TAG, "onPostExecute");

        // A null result comes from an IOException in doInBackground. The listener then gets -1
        // instead of an id, so callers must treat -1 as no flight stored.
        if (result != null) {
            long id = FlightStorage.saveFlight(result);
            taskListener.onTaskExecuted(id);
        } else {
            taskListener.onTaskExecuted(-1L);
        }
    }

}
