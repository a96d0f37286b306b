/*
 * Loads all arrivals and departures for a command on a background thread and stores them with
 * FlightStorage. It delivers one id per list: the arrivals id at index 0 and the departures id at
 * index 1.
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

public class MyTripsAsyncTaskLoader extends AsyncTaskLoader<long[]> {

	private static final String TAG = MyTripsAsyncTaskLoader.class
			.getSimpleName();

	private AllFlightsCommandV12 flightsCommand;

	public MyTripsAsyncTaskLoader(Context context,
			AllFlightsCommandV12 flightsCommand) {
		super(context);

		this.flightsCommand = flightsCommand;

		Log.d(TAG, "MyTripsAsyncTaskLoader");
	}

	@Override
	public long[] loadInBackground() {
		Log.d(TAG, "doinBackground");
		long ids[] = new long[2];
		// Both entries default to -1. A null response leaves them at -1 without logging, and so
		// does a caught IOException.
		ids[0] = -1;
		ids[1] = -1;
		try {
			FlightInfoV30 response = TaskHelper.getRequestAPI()
					.getAllV30Flights(flightsCommand);
			if (response != null) {
				// Arrivals are stored first. An IOException during the departures save leaves
				// index 0 set and index 1 at -1.
				ids[0] = FlightStorage.saveFlights(response.getArrivals());
				ids[1] = FlightStorage.saveFlights(response.getDepartures());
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
		// Each start forces a fresh fetch, even when earlier results exist.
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
		// Stopping cancels any running load, so a result still in progress is discarded.
		cancelLoad();
	}

}
