/*
 * Keeps a flight-details command, but its background load only logs and delivers null without
 * reading the command. It does not override onStartLoading, and the inherited start hook does not
 * load, so a load runs only when forceLoad is called explicitly.
 */
package com.veltenia.air.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.veltenia.air.domain.command.FlightDetailsCommandV13;

public class FlightDetailsLoader extends AsyncTaskLoader<Long> {
    private static final String TAG = FlightDetailsLoader.class.getSimpleName();

    private FlightDetailsCommandV13 flightCommand;

    public FlightDetailsLoader(Context context, FlightDetailsCommandV13 flightCommand) {
        super(context);
        this.flightCommand = flightCommand;
        Log.d(TAG, "FlightDetailsLoader");
    }

    @Override
    public Long loadInBackground() {
        Log.d(TAG, "loadInBackground");
        return null;
    }

}
