/*
 * Refreshes the local airline table for an airport. doInBackground sends the token stored under
 * PREFETCH_AIRLINE_LAST_MODIFIED_KEY with the request. onPostExecute, on the UI thread, replaces
 * all stored airlines and then stores the remote token when the two tokens differ. The
 * TaskListener is always called with -1, whatever happened.
 */
package com.veltenia.air.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.air.db.AirlineStorage;
import com.veltenia.air.db.KeyValueMetaData;
import com.veltenia.air.db.KeyValueStorage;
import com.veltenia.air.domain.response.AirlineResponse;

import java.io.IOException;

/**
 * <P>
 * This is a helper class to prefetch airlines.
 * </P>
 *
 */

public class PrefetchAirlinesTask extends AsyncTask<String, Void, AirlineResponse> {

    private static final String TAG = PrefetchAirlinesTask.class.getSimpleName();

    private TaskListener taskListener;
    private Context context;

    public PrefetchAirlinesTask(Context context, TaskListener listener) {
        this.context = context;
        this.taskListener = listener;
    }

    /**
     * airport[0] must be present, and the stored token may be null before the first save.
     */
    @Override
    protected AirlineResponse doInBackground(String... airport) {
        Log.d(TAG, "doinBackground");
        AirlineResponse result = null;
        try {
            Log.d(TAG, "Airport: " + airport[0]);
            String version = KeyValueStorage.get(KeyValueMetaData.KnownKeys.PREFETCH_AIRLINE_LAST_MODIFIED_KEY);
            Log.i(TAG, "Version in DB: " + version);
            result = TaskHelper.getRequestAPI().getAirlines(airport[0], version);
        } catch (IOException e) {
            Log.e(TAG, "ERROR " + e.getMessage() + " exception: " + e.getClass().getName());
        }

        return result;
    }

    @Override
    protected void onPostExecute(AirlineResponse result) {
        // A null or empty list leaves the stored airlines and the token unchanged.
        if (result != null && result.getAirlines() != null && !result.getAirlines().isEmpty()) {
            // prefetch version
            String localLastModifiedToken = KeyValueStorage.get(KeyValueMetaData.KnownKeys.PREFETCH_AIRLINE_LAST_MODIFIED_KEY);

            Log.d(TAG, "lastModifiedTokens, local: " + localLastModifiedToken + " remote: " + result.getLastModifiedToken());

            // For example, local B with remote C replaces the table, while local C with remote C
            // keeps it, and a missing local token always triggers replacement. Deleting first
            // leaves no stale airlines. Writing the token last means a run that stops before it
            // keeps the old token, so the next run still sees a mismatch.
            if (localLastModifiedToken == null || !localLastModifiedToken.equals(result.getLastModifiedToken())) {

                //delete all airlines
                AirlineStorage.deleteAllAirlines(context);

                // save Airlines
                AirlineStorage.saveAirlines(result.getAirlines());

                //save token in database
                KeyValueStorage.put(context, KeyValueMetaData.KnownKeys.PREFETCH_AIRLINE_LAST_MODIFIED_KEY, result.getLastModifiedToken());
            }
        } else {
            Log.d(TAG, "Result empty, no Airlines found.");
        }

        taskListener.onTaskExecuted(-1L);
    }
}
