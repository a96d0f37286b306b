package com.veltenia.air.application;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltenia.air.R;
import com.veltenia.air.client.V30.RequestAPIV30Impl;
import com.veltenia.air.task.TaskHelper;
import com.veltenia.air.utils.DialogUtil;
import com.veltenia.air.utils.DialogUtilImpl;
import com.veltenia.air.utils.FileCacheStorage;
import com.veltenia.air.utils.OmnitureUtil;

/**
 * Sets up what the screens, tasks and providers share: the request API, tracking, the file cache,
 * the content resolver and the local airport code.
 */
public class AirportApplication extends Application {

	private static ContentResolver contentResolver;

	/**
	 * Read by the MetaData interfaces when they initialise, so it is set first in onCreate.
	 */
	private static String localAirportCode;

	private static final DialogUtil dialogUtil = new DialogUtilImpl();

	@Override
	public void onCreate() {
		super.onCreate();
		localAirportCode = getString(R.string.airportCode);
		contentResolver = getContentResolver();

		TaskHelper.setRequestApi(new RequestAPIV30Impl(getString(R.string.server_url)));
		OmnitureUtil.init(this,
				getString(R.string.omniture_account_id),
				getString(R.string.omniture_currency_code),
				getString(R.string.omniture_tracking_server),
				getString(R.string.omniture_test_suffix));
		FileCacheStorage.init(this);
	}

	public static ContentResolver getStaticContentResolver() {
		return contentResolver;
	}

	public static String getLocalAirportCode() {
		return localAirportCode;
	}

	public static DialogUtil getDialogUtil() {
		return dialogUtil;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Tells the user that the server could not be reached.
	 */
	public void showErrorMessage(Activity activity) {
		dialogUtil.showDialog(activity, R.string.serverUnresponsive, R.string.connectionTimedOut, null);
	}
}
