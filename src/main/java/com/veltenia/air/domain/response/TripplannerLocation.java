package com.veltenia.air.domain.response;

/**
 * A trip planner location. The app reads none of its content.
 */
public class TripplannerLocation {
}
