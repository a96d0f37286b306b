/*
 * Names the airline content provider and its table: the authority built from the local airport
 * code, the content URI, the column names, and the SQL that drops and recreates the table.
 */
package com.veltenia.air.db;

import android.net.Uri;

import com.veltenia.air.application.AirportApplication;

public interface AirlineMetaData {
	/**
	 * Built once, when the interface is first used; a null local airport code at that point would
	 * throw here.
	 */
	String AUTHORITY = "com.veltenia.provider." + AirportApplication.getLocalAirportCode().toLowerCase() + ".AirlineProvider";
	Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/airlines");
	String AIRLINE_TABLE_NAME = "airline";
	
	interface AirlineColumn {
		String ID 	 			= "_id";
		String AIRLINE_NAME   	= "airline_name";
		String AIRLINE_CODE		= "airline_code";
	}

	String DROP_AIRLINE_SQL = "DROP TABLE IF EXISTS " + AIRLINE_TABLE_NAME;
	/**
	 * Only _id is a key, so neither airline_code nor airline_name is unique.
	 */
	String CREATE_AIRLINE_SQL = "CREATE TABLE " + AIRLINE_TABLE_NAME + " ( " + 
											AirlineColumn.ID 	   + " INTEGER, " +
											AirlineColumn.AIRLINE_CODE    + " TEXT, " +
											AirlineColumn.AIRLINE_NAME    + " TEXT," +
											"PRIMARY KEY (" + AirlineColumn.ID + ")" + 
											");";
}
