/*
 * Stores text values under text keys. Reads go through the content resolver at
 * KeyValueMetaData.CONTENT_URI, while put and remove write straight to the database from
 * DatabaseHelper.
 */
package com.veltenia.air.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltenia.air.application.AirportApplication;

public class KeyValueStorage {
	private static final String TAG = KeyValueStorage.class.getName().substring(KeyValueStorage.class.getName().lastIndexOf('.') + 1);

	public static int put(Context context, String key, String value) {
		int result = -1;
		if( key != null && value != null ) {
			ContentValues values = new ContentValues();
			values.put(KeyValueMetaData.KeyValueColumn.KEY, key);
			values.put(KeyValueMetaData.KeyValueColumn.VALUE, value);
			SQLiteDatabase db = DatabaseHelper.getDataBase(context);
			// Because put never stores a null value, a null from get means the key is absent and a
			// new row is inserted; otherwise the existing row is updated.
			if( get( key ) != null ) {
				db.update(KeyValueMetaData.KEYVALUE_TABLE_NAME, values,KeyValueMetaData.KeyValueColumn.KEY+"=?", new String[]{key});
			}
			else {
				db.insert(KeyValueMetaData.KEYVALUE_TABLE_NAME, null, values);
			}
			// 1 is returned once either write was issued, whatever its outcome.
			result = 1;
		}
		else {
			Log.w( TAG, "key or value == null.");
			result = -1;
		}
		return result;
	}
	
	public static String get( String key ) {
		String value = null;
		Cursor c = AirportApplication.getStaticContentResolver().query(
				KeyValueMetaData.CONTENT_URI, 
				null,  
				KeyValueMetaData.KeyValueColumn.KEY +"=?", 
				new String[]{key}, 
				null);
		// Only the first matching row is read; the primary key on key makes it the only one.
		if (c.moveToFirst()) {
			value = c.getString(c.getColumnIndex( KeyValueMetaData.KeyValueColumn.VALUE ));
		}
		c.close();
		return value;
	}
	
	public static int remove( Context context, String key ) {
		SQLiteDatabase db = DatabaseHelper.getDataBase(context);
		// Returns the number of rows deleted, which is 0 when the key was absent.
		return db.delete(KeyValueMetaData.KEYVALUE_TABLE_NAME, KeyValueMetaData.KeyValueColumn.KEY+"=?", new String[] { key });
	}
}
