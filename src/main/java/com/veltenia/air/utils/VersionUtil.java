/*
 * Reports whether the app treats the device as a tablet by reading a string resource, logging the
 * result.
 */
package com.veltenia.air.utils;

import android.content.Context;
import android.util.Log;

import com.veltenia.air.R;

public class VersionUtil {

	public final static String TAG = VersionUtil.class.getSimpleName();

	private VersionUtil() {
	}

	public static boolean isTablet(Context context) {

		boolean tablet = false;

		String tabletResText = context.getString(R.string.is_tablet);
		// Only the exact text "1" means tablet; any other value, such as "true", gives false.
		if (tabletResText.equals("1")) {
			tablet = true;
		}
		Log.i(TAG, "isTablet: "+tablet);
		return tablet;
	}
}
