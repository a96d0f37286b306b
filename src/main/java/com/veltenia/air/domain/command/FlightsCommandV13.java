package com.veltenia.air.domain.command;

/**
 * Flight search: arrivals or departures of the local airport from or to a remote location,
 * optionally for one airline code, on the date of dateTime ("yyyy-MM-ddTHH:mm"). Every field is
 * sent as a POST body parameter of the same name; a null airline is left out of the body.
 */
public class FlightsCommandV13 {

    private String localAirportCode;

    private String remoteLocation;

    private String airline;

    private boolean arrival;

    private String dateTime;

    private int maxNumberOfFlights;

    public String getLocalAirportCode() {
        return localAirportCode;
    }

    public void setLocalAirportCode(String localAirportCode) {
        this.localAirportCode = localAirportCode;
    }

    public String getRemoteLocation() {
        return remoteLocation;
    }

    public void setRemoteLocation(String remoteLocation) {
        this.remoteLocation = remoteLocation;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public boolean isArrival() {
        return arrival;
    }

    public void setArrival(boolean arrival) {
        this.arrival = arrival;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMaxNumberOfFlights(int maxNumberOfFlights) {
        this.maxNumberOfFlights = maxNumberOfFlights;
    }
}
