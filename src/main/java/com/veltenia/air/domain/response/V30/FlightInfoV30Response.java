/*
 * Serializable envelope that carries one FlightInfoV30, with its arrival and departure lists,
 * under the flightInfo property.
 */
package com.veltenia.air.domain.response.V30;

import java.io.Serializable;

public class FlightInfoV30Response implements Serializable{
    private static final long serialVersionUID = -8760794796633077639L;

    private FlightInfoV30 flightInfo;

    public FlightInfoV30 getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfoV30 flightInfo) {
        this.flightInfo = flightInfo;
    }
}
