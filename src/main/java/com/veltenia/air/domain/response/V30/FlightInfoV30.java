/*
 * Pairs arrival and departure lists of version 3.0 flight items in a serializable holder. It can
 * be built empty and filled by the setters, or built in one step from both lists.
 */
package com.veltenia.air.domain.response.V30;

import java.io.Serializable;
import java.util.List;

public class FlightInfoV30 implements Serializable {
    private static final long serialVersionUID = -6406374133885188462L;

    public FlightInfoV30() {
    }
    /**
     * Stores both lists as given, with no copy or null check, so later changes to them show
     * through the getters.
     */
    public FlightInfoV30(List<FlightInfoItemV30> arrivals,
            List<FlightInfoItemV30> departures) {
        this.arrivals = arrivals;
        this.departures = departures;
    }

    public List<FlightInfoItemV30> getArrivals() {
        return arrivals;
    }

    public void setArrivals(List<FlightInfoItemV30> arrivals) {
        this.arrivals = arrivals;
    }

    public List<FlightInfoItemV30> getDepartures() {
        return departures;
    }

    public void setDepartures(List<FlightInfoItemV30> departures) {
        this.departures = departures;
    }

    private List<FlightInfoItemV30> arrivals;
    private List<FlightInfoItemV30> departures;
}
