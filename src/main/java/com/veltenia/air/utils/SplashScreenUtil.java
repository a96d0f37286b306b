package com.veltenia.air.utils;

import com.veltenia.air.R;

import java.util.Calendar;
import java.util.Date;

/**
 * This util class gives the correct image resource id for modified splash screens in the app  
 */
public class SplashScreenUtil {

	/**
	 * The default image resource id
	 */
	private final static int DEFAULT_SPLASH_SCREEN = R.drawable.splash;

	/**
	 * The possible modified splash screens can be defined here with start and end dates
	 */
	private final static SplashScreen[] CUSTOM_SPLASH_SCREENS = new SplashScreen[] {
		new SplashScreen(R.drawable.end_of_oct_splash, 
				getDate(2013, 6, 1), 
				getDate(2013, 9, 31), 
				"End of October splash")
	};

	/**
	 * Returns an image resource id based on the given date.
	 * If the date is inside an start/end dates tuple for an modified splash screen
	 * the resource id for this modified splash screen will be returned instead of the default 
	 * one.
	 * 
	 * @param aDate A date to compare with start and end date for the modified splash screens 
	 * @return The int image resource. 
	 */
	public static int getSplashScreenResourceIdByDate(final Date aDate) {

		// Date is after start date AND date is before end date ? 
		for (SplashScreen splashScreen : CUSTOM_SPLASH_SCREENS) {
			// Both checks are strict, so a date equal to a start or end instant does not match.
			// Entries are tried in array order and the first match wins. A null aDate throws
			// NullPointerException.
			if (aDate.after(splashScreen.getStartDate()) && aDate.before(splashScreen.getEndDate())) {
				return splashScreen.getImageId();				
			}

		}

		// Used when no entry's range contains the date, or when the array is empty.
		return DEFAULT_SPLASH_SCREEN;
	}

	/**
	 * Inner class for declaring the splash screens
	 */
	private static class SplashScreen {

		private Date mStartDate;
		private Date mEndDate;
		private int mImageId;
		private String mName;

		/**
		 * Create a splash screen using start and end dates
		 * @param resId Image resource id
		 * @param startDate The start date
		 * @param endDate The end date
		 * @param name Name of splash screen
		 */
		public SplashScreen(int resId, Date startDate, Date endDate, String name) {
			mEndDate = endDate;
			mImageId = resId;
			mName = name;
			mStartDate = startDate;			
		}

		public Date getStartDate() {
			return mStartDate;
		}

		public Date getEndDate() {
			return mEndDate;
		}

		public int getImageId() {
			return mImageId;
		}

		public String getName() {
			return mName;
		}

	}

	// =============================================================
	// Private methods
	// =============================================================

	private final static Date getDate(int year, int month, int day) {	
		Calendar c = Calendar.getInstance();		
		// Calendar months are 0-based, so getDate(2013, 9, 31) is 31 October and month 6 is July.
		// The hour, minute and second are not reset, so they keep the current time of the call.
		c.set(year, month, day);
		return c.getTime();
	}

}
