package com.omniture.android;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's AppMeasurement, which no package registry serves. It holds the
 * variables the app sets; track() logs what is set and sends nothing anywhere, clearVars() clears
 * the page and event variables.
 */
public class AppMeasurement {

	private static final String TAG = "AppMeasurement";

	private static AppMeasurement instance;

	public String account;
	public String currencyCode;
	public boolean debugTracking;
	public String trackingServer;

	public String channel;
	public String pageName;
	public String events;
	public String eVar30;
	public String eVar31;
	public String eVar32;
	public String eVar33;
	public String prop1;
	public String prop2;
	public String prop3;
	public String prop4;
	public String prop5;
	public String prop6;
	public String prop7;
	public String prop8;
	public String prop9;
	public String prop10;

	/**
	 * One instance per process; a new application replaces it.
	 */
	public static synchronized AppMeasurement getInstance(Application app) {
		if (instance == null || instance.application != app) {
			instance = new AppMeasurement(app);
		}
		return instance;
	}

	private final Application application;

	private AppMeasurement(Application app) {
		this.application = app;
	}

	public void track() {
		Log.d(TAG, "track " + trackingServer + " [" + account + "] pageName=" + pageName + " channel=" + channel
				+ " events=" + events + " eVar30=" + eVar30 + " eVar31=" + eVar31 + " eVar32=" + eVar32
				+ " eVar33=" + eVar33 + " props=" + prop1 + "," + prop2 + "," + prop3 + "," + prop4 + ","
				+ prop5 + "," + prop6 + "," + prop7 + "," + prop8 + "," + prop9 + "," + prop10);
	}

	public void clearVars() {
		channel = null;
		pageName = null;
		events = null;
		eVar30 = null;
		eVar31 = null;
		eVar32 = null;
		eVar33 = null;
		prop1 = null;
		prop2 = null;
		prop3 = null;
		prop4 = null;
		prop5 = null;
		prop6 = null;
		prop7 = null;
		prop8 = null;
		prop9 = null;
		prop10 = null;
	}
}
