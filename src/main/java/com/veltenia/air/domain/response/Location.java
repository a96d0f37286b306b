package com.veltenia.air.domain.response;

/**
 * A place flights go to or come from: its name and airport code.
 */
public class Location {

    private String name;

    private String airportCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }
}
