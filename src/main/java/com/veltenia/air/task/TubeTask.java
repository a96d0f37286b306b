package com.veltenia.air.task;

import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.air.domain.response.TubeStatus;

import java.io.IOException;

/**
 * Task for getting Tube Status objects by communicating with the API.
 * Or if it is not possible to communicate with the API, it will return null.
 */
public class TubeTask extends AsyncTask<Void, Void, TubeStatus> {

    private static final String TAG = TubeTask.class.getSimpleName();

    TubeListener taskListener;

    public TubeTask(TubeListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * Returns null if the request throws IOException.
     */
    @Override
    protected TubeStatus doInBackground(Void... params) {
        Log.d(TAG, "doInBackground");
        TubeStatus response = null;
        try {
            response = TaskHelper.getRequestAPI().getTubeStatus();

        } catch (IOException ioe) {
            Log.e(TAG, "" + ioe.getMessage());
        }

        return response;
    }

    /**
     * The listener gets null on failure.
     */
    @Override
    protected void onPostExecute(TubeStatus result) {
        Log.d(TAG, "onPostExecute");
        taskListener.onTubeTaskExecuted(result);
    }
}
