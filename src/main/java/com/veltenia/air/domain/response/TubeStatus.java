package com.veltenia.air.domain.response;

/**
 * Reply of the tube status call. The app reads none of its content.
 */
public class TubeStatus {
}
