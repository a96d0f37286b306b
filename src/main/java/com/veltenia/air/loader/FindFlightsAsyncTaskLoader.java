/*
 * Searches flights for a date and time, a local airport and a remote location on a background
 * thread, and saves any results with FlightStorage. The loader delivers the single id that
 * saveFlights returns for the whole list, or -1 when nothing was stored.
 */
package com.veltenia.air.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.domain.command.FlightsCommandV13;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;
import com.veltenia.air.task.TaskHelper;

import java.io.IOException;
import java.util.List;

public class FindFlightsAsyncTaskLoader extends AsyncTaskLoader<Long> {

	private static final String TAG = FindFlightsAsyncTaskLoader.class
			.getSimpleName();

	private FlightsCommandV13 flightsCommand;

	public FindFlightsAsyncTaskLoader(Context context,
			FlightsCommandV13 flightsCommand) {

		super(context);

		this.flightsCommand = flightsCommand;

		Log.d(TAG, getClass().getSimpleName());
	}

	@Override
	public Long loadInBackground() {
		Log.d(TAG, "doinBackground");
		// The id stays -1 if the response is null, the list is empty or an IOException is caught.
		// An empty list is never passed to saveFlights.
		long id = -1;
		try {
			Log.d(TAG, "dateTime =" + flightsCommand.getDateTime());
			Log.d(TAG,
					"local airportcode ="
							+ flightsCommand.getLocalAirportCode());
			Log.d(TAG,
					"remote location =" + flightsCommand.getRemoteLocation());
			List<FlightInfoItemV30> response = TaskHelper.getRequestAPI()
					.getFlightInfoListV30(flightsCommand);
			if (response != null && response.size() > 0) {
				id = FlightStorage.saveFlights(response);
			}
		} catch (IOException e) {
			Log.e(TAG, "ERROR " + e.getMessage() + " exception: "
					+ e.getClass().getName());
		}
		return id;
	}

	@Override
	protected void onStartLoading() {
		Log.d(TAG, "onStartLoading");
		super.onStartLoading();
		// Every start forces a new search, even when a result has already been delivered.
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
		// Stopping cancels any running search, so a result still in progress is dropped.
		cancelLoad();
	}

}
