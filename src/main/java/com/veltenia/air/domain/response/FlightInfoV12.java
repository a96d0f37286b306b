package com.veltenia.air.domain.response;

/**
 * Reply of the V12 all-flights call. The app reads none of its content; the V30 call gives FlightInfoV30.
 */
public class FlightInfoV12 {
}
