/*
 * Fetches the crisis notification text for the local airport on a background thread and hands it
 * to a CrisisNotificationTaskListener on the UI thread. doInBackground asks the shared API client
 * from TaskHelper, which must be set before execute, and yields null when an IOException occurs.
 */
package com.veltenia.air.task;

import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.air.application.AirportApplication;

import java.io.IOException;

/**
 * Task for getting Crisis Notifications by communicating with the API.
 * Or if it is not possible to communicate with the API, it will return null.
 */
public class CrisisNotificationTask extends AsyncTask<String, Void, String> {

    /**
     * Keeps only the part after the last dot, so com.veltenia.air.task.CrisisNotificationTask
     * becomes CrisisNotificationTask.
     */
    private static final String TAG = CrisisNotificationTask.class.getName().substring(
            CrisisNotificationTask.class.getName().lastIndexOf('.') + 1);

    CrisisNotificationTaskListener taskListener;

    public CrisisNotificationTask(CrisisNotificationTaskListener listener) {
        this.taskListener = listener;
    }

    @Override
    protected String doInBackground(String... notUsed) {
        Log.d(TAG, "doinBackground");
        String crisisNotification = null;
        try {
            Log.d(TAG, "CrisisNotificationTask for: " + AirportApplication.getLocalAirportCode());
            crisisNotification = TaskHelper.getRequestAPI()
                    .getCrisisNotificationByAirport(AirportApplication.getLocalAirportCode()).getCrisisNotification();
        } catch (IOException e) {
            Log.e(TAG, "ERROR " + e.getMessage() + " exception: " + e.getClass().getName());
            e.printStackTrace();
        }

        return crisisNotification;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, "onPostExecute");
        // The listener must be non-null, and it also receives null when the request failed.
        taskListener.onTaskExecuted(result);
    }

}
