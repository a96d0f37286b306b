/*
 * Holds the names, uri and schema of a table of text key/value pairs, plus the keys the app stores
 * in it. The provider authority is built from the local airport code when the interface is first
 * initialized.
 */
package com.veltenia.air.db;

import android.net.Uri;

import com.veltenia.air.application.AirportApplication;

public interface KeyValueMetaData {
	/**
	 * With a local airport code of "ABC", the authority is
	 * com.veltenia.provider.abc.KeyValueProvider.
	 */
	String AUTHORITY = "com.veltenia.provider." + AirportApplication.getLocalAirportCode().toLowerCase() + ".KeyValueProvider";
	Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/keyvalue");
	String KEYVALUE_TABLE_NAME = "KeyValue";
	
	interface KeyValueColumn {
		String KEY	 = "key";
		String VALUE = "value";
	}
	
	String DROP_KEYVALUE_SQL = "DROP TABLE IF EXISTS " + KEYVALUE_TABLE_NAME;
	/**
	 * The primary key on the key column allows only one row per key.
	 */
	String CREATE_KEYVALUE_SQL = "CREATE TABLE " + KEYVALUE_TABLE_NAME + " ( " + 
										KeyValueColumn.KEY 	   + " TEXT," +
										KeyValueColumn.VALUE   + " TEXT," +
										"PRIMARY KEY (" + KeyValueColumn.KEY + ")" + 
									");";
	String DB_NAME = "flight.db";
	int DB_VERSION = 1;
	
	// Interface for all the known Keys
	interface KnownKeys {
		String CRISIS_NOTIFICATION_KEY = "crisis_notification_key";
		String CRISIS_NOTIFICATION_IN_PROGRESS_KEY = "crisis_notification_in_progres_key";
		String PREFETCH_TERMINAL_IS_AVAILABLE_KEY = "prefech_terminal_is_available_key";
		String PREFETCH_TERMINAL_LAST_MODIFIED_KEY = "prefech_terminal_last_modified_key";
		String PREFETCH_LOCATION_LAST_MODIFIED_KEY = "prefech_location_last_modified_key";
		String PREFETCH_AIRLINE_LAST_MODIFIED_KEY = "prefech_airline_last_modified_key";
	}
}
