package com.veltenia.air.domain.command;

/**
 * Request for all of today's arrivals and departures of the local airport. The field is sent as a
 * POST body parameter of the same name.
 */
public class AllFlightsCommandV12 {

    private String localAirportCode;

    public void setLocalAirportCode(String localAirportCode) {
        this.localAirportCode = localAirportCode;
    }
}
