package com.veltenia.air.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Serves only the airline table; the uri never selects a table. delete does nothing and returns
 * 0, and getType returns null.
 */
public class AirlineProvider extends ContentProvider {
	private static final String TAG = AirlineProvider.class.getName().substring(AirlineProvider.class.getName().lastIndexOf('.') + 1);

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
		// One transaction around the default bulkInsert, which calls insert once per value. Returns
		// the number of values passed, or -1 when no database is available.
		int result = -1;
		SQLiteDatabase db = DatabaseHelper.getDataBase( getContext() );
		if( db != null ) {
		    db.beginTransaction();
			try {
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
    		// Rows without _id always get a new id. rowId is -1 on failure, and then null is
    		// returned.
    		long rowId = db.replace(AirlineMetaData.AIRLINE_TABLE_NAME, null, values);
    		if (rowId > 0) {
    			result = ContentUris.withAppendedId(AirlineMetaData.CONTENT_URI, rowId);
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
			// The projection is ignored, so every column is returned.
			result = db.query( AirlineMetaData.AIRLINE_TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder );
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Stays -1 when no database is available.
		int rows = -1;
		Log.d(TAG,"Doing update where "+selection);
		SQLiteDatabase db = DatabaseHelper.getDataBase(getContext());
		if( db != null ) {
			rows = db.update(AirlineMetaData.AIRLINE_TABLE_NAME, values, selection,selectionArgs);
		}
		return rows;
	}

}
