/*
 * Names the location table, its columns, its provider uri and the SQL that drops and creates the
 * table. The authority includes the lowercased local airport code, read when the interface is
 * first initialized.
 */
package com.veltenia.air.db;

import android.net.Uri;

import com.veltenia.air.application.AirportApplication;

public interface LocationMetaData {
	String AUTHORITY = "com.veltenia.provider." + AirportApplication.getLocalAirportCode().toLowerCase() + ".LocationProvider";
	String CONTENT_TYPE = "vnd.veltenia.cursor.dir/vnd.veltenia.locatons";
	String CONTENT_ITEM_TYPE = "vnd.veltenia.cursor.item/vnd.veltenia.locations";
	Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/locations");
	String LOCATION_TABLE_NAME = "location";
	
	interface LocationColumn {
		String ID 	 			= "_id";
		String LOCATION_NAME   	= "location_name";
		String AIRPORT_CODE		= "airport_code";
	}

    String DROP_LOCATION_SQL = "DROP TABLE IF EXISTS " + LOCATION_TABLE_NAME;
	/**
	 * _id is an INTEGER PRIMARY KEY, so a row inserted without an _id gets a new id from SQLite.
	 */
	String CREATE_LOCATION_SQL = "CREATE TABLE " + LOCATION_TABLE_NAME + " ( " + 
											LocationColumn.ID 	   + " INTEGER, " +
											LocationColumn.AIRPORT_CODE    + " TEXT, " +
											LocationColumn.LOCATION_NAME    + " TEXT," +
											"PRIMARY KEY (" + LocationColumn.ID + ")" + 
											");";
    String DB_NAME = "flight.db";
    int DB_VERSION = 1;
}
