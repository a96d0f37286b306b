/*
 * Robolectric tests of the dialog that HomeActivity opens from its banner button. Before each
 * test, open() starts the activity, opens the dialog and keeps its root view in the field dialog.
 * Every helper reads and clicks through that field. search() types a value, starts the search and
 * waits for the loading dialog to come and go. assertScreen() and assertList() check that exactly
 * one of the dialog's screens is showing, and what it shows.
 */
package com.veltenia.air.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.air.Backend;
import com.veltenia.air.R;
import com.veltenia.air.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The find-flight dialog of HomeActivity against the backend stand-in: search by flight number
 * and by origin or destination, and where back leads from each of its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFlightDialogFragmentTest {

	@Rule
	public Backend backend = new Backend();

	private HomeActivity home;
	/**
	 * The dialog fragment's root view. The screens switch inside it, so it stays valid across back
	 * steps.
	 */
	private View dialog;

	/** Opens the dialog once the start-up prefetch of locations and airlines is done. */
	@Before
	public void open() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The splash hiding is the signal used for the prefetch having finished.
		Backend.idleUntil(() -> home.findViewById(R.id.splasScreenLayout).getVisibility() == View.GONE);
		home.findViewById(R.id.banner_findflight_button).performClick();
		// Runs the pending fragment transaction so the dialog fragment and its view exist.
		shadowOf(Looper.getMainLooper()).idle();
		dialog = fragment("findFlightDialogFragment").getView();
		assertScreen(R.string.findFlights, R.id.search_by_flightnumber);
	}

	@Test
	public void findsFlightByNumberAndCoFlightNumberOnTheChosenDate() throws Exception {
		click(R.id.search_by_flightnumber);
		assertScreen(R.string.findByFlightNumber, R.id.flightNumberEditText);
		assertTrue(dialog.findViewById(R.id.search_date).isShown());
		Calendar day = Calendar.getInstance();
		// Calendar carries over month and year ends, so three days ahead is always a valid date.
		day.add(Calendar.DAY_OF_MONTH, 3);
		((DatePicker) dialog.findViewById(R.id.search_date)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		search(R.id.flightNumberEditText, "NW452");
		assertScreen(R.string.flightDeitals, R.id.flight_details);
		assertEquals("EASTMERE", detail(R.id.destination));
		assertEquals("Gate closing: Gate 21", detail(R.id.flightStatus));
		assertEquals("09:30", detail(R.id.depFlightTime));
		// The date on the card uses the default locale: day without a leading zero, then the short
		// month name.
		assertEquals(new SimpleDateFormat("d MMM").format(day.getTime()), detail(R.id.depFlightDate));

		click(R.id.search_back);
		assertScreen(R.string.findByFlightNumber, R.id.flightNumberEditText);
		// A co-flight number finds the flight it is shared with, shown with that flight's airline.
		search(R.id.flightNumberEditText, "NW7207");
		assertEquals("SOUTHHAVEN", detail(R.id.destination));
		assertEquals("Veltenia Air", detail(R.id.flightAirline));

		click(R.id.search_back);
		search(R.id.flightNumberEditText, "XX999");
		// The not-found result comes as a dialog under the tag "dialog". Its title is polled
		// because the fragment and its view appear in separate steps.
		Backend.idleUntil(() -> fragment("dialog") != null && fragment("dialog").getView() != null
				&& home.getString(R.string.notFound).equals(((TextView) fragment("dialog").getView()
						.findViewById(android.R.id.title)).getText().toString()));
		// After a failed search the number form stays open for another try.
		assertScreen(R.string.findByFlightNumber, R.id.flightNumberEditText);

		click(R.id.search_back);
		assertScreen(R.string.findFlights, R.id.search_by_origin);
	}

	@Test
	public void findsFlightsByOriginAndByDestinationWithAirlineAndStepsBack() throws Exception {
		// The suggestions come from the prefetched locations and airlines, before any screen is
		// chosen.
		assertTrue(suggests(R.id.destinationOriginAutoCompleteTextView, "Northport"));
		assertTrue(suggests(R.id.airlineAutoCompleteTextView, "Veltenia Air"));

		click(R.id.search_by_origin);
		assertScreen(R.string.findByOrigin, R.id.destinationOriginAutoCompleteTextView);
		assertEquals(home.getString(R.string.originTextView), text(R.id.destinationOriginTextView));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		((DatePicker) dialog.findViewById(R.id.search_date)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		search(R.id.destinationOriginAutoCompleteTextView, "Northport");
		assertList(R.string.originTextView, "VA102", "VA310");

		ListView list = (ListView) dialog.findViewById(R.id.search_result_list);
		// Position 1 is VA310, the second row of the list checked above.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		assertScreen(R.string.flightDeitals, R.id.flight_details);
		assertEquals("Diverted: To Eastmere", detail(R.id.flightStatus));
		assertEquals(new SimpleDateFormat("d MMM").format(day.getTime()), detail(R.id.arrFlightDate));

		// Back steps from details to the list, then to the form, then to the start screen.
		click(R.id.search_back);
		assertList(R.string.originTextView, "VA102", "VA310");
		click(R.id.search_back);
		assertScreen(R.string.findByOrigin, R.id.destinationOriginAutoCompleteTextView);
		click(R.id.search_back);
		assertScreen(R.string.findFlights, R.id.search_by_destination);

		click(R.id.search_by_destination);
		assertScreen(R.string.findByDestination, R.id.airlineAutoCompleteTextView);
		((TextView) dialog.findViewById(R.id.airlineAutoCompleteTextView)).setText("Veltenia Air");
		search(R.id.destinationOriginAutoCompleteTextView, "");
		assertList(R.string.destinationTextView, "VA101", "VA207", "VA311");
		click(R.id.search_back);
		assertScreen(R.string.findByDestination, R.id.destinationOriginAutoCompleteTextView);
		click(R.id.search_back);
		// The second back from the start screen closes the dialog. Idling runs its removal, so the
		// tag lookup returns null.
		click(R.id.search_back);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fragment("findFlightDialogFragment"));
	}

	private DialogFragment fragment(String tag) {
		// Returns null when no fragment has the tag, and the cast then passes null through.
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void click(int id) {
		View view = dialog.findViewById(id);
		// Asserting visibility first makes a click on a hidden part of another screen fail instead
		// of silently doing nothing.
		assertTrue(view.isShown());
		view.performClick();
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Text on the details card; list rows use some of the same ids. */
	private String detail(int id) {
		return ((TextView) dialog.findViewById(R.id.flight_details).findViewById(id)).getText().toString();
	}

	/** Types into a field, searches, checks the loading dialog shows and waits until it went. */
	private void search(int field, String text) throws Exception {
		((TextView) dialog.findViewById(field)).setText(text);
		click(R.id.search_button);
		// Commits the pending add of the loading dialog so it can be found and checked before the
		// wait below.
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(fragment("loadingDialog").getDialog().isShowing());
		// Waits until the loading dialog is removed, which happens when the search has finished.
		Backend.idleUntil(() -> fragment("loadingDialog") == null);
	}

	/** The header shows title and the given view is on screen, with the other screens' parts not. */
	private void assertScreen(int title, int shown) {
		assertEquals(home.getString(title), text(R.id.search_header));
		assertTrue(dialog.findViewById(shown).isShown());
		// The four parts of the dialog's screens. Exactly one is visible at a time; on the results
		// screen, for example, only search_result_list is shown.
		int[] parts = {R.id.search_by_flightnumber, R.id.search_table, R.id.search_result_list,
				R.id.search_result_flight_details_id};
		int visible = 0;
		for (int part : parts) {
			visible += dialog.findViewById(part).isShown() ? 1 : 0;
		}
		assertEquals(1, visible);
	}

	/**
	 * Checks the results screen, the origin or destination label, and the flight numbers of the
	 * rows in order.
	 */
	private void assertList(int location, String... flights) {
		assertScreen(R.string.searchAirportResultTitle, R.id.search_result_list);
		assertEquals(home.getString(location), text(R.id.flightLocation));
		ListView list = (ListView) dialog.findViewById(R.id.search_result_list);
		ListAdapter rows = list.getAdapter();
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			numbers.add(((TextView) rows.getView(i, null, list).findViewById(R.id.flightnumber)).getText().toString());
		}
		assertEquals(Arrays.asList(flights), numbers);
	}

	private boolean suggests(int field, String name) {
		ListAdapter adapter = ((AutoCompleteTextView) dialog.findViewById(field)).getAdapter();
		// The adapter can be null before the suggestions are set. Items are compared with equals,
		// so they must be strings equal to the name.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i))) {
				return true;
			}
		}
		return false;
	}
}
