package com.veltenia.air.domain.command;

/**
 * Request for one flight on one day. Every field is sent as a POST body parameter of the same
 * name: day, month and year as numbers ("7" or "07"), time as "HHmm" (e.g. "1405" or "0000").
 */
public class FlightDetailsCommandV13 {

    private String localAirportCode;

    private String flightNumber;

    private String day;

    private String month;

    private String year;

    private String time;

    public String getLocalAirportCode() {
        return localAirportCode;
    }

    public void setLocalAirportCode(String localAirportCode) {
        this.localAirportCode = localAirportCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
