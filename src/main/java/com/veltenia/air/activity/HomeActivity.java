package com.veltenia.air.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.veltenia.air.R;
import com.veltenia.air.application.AirportApplication;
import com.veltenia.air.fragment.BannerFragment;
import com.veltenia.air.fragment.FindFlightDialogFragment;
import com.veltenia.air.fragment.FlightListFragment;
import com.veltenia.air.fragment.FlightListFragmentItemClickListener;
import com.veltenia.air.task.CrisisNotificationTask;
import com.veltenia.air.task.CrisisNotificationTaskListener;
import com.veltenia.air.task.PrefetchAirlinesTask;
import com.veltenia.air.task.PrefetchLocationsTask;
import com.veltenia.air.task.TaskListener;
import com.veltenia.air.utils.SplashScreenUtil;

import java.util.Date;

/**
 * The start screen: the flight board with My Trips and find-flight, and the car-park banner. The
 * splash image covers it until the locations and airlines are prefetched.
 */
public class HomeActivity extends FragmentActivity implements FlightListFragmentItemClickListener,
		TaskListener, CrisisNotificationTaskListener {

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Extra holding the row id of the flight to open, as NotificationService sends it.
	 */
	public static final String FLIGHT_ID = "flightId";

	private View splash;
	private int prefetchesRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both are static and read when the fragment's view is inflated by setContentView.
		FlightListFragment.setLayoutId(R.layout.flightlist_fragment_layout);
		FlightListFragment.setFindFlightDialogFragment(new FindFlightDialogFragment());
		setContentView(R.layout.home_layout);

		// The banner reads these in its onActivityCreated, which comes after onCreate.
		BannerFragment carPark = (BannerFragment) getSupportFragmentManager().findFragmentById(R.id.carpark_banner);
		carPark.setUri(Uri.parse(getString(R.string.parkingUrl)));
		carPark.setBackgroundImageId(R.drawable.home_photo_carparking);
		carPark.setText1(getString(R.string.carParking));
		carPark.setText2(getString(R.string.bookCarParking));

		splash = findViewById(R.id.splasScreenLayout);
		((ImageView) splash).setImageResource(SplashScreenUtil.getSplashScreenResourceIdByDate(new Date()));

		String airportCode = AirportApplication.getLocalAirportCode();
		prefetchesRunning = 2;
		new PrefetchLocationsTask(this, this).execute(airportCode);
		new PrefetchAirlinesTask(this, this).execute(airportCode);
		new CrisisNotificationTask(this).execute();

		showFlight(getIntent());
	}

	/**
	 * Opens the flight that a notification points at, if the intent carries one.
	 */
	private void showFlight(Intent intent) {
		long flightId = intent.getLongExtra(FLIGHT_ID, -1);
		if (flightId > 0) {
			Log.d(TAG, "opening flight " + flightId);
			onFlightListFragmentItemClick(flightId);
		}
	}

	private FlightListFragment getFlightListFragment() {
		return (FlightListFragment) getSupportFragmentManager().findFragmentById(R.id.flight_list_fragment);
	}

	@Override
	public void onFlightListFragmentItemClick(long id) {
		getFlightListFragment().showDetailsView(id);
	}

	@Override
	public void onBackPressed() {
		// From a flight's details, back returns to the tab that opened them.
		FlightListFragment flightList = getFlightListFragment();
		if (flightList.isInFlightDetailsView()) {
			flightList.performLastTabClick();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called by each prefetch task; the splash goes once both have reported.
	 */
	@Override
	public void onTaskExecuted(long id) {
		prefetchesRunning--;
		if (prefetchesRunning <= 0) {
			splash.setVisibility(View.GONE);
		}
	}

	/**
	 * A crisis message, if the airport has one, is shown in a dialog. Null means the request
	 * failed and an empty message means there is none.
	 */
	@Override
	public void onTaskExecuted(String result) {
		if (result != null && result.length() > 0) {
			AirportApplication.getDialogUtil().showDialog(this,
					getString(R.string.crisisNotificationDialogTitle), result, null);
		}
	}
}
