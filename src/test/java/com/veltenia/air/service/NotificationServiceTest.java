/*
 * Runs NotificationService once on a My Trips flight stored through the content provider, while
 * the backend data reports a different status for that flight. It then checks the notification the
 * service posts, the intent behind it and the alarm it schedules for the next check. A second run
 * on the same data must post nothing new.
 */
package com.veltenia.air.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.veltenia.air.Backend;
import com.veltenia.air.activity.HomeActivity;
import com.veltenia.air.db.FlightMetaData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void changedStatusOfAMyTripsFlightIsNotifiedAndSetsTheNextCheck() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// As on devices since Android 4.0; the shadow's default is off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// Departure and arrival fall on today's date, built as yyyy-MM-dd plus a time of day.
		String today = LocalDate.now().toString();
		ContentValues myTrip = new ContentValues();
		myTrip.put("flightNumber", "NW451");
		myTrip.put("departureTime", today + "T09:10");
		myTrip.put("arrivalTime", today + "T10:30");
		myTrip.put("status", 10);
		myTrip.put("statusLine1", "Expected 10:45");
		myTrip.put("isArrival", 1);
		myTrip.put("isMyFlight", 1);
		// The row id taken from the insert URI is what the notification's intent must carry as
		// flightId.
		long id = ContentUris.parseId(app.getContentResolver().insert(FlightMetaData.CONTENT_URI, myTrip));
		JsonObject data = backend.read();
		// Changes NW451 in the backend data from status 10 and Expected 10:45 to status 5 and
		// Expected 10:55, so the service sees a status that differs from the stored row.
		for (JsonElement flight : data.getAsJsonArray("flights")) {
			if (flight.getAsJsonObject().get("flightNbr").getAsString().equals("NW451")) {
				flight.getAsJsonObject().addProperty("status", 5);
				flight.getAsJsonObject().addProperty("statusLine1", "Expected 10:55");
			}
		}
		backend.write(data);

		run();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		// The ticker joins the flight number and the new status line with ": ".
		assertEquals("NW451: Expected 10:55", shown.tickerText.toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getLongExtra("flightId", -1));
		ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The next check is 300000 ms (5 min) after the current elapsed time; exact equality holds
		// only while the clock has not moved since the service ran.
		assertEquals(SystemClock.elapsedRealtime() + 5 * 60 * 1000, next.triggerAtTime);
		assertEquals(NotificationService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

		manager.cancelAll();
		run();
		assertEquals(0, notifications.size());
	}

	/**
	 * Creates the service through Robolectric and calls onHandleIntent directly on the test
	 * thread, so its work is done before the assertions run.
	 */
	private static void run() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class);
		Robolectric.buildIntentService(NotificationService.class, intent).create().get().onHandleIntent(intent);
	}
}
