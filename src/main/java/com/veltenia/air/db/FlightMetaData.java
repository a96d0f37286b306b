package com.veltenia.air.db;

import android.net.Uri;

import com.veltenia.air.application.AirportApplication;

public interface FlightMetaData {
	/**
	 * Same authority scheme as KeyValueMetaData: it depends on the local airport code being set
	 * before first use.
	 */
	String AUTHORITY = "com.veltenia.provider." + AirportApplication.getLocalAirportCode().toLowerCase() + ".FlightProvider";
	/**
	 * The stored flights, one row per flight.
	 */
	Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/flights");
	/**
	 * The flights of the stored lists: each row is a flight row (with the flight's own _id) plus
	 * the searchId of the list that holds it. Select a list with "searchId =?".
	 */
	Uri CONTENT_URI_QUERY = Uri.parse("content://" + AUTHORITY + "/flightsearch");
	String FLIGHT_TABLE_NAME = "flight";
	/**
	 * One row per stored list; its autoincrement _id is the list id returned by bulkInsert.
	 */
	String SEARCH_TABLE_NAME = "search";
	/**
	 * Which flights a stored list holds. A flight can sit in several lists.
	 */
	String SEARCHLIST_TABLE_NAME = "searchlist";
	
	interface FlightColumn {
		String ID						= "_id";
		String FLIGHT_NUMBER			= "flightNumber";
		String ORIGIN_NAME				= "originName";
		String ORIGIN_CODE				= "originCode";
		String DESTINATION_NAME			= "destinationName";
		String DESTINATION_CODE			= "destinationCode";
		String AIRLINE_NAME				= "airlineName";
		String AIRLINE_CODE				= "airlineCode";
		String ARRIVAL_TERMINAL			= "arrivalTerminal";
		String DEPARTURE_TERMINAL		= "departureTerminal";
		String STATUS					= "status";
		String STATUS_LINE_1			= "statusLine1";
		String STATUS_LINE_2			= "statusLine2";
		String TERMINAL_MAP_URL			= "terminalMapURL";
		String STATUS_FLIGHT_INFO_MAP_URL	= "statusFlightInfoMapUrl";
		String CO_FLIGHT_NUMBERS		= "coFlightNumbers";
		String ARRIVAL_TIME				= "arrivalTime";
		String DEPARTURE_TIME			= "departureTime";
		String IS_ARRIVAL				= "isArrival";
		String IS_MY_FLIGHT				= "isMyFlight";
		String RETURN_FLIGHT_ID			= "returnFlightId";
	}
	
	interface SearchColumn {
		String ID		= "_id";
	}
	
	interface SearchListColumn {
		String SEARCH_ID	= "searchId";
		String FLIGHT_ID	= "flightId";
	}

	String DROP_FLIGHT_SQL = "DROP TABLE IF EXISTS " + FLIGHT_TABLE_NAME;
	/**
	 * status, isArrival, isMyFlight and returnFlightId are INTEGER columns, so a selection such as
	 * "status != ?" compares its string argument as a number.
	 */
	String CREATE_FLIGHT_SQL = "CREATE TABLE " + FLIGHT_TABLE_NAME + " ( " +
										FlightColumn.ID							+ " INTEGER PRIMARY KEY, " +
										FlightColumn.FLIGHT_NUMBER				+ " TEXT, " +
										FlightColumn.ORIGIN_NAME				+ " TEXT, " +
										FlightColumn.ORIGIN_CODE				+ " TEXT, " +
										FlightColumn.DESTINATION_NAME			+ " TEXT, " +
										FlightColumn.DESTINATION_CODE			+ " TEXT, " +
										FlightColumn.AIRLINE_NAME				+ " TEXT, " +
										FlightColumn.AIRLINE_CODE				+ " TEXT, " +
										FlightColumn.ARRIVAL_TERMINAL			+ " TEXT, " +
										FlightColumn.DEPARTURE_TERMINAL			+ " TEXT, " +
										FlightColumn.STATUS						+ " INTEGER, " +
										FlightColumn.STATUS_LINE_1				+ " TEXT, " +
										FlightColumn.STATUS_LINE_2				+ " TEXT, " +
										FlightColumn.TERMINAL_MAP_URL			+ " TEXT, " +
										FlightColumn.STATUS_FLIGHT_INFO_MAP_URL	+ " TEXT, " +
										FlightColumn.CO_FLIGHT_NUMBERS			+ " TEXT, " +
										FlightColumn.ARRIVAL_TIME				+ " TEXT, " +
										FlightColumn.DEPARTURE_TIME				+ " TEXT, " +
										FlightColumn.IS_ARRIVAL					+ " INTEGER, " +
										FlightColumn.IS_MY_FLIGHT				+ " INTEGER DEFAULT 0, " +
										FlightColumn.RETURN_FLIGHT_ID			+ " INTEGER DEFAULT 0" +
										");";

	String DROP_SEARCH_SQL = "DROP TABLE IF EXISTS " + SEARCH_TABLE_NAME;
	/**
	 * AUTOINCREMENT keeps list ids above 0 and never hands out an id twice.
	 */
	String CREATE_SEARCH_SQL = "CREATE TABLE " + SEARCH_TABLE_NAME + " ( " +
										SearchColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
										");";

	String DROP_SEARCHLIST_SQL = "DROP TABLE IF EXISTS " + SEARCHLIST_TABLE_NAME;
	/**
	 * A flight is held at most once per list.
	 */
	String CREATE_SEARCHLIST_SQL = "CREATE TABLE " + SEARCHLIST_TABLE_NAME + " ( " +
										SearchListColumn.SEARCH_ID	+ " INTEGER, " +
										SearchListColumn.FLIGHT_ID	+ " INTEGER, " +
										"PRIMARY KEY (" + SearchListColumn.SEARCH_ID + ", " + SearchListColumn.FLIGHT_ID + ")" +
										");";
}
