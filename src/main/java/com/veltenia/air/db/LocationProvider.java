/*
 * Serves one table of the DatabaseHelper database as a content provider, taking its table and uri
 * from table() and contentUri() so that a subclass can serve another table. Inserts replace rows,
 * and bulk inserts run inside one transaction. Queries apply a shared row limit and watch the
 * caller's uri, while delete removes nothing.
 */
package com.veltenia.air.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class LocationProvider extends ContentProvider {
	private static final String TAG = LocationProvider.class.getName().substring(LocationProvider.class.getName().lastIndexOf('.') + 1);

	/**
	 * Passed as the LIMIT of every query, and shared by all callers, AirlineProvider's too. Null
	 * means no limit.
	 */
	public static String maxNumberOfResults;

	/**
	 * The table served and the base of the uris that insert returns. AirlineProvider overrides
	 * both to serve the airline table in the same way.
	 */
	protected String table() {
		return LocationMetaData.LOCATION_TABLE_NAME;
	}

	protected Uri contentUri() {
		return LocationMetaData.CONTENT_URI;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int result = -1;
		SQLiteDatabase db = DatabaseHelper.getDataBase( getContext() );
		if( db != null ) {
		    db.beginTransaction();
			try {
				// The default bulkInsert calls insert once per value and returns the number of
				// values given, so all of the replace calls commit together in this transaction.
				result = super.bulkInsert(uri, values);
			    db.setTransactionSuccessful();
			}
			finally {
			    db.endTransaction();
			}
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
    	if( db != null ) {
    		// replace inserts a row, or overwrites the row with the same _id. It returns -1 on
    		// failure, which leaves the result uri null.
    		long rowId = db.replace(table(), null, values);
    		if (rowId > 0) {
    			result = ContentUris.withAppendedId(contentUri(), rowId);
    			getContext().getContentResolver().notifyChange(uri, null);
    		}
    		else {
    			Log.d(TAG, "rowId " + rowId );
    		}
    	}

		return result;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
		if( db != null ) {
			// The projection is not passed on, so every column comes back.
			result = db.query( table(), null, selection, selectionArgs, null, null, sortOrder, maxNumberOfResults );
			// Registering the caller's uri lets the cursor see the notifyChange calls made by
			// insert and update.
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// -1 means no database was available, unlike 0, which means no row matched.
		int rows = -1;
		Log.d(TAG,"Doing update where "+selection);
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
		if( db != null ) {
			rows = db.update(table(), values, selection,selectionArgs);
			if (rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return rows;
	}

}
