/*
 * Fetches one flight's details on a background thread and saves the response with FlightStorage,
 * delivering the stored id. The command given to the constructor supplies the day, month, year,
 * local airport code and flight number for the request. A result of -1 means there was no response
 * or an IOException occurred.
 */
package com.veltenia.air.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;
import com.veltenia.air.task.TaskHelper;

import java.io.IOException;

public class FindFlightAsyncTaskLoader extends AsyncTaskLoader<Long> {

	private static final String TAG = FindFlightAsyncTaskLoader.class
			.getSimpleName();

	private FlightDetailsCommandV13 flightCommand;

	public FindFlightAsyncTaskLoader(Context context,
			FlightDetailsCommandV13 flightCommand) {

		super(context);

		this.flightCommand = flightCommand;

		Log.d(TAG, getClass().getSimpleName());
	}

	@Override
	public Long loadInBackground() {
		Log.d(TAG, "doinBackground");
		// -1 is returned when the response is null or an IOException is caught. Other exceptions
		// are not caught here.
		long id = -1;

		try {
			Log.d(TAG, "day =" + flightCommand.getDay());
			Log.d(TAG, "month =" + flightCommand.getMonth());
			Log.d(TAG, "year =" + flightCommand.getYear());
			Log.d(TAG,
					"local airportcode =" + flightCommand.getLocalAirportCode());
			Log.d(TAG, "flight number =" + flightCommand.getFlightNumber());
			FlightInfoItemV30 response = TaskHelper.getRequestAPI()
					.getFlightInfoItemV30(flightCommand);
			if (response != null) {
				id = FlightStorage.saveFlight(response);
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
		// forceLoad runs on every start, so each time the loader is started it fetches from the
		// network again instead of reusing a result it already delivered.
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
		// Stopping cancels any running load, so a result still in progress is not delivered.
		cancelLoad();
	}

}
