/*
 * Refreshes the local location table for an airport. The background step sends the stored
 * PREFETCH_LOCATION_LAST_MODIFIED_KEY token with the request. onPostExecute, on the UI thread,
 * compares that token with the response token and, on a mismatch, deletes all locations, saves the
 * new list and stores the remote token. The TaskListener receives -1 in every path, so it only
 * signals completion.
 */
package com.veltenia.air.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.air.db.KeyValueMetaData;
import com.veltenia.air.db.KeyValueStorage;
import com.veltenia.air.db.LocationStorage;
import com.veltenia.air.domain.response.LocationResponse;

import java.io.IOException;

/**
 * <P>
 * This is a helper class to prefetch locations.
 * </P>
 *
 */

public class PrefetchLocationsTask extends AsyncTask<String, Void, LocationResponse> {

    private static final String TAG = PrefetchLocationsTask.class.getSimpleName();

    /**
     * Called from onPostExecute with no null check, so it must be set.
     */
    private TaskListener taskListener;
    /**
     * Needed for the delete and the token write; the save call takes no context.
     */
    private Context context;

    public PrefetchLocationsTask(Context context, TaskListener listener) {
        this.context = context;
        this.taskListener = listener;
    }

    /**
     * airport[0] is the airport code and is required. The stored last-modified token goes with
     * the request and is null before the first successful save.
     */
    @Override
    protected LocationResponse doInBackground(String... airport) {
        Log.d(TAG, "doinBackground");
        LocationResponse result = null;
        try {
            Log.d(TAG, "Airport: " + airport[0]);
            String version = KeyValueStorage.get(KeyValueMetaData.KnownKeys.PREFETCH_LOCATION_LAST_MODIFIED_KEY);
            Log.i(TAG, "Version in DB: " + version);
            result = TaskHelper.getRequestAPI().getFlightLocations(airport[0], version);
        } catch (IOException e) {
            Log.e(TAG, "ERROR " + e.getMessage() + " exception: " + e.getClass().getName());
        }

        return result;
    }

    @Override
    protected void onPostExecute(LocationResponse result) {
        Log.d(TAG, "onPostExecute");
        // Only a non-empty list can change storage; a failed request or an empty list leaves both
        // the table and the token as they were.
        if (result != null && result.getLocations() != null && !result.getLocations().isEmpty()) {
            // prefetch version
            String localLastModifiedToken = KeyValueStorage.get(KeyValueMetaData.KnownKeys.PREFETCH_LOCATION_LAST_MODIFIED_KEY);

            Log.d(TAG, "lastModifiedTokens, local: " + localLastModifiedToken + " remote: " + result.getLastModifiedToken());

            // True on first use, when no token is stored, or when the server token differs, for
            // example local X and remote Y.
            if (localLastModifiedToken == null || !localLastModifiedToken.equals(result.getLastModifiedToken())) {

                //delete all locations
                LocationStorage.deleteAllLocations(context);

                // save location
                LocationStorage.saveLocations(result.getLocations());

                //save token in database
                KeyValueStorage.put(context, KeyValueMetaData.KnownKeys.PREFETCH_LOCATION_LAST_MODIFIED_KEY, result.getLastModifiedToken());
                // Reads the token back so the log shows what was actually stored.
                Log.d(TAG, "stored token: " + KeyValueStorage.get(KeyValueMetaData.KnownKeys.PREFETCH_LOCATION_LAST_MODIFIED_KEY));

            }
        } else {
            Log.d(TAG, "Result empty, no Locations found.");
        }

        taskListener.onTaskExecuted(-1L);
    }
}
