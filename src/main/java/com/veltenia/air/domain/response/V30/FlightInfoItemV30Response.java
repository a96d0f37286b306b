/*
 * Holds a single version 3.0 flight item, the one-item counterpart of the list holder.
 */
package com.veltenia.air.domain.response.V30;

public class FlightInfoItemV30Response {

    private FlightInfoItemV30 flightInfoItem;

    public FlightInfoItemV30 getFlightInfoItem() {
        return flightInfoItem;
    }

    public void setFlightInfoItem(FlightInfoItemV30 flightInfoItem) {
        this.flightInfoItem = flightInfoItem;
    }
}
