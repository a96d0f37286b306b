/*
 * Schedules a single future run of NotificationService through AlarmManager, replacing any run
 * already queued.
 */
package com.veltenia.air.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class AlarmNotificationUtil {

    private static final String TAG = AlarmNotificationUtil.class.getSimpleName();

    public static void setFlightNotificationAlarm(Context ctx, long pollingTime) {

        Intent i = new Intent(ctx, NotificationService.class);
        PendingIntent pending = PendingIntent.getService(ctx, 0, i, 0);

        // create alarm
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching pending intent first leaves at most one queued run of the
        // service.
        am.cancel(pending);

        Log.d(TAG, "setting alarm after " + pollingTime + " millis");

        // ELAPSED_REALTIME counts time since boot, so a pollingTime of 300000 fires five minutes
        // from now regardless of wall-clock changes.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + pollingTime, pending);
    }
}
