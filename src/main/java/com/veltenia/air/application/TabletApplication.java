/*
 * Adds show and dismiss calls for a loading dialog, linked only by the tag under which the
 * fragment is added, so dismissing finds it only in the FragmentManager that showed it.
 */
package com.veltenia.air.application;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.air.R;

/**
 * The tablet build's application. It adds the loading dialog that the find-flight searches show.
 */
public class TabletApplication extends AirportApplication {

	private static final String LOADING_DIALOG_TAG = "loadingDialog";

	public void showLoadingDialog(FragmentManager fragmentManager) {
		// Each call adds another dialog under the same tag, and one dismiss call closes only one
		// of them.
		new LoadingDialogFragment().show(fragmentManager, LOADING_DIALOG_TAG);
	}

	public void dismissLoadingDialog(FragmentManager fragmentManager) {
		DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(LOADING_DIALOG_TAG);
		// Null when nothing was shown or it is already gone, so a dismiss without a show does
		// nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows loading_dialog_layout until it is dismissed.
	 */
	public static class LoadingDialogFragment extends DialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.loading_dialog_layout, container, false);
		}
	}
}
