package com.veltenia.air.domain;

/**
 * A flight's status code is also its refresh period in minutes. HISTORY has a code below 0, which
 * means the flight is no longer refreshed.
 */
public enum FlightStatus {

    HISTORY(-1);

    private final int code;

    FlightStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
