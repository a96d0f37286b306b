package com.veltenia.air.domain.response;

/**
 * A flight number, as used for a flight's co-flights (code shares).
 */
public class Flight {

    private String flightNumber;

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
}
