package com.veltenia.air.db;

import android.net.Uri;

/**
 * Serves only the airline table, in the same way as LocationProvider serves the location table.
 */
public class AirlineProvider extends LocationProvider {

	@Override
	protected String table() {
		return AirlineMetaData.AIRLINE_TABLE_NAME;
	}

	@Override
	protected Uri contentUri() {
		return AirlineMetaData.CONTENT_URI;
	}
}
