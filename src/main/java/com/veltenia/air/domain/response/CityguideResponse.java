package com.veltenia.air.domain.response;

/**
 * Reply of the city guide calls. The app reads none of its content.
 */
public class CityguideResponse {
}
