/*
 * Robolectric tests of the board, a flight's details panel and the My Trips tab in HomeActivity.
 * start() waits for a filled board and the crisis dialog. Tests then edit the backend JSON before
 * a click or a start, so the refresh or load picks up the change. clickBoardRow() finds a row by
 * its flight number in the board cursor. row() reads that flight's single stored row through
 * FlightStorage, so assertions can compare the screen with the database.
 */
package com.veltenia.air.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenia.air.Backend;
import com.veltenia.air.R;
import com.veltenia.air.activity.HomeActivity;
import com.veltenia.air.activity.WebViewActivity;
import com.veltenia.air.customwidget.ArrDepBoardTextView;
import com.veltenia.air.customwidget.FlightDetailsView;
import com.veltenia.air.db.FlightMetaData;
import com.veltenia.air.db.FlightStorage;
import com.veltenia.air.service.NotificationService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The board, a flight's details and My Trips, as HomeActivity shows them from the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightListFragmentTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by start() in each test; the helpers that read views use it.
	 */
	private HomeActivity home;

	/** On a dense screen, so that the board view's 18sp text size is not taken for pixels. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void boardRowOpensDetailsThatRefreshFromTheBackend() throws Exception {
		start();
		JsonObject data = backend.read();
		// SL330 gets a new status and a co-flight before the click, so only the refresh that
		// opening the details starts can show them.
		for (JsonElement f : data.getAsJsonArray("flights")) {
			if (f.getAsJsonObject().get("flightNbr").getAsString().equals("SL330")) {
				f.getAsJsonObject().addProperty("statusLine1", "Landed");
				f.getAsJsonObject().addProperty("statusLine2", "Belt 4");
				f.getAsJsonObject().add("coFlights", JsonParser.parseString("[{\"flightNumber\":\"VA5330\"}]"));
			}
		}
		backend.write(data);
		long id = clickBoardRow("SL330");

		assertEquals(View.VISIBLE, home.findViewById(R.id.details_panel).getVisibility());
		// The details panel takes the place of the board panel.
		assertEquals(View.GONE, home.findViewById(R.id.flight_panel).getVisibility());
		View card = home.findViewById(R.id.flight_details);
		TextView status = card.findViewById(R.id.flightStatus);
		// The stored status first; the refresh started with the panel then brings the new one.
		assertEquals("Delayed: Expected 14:50", status.getText().toString());
		assertEquals(home.getResources().getColor(R.color.orange), status.getCurrentTextColor());
		assertEquals("SL330", numbers(card));
		// 18sp in pixels is 18 times scaledDensity, for example 36 when the scaled density is 2.
		float size = 18 * home.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(size, strings(card).get(0).getTextSize(), 0.01f);
		assertEquals("14:05", text(card, R.id.arrFlightTime));
		assertEquals("Westbrook (WBK)", text(card, R.id.depFlightLocation));
		// The terminal link text is the string resource with the terminal "2" filled in.
		assertEquals(home.getString(R.string.flight_detail_teminal_link_button_text, "2"), text(card, R.id.arrFlightTerminal));

		card.findViewById(R.id.arrFlightTerminal).performClick();
		// The map intent is recorded on the application's shadow.
		Intent map = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("http://localhost:8765/maps/terminal2.html", map.getDataString());

		// Waits until the refresh has replaced the stored status shown above.
		Backend.idleUntil(() -> status.getText().toString().equals("Landed: Belt 4"));
		assertEquals(home.getResources().getColor(R.color.black), status.getCurrentTextColor());
		// The refreshed card lists the new co-flight after the flight's own number.
		assertEquals("SL330 VA5330", numbers(card));
		ContentValues row = row("SL330");
		// The refresh saved over the same row, so the row id is unchanged.
		assertEquals(id, (long) row.getAsLong("_id"));
		assertEquals("Landed", row.getAsString("statusLine1"));
	}

	/** A stored status of 0 gives no refresh period; the details still open. */
	@Test
	public void detailsOfAFlightWithStatusZeroOpenWithoutRefresh() throws Exception {
		JsonObject data = backend.read();
		for (JsonElement f : data.getAsJsonArray("flights")) {
			if (f.getAsJsonObject().get("flightNbr").getAsString().equals("VA310")) {
				// Set before start() so that a status of 0 is what gets stored from the first
				// load.
				f.getAsJsonObject().addProperty("status", 0);
			}
		}
		backend.write(data);
		start();
		clickBoardRow("VA310");
		assertEquals(View.VISIBLE, home.findViewById(R.id.details_panel).getVisibility());
		assertEquals("VA310", numbers(home.findViewById(R.id.flight_details)));
	}

	@Test
	public void myTripToggleLinksReturnFlightAndRemoveUnlinks() throws Exception {
		start();
		// NW452 is used as the return flight; its row id is linked to NW451 below.
		long returnId = row("NW452").getAsLong("_id");
		long id = clickBoardRow("NW451");
		((FlightDetailsView) home.findViewById(R.id.flight_details)).setReturnFlightId(returnId);
		TextView toggle = home.findViewById(R.id.button_toggle_mytrip);
		toggle.performClick();

		assertEquals(home.getString(R.string.removeFlightButtonText), toggle.getText().toString());
		assertEquals(1, (int) row("NW451").getAsInteger("isMyFlight"));
		// The link is stored both ways: each flight's returnFlightId holds the other's row id.
		assertEquals(returnId, (long) row("NW451").getAsLong("returnFlightId"));
		assertEquals(id, (long) row("NW452").getAsLong("returnFlightId"));
		// button1 is the dialog's positive button. Confirming it is expected to schedule an alarm
		// that starts NotificationService.
		dialog(R.string.notificationsDialogTitle).findViewById(android.R.id.button1).performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// The alarm's PendingIntent shadow gives back the intent it was created with.
		Intent service = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());

		home.findViewById(R.id.mytrips_header).performClick();
		ListView trips = home.findViewById(R.id.mytrip_list);
		// The list only creates child views after measure and layout, so getChildAt(0) needs this
		// step.
		layout(trips);
		assertEquals(1, trips.getAdapter().getCount());
		trips.getChildAt(0).findViewById(R.id.remove).performClick();
		dialog(R.string.removeFlightDialogTitle).findViewById(android.R.id.button1).performClick();

		assertEquals(0, (int) row("NW451").getAsInteger("isMyFlight"));
		// Removing the flight also sets the return flight's link back to 0.
		assertEquals(0, (long) row("NW452").getAsLong("returnFlightId"));
		assertEquals(0, trips.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.flightDetailsViewEmpty).getVisibility());
	}

	@Test
	public void myTripsTabListsUpcomingThenPastTrips() throws Exception {
		start();
		View tab = home.findViewById(R.id.mytrips_header);
		// With no trips marked yet, the tab shows its empty view.
		tab.performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.mytrip_panel).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.flightDetailsViewEmpty).getVisibility());

		ContentValues mine = new ContentValues();
		mine.put("isMyFlight", 1);
		for (String number : new String[] {"VA102", "NW455", "SL330"}) {
			// Updating by flight number marks every stored row with that number.
			home.getContentResolver().update(FlightMetaData.CONTENT_URI, mine, "flightNumber=?", new String[] {number});
		}
		// Clicking the tab again loads the trips marked above.
		tab.performClick();
		ListAdapter trips = ((ListView) home.findViewById(R.id.mytrip_list)).getAdapter();
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < trips.getCount(); i++) {
			// Each adapter item is the cursor moved to that row.
			Cursor c = (Cursor) trips.getItem(i);
			order.append(c.getString(c.getColumnIndex("flightNumber"))).append(' ');
		}
		assertEquals("SL330 NW455 VA102", order.toString().trim());
		assertEquals(View.GONE, home.findViewById(R.id.flightDetailsViewEmpty).getVisibility());
	}

	private void start() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView board = home.findViewById(android.R.id.list);
		// The crisis message's dialog comes too; waiting for it keeps it from replacing a later one.
		Backend.idleUntil(() -> board.getAdapter() != null && !board.getAdapter().isEmpty()
				&& home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
	}

	/** Clicks the board row of the flight and returns its row id. */
	private long clickBoardRow(String flightNumber) {
		ListView board = home.findViewById(android.R.id.list);
		for (int i = 0; i < board.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) board.getAdapter().getItem(i);
			if (flightNumber.equals(c.getString(c.getColumnIndex("flightNumber")))) {
				long id = board.getAdapter().getItemId(i);
				// The row view is built with getView and passed as the clicked view, together with
				// its position and row id.
				board.performItemClick(board.getAdapter().getView(i, null, board), i, id);
				return id;
			}
		}
		// Fails the test when no row has the number.
		throw new AssertionError(flightNumber + " not on the board");
	}

	/** The flight's one stored row. */
	private static ContentValues row(String flightNumber) {
		Cursor c = FlightStorage.fetchFlightsByFlightNumber(flightNumber);
		// Fails unless exactly one row has the number.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		ContentValues values = new ContentValues();
		// Copies every column of the current row, so callers can read any field after the cursor
		// is closed.
		DatabaseUtils.cursorRowToContentValues(c, values);
		c.close();
		return values;
	}

	/** The shown dialog once it has this title. */
	private View dialog(int title) throws Exception {
		String text = home.getString(title);
		// Another dialog may still sit under the tag "dialog", so the wait also checks the title.
		Backend.idleUntil(() -> {
			Fragment f = home.getSupportFragmentManager().findFragmentByTag("dialog");
			return f != null && f.getView() != null && text.equals(text(f.getView(), android.R.id.title));
		});
		return home.getSupportFragmentManager().findFragmentByTag("dialog").getView();
	}

	private static void layout(View view) {
		// Exact 1280 by 800 specs give the list a fixed size in which to lay out its rows.
		view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1280, 800);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The flight numbers the card's board view shows, in order. */
	private static String numbers(View card) throws Exception {
		StringBuilder shown = new StringBuilder();
		for (TextView t : strings(card)) {
			// Each text is trimmed and joined with single spaces, so padding in the drawn texts
			// does not affect the comparison.
			shown.append(t.getText().toString().trim()).append(' ');
		}
		return shown.toString().trim();
	}

	/** The text views the card's board view draws. */
	@SuppressWarnings("unchecked")
	private static List<TextView> strings(View card) throws Exception {
		// Reads the private field strings of ArrDepBoardTextView by reflection from the view with
		// id flightNumber. The test breaks if that field is renamed.
		Field strings = ArrDepBoardTextView.class.getDeclaredField("strings");
		strings.setAccessible(true);
		return (List<TextView>) strings.get(card.findViewById(R.id.flightNumber));
	}
}
