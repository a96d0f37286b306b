/*
 * Each time the alarm starts it, the service reloads the user's tracked flights that are not in
 * history status from the content provider. It fetches fresh details for each flight, saves them
 * and posts a notification when the displayed status text changes. The static sleepTime is reset
 * to twenty minutes at the start of each run and lowered by each updated flight. The result
 * schedules the next run through AlarmNotificationUtil. With no tracked flights no alarm is set,
 * so polling stops until something else schedules it.
 */
package com.veltenia.air.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.veltenia.air.R;
import com.veltenia.air.activity.HomeActivity;
import com.veltenia.air.db.FlightMetaData;
import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.domain.FlightStatus;
import com.veltenia.air.domain.command.FlightDetailsCommandV13;
import com.veltenia.air.domain.response.FlightInfoItemV12;
import com.veltenia.air.domain.response.V30.FlightInfoItemV30;
import com.veltenia.air.task.TaskHelper;
import com.veltenia.air.utils.MessageUtil;
import com.veltenia.air.utils.TimeHelper;

import java.io.IOException;
import java.util.List;

public class NotificationService extends IntentService {

    private static final String TAG = NotificationService.class.getSimpleName();
    private static final int MINUTE = (60 * 1000);
    private static final int SLEEPTIME_NODATA = (MINUTE * 20);
    /**
     * Shared across runs; the five-minute start value is overwritten at the top of every
     * onHandleIntent before it is read.
     */
    private static int sleepTime = (MINUTE * 5);

    public NotificationService() {
        super("Flight Status Update Notification Service");
    }

    /**
     * Displays a notification when flight status changes
     */
    protected void displayNotification(FlightInfoItemV12 oldFlight, FlightInfoItemV12 newFlight, long flightId) {

        // Statuses are compared as the localized message text, so only a change the user would see
        // raises a notification.
        String oldStatus = MessageUtil.getStatusMessage(getApplicationContext(), oldFlight.getStatusLine1(), oldFlight.getStatusLine2());
        String newStatus = MessageUtil.getStatusMessage(getApplicationContext(), newFlight.getStatusLine1(), newFlight.getStatusLine2());
        Log.d(TAG, oldStatus + " : " + newStatus);

        if (!oldStatus.equals(newStatus)) {
            Log.d(TAG, String.format("displaying notification for %s", newFlight.getFlightNbr()));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String tag = String.format("flightId://%d", flightId);
            String message = String.format("%s: %s", newFlight.getFlightNbr(), newStatus);

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setData(Uri.parse(tag));
            intent.setAction(tag);
            intent.setType(tag);
            intent.putExtra(HomeActivity.FLIGHT_ID, flightId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 and flags 0 return an existing matching PendingIntent unchanged,
            // which is why the per-flight tag must differ.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            // construct notification
            Notification notification = new Notification(R.drawable.baa_notification_icon, message, System.currentTimeMillis());
            notification.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.notificationsTitle), message, pendingIntent);

            // blink the notification light
            notification.ledARGB = 0xFF8266AC;
            // The LED blinks 300 ms on and 1000 ms off in the colour above.
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            // FLAG_SHOW_LIGHTS is needed for the LED fields to take effect, and FLAG_AUTO_CANCEL
            // removes the notification once tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

            // play default notification sound and vibrate
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

            // display the notification
            notificationManager.notify(tag, R.id.app_notification_id, notification);
        }
    }

    /**
     * Checks whether flights in MyTrips need an update if so check and update if option enable in configuration.
     *
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // This is the longest interval; each updated flight can only shorten it.
        sleepTime = SLEEPTIME_NODATA; // set back to it's default refresh time
        List<FlightInfoItemV30> myFlights = getMyFlights();

        // Every flight must be processed before the alarm is set, because each update may lower
        // sleepTime.
        for (FlightInfoItemV12 myFlight : myFlights) {
            updateMyFlight(myFlight);
        }

        // With an empty list no alarm is scheduled, so the service stops polling.
        if (!myFlights.isEmpty()) {

            Log.d(TAG, "next check for status updates will be in " + (sleepTime / MINUTE) + " minutes");
            AlarmNotificationUtil.setFlightNotificationAlarm(this, (sleepTime));

        } else {
            Log.d(TAG, "no mytrips so no need for status updates");
        }
    }


    /**
     * Get all flights that are user's favourites.
     *
     * @return List of favourites.
     */
    private List<FlightInfoItemV30> getMyFlights() {

        // Selects rows with isMyFlight equal to 1 whose status is not the history code.
        Cursor c = getContentResolver().query(FlightMetaData.CONTENT_URI, null, "isMyFlight = ? AND status != ?", new String[]{"1", String.valueOf(FlightStatus.HISTORY.getCode())}, null);

        List<FlightInfoItemV30> flights = FlightStorage.convert(c);

        // The cursor is closed only after convert has built the list from it.
        c.close();

        return flights;
    }

    /**
     * Search for an update on a single flight and if found display update.
     *
     * @param flightToUpdate current status and position of flight.
     */
    private void updateMyFlight(FlightInfoItemV12 flightToUpdate) {

        FlightDetailsCommandV13 flightCommand = new FlightDetailsCommandV13();

        // The departure time is preferred, and the arrival time is used when the departure time is
        // null or empty.
        String date = flightToUpdate.getDepartureTime();

        if ((date == null) || date.equals("")) {
            date = flightToUpdate.getArrivalTime();
        }

        flightCommand.setDay(TimeHelper.getDay(date));
        flightCommand.setMonth(TimeHelper.getMonth(date));
        flightCommand.setYear(TimeHelper.getYear(date));
        // Colons are stripped, so a time text of 14:35 becomes 1435.
        flightCommand.setTime(TimeHelper.getTime(date).replace(":", ""));
        flightCommand.setFlightNumber(flightToUpdate.getFlightNbr());
        flightCommand.setLocalAirportCode(getResources().getString(R.string.airportCode));

        // When background data is off, the flight is skipped entirely and sleepTime is not lowered
        // by it.
        boolean hasData = backgroundDataEnabled();

        if (hasData) {

            try {
                Log.d(TAG, "asking for " + flightCommand.getFlightNumber() + " : " + flightCommand.getLocalAirportCode());
                FlightInfoItemV30 updatedFlight = TaskHelper.getRequestAPI().getFlightInfoItemV30(flightCommand);

                if (updatedFlight != null) {
                    // The new row id becomes part of the notification tag and the intent's
                    // FLIGHT_ID extra.
                    long id = FlightStorage.saveFlight(updatedFlight);

                    if (updatedFlight.getStatus() != FlightStatus.HISTORY.getCode()) {
                        // The status code is taken as a number of minutes. With sleepTime at 20
                        // minutes and flights with status 10 and 3, the next check comes in 3
                        // minutes.
                        sleepTime = Math.min((updatedFlight.getStatus() * MINUTE), sleepTime);
                    }

                    // The stored copy read before the request is compared with the fresh one.
                    displayNotification(flightToUpdate, updatedFlight, id);

                } else {
                    Log.e(TAG, "Failed to update flight " + flightCommand.getFlightNumber());
                }

            } catch (IOException e) {
                // A network failure only skips this flight; the remaining flights are still
                // checked.
                Log.d(TAG, "IOException " + e);
            }
        }
    }

    /**
     * Checks whether the User has background data enable to be able to use the notification service.
     *
     * @return True if background data is enable.
     */
    private boolean backgroundDataEnabled() {
        ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the user's background data setting from ConnectivityManager.
        return mgr.getBackgroundDataSetting();
    }
}
