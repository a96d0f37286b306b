/*
 * Inflates my_trips_details_view for each row and casts it to FlightDetailsView in bindView, so
 * that layout's root must be that class; MyTripCursorAdapter builds on it with a merged cursor.
 */
package com.veltenia.air.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.veltenia.air.R;
import com.veltenia.air.customwidget.FlightDetailsView;

/**
 * Rows that are flight cards, each filled from its cursor row by FlightDetailsView.populate.
 */
public class FlightDetailsCursorAdapter extends CursorAdapter {

	public FlightDetailsCursorAdapter(Context context, Cursor cursor) {
		// Flags 0 register no content observer, so the list changes only when a new cursor is
		// swapped in.
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.my_trips_details_view, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((FlightDetailsView) view).populate(cursor);
	}
}
