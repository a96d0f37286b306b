package com.veltenia.air.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.veltenia.air.db.FlightMetaData.FlightColumn;
import com.veltenia.air.db.FlightMetaData.SearchListColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the flight table at FlightMetaData.CONTENT_URI and the stored lists at
 * FlightMetaData.CONTENT_URI_QUERY. A flight is identified by its flight number, departure time
 * and arrival time: storing it again updates its row and keeps its _id, isMyFlight and
 * returnFlightId. delete does nothing and returns 0, and getType returns null.
 */
public class FlightProvider extends ContentProvider {
	private static final String TAG = FlightProvider.class.getName().substring(FlightProvider.class.getName().lastIndexOf('.') + 1);

	/**
	 * The flight table joined with the list table, giving each flight row (with its own _id) the
	 * searchId of every list that holds it.
	 */
	private static final String SEARCH_TABLES = FlightMetaData.FLIGHT_TABLE_NAME + " JOIN " + FlightMetaData.SEARCHLIST_TABLE_NAME
			+ " ON (" + FlightMetaData.FLIGHT_TABLE_NAME + "." + FlightColumn.ID
			+ " = " + FlightMetaData.SEARCHLIST_TABLE_NAME + "." + SearchListColumn.FLIGHT_ID + ")";

	/**
	 * The columns that tell one flight from another.
	 */
	private static final String[] KEY_COLUMNS = new String[] {
			FlightColumn.FLIGHT_NUMBER, FlightColumn.DEPARTURE_TIME, FlightColumn.ARRIVAL_TIME };

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Stores each flight as insert does and records them, in one transaction, as a new list.
	 * Returns the id of that list (above 0), or -1 when no database is available.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int result = -1;
		SQLiteDatabase db = DatabaseHelper.getDataBase( getContext() );
		if( db != null ) {
			db.beginTransaction();
			try {
				long searchId = db.insertOrThrow(FlightMetaData.SEARCH_TABLE_NAME, FlightMetaData.SearchColumn.ID, null);
				for( ContentValues value : values ) {
					long flightId = storeFlight(db, value);
					ContentValues listValues = new ContentValues();
					listValues.put(SearchListColumn.SEARCH_ID, searchId);
					listValues.put(SearchListColumn.FLIGHT_ID, flightId);
					// The same flight twice in one response is held once in the list.
					db.insertWithOnConflict(FlightMetaData.SEARCHLIST_TABLE_NAME, null, listValues, SQLiteDatabase.CONFLICT_IGNORE);
				}
				db.setTransactionSuccessful();
				result = (int) searchId;
			}
			finally {
				db.endTransaction();
			}
			Log.d(TAG, "stored " + values.length + " flights as list " + result);
			notifyFlightsChanged();
		}
		return result;
	}

	/**
	 * Returns CONTENT_URI with the flight's row id appended: the id of the row it already had when
	 * the flight is stored, or of a new row (isMyFlight 0, returnFlightId 0). Returns null when no
	 * database is available.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
		if( db != null ) {
			long rowId;
			db.beginTransaction();
			try {
				rowId = storeFlight(db, values);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			result = ContentUris.withAppendedId(FlightMetaData.CONTENT_URI, rowId);
			notifyFlightsChanged();
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * CONTENT_URI_QUERY reads the stored lists (flight columns plus searchId and flightId),
	 * any other uri the flight table.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
		if( db != null ) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			if( FlightMetaData.CONTENT_URI_QUERY.getPath().equals(uri.getPath()) ) {
				builder.setTables(SEARCH_TABLES);
			}
			else {
				builder.setTables(FlightMetaData.FLIGHT_TABLE_NAME);
			}
			result = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return result;
	}

	/**
	 * Updates the flight table, whatever the uri.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Stays -1 when no database is available.
		int rows = -1;
		Log.d(TAG,"Doing update where "+selection);
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
		if( db != null ) {
			rows = db.update(FlightMetaData.FLIGHT_TABLE_NAME, values, selection,selectionArgs);
			if( rows > 0 ) {
				notifyFlightsChanged();
			}
		}
		return rows;
	}

	/**
	 * Updates the stored row of this flight, leaving its _id, isMyFlight and returnFlightId alone,
	 * or inserts a new row. Returns the row id. Must run inside a transaction.
	 */
	private long storeFlight(SQLiteDatabase db, ContentValues values) {
		long rowId = -1;
		StringBuilder selection = new StringBuilder();
		List<String> selectionArgs = new ArrayList<String>();
		for( String column : KEY_COLUMNS ) {
			if( selection.length() > 0 ) {
				selection.append(" AND ");
			}
			String value = values.getAsString(column);
			if( value == null ) {
				selection.append(column).append(" IS NULL");
			}
			else {
				selection.append(column).append("=?");
				selectionArgs.add(value);
			}
		}
		Cursor c = db.query(FlightMetaData.FLIGHT_TABLE_NAME, new String[] { FlightColumn.ID }, selection.toString(),
				selectionArgs.toArray(new String[selectionArgs.size()]), null, null, null, "1");
		try {
			if( c.moveToFirst() ) {
				rowId = c.getLong(0);
			}
		}
		finally {
			c.close();
		}

		if( rowId > 0 ) {
			ContentValues update = new ContentValues(values);
			update.remove(FlightColumn.ID);
			update.remove(FlightColumn.IS_MY_FLIGHT);
			update.remove(FlightColumn.RETURN_FLIGHT_ID);
			// FlightStorage leaves coFlightNumbers out when a flight has none, so an old value is
			// cleared here.
			if( !update.containsKey(FlightColumn.CO_FLIGHT_NUMBERS) ) {
				update.putNull(FlightColumn.CO_FLIGHT_NUMBERS);
			}
			db.update(FlightMetaData.FLIGHT_TABLE_NAME, update, FlightColumn.ID + "=?", new String[] { String.valueOf(rowId) });
		}
		else {
			rowId = db.insertOrThrow(FlightMetaData.FLIGHT_TABLE_NAME, null, values);
		}
		return rowId;
	}

	// Both uris show flight rows, so a change to the flights is reported on each.
	private void notifyFlightsChanged() {
		getContext().getContentResolver().notifyChange(FlightMetaData.CONTENT_URI, null);
		getContext().getContentResolver().notifyChange(FlightMetaData.CONTENT_URI_QUERY, null);
	}
}
