package com.veltenia.air.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Reads the KeyValue table for KeyValueStorage.get; the uri never selects a table. KeyValueStorage
 * writes straight to the database, so insert returns null, update and delete return 0, and getType
 * returns null.
 */
public class KeyValueProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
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
			result = db.query( KeyValueMetaData.KEYVALUE_TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder );
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
