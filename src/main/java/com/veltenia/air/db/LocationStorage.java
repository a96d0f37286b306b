/*
 * Saves, lists and looks up airport locations, each a name paired with an airport code, through
 * the location provider. Clearing works by dropping and recreating the table directly on the
 * database. Lookups by name or code return the first match or null, and fetchAllLocation returns
 * every row sorted by name.
 */
package com.veltenia.air.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.domain.response.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationStorage {
	private static final String TAG = LocationStorage.class.getName().substring(LocationStorage.class.getName().lastIndexOf('.') + 1);
	
	public static int saveLocations(List<Location> locations) {
		int result = -1;
		// An empty list still reaches bulkInsert, which then returns 0; only a null list returns
		// -1.
		if( locations != null ) {
			ArrayList<ContentValues> ops = new ArrayList<ContentValues>();
			for( Location location: locations ) {
				ContentValues value = convertLocationItemToValues( location );
				ops.add(value);
			}

			// The count logged comes from the provider's bulkInsert, which counts the values
			// passed in.
			result = AirportApplication.getStaticContentResolver().bulkInsert(LocationMetaData.CONTENT_URI, ops.toArray(new ContentValues[ops.size()]));
			Log.d(TAG,"inserted "+result+" locations");
		}
		else {
			Log.d(TAG,"locations == null.");
		}
		return result;
	}

	public static ContentValues convertLocationItemToValues(Location location) {
		  ContentValues values = new ContentValues();
		  // No _id is put, so each save adds new rows instead of replacing earlier ones; only
		  // deleteAllLocations removes them.
		  values.put( LocationMetaData.LocationColumn.LOCATION_NAME, location.getName() );
		  values.put( LocationMetaData.LocationColumn.AIRPORT_CODE, location.getAirportCode() );
		  return values;
	}
	
	public static List<Location> fetchAllLocation() {
 		Cursor c = AirportApplication.getStaticContentResolver().query(LocationMetaData.CONTENT_URI, null, null, null, LocationMetaData.LocationColumn.LOCATION_NAME);
 		List<Location> locations = convert(c);
 		c.close();
 		return locations;
 	}

	// Drops and recreates the location table.
	public static void deleteAllLocations(Context context){
		// These statements run on the database itself rather than through the provider, so they
		// raise no change notification.
		SQLiteDatabase db = DatabaseHelper.getDataBase(context);
		Log.d(TAG,"Drop table LOCATION");
		db.execSQL(LocationMetaData.DROP_LOCATION_SQL);		
		Log.d(TAG,"Creating table LOCATION");
		db.execSQL(LocationMetaData.CREATE_LOCATION_SQL);
		
	}
	
 	public static List<Location> convert( Cursor c ) {
 	    List<Location> locations = new ArrayList<Location>();
      
 	    // moveToNext starts from the cursor's current position, so a fresh cursor yields all rows;
 	    // the cursor is left open for the caller.
 	    while (c.moveToNext()) {
           Location location = new Location();
           location.setName(c.getString(c.getColumnIndex(LocationMetaData.LocationColumn.LOCATION_NAME)));
           location.setAirportCode(c.getString(c.getColumnIndex(LocationMetaData.LocationColumn.AIRPORT_CODE)));
           locations.add(location);
 	    }
 	    return locations;
 	}
 	
	public static String getAirportCode(Activity context, String locationName) {
		String result = null;
		// String.valueOf turns a null name into the text "null", which is then matched literally;
		// only the first match is read.
		Cursor c = context.getContentResolver().query(LocationMetaData.CONTENT_URI, null, LocationMetaData.LocationColumn.LOCATION_NAME+"=?", new String[]{String.valueOf(locationName)}, null);
		if(c.moveToFirst()) {
			result = c.getString(c.getColumnIndex(LocationMetaData.LocationColumn.AIRPORT_CODE));
		}
		c.close();
		return result;
	}
	
	public static String getLocationName(Context context, String airportCode) {
		String result = null;
		// This is the same lookup in reverse: the first row with this airport code gives the name,
		// or null when none matches.
		Cursor c = context.getContentResolver().query(LocationMetaData.CONTENT_URI, null, LocationMetaData.LocationColumn.AIRPORT_CODE+"=?", new String[]{String.valueOf(airportCode)}, null);
		if(c.moveToFirst()) {
			result = c.getString(c.getColumnIndex(LocationMetaData.LocationColumn.LOCATION_NAME));
		}
		c.close();
		return result;
	}
	
}
