/*
 * Wraps a list of version 3.0 flight items under the flightInfoResult property, with only a getter
 * and setter.
 */
package com.veltenia.air.domain.response.V30;

import java.util.List;

public class FlightInfoItemListV30Response {

    private List<FlightInfoItemV30> flightInfoResult;

    public List<FlightInfoItemV30> getFlightInfoResult() {
        return flightInfoResult;
    }

    public void setFlightInfoResult(List<FlightInfoItemV30> flightInfoResults) {
        this.flightInfoResult = flightInfoResults;
    }
}
