package com.veltenia.air.domain.command;

/**
 * No field is set by the app, so the request body is empty.
 */
public class JourneywebCommandV11 {
}
