/*
 * Fetches all arrivals and departures for a command on a background thread and saves each list
 * with FlightStorage. It delivers a two-element array: index 0 holds the arrivals id and index 1
 * the departures id.
 */
package com.veltenia.air.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.domain.command.AllFlightsCommandV12;
import com.veltenia.air.domain.response.V30.FlightInfoV30;
import com.veltenia.air.task.TaskHelper;

import java.io.IOException;

/**
 * The result is Long, yet this loader only ever returns null.
 */
public class FlightListAsyncTaskLoader extends AsyncTaskLoader<long[]> {

	private static final String TAG = FlightListAsyncTaskLoader.class
			.getSimpleName();

	private final AllFlightsCommandV12 flightsCommand;

	public FlightListAsyncTaskLoader(Context context,
			AllFlightsCommandV12 flightsCommand) {
		super(context);

		this.flightsCommand = flightsCommand;

		Log.d(TAG, "FlightListAsyncTaskLoader");
	}

	@Override
	public long[] loadInBackground() {
		Log.d(TAG, "doinBackground");
		long ids[] = new long[2];
		// Both slots start at -1 and keep that value when the response is null or an IOException
		// is caught, so callers check each index separately.
		ids[0] = -1;
		ids[1] = -1;
		try {
			FlightInfoV30 response = TaskHelper.getRequestAPI()
					.getAllV30Flights(flightsCommand);
			if (response != null) {
				// Arrivals are saved before departures. If the second save throws an IOException,
				// index 0 keeps its id and index 1 stays -1.
				ids[0] = FlightStorage.saveFlights(response.getArrivals());
				ids[1] = FlightStorage.saveFlights(response.getDepartures());
			} else {
				Log.e(TAG, "Response is null");
			}
		} catch (IOException e) {
			Log.e(TAG, "ERROR " + e.getMessage() + " exception: "
					+ e.getClass().getName());
		}
		return ids;
	}

	@Override
	protected void onStartLoading() {
		Log.d(TAG, "onStartLoading");
		super.onStartLoading();
		// Every start forces a new fetch of both lists.
		forceLoad();
		if (!isStarted()) {
			Log.d(TAG, "forceloading");
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		Log.d(TAG, "onStopLoading");
		super.onStopLoading();
		// Stopping cancels any running fetch, so its result is not delivered.
		cancelLoad();
	}

}
