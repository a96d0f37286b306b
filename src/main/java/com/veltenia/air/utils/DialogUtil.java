/*
 * Contract for showing one dialog, from resource ids or from strings, and for removing it again;
 * DialogUtilImpl implements it.
 */
package com.veltenia.air.utils;

import android.content.Context;
import android.content.DialogInterface;

public interface DialogUtil {

	void showDialog(Context context, int title, int message, DialogInterface.OnClickListener listener);
	
	void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener);
	
	void dismissDialog(Context context);
}
