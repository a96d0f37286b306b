package com.veltenia.air.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the one database, "flight.db", that holds the flight, location, airline and KeyValue
 * tables. Each table is created from the *_SQL strings of its MetaData interface.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getName().substring(DatabaseHelper.class.getName().lastIndexOf('.') + 1);

	private static DatabaseHelper helper;
	private static Context helperContext;

	private DatabaseHelper(Context context) {
		super(context, KeyValueMetaData.DB_NAME, null, KeyValueMetaData.DB_VERSION);
	}

	/**
	 * Returns the writable database. One helper is kept per application context; a new
	 * application context (a new process or test run) opens the database afresh.
	 */
	public static synchronized SQLiteDatabase getDataBase(Context context) {
		Context appContext = context.getApplicationContext();
		if( appContext == null ) {
			appContext = context;
		}
		if( helper == null || helperContext != appContext ) {
			if( helper != null ) {
				helper.close();
			}
			helper = new DatabaseHelper(appContext);
			helperContext = appContext;
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "Creating tables");
		db.execSQL(FlightMetaData.CREATE_FLIGHT_SQL);
		db.execSQL(FlightMetaData.CREATE_SEARCH_SQL);
		db.execSQL(FlightMetaData.CREATE_SEARCHLIST_SQL);
		db.execSQL(LocationMetaData.CREATE_LOCATION_SQL);
		db.execSQL(AirlineMetaData.CREATE_AIRLINE_SQL);
		db.execSQL(KeyValueMetaData.CREATE_KEYVALUE_SQL);
	}

	// Stored data is only a cache of the backend's, so an upgrade starts from empty tables.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "Upgrading from " + oldVersion + " to " + newVersion);
		db.execSQL(FlightMetaData.DROP_FLIGHT_SQL);
		db.execSQL(FlightMetaData.DROP_SEARCH_SQL);
		db.execSQL(FlightMetaData.DROP_SEARCHLIST_SQL);
		db.execSQL(LocationMetaData.DROP_LOCATION_SQL);
		db.execSQL(AirlineMetaData.DROP_AIRLINE_SQL);
		db.execSQL(KeyValueMetaData.DROP_KEYVALUE_SQL);
		onCreate(db);
	}
}
