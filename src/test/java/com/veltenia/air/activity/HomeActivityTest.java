/*
 * Robolectric tests that drive HomeActivity against the data served through the Backend rule. They
 * cover the splash screen during prefetch, switching the board between tabs, refetching after five
 * minutes, offline and unreachable-server starts, the crisis dialog, the car-park banner and
 * opening a flight from an intent. Each test builds activities with start(), then waits with
 * Backend.idleUntil for the asynchronous results. It reads what is on screen through flights(),
 * dialog() and text(). Tests that change the data read the JSON with backend.read(), edit it and
 * write it back before they start or resume an activity.
 */
package com.veltenia.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltenia.air.Backend;
import com.veltenia.air.R;
import com.veltenia.air.db.FlightMetaData;
import com.veltenia.air.fragment.BannerFragment;
import com.veltenia.air.fragment.FlightListFragment;
import com.veltenia.air.utils.SplashScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Flight numbers the arrivals board must list, in this order. indexOf on this list also gives
	 * a row position, for example SL330 at 3 and VA208 at 2.
	 */
	private static final List<String> ARRIVALS = List.of("VA102", "NW451", "VA208", "SL330", "VA310", "NW455");

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own Backend
	 * rule.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void splashCoversHomeUntilPrefetchedThenBoardShowsArrivals() throws Exception {
		// Holds the serial AsyncTask queue so the prefetch tasks cannot report before the first look.
		CountDownLatch hold = new CountDownLatch(1);
		// The wait is capped at five seconds, so a test that fails before countDown still frees
		// the queue afterwards.
		AsyncTask.execute(() -> {
			try {
				hold.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		// The activity is created while the prefetch tasks sit behind the held task, so the splash
		// can only be showing at this point.
		HomeActivity home = start(null);
		ImageView splash = home.findViewById(R.id.splasScreenLayout);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// Compares resource ids through the drawable's shadow: the splash must show the image
		// chosen for today's date.
		assertEquals(SplashScreenUtil.getSplashScreenResourceIdByDate(new Date()),
				shadowOf(splash.getDrawable()).getCreatedFromResId());
		// Releases the held task, so the queued prefetch can now run and report.
		hold.countDown();
		// Waits for both conditions together because the splash hiding and the board filling can
		// finish in either order.
		Backend.idleUntil(() -> splash.getVisibility() == View.GONE && !flights(home).isEmpty());
		assertEquals(ARRIVALS, flights(home));
	}

	@Test
	public void tabsSwitchTheBoardBetweenDeparturesAndArrivals() throws Exception {
		HomeActivity home = start(null);
		Backend.idleUntil(() -> !flights(home).isEmpty());
		// No wait follows the click, so the test expects the board to switch right away from data
		// that is already loaded.
		home.findViewById(R.id.departures_header).performClick();
		assertEquals(List.of("VA101", "NW452", "VA207", "SL331", "VA311", "NW456"), flights(home));
		assertEquals(home.getString(R.string.departsTo), text(home.getWindow().getDecorView(), R.id.flightLocation));
		home.findViewById(R.id.arrivals_header).performClick();
		assertEquals(ARRIVALS, flights(home));
		ListView list = home.findViewById(android.R.id.list);
		// getView with a null convertView inflates a new row for position 3 instead of reusing an
		// on-screen row.
		View sl330 = list.getAdapter().getView(ARRIVALS.indexOf("SL330"), null, list);
		assertEquals("14:05", text(sl330, R.id.flightTime));
		assertEquals("Westbrook", text(sl330, R.id.destination));
		TextView status = sl330.findViewById(R.id.flightStatus);
		assertEquals("Delayed: Expected 14:50", status.getText().toString());
		assertEquals(home.getColor(R.color.orange), status.getCurrentTextColor());
	}

	/** Once five minutes have passed, a resumed board fetches anew: a flight the backend dropped goes. */
	@Test
	public void boardFetchesAgainOnceFiveMinutesHavePassed() throws Exception {
		// Built here rather than through start(), because the controller is needed later to pause
		// and resume the same activity.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		Backend.idleUntil(() -> flights(home).contains("VA310"));
		JsonObject data = backend.read();
		JsonArray all = data.getAsJsonArray("flights");
		// Walks the array backwards so each remove(i) shifts only elements that were already
		// checked. For example, removing index 4 of 6 leaves indices 0 to 3 where they were.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).getAsJsonObject().get("flightNbr").getAsString().equals("VA310")) {
				all.remove(i);
			}
		}
		backend.write(data);
		// Sets the fragment's private lastUpdate field by reflection. The value is now minus
		// 300000 ms minus 1 ms, which puts the last fetch just past five minutes old.
		Field lastUpdate = FlightListFragment.class.getDeclaredField("lastUpdate");
		lastUpdate.setAccessible(true);
		lastUpdate.setLong(home.getSupportFragmentManager().findFragmentById(R.id.flight_list_fragment),
				System.currentTimeMillis() - 5 * 60 * 1000 - 1);
		// Pausing and then resuming brings the fragment back to resume with an old lastUpdate,
		// which is what should start the new fetch.
		controller.pause().resume();
		// The non-empty check keeps the wait from passing on a board that is empty in the middle
		// of a reload.
		Backend.idleUntil(() -> !flights(home).isEmpty() && !flights(home).contains("VA310"));
	}

	@Test
	public void offlineStartsNoLoadAndUnreachableServerShowsError() throws Exception {
		// With the server stopped, the second activity below can only get a connection failure.
		backend.stop();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the online state can be restored after the offline start.
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		// A null active network is how the offline state is simulated.
		network.setActiveNetworkInfo(null);
		HomeActivity offline = start(null);
		assertEquals(View.GONE, offline.findViewById(R.id.trobber).getVisibility());
		Fragment board = offline.getSupportFragmentManager().findFragmentById(R.id.flight_list_fragment);
		// No loader with id 0 means the board never started a load while offline.
		assertNull(board.getLoaderManager().getLoader(0));

		network.setActiveNetworkInfo(online);
		// The network is back but the server is stopped, so this start must end in the
		// server-unresponsive dialog with the spinner hidden.
		HomeActivity home = start(null);
		Backend.idleUntil(() -> dialog(home) != null);
		assertEquals(home.getString(R.string.serverUnresponsive), text(dialog(home), android.R.id.title));
		assertEquals(View.GONE, home.findViewById(R.id.trobber).getVisibility());
	}

	@Test
	public void crisisMessageShowsInDialogUnlessEmpty() throws Exception {
		HomeActivity home = start(null);
		Backend.idleUntil(() -> dialog(home) != null);
		assertEquals(home.getString(R.string.crisisNotificationDialogTitle), text(dialog(home), android.R.id.title));
		JsonObject data = backend.read();
		JsonObject crisis = data.getAsJsonObject("crisisNotifications");
		// The expected message comes from the current data, not a fixed string.
		assertEquals(crisis.get("VLT").getAsString(), text(dialog(home), android.R.id.message));

		// An empty message must produce no dialog at all in the next activity.
		crisis.addProperty("VLT", "");
		backend.write(data);
		HomeActivity quiet = start(null);
		// Queued behind the crisis task, so this posts after its result.
		boolean[] done = {false};
		// A one-element array is used because a lambda can only capture effectively final locals.
		// The Handler delivers the flag on the main looper, where idleUntil can see it.
		AsyncTask.execute(() -> new Handler(Looper.getMainLooper()).post(() -> done[0] = true));
		Backend.idleUntil(() -> done[0]);
		// Meaningful only after done is set; before that, a dialog could still be on its way.
		assertNull(dialog(quiet));
	}

	@Test
	public void carParkBannerOpensItsPageWithTextLinesAsHeader() {
		HomeActivity home = start(null);
		// The support library wraps the banner's clickable view in a frame that takes the fragment's id.
		((ViewGroup) home.findViewById(R.id.carpark_banner)).getChildAt(0).performClick();
		// Reads the intent the activity passed to startActivity without launching it.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(home.getString(R.string.parkingUrl), intent.getDataString());

		// Launches WebViewActivity from the same intent, so it sees the banner's text extras.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		View header = web.findViewById(R.id.header);
		assertEquals(home.getString(R.string.carParking), text(header, R.id.text1));
		assertEquals(home.getString(R.string.bookCarParking), text(header, R.id.text2));
		WebView page = web.findViewById(R.id.webview_fragment);
		// The shadow WebView records the last URL loaded; it must be the intent's data.
		assertEquals(intent.getDataString(), shadowOf(page).getLastLoadedUrl());

		// With both text extras removed, the header view must be hidden.
		intent.removeExtra(BannerFragment.TEXT_LINE_1);
		intent.removeExtra(BannerFragment.TEXT_LINE_2);
		web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.header).getVisibility());
	}

	@Test
	public void notificationIntentOpensThatFlightsDetails() throws Exception {
		HomeActivity board = start(null);
		Backend.idleUntil(() -> !flights(board).isEmpty());
		ListView list = board.findViewById(android.R.id.list);
		// The adapter's item id is the flight's row _id, taken from position 2.
		long va208 = list.getAdapter().getItemId(ARRIVALS.indexOf("VA208"));

		ContentValues mine = new ContentValues();
		mine.put("isMyFlight", 1);
		// Marks VA208 as one of my flights through the provider, so its details open with the
		// remove button.
		board.getContentResolver().update(FlightMetaData.CONTENT_URI, mine, "_id=?", new String[] {String.valueOf(va208)});

		// The FLIGHT_ID extra holds the row id, and the new activity is expected to open that
		// flight's details panel at once.
		HomeActivity home = start(new Intent(board, HomeActivity.class).putExtra(HomeActivity.FLIGHT_ID, va208));
		View details = home.findViewById(R.id.details_panel);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("Southhaven (SHV)", text(details, R.id.depFlightLocation));
		TextView toggle = details.findViewById(R.id.button_toggle_mytrip);
		assertEquals(home.getString(R.string.removeFlightButtonText), toggle.getText().toString());
		toggle.performClick();
		assertEquals(home.getString(R.string.addFlightButtonText), toggle.getText().toString());
		// Queried again after the toggle to check that the click wrote isMyFlight back to the
		// provider.
		Cursor row = home.getContentResolver().query(FlightMetaData.CONTENT_URI, null, "_id=?", new String[] {String.valueOf(va208)}, null);
		row.moveToFirst();
		assertEquals(0, row.getInt(row.getColumnIndex("isMyFlight")));
		row.close();
	}

	/**
	 * setup() takes the activity through create, start and resume, and makes it visible.
	 */
	private static HomeActivity start(Intent intent) {
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	/** The flight numbers of the board's rows. */
	private static List<String> flights(HomeActivity home) {
		ListView list = home.findViewById(android.R.id.list);
		List<String> numbers = new ArrayList<>();
		// While the loader has set no adapter yet, the list is empty instead of throwing. Each row
		// is inflated fresh to read its flight number.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			numbers.add(text(list.getAdapter().getView(i, null, list), R.id.flightnumber));
		}
		return numbers;
	}

	/** The view of the dialog shown under the tag "dialog", or null. */
	private static View dialog(FragmentActivity activity) {
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		// A dialog fragment can be present before it has a view, so callers treat a null view as
		// not shown yet.
		return dialog == null ? null : dialog.getView();
	}

	private static String text(View parent, int id) {
		// If no view has this id, findViewById returns null and getText throws, which fails the
		// test.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
