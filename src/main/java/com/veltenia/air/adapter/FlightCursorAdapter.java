package com.veltenia.air.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.veltenia.air.R;
import com.veltenia.air.utils.MessageUtil;
import com.veltenia.air.utils.TimeHelper;

/**
 * Rows of a flight list: time, flight number, the other airport and the status in its colour. The
 * item id is the flight's _id, so a click opens that stored flight.
 */
public class FlightCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;

	public FlightCursorAdapter(LayoutInflater inflater) {
		super(inflater.getContext(), null, 0);
		this.inflater = inflater;
	}

	/**
	 * The cursors come from managedQuery, so the activity closes them; the old one is not closed
	 * here.
	 */
	public void setCursor(Cursor cursor) {
		swapCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.flight_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		boolean arrival = cursor.getInt(cursor.getColumnIndex("isArrival")) == 1;

		String time = cursor.getString(cursor.getColumnIndex(arrival ? "arrivalTime" : "departureTime"));
		((TextView) view.findViewById(R.id.flightTime)).setText(TimeHelper.getTime(time));
		((TextView) view.findViewById(R.id.flightnumber)).setText(cursor.getString(cursor.getColumnIndex("flightNumber")));
		// An arrival comes from its origin, a departure goes to its destination.
		((TextView) view.findViewById(R.id.destination)).setText(
				cursor.getString(cursor.getColumnIndex(arrival ? "originName" : "destinationName")));

		String status = MessageUtil.getStatusMessage(context,
				cursor.getString(cursor.getColumnIndex("statusLine1")),
				cursor.getString(cursor.getColumnIndex("statusLine2")));
		TextView statusText = (TextView) view.findViewById(R.id.flightStatus);
		statusText.setText(status);
		statusText.setTextColor(MessageUtil.getStatusColor(context, status));
	}
}
