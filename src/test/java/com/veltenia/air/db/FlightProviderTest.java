/*
 * Tests FlightStorage and FlightProvider on the Robolectric database. Every flight comes from
 * flight(), an arrival to VLT with status 15, so tests differ only in number, times and
 * co-flights. A second save of the same number and times updates the existing row in place.
 * saveFlights returns a list id that the query URI filters on as searchId.
 */
package com.veltenia.air.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.domain.response.Airline;
import com.veltenia.air.domain.response.Location;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How FlightStorage turns flights into rows and back, and how FlightProvider stores them and their
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightProviderTest {

	@Test
	public void flightRowRoundTripWithAndWithoutCoFlights() {
		FlightInfoItemV30 shared = flight("VA208", "11:00", "12:20", "NW7208 SL5208");
		// The co-flight numbers are stored as one string with a space before each number, which is
		// why the value begins with a space.
		ContentValues values = FlightStorage.convertFlightInfoItemV30ToValues(shared);
		assertEquals(" NW7208 SL5208", values.getAsString("coFlightNumbers"));
		// With no co-flights, the key is left out of the values entirely rather than stored empty.
		assertFalse(FlightStorage.convertFlightInfoItemV30ToValues(flight("SL330", "13:15", "14:05", null))
				.containsKey("coFlightNumbers"));

		// Both rows are saved so that read() and fetchAllArrivals() below find them.
		FlightStorage.saveFlight(shared);
		FlightStorage.saveFlight(flight("SL330", "13:15", "14:05", null));
		FlightInfoItemV30 back = read("VA208");
		// The stored string is split back into co-flight entries in their original order.
		assertEquals("NW7208", back.getCoFlights().get(0).getFlightNumber());
		assertEquals("SL5208", back.getCoFlights().get(1).getFlightNumber());
		assertEquals(2, back.getCoFlights().size());
		assertEquals("2026-12-17T12:20", back.getArrivalTime());
		assertEquals("Northport", back.getOrigin().getName());
		assertEquals("VA", back.getAirline().getCode());
		assertEquals("Delayed", back.getStatusLine1());
		assertEquals(15, back.getStatus());
		assertTrue(back.isArrival());
		// A flight saved without co-flights reads back as null, not as an empty list.
		assertNull(read("SL330").getCoFlights());
		// Both come to the local airport, so both are arrivals.
		assertEquals(2, FlightStorage.fetchAllArrivals().size());
	}

	@Test
	public void savingAFlightAgainKeepsItsRowAndMyTripLink() {
		// saveFlight returns the row id used for the update below and for the later comparisons.
		long id = FlightStorage.saveFlight(flight("NW451", "09:10", "10:30", "VA9451"));
		ContentValues mine = new ContentValues();
		mine.put("isMyFlight", 1);
		mine.put("returnFlightId", 42);
		resolver().update(FlightMetaData.CONTENT_URI, mine, "_id=?", new String[] {String.valueOf(id)});

		FlightInfoItemV30 landed = flight("NW451", "09:10", "10:30", null);
		landed.setStatusLine1("Landed");
		// Same number and same times, so the save returns the same id. The status and co-flights
		// are overwritten, while isMyFlight and returnFlightId, which the flight does not carry,
		// stay as they were.
		assertEquals(id, FlightStorage.saveFlight(landed));
		Cursor c = FlightStorage.fetchFlightsByFlightNumber("NW451");
		// Only one row exists, so the second save did not add a duplicate.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Landed", c.getString(c.getColumnIndex("statusLine1")));
		assertNull(c.getString(c.getColumnIndex("coFlightNumbers")));
		assertEquals(1, c.getInt(c.getColumnIndex("isMyFlight")));
		assertEquals(42, c.getInt(c.getColumnIndex("returnFlightId")));
		c.close();
		// The same number at another time is another flight.
		assertNotEquals(id, FlightStorage.saveFlight(flight("NW451", "21:10", "22:30", null)));
	}

	@Test
	public void listsHoldTheirFlightsWithTheirOwnRowIds() {
		long late = FlightStorage.saveFlight(flight("NW455", "17:20", "18:40", null));
		// The list's first flight matches the flight already saved above, and the second flight is
		// new.
		int first = FlightStorage.saveFlights(Arrays.asList(flight("NW455", "17:20", "18:40", null),
				flight("VA102", "06:40", "08:15", null)));
		int second = FlightStorage.saveFlights(Arrays.asList(flight("NW455", "17:20", "18:40", null)));
		assertTrue(first > 0);
		// Each saveFlights call gets its own positive list id.
		assertNotEquals(first, second);

		// Sorting by arrivalTime puts VA102 (08:15) before NW455 (18:40).
		Cursor c = resolver().query(FlightMetaData.CONTENT_URI_QUERY, null, "searchId =?",
				new String[] {String.valueOf(first)}, "arrivalTime ASC");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("VA102", c.getString(c.getColumnIndex("flightNumber")));
		c.moveToNext();
		assertEquals("NW455", c.getString(c.getColumnIndex("flightNumber")));
		// The list entry points at the row saved first, so lists reuse the flight's existing row
		// instead of copying it.
		assertEquals(late, c.getLong(c.getColumnIndex("_id")));
		c.close();
		c = resolver().query(FlightMetaData.CONTENT_URI_QUERY, null, "searchId =?",
				new String[] {String.valueOf(second)}, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(late, c.getLong(c.getColumnIndex("_id")));
		c.close();
	}

	private static ContentResolver resolver() {
		return AirportApplication.getStaticContentResolver();
	}

	private static FlightInfoItemV30 read(String flightNumber) {
		// Takes the first matching row without checking the count; callers save each number once.
		Cursor c = FlightStorage.fetchFlightsByFlightNumber(flightNumber);
		c.moveToFirst();
		FlightInfoItemV30 flight = FlightStorage.convertOneRow(c);
		c.close();
		return flight;
	}

	/** An arrival from Northport on a fixed day. */
	private static FlightInfoItemV30 flight(String number, String departure, String arrival, String coFlights) {
		FlightInfoItemV30 flight = new FlightInfoItemV30();
		flight.setFlightNbr(number);
		Location origin = new Location();
		origin.setName("Northport");
		origin.setAirportCode("NPT");
		flight.setOrigin(origin);
		Location destination = new Location();
		destination.setName("Veltenia International");
		destination.setAirportCode("VLT");
		flight.setDestination(destination);
		Airline airline = new Airline();
		airline.setName("Veltenia Air");
		airline.setCode("VA");
		flight.setAirline(airline);
		flight.setDepartureTime("2026-12-17T" + departure);
		flight.setArrivalTime("2026-12-17T" + arrival);
		flight.setArrival(true);
		flight.setStatus(15);
		flight.setStatusLine1("Delayed");
		// A null string leaves the flight without co-flights. Otherwise the numbers are separated
		// by spaces.
		flight.setCoFlightsFromString(coFlights);
		return flight;
	}
}
