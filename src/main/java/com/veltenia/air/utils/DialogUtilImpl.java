/*
 * Keeps a single dialog tagged "dialog" by removing any fragment with that tag before showing a
 * new one. The four-argument showDialog builds a yes/no dialog when a click listener is given and
 * a single ok button otherwise. The other overloads resolve string resources or pass a null
 * listener into it. Every method casts the Context to FragmentActivity, so callers must pass one.
 */
package com.veltenia.air.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.veltenia.air.R;
import com.veltenia.air.fragment.CustomDialogFragment;

public class DialogUtilImpl implements DialogUtil {

	private static final String TAG = DialogUtilImpl.class.getSimpleName();
	
	public void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
		FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		Fragment prev = ((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The show goes on the back stack, so pressing back undoes it and removes the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomDialogFragment newFragment;
        if(listener != null){
        	newFragment = new CustomDialogFragment(title, message, context.getString(R.string.yes), context.getString(R.string.no), listener);
        }else{
        	newFragment = new CustomDialogFragment(title, message, context.getString(R.string.ok), null);
        }

		// An IllegalStateException from show is logged at info level, and the dialog is then not
		// shown.
		try {
			newFragment.show(ft, "dialog");
		} catch (IllegalStateException e) {
			Log.i(TAG, e.getMessage(), e);
		}
	}

	public void showDialog(Context context, int title, int message, DialogInterface.OnClickListener listener) {
		showDialog(context, context.getString(title), context.getString(message), listener);
	}
	
	/**
	 * This overload and the next are not in DialogUtil, so they can be reached only through the
	 * DialogUtilImpl type.
	 */
	public void showDialog(Context context, String title, String message) {
		showDialog(context, title, message, null);
	}
	
	public void showDialog(Context context, int title, int message) {
		showDialog(context, context.getString(title), context.getString(message), null);
	}
	
	/**
	 * Removes the dialog tagged "dialog" if present. The transaction is committed even when
	 * nothing is removed. It is kept off the back stack, so back does not bring the dialog again.
	 */
	public void dismissDialog(Context context){
		FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		Fragment prev = ((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
	}
}
