package com.veltenia.air.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.domain.response.Airline;

import java.util.ArrayList;
import java.util.List;

public class AirlineStorage {
	private static final String TAG = AirlineStorage.class.getName().substring(AirlineStorage.class.getName().lastIndexOf('.') + 1);

	/**
	 * A null list returns -1. Values carry no _id, so saving the same airlines again adds
	 * duplicate rows; PrefetchAirlinesTask deletes all airlines first.
	 */
	public static int saveAirlines(List<Airline> airlines) {
		int result = -1;
		if( airlines != null ) {
			ArrayList<ContentValues> ops = new ArrayList<ContentValues>();
			for( Airline airline: airlines ) {
				ops.add(convertAirlineToValues( airline ));
			}

			result = AirportApplication.getStaticContentResolver().bulkInsert(AirlineMetaData.CONTENT_URI, ops.toArray(new ContentValues[ops.size()]));
			Log.d(TAG,"inserted "+result+" airlines");
		}
		else {
			Log.d(TAG,"airlines == null.");
		}
		return result;
	}

	private static ContentValues convertAirlineToValues(Airline airline) {
		  ContentValues values = new ContentValues();
		  values.put( AirlineMetaData.AirlineColumn.AIRLINE_NAME, airline.getName() );
		  values.put( AirlineMetaData.AirlineColumn.AIRLINE_CODE, airline.getCode() );
		  return values;
	}

	public static List<Airline> fetchAllAirlines() {
 		// Sorted by airline name.
 		Cursor c = AirportApplication.getStaticContentResolver().query(AirlineMetaData.CONTENT_URI, null, null, null, AirlineMetaData.AirlineColumn.AIRLINE_NAME);
 		List<Airline> airlines = convert(c);
 		c.close();
 		return airlines;
 	}

	/**
	 * If several rows share the name, only the first match is used. Returns null when none match.
	 */
	public static Airline fetchAirlineByName(String airlineName) {
		Airline result = null;
		Cursor c = AirportApplication.getStaticContentResolver().query(AirlineMetaData.CONTENT_URI, null, AirlineMetaData.AirlineColumn.AIRLINE_NAME+"=?", new String[]{String.valueOf(airlineName)}, null);
		List<Airline> airlines = convert(c);
		c.close();
		if( !airlines.isEmpty() ) {
			result = airlines.get(0);
		}
		return result;
	}

	// Drops and recreates the airline table.
	public static void deleteAllAirlines(Context context){
		SQLiteDatabase db = DatabaseHelper.getDataBase(context);
		Log.d(TAG,"Drop table AIRLINE");
		db.execSQL(AirlineMetaData.DROP_AIRLINE_SQL);
		Log.d(TAG,"Creating table AIRLINE");
		db.execSQL(AirlineMetaData.CREATE_AIRLINE_SQL);
	}

 	// Starts from the cursor's current position, which must be before the first row.
 	private static List<Airline> convert( Cursor c ) {
 	    List<Airline> airlines = new ArrayList<Airline>();

 	    while (c.moveToNext()) {
           Airline airline = new Airline();
           airline.setName(c.getString(c.getColumnIndex(AirlineMetaData.AirlineColumn.AIRLINE_NAME)));
           airline.setCode(c.getString(c.getColumnIndex(AirlineMetaData.AirlineColumn.AIRLINE_CODE)));
           airlines.add(airline);
 	    }
 	    return airlines;
 	}
}
