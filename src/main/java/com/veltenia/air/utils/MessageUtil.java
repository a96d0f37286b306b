/*
 * Builds display strings for flight information: a combined status line, a time followed by today,
 * tomorrow or a formatted date, and a color chosen by matching the status against string arrays.
 * All methods are static and read their texts, arrays and colors from the given Context's
 * resources.
 */
package com.veltenia.air.utils;

import android.content.Context;
import android.text.format.Time;

import com.veltenia.air.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility helper class for message string manipulations
 */

public abstract class MessageUtil {

    /**
     * Create a string with the following format {status}: {statusText}
     *
     * @param context    - the context
     * @param status     - the status
     * @param statusText - the status text
     * @return the formatted status string
     */
    public static final String getStatusMessage(Context context, String status, String statusText) {
        StringBuilder stringBuilder = new StringBuilder();

        // Null and empty count the same. If both are empty the result is the statusNotAvailable
        // text, status alone gives the status, both give status: text such as Delayed: Gate
        // closed, and text alone gives just the text.
        if ((status == null || status.length() == 0)
                && (statusText == null || statusText.length() == 0)) {
            stringBuilder.append(context.getString(R.string.statusNotAvailable));

        } else {
            if ((status != null && status.length() != 0)) {

                if (statusText == null || statusText.length() == 0) {
                    stringBuilder.append(status);
                } else {
                    stringBuilder
                            .append(status)
                            .append(": ")
                            .append(statusText);
                }
            } else {
                stringBuilder.append(statusText);
            }
        }

        return stringBuilder.toString();
    }

    public static final String getFormattedDate(Context context, Time date) {

        StringBuilder stringBuilder = new StringBuilder();
        // Zero-padded hour and minute with a trailing space, so hour 9 and minute 5 give 09:05
        // followed by a space.
        stringBuilder.append(String.format("%02d:%02d ", date.hour, date.minute));

        Calendar now = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over months and years, so on December 31 tomorrow is January 1 of the
        // next year. Time.month and Calendar.MONTH both count from zero, so the fields compare
        // directly.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        if (date.monthDay == now.get(Calendar.DAY_OF_MONTH)
                && date.month == now.get(Calendar.MONTH)
                && date.year == now.get(Calendar.YEAR)
                ) {
            stringBuilder.append(context.getString(R.string.today));
        } else if (date.monthDay == tomorrow.get(Calendar.DAY_OF_MONTH)
                && date.month == tomorrow.get(Calendar.MONTH)
                && date.year == tomorrow.get(Calendar.YEAR)
                ) {
            stringBuilder.append(context.getString(R.string.tomorrow));

        } else {
            // Other days use the pattern from the simpelDateFormat resource in the default locale
            // and time zone; toMillis(true) ignores the isDst flag when converting.
            SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.simpelDateFormat));
            stringBuilder.append(formatter.format(new Date(date.toMillis(true))));
        }

        return stringBuilder.toString();
    }

    /**
     * Get color for status, red.. etc
     */
    public static int getStatusColor(final Context context, String flightStatus) {
        // flightStatus must be non-null. Because it is upper-cased, array entries that contain
        // lower-case letters never match.
        final String status = flightStatus.toUpperCase();

        final String[] statusRed = context.getResources().getStringArray(R.array.status_red);
        final String[] statusRedIdentical = context.getResources().getStringArray(R.array.status_red_identical);
        final String[] statusYellow = context.getResources().getStringArray(R.array.status_yellow);
        final String[] statusBlue = context.getResources().getStringArray(R.array.status_blue);
        final String[] statusBlack = context.getResources().getStringArray(R.array.status_black);

        // red, exact match
        for (final String s : statusRedIdentical) {
            if (status.equals(s))
                return context.getResources().getColor(R.color.red);
        }
        // red
        for (final String s : statusRed) {
            if (status.contains(s))
                return context.getResources().getColor(R.color.red);
        }

        // yellow
        for (final String s : statusYellow) {
            if (status.contains(s))
                return context.getResources().getColor(R.color.orange);
        }

        // blue
        for (final String s : statusBlue) {
            if (status.contains(s))
                return context.getResources().getColor(R.color.blue);
        }

        // black
        for (final String s : statusBlack) {
            if (status.contains(s))
                return context.getResources().getColor(R.color.black);
        }

        // green is status is not one of above then it could be on time, boarding, late, etc...
        return context.getResources().getColor(R.color.green);
    }

}
