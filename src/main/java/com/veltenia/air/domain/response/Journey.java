package com.veltenia.air.domain.response;

/**
 * One leg of a planned journey. The app reads none of its content.
 */
public class Journey {
}
