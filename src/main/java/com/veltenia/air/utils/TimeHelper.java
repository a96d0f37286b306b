package com.veltenia.air.utils;

import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeHelper {

	public static final String NOT_VALID = "";

	/**
	 * Parses strings laid out as "2013-10-31T14:05". Fields after the minutes are not read.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("y-MM-dd'T'HH:mm");
	private static final SimpleDateFormat sharedMsgDateFormat = new SimpleDateFormat("d MMM 'at' HH:mm");

	private static final String TAG = TimeHelper.class.getName();

	public static String getTimeDate(final String theTime, final String theFormat) {

		if (isValid(theTime)) {
			String time = getTime(theTime);	
			String date = dateToString(theTime, theFormat);
			// The time comes first, e.g. "14:05, " followed by the date as formatted by theFormat.
			return time + ", " + date;	
		} else {	
			return NOT_VALID + theTime;
		}
	}

	public static String getTime(final String theTime) {

		if( isValid(theTime)) {
			// The offsets assume "YYYY-MM-DDTHH:MM". For example, "2013-10-31T14:05" gives
			// "14:05". The other getters cut the same layout at fixed positions.
			return theTime.substring(11, 16);	
		} else {
			return NOT_VALID + theTime;
		}
	}

	public static String getHour(final String theTime) {

		if( isValid(theTime)) {
			return theTime.substring(11, 13);	
		} else {
			return NOT_VALID + theTime;
		}
	}

	public static String getMinutes(final String theTime) {

		if( isValid(theTime)) {
			return theTime.substring(14, 16);	
		} else {
			return NOT_VALID + theTime;
		}
	}

	public static String getDate(final String theTime) {	

		if( isValid(theTime) ) {
			return theTime.substring(0,10);
		} else {
			return NOT_VALID + theTime;
		}
	}

	public static String getDay(final String theTime) {

		if( isValid(theTime) ) {
			return theTime.substring(8,10);
		} else {
			return NOT_VALID + theTime;
		}
	}
	public static String getMonth(final String theTime) {

		if( isValid(theTime) ) {
			return theTime.substring(5,7);
		} else {
			return NOT_VALID + theTime;
		}
	}
	
	public static String getYear(final String theTime) {

		if( isValid(theTime) ) {
			return theTime.substring(0,4);
		} else {
			return NOT_VALID + theTime;
		}
	}

	public static boolean isToday(String date) {
		return false;
	}

	public static boolean isBeforeToday(String date) {
		return false;
	}
	
	public static boolean isAfterToday(String date) {
		return false;
	}

	/**
	 * Returns true if the time String is valid and false otherwise.
	 */
	private static boolean isValid(String theTime) {

		if(theTime == null) {
			return false;
		}

		// Only the length is checked, not the layout. Every fixed substring up to index 16 stays
		// in range, but a non-digit field still passes. In getTimeObject such a field makes
		// Integer.valueOf throw NumberFormatException.
		if(theTime.length() < 16) {
			return false;
		}

		return true;
	}

	/**
	 * getDateTime
	 * 
	 * %d - monthday [1-31] 
	 * %H - hour of the day [0-23] 
	 * %I - hour [1-12] 
	 * %m - month [1-12] 
	 * %M - minutes [0-59] 
	 * %S - seconds [0-59] 
	 * %Y - year,    97, 98, ..., 2001, 2002, ..., etc
	 * 
	 * @param year
	 * @param month
	 * @param monthday
	 */
	public static String getDateTime(int year, int month, int monthday) {
		Time time = new Time();
		// Note month is specified as 0-11 and not as 1-12
		time.month = month;   
		// Only the date fields are assigned here. The hour and minute are left as the new Time has
		// them.
		time.monthDay = monthday;
		time.year = year; 
		String formattedDateTime = time.format("%Y-%m-%dT%H:%M");
		Log.d(TAG, "formattedDateTime: " +formattedDateTime);

		return formattedDateTime;
	}

	/**
	 * getSharedMessageDateTime
	 * 
	 * @param date
	 */
	public static String getSharedMessageDateTime(String date) {

		String formattedDateTime = "";
		Date dateObj;
		Log.d(TAG, "date: " +date);


		if(isValid(date)) {
			try {

				// Both formatters are static and shared, so setting UTC here also changes them for
				// every other caller. Parsing and formatting in the same zone keeps the hour
				// unshifted.
				dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				sharedMsgDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

				dateObj = dateTimeFormat.parse(date);
				formattedDateTime = sharedMsgDateFormat.format(dateObj);

				Log.d(TAG, "formattedDateTime: " +formattedDateTime);
			} catch (Exception ex) {
				Log.d(TAG, "Error: " + ex.getMessage(), ex);
			}
		}
		return formattedDateTime;
	}

	/**
	 * Returns date+time as an long.
	 * 
	 * @param dateTime Date string (YYYY-MM-DDTHH:MM).
	 * @return The date+time as an long.
	 */
	public static long getDateAndTimeAsLong(String dateTime) {

		Date date = null;

		try {
			dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Only the date part is kept and the time is forced to midnight UTC. For example,
			// "2013-10-31T14:05" yields the millis of 2013-10-31T00:00 UTC. A parse failure makes
			// the method return 0.
			date = dateTimeFormat.parse(getDate(dateTime) + "T00:00");

		} catch (ParseException e) {
			e.printStackTrace();
		}

		long dateAndTimeAsLong;
		if (date != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			dateAndTimeAsLong = cal.getTimeInMillis();	

		} else {
			dateAndTimeAsLong = 0;
		}

		return dateAndTimeAsLong;
	}

	public static Time getTimeObject(String dateTime) {

		Log.d(TAG, "Time is " + dateTime);
		Time time = new Time();

		// An invalid string returns a Time with none of its fields set here.
		if(isValid(dateTime)) {
			// Note month is specified as 0-11 and not as 1-12
			time.month =  Integer.valueOf(getMonth(dateTime))-1;   	

			time.monthDay = Integer.valueOf(getDay(dateTime));	
			time.year = Integer.valueOf(getYear(dateTime)); 

			time.hour = Integer.valueOf(getHour(dateTime)); 
			time.minute = Integer.valueOf(getMinutes(dateTime));
		}
		return time;
	}

	/**
	 * Returns a date formatted according to the format pattern.
	 * 
	 * @param dateTime The date, like 2009-02-08T10:06:00.000+01:00.
	 * @param format The format pattern.
	 * @return The date formatted according to the format pattern.
	 */
	public static String dateToString(final String dateTime, final String format) {

		String result;

		// Only the empty string is short-cut here. Null goes on to getDateAndTimeAsLong.
		if("".equals(dateTime)) {

			result =  "";

		} else {

			try {

				final long millis = getDateAndTimeAsLong(dateTime);

				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern(format);
				// millis is midnight UTC, so it is formatted in UTC too; the device's zone would
				// give the day before west of UTC.
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				result = sdf.format(millis);

			} catch (Exception e) {
				Log.d(TAG, "Error when parsing date, returning '?'");
				result = "";
			}
		}

		return result;
	}

}
