/*
 * Moves flight records between FlightInfoItemV30 objects and the flight content provider at
 * FlightMetaData.CONTENT_URI. Every method goes through the application's static content resolver
 * except getFlightCursor, which asks the given activity. Writes turn each object into
 * ContentValues with convertFlightInfoItemV30ToValues, and reads turn rows back with convert and
 * convertOneRow, so the literal column names in those methods must stay in step. Methods returning
 * a List close their cursor, while those returning a Cursor leave that to the caller.
 */
package com.veltenia.air.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.domain.FlightStatus;
import com.veltenia.air.domain.response.Airline;
import com.veltenia.air.domain.response.Flight;
import com.veltenia.air.domain.response.FlightInfoItemV12;
import com.veltenia.air.domain.response.Location;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightStorage {
	
	private static final String TAG = FlightStorage.class.getSimpleName();

	public static void insertFlight(ContentValues values) {
		// Stores already built values as given; the uri of the new row is dropped, so callers get
		// no id back.
		AirportApplication.getStaticContentResolver().insert(FlightMetaData.CONTENT_URI, values );
	}
	
	public static long saveFlight(FlightInfoItemV30 flight) {
		ContentValues values = convertFlightInfoItemV30ToValues( flight );
		Uri uri = AirportApplication.getStaticContentResolver().insert(FlightMetaData.CONTENT_URI,values);
		if(uri!=null)	{
			// The provider's uri ends in the new row's id, which is parsed and returned; -1 stands
			// for an insert that returned no uri.
			return Long.parseLong(uri.getLastPathSegment());	
		} else {
			return -1;
		}
		
	}
	
	/**
	 * Saves a list of flights.
	 * @param flights the flights to save
	 * @return the id of the new stored list, which getFlightCursor reads back as searchId, or -1
	 *         for a null or empty list or when no list was stored
	 */
	public static int saveFlights(List<FlightInfoItemV30> flights) {

		int result = -1;
		if (flights != null && flights.size() > 0) {
			ArrayList<ContentValues> ops = new ArrayList<ContentValues>();
			for (FlightInfoItemV30 flight : flights) {
				ContentValues value = convertFlightInfoItemV30ToValues(flight);
				ops.add(value);
			}
			// The bulk insert result is used as the list id; only a positive value is kept, so 0
			// or a negative result leaves the method returning -1.
			int listId = 
					AirportApplication
					.getStaticContentResolver()
					.bulkInsert(
							FlightMetaData.CONTENT_URI,
							ops.toArray(new ContentValues[ops.size()]));
			//operation successful?
			if(listId>0)	{result = listId;}
		}
		return result;
	}

	/**
	 * Builds one provider row from a flight. Origin, destination and airline must be non-null,
	 * since their getters are called without checks. Names and terminals are stored as "" when
	 * null, while codes, status lines and urls pass through unchanged.
	 */
	public static ContentValues convertFlightInfoItemV30ToValues( FlightInfoItemV30 flight) {
		  ContentValues values = new ContentValues();
		  
		  values.put("flightNumber",flight.getFlightNbr());
		  
		  values.put("originName",nullToEmptyString(flight.getOrigin().getName()));
		  values.put("originCode",flight.getOrigin().getAirportCode());
		  
		  values.put("destinationName",nullToEmptyString(flight.getDestination().getName()));
		  values.put("destinationCode",flight.getDestination().getAirportCode());

		  values.put("airlineName",nullToEmptyString(flight.getAirline().getName()));
		  values.put("airlineCode",flight.getAirline().getCode());
		  
		  values.put("arrivalTerminal", nullToEmptyString(flight.getArrivalTerminal()));
		  values.put("departureTerminal", nullToEmptyString(flight.getDepartureTerminal()));
		  
		  values.put("status", flight.getStatus());
		  
		  values.put("statusLine1", flight.getStatusLine1());
		  values.put("statusLine2", flight.getStatusLine2());
		  values.put("terminalMapURL", flight.getTerminalMapUrl());
		  values.put("statusFlightInfoMapUrl", flight.getStatusMapUrl());
		  
		  // The coFlightNumbers key is added only when the flight has co-flights, so a flight
		  // without any sends no value for that column.
		  StringBuilder coFlightList = getCoFlightNumberAsListOfStrings(flight);
		  if(coFlightList!=null) {
			  values.put("coFlightNumbers", coFlightList.toString());
		  }
		  values.put("arrivalTime", flight.getArrivalTime());
		  values.put("departureTime", flight.getDepartureTime());
		  
		  // The flag is stored as an integer, and convertOneRow treats exactly 1 as an arrival.
		  if(flight.isArrival()) {
			  values.put("isArrival", 1);
		  }
		  else {
			  values.put("isArrival", 0);
		  }
		  
		  return values;
	}
	
	private static String nullToEmptyString(String in){
		if(in==null) {
			return "";	
		}
		else {
			return in;
		}
	}
	
	// Converts the co-flights into a space separated string of flight numbers, or null if there are none.
	private static StringBuilder getCoFlightNumberAsListOfStrings(FlightInfoItemV12 fi) {
		 StringBuilder coFlightsSB = new StringBuilder();
		 List<Flight> coFlights = fi.getCoFlights();
		 Flight f;
		 if(coFlights!=null && !coFlights.isEmpty()) {
			 for (Iterator<Flight> iterator = coFlights.iterator(); iterator.hasNext();) {
				 f = iterator.next();
				 // A space goes before every number, the first one included: [A1, B2] gives " A1 B2".
				 coFlightsSB.append(" ");
				 coFlightsSB.append(f.getFlightNumber());
			 }
		 }
		 else {
			 // Null rather than an empty builder is what tells convertFlightInfoItemV30ToValues to
			 // leave the column out.
			 coFlightsSB = null;
		 }
		 return coFlightsSB;
	 }

	 	
	 /**
	  * Reads every row with no filter or sort, converts them all and closes the cursor before
	  * returning.
	  */
	 public static List<FlightInfoItemV30> fetchAllFlights() {
	 		Cursor c = AirportApplication.getStaticContentResolver().query(FlightMetaData.CONTENT_URI, null, null, null, null);
	 		List<FlightInfoItemV30> myFlights = convert(c);
	 		c.close();
	 		return myFlights;
	 	}

		public static Cursor fetchMyActiveTrips() {
			Cursor result;
			// This first query only counts the user's departures (isArrival 0) that are not
			// history, and that count picks the sort of the second query, which returns arrivals
			// and departures alike. For example, a user holding only arrival flights gets a count
			// of 0, so the result is sorted by arrivalTime.
			Cursor c = AirportApplication.getStaticContentResolver().query(FlightMetaData.CONTENT_URI, null, "isMyFlight = ? AND status != ? AND isArrival = ?", new String[]{"1",String.valueOf(FlightStatus.HISTORY.getCode()),"0"}, "departureTime ASC");
			int cursorCount = c.getCount();
			if(cursorCount == 0){
				//This should be changed to get the Departure Arrival according to the selected tab
   				result = AirportApplication.getStaticContentResolver().query(FlightMetaData.CONTENT_URI, null, "isMyFlight = ? AND status != ?", new String[]{"1",String.valueOf(FlightStatus.HISTORY.getCode())}, "arrivalTime ASC");
			}else{
				result = AirportApplication.getStaticContentResolver().query(FlightMetaData.CONTENT_URI, null, "isMyFlight = ? AND status != ?", new String[]{"1",String.valueOf(FlightStatus.HISTORY.getCode())}, "departureTime ASC");
			}
			// Only the counting cursor is closed here; the returned cursor belongs to the caller.
			c.close();
			return result;
		}

		public static Cursor fetchMyHistoryTrips() {
			// Returns the user's history flights, latest arrival first; the caller closes the
			// cursor.
			return AirportApplication.getStaticContentResolver().query(FlightMetaData.CONTENT_URI, null, "isMyFlight = ? AND status == ?", new String[]{"1",String.valueOf(FlightStatus.HISTORY.getCode())}, "arrivalTime DESC");
		}
		
		/**
		 * Fetch all flights whose destination is the local airport code
		 * @return the matching flights
		 */
		public static List<FlightInfoItemV30> fetchAllArrivals() {
					
			// Filters on destinationCode only; isArrival is not part of the selection.
			String localAirportCode = AirportApplication.getLocalAirportCode();
			// The local airport code is bound as the selection argument, and the cursor is closed
			// once its rows are in the list.
			Cursor c = AirportApplication.getStaticContentResolver().query(FlightMetaData.CONTENT_URI, null, "destinationCode=?", new String[]{localAirportCode}, null );
			List<FlightInfoItemV30> flights =  convert(c);
			c.close();
			return flights;
						
		}

		/**
		 * Matches the row whose _id equals rowId; the open cursor is returned for the caller to
		 * close.
		 */
		public static Cursor fetchFlightsByID(long rowId) {
			return AirportApplication
					.getStaticContentResolver()
					.query(FlightMetaData.CONTENT_URI,
							null,
							"_id=?",
							new String[]{String.valueOf(rowId)}, 
							null);
		}
		
		/**
		 * Matches every row with this flight number, so more than one row can come back; the
		 * caller closes the cursor.
		 */
		public static Cursor fetchFlightsByFlightNumber(String flightNumber) {
			return AirportApplication
					.getStaticContentResolver()
					.query(FlightMetaData.CONTENT_URI,
							null,
							"flightNumber=?",
							new String[]{flightNumber},
							null); 
		}

		
 	/**
 	 * Walks the cursor from its first row to its last, one object per row, and a null or empty
 	 * cursor gives an empty list. The cursor is not closed here; fetchAllFlights and
 	 * fetchAllArrivals close it after this returns.
 	 */
 	public static List<FlightInfoItemV30> convert( Cursor c ) {
 	    List<FlightInfoItemV30> flights = new ArrayList<FlightInfoItemV30>();
 	    
 	    if( c!= null && c.moveToFirst() ) {
 	       do {
 	         
 	         FlightInfoItemV30 flight = convertOneRow(c);
 	        
 	         flights.add(flight);
 	       }
           while(c.moveToNext());
 	    }
 	    return flights;
 	}

	/**
	 * Reads only the cursor's current row, looking each column up by name, so column order in the
	 * table does not matter. The arrival flag is set only when the stored value is 1, and any
	 * other value leaves the object's own default in place. The stored co-flight string, leading
	 * space included, is handed back to setCoFlightsFromString.
	 */
	public static FlightInfoItemV30 convertOneRow(Cursor c) {
		FlightInfoItemV30 flight = new FlightInfoItemV30();
		
		Location origin = new Location();
		origin.setName(c.getString(c.getColumnIndex("originName")));
		origin.setAirportCode(c.getString(c.getColumnIndex("originCode")));
		flight.setOrigin(origin);
		
		Location destination = new Location();
		destination.setName(c.getString(c.getColumnIndex("destinationName")));
		destination.setAirportCode(c.getString(c.getColumnIndex("destinationCode")));
		flight.setDestination(destination);
		flight.setFlightNbr(c.getString(c.getColumnIndex("flightNumber")));
		
		flight.setStatus(c.getInt(c.getColumnIndex("status")));
		flight.setArrivalTerminal(c.getString(c.getColumnIndex("arrivalTerminal")));
		flight.setDepartureTerminal(c.getString(c.getColumnIndex("departureTerminal")));
		flight.setStatusLine1(c.getString(c.getColumnIndex("statusLine1")));
		flight.setStatusLine2(c.getString(c.getColumnIndex("statusLine2")));
		flight.setCoFlightsFromString(c.getString(c.getColumnIndex("coFlightNumbers")));
		flight.setTerminalMapUrl(c.getString(c.getColumnIndex("terminalMapURL")));
		flight.setStatusMapUrl(c.getString(c.getColumnIndex("statusFlightInfoMapUrl")));
		
		Airline airline = new Airline();
		airline.setName(c.getString(c.getColumnIndex("airlineName")));
		airline.setCode(c.getString(c.getColumnIndex("airlineCode")));
		flight.setAirline(airline);
		flight.setArrivalTime(c.getString(c.getColumnIndex("arrivalTime")));
		flight.setDepartureTime(c.getString(c.getColumnIndex("departureTime")));
		
		int isArrivalInt = c.getInt(c.getColumnIndex("isArrival"));
		if(isArrivalInt==1){
			flight.setArrival(true);	
		}
		return flight;
	}
	
	
	 /**
	  * Queries FlightMetaData.CONTENT_URI_QUERY for the rows of one stored list, where searchId is
	  * the value saveFlights returned. Rows are sorted ascending by departureTime, or by
	  * arrivalTime when isArrival is true. managedQuery hands the cursor to the activity, so its
	  * life follows the activity's lifecycle.
	  */
	 public static Cursor getFlightCursor(Activity context, long searchId, boolean isArrival)	{
 			 String sortColumn = "departureTime";
 			 
 			 Log.d( TAG, "isArrival = " + isArrival );
 			 
 			 if( isArrival ) {
 				sortColumn = "arrivalTime";
 			 }
 				    	                
             return context.managedQuery(FlightMetaData.CONTENT_URI_QUERY,
                                            null,
                                            "searchId =?",
                                            new String[] { String.valueOf( searchId ) },
                                            sortColumn + " ASC");

	   }
}
