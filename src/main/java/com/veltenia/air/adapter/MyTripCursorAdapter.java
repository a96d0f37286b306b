package com.veltenia.air.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;

import com.veltenia.air.db.FlightStorage;

/**
 * My Trips: the upcoming trips followed by the past ones. Each notifyDataSetChanged reads both
 * again, so the list shows the current trips.
 */
public class MyTripCursorAdapter extends FlightDetailsCursorAdapter {

	private boolean refreshing = false;

	public MyTripCursorAdapter(Context context, Cursor active, Cursor history) {
		super(context, new MergeCursor(new Cursor[]{active, history}));
	}

	@Override
	public void notifyDataSetChanged() {
		if (refreshing) {
			// Reached from changeCursor below, which notifies the list itself.
			super.notifyDataSetChanged();
		} else {
			refreshing = true;
			changeCursor(new MergeCursor(new Cursor[]{FlightStorage.fetchMyActiveTrips(), FlightStorage.fetchMyHistoryTrips()}));
			refreshing = false;
		}
	}
}
