/*
 * Holds one flight as a mutable bean: every field but coFlights has a plain getter and setter that
 * store or return the value unchanged. coFlights has only a getter here, and
 * setCoFlightsFromString fills it by splitting a whitespace-separated string into Flight objects,
 * one per number. Reference fields start null, status starts at 0 and arrival at false until set.
 */
package com.veltenia.air.domain.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One flight. Times are "yyyy-MM-ddTHH:mm" strings. status is the refresh period in minutes, or
 * FlightStatus.HISTORY's code for a flight that is over. arrival is true when the flight arrives
 * at the local airport.
 */
public class FlightInfoItemV12 {

    private String flightNbr;

    private Location origin;

    private Location destination;

    private Airline airline;

    private String arrivalTerminal;

    private String departureTerminal;

    /**
     * An int, so a status that was never set reads as 0 rather than as missing.
     */
    private int status;

    private String statusLine1;

    private String statusLine2;

    /**
     * Null both when never set and when the string held no numbers, so readers must check for null
     * rather than for an empty list.
     */
    private List<Flight> coFlights;

    private String arrivalTime;

    private String departureTime;

    private boolean arrival;

    public String getFlightNbr() {
        return flightNbr;
    }

    public void setFlightNbr(String flightNbr) {
        this.flightNbr = flightNbr;
    }

    public Location getOrigin() {
        return origin;
    }

    public void setOrigin(Location origin) {
        this.origin = origin;
    }

    public Location getDestination() {
        return destination;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public Airline getAirline() {
        return airline;
    }

    public void setAirline(Airline airline) {
        this.airline = airline;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public String getDepartureTerminal() {
        return departureTerminal;
    }

    public void setDepartureTerminal(String departureTerminal) {
        this.departureTerminal = departureTerminal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusLine1() {
        return statusLine1;
    }

    public void setStatusLine1(String statusLine1) {
        this.statusLine1 = statusLine1;
    }

    public String getStatusLine2() {
        return statusLine2;
    }

    public void setStatusLine2(String statusLine2) {
        this.statusLine2 = statusLine2;
    }

    public List<Flight> getCoFlights() {
        return coFlights;
    }

    /**
     * The reverse of FlightStorage's co-flight column: " A1 B2" gives the co-flights A1 and B2.
     * Null, or a string without flight numbers, gives no co-flights (null).
     */
    public void setCoFlightsFromString(String coFlightNumbers) {
        // Stays null until the first number is found, so input without numbers yields null, not an
        // empty list.
        List<Flight> flights = null;
        if (coFlightNumbers != null) {
            // trim comes first because split keeps a leading empty piece: " A1 B2" trims to "A1
            // B2", which splits into A1 and B2, and any run of spaces or tabs separates two
            // numbers.
            for (String number : coFlightNumbers.trim().split("\\s+")) {
                // Needed for blank input: "  " trims to "", and splitting "" gives one empty
                // piece, which is skipped here.
                if (number.length() > 0) {
                    if (flights == null) {
                        flights = new ArrayList<Flight>();
                    }
                    Flight flight = new Flight();
                    flight.setFlightNumber(number);
                    flights.add(flight);
                }
            }
        }
        // Replaces any earlier list outright, so calling it with null clears the co-flights.
        this.coFlights = flights;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public boolean isArrival() {
        return arrival;
    }

    public void setArrival(boolean arrival) {
        this.arrival = arrival;
    }
}
