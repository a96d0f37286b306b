package com.veltenia.air.domain.response;

/**
 * Reply of the weather call. The app reads none of its content.
 */
public class WeatherResponse {
}
