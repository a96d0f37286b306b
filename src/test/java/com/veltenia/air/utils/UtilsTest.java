/*
 * Tests the helpers of this package under Robolectric. FileCacheStorage writes, reads and deletes
 * files in the cache dir keyed by URL, and OmnitureUtil fills and clears AppMeasurement variables.
 * DialogUtilImpl shows a tagged dialog fragment and passes the answer on. MessageUtil, TimeHelper
 * and SplashScreenUtil map strings and dates to messages, colours, formatted text and drawables.
 * The dialog tests idle the main looper after each step because fragment transactions and clicks
 * take effect only when it runs.
 */
package com.veltenia.air.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.omniture.android.AppMeasurement;
import com.veltenia.air.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Wraps a string as a UTF-8 byte stream, the form that put takes.
	 */
	private static InputStream text(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Job: caching a file under the application's cache dir. */
	@Test
	public void fileCachePutGetExistsDelete() throws Exception {
		String url = "http://localhost:8765/maps/terminal1.html";
		assertTrue(FileCacheStorage.put(url, text("first version, longer")));
		// Reading back exactly "second" after this shorter write shows that put replaces the old
		// content rather than leaving the tail of the longer first one.
		assertTrue(FileCacheStorage.put(url, text("second")));
		assertTrue(FileCacheStorage.exists(url));
		// The file name is the URL without its scheme, with each slash after the host turned into
		// an underscore.
		assertTrue(new File(app.getCacheDir(), "localhost:8765_maps_terminal1.html").isFile());
		try (InputStream in = FileCacheStorage.get(url)) {
			assertEquals("second", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		FileCacheStorage.delete(url);
		assertFalse(FileCacheStorage.exists(url));
		// After delete, get gives null instead of throwing.
		assertNull(FileCacheStorage.get(url));
	}

	/** Job: tracking pages, events and airport info with the device suffix, cleared afterwards. */
	@Test
	public void omnitureTracksWithSuffixAndClears() {
		AppMeasurement m = AppMeasurement.getInstance(app);
		String suffix = app.getString(R.string.omniture_test_suffix);
		OmnitureUtil.prepare(OmnitureUtil.MAP, OmnitureUtil.FLIGHTS);
		OmnitureUtil.prepareEvent(OmnitureUtil.SHOW_ON_MAP_EVENT);
		assertEquals(OmnitureUtil.MAP + suffix, m.pageName);
		assertEquals(OmnitureUtil.FLIGHTS + suffix, m.channel);
		assertEquals("event8", m.events);
		OmnitureUtil.trackAndClearVars();
		assertNull(m.pageName);
		assertNull(m.events);

		ShadowLog.clear();
		OmnitureUtil.trackAirportInfo("Airport: Shops: Food");
		String tracked = ShadowLog.getLogsForTag("AppMeasurement").get(0).msg;
		// The input is lower-cased. pageName is the whole colon path plus the suffix, channel is
		// its first segment plus the suffix, and the props list the remaining segments followed by
		// null.
		assertTrue(tracked, tracked.contains("pageName=airport:shops:food" + suffix + " channel=airport" + suffix));
		assertTrue(tracked, tracked.contains("props=shops,food,null,"));
		// trackAirportInfo clears the variables itself, with no separate trackAndClearVars call.
		assertNull(m.pageName);
		assertNull(m.prop1);
	}

	/** Job: yes/no dialog with a listener, OK alone without, the answer reaching the listener. */
	@Test
	public void dialogAsksAndReportsAnswer() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DialogUtil dialogs = new DialogUtilImpl();
		List<Integer> answers = new ArrayList<>();
		dialogs.showDialog(activity, "Title", "Question?", (d, which) -> answers.add(which));
		View view = shownDialog(activity);
		assertEquals("Question?", ((TextView) view.findViewById(android.R.id.message)).getText().toString());
		assertEquals(app.getString(R.string.yes), ((TextView) view.findViewById(android.R.id.button1)).getText());
		assertEquals(app.getString(R.string.no), ((TextView) view.findViewById(android.R.id.button2)).getText());
		assertEquals(View.VISIBLE, view.findViewById(android.R.id.button2).getVisibility());
		view.findViewById(android.R.id.button1).performClick();
		// The click's callback and the fragment removal run only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), answers);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

		// With no listener only an OK button shows; the second button is GONE rather than just
		// empty.
		dialogs.showDialog(activity, R.string.serverUnresponsive, R.string.connectionTimedOut, null);
		view = shownDialog(activity);
		assertEquals(app.getString(R.string.ok), ((TextView) view.findViewById(android.R.id.button1)).getText());
		assertEquals(View.GONE, view.findViewById(android.R.id.button2).getVisibility());
	}

	/** Back after dismissDialog brings no dialog again; one the platform recreates closes itself. */
	@Test
	public void dismissedOrRecreatedDialogDoesNotComeBack() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		DialogUtil dialogs = new DialogUtilImpl();
		dialogs.showDialog(controller.get(), "Title", "Question?", (d, which) -> { });
		shownDialog(controller.get());
		dialogs.dismissDialog(controller.get());
		shadowOf(Looper.getMainLooper()).idle();
		// Back after dismissal must not bring the dismissed dialog back.
		controller.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));

		dialogs.showDialog(controller.get(), "Title", "Question?", (d, which) -> { });
		shownDialog(controller.get());
		// After recreate the platform restores the fragment, which must close itself, so no
		// fragment tagged dialog is left once the looper idles.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/**
	 * Idles the main looper so the pending show commits, then fails unless the fragment tagged
	 * dialog is showing; a missing fragment fails here with a NullPointerException.
	 */
	private static View shownDialog(FragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog.getDialog().isShowing());
		return dialog.getView();
	}

	@Test
	public void statusMessageCases() {
		// Null and empty count alike. With neither part present the not-available text is used,
		// one part alone is returned as is, and two parts are joined with ": ".
		assertEquals(app.getString(R.string.statusNotAvailable), MessageUtil.getStatusMessage(app, null, ""));
		assertEquals(app.getString(R.string.statusNotAvailable), MessageUtil.getStatusMessage(app, "", null));
		assertEquals("Delayed", MessageUtil.getStatusMessage(app, "Delayed", ""));
		assertEquals("Expected 14:50", MessageUtil.getStatusMessage(app, null, "Expected 14:50"));
		assertEquals("Delayed: Expected 14:50", MessageUtil.getStatusMessage(app, "Delayed", "Expected 14:50"));
	}

	@Test
	public void statusColorOrder() {
		int red = app.getColor(R.color.red), orange = app.getColor(R.color.orange), blue = app.getColor(R.color.blue);
		int black = app.getColor(R.color.black), green = app.getColor(R.color.green);
		String[] statuses = { "CANCELLED", "Diverted", "Delayed", "Gate open", "Landed", "On time",
				"Boarding delayed", "Landed, cancelled", "Departed, gate closing" };
		// Matching ignores case, since CANCELLED and cancelled both give red. In the mixed strings
		// cancelled outranks landed, a delayed boarding gives orange, and a closing gate gives
		// blue.
		int[] expected = { red, red, orange, blue, black, green, orange, red, blue };
		int[] actual = new int[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			actual[i] = MessageUtil.getStatusColor(app, statuses[i]);
		}
		assertArrayEquals(expected, actual);
	}

	@Test
	public void timeHelperCutsAndFormats() {
		String t = "2026-12-17T14:05";
		assertEquals("14:05", TimeHelper.getTime(t));
		assertEquals("17", TimeHelper.getDay(t));
		assertEquals("12", TimeHelper.getMonth(t));
		assertEquals("2026", TimeHelper.getYear(t));
		assertEquals("2026-12-17", TimeHelper.getDate(t));
		// Fields are cut from fixed positions. A string too short for the time, or null, comes
		// back as NOT_VALID followed by the input, with null printed as "null".
		assertEquals(TimeHelper.NOT_VALID + "2026-12-17T14", TimeHelper.getTime("2026-12-17T14"));
		assertEquals(TimeHelper.NOT_VALID + null, TimeHelper.getDate(null));

		// The month argument is zero-based as in Calendar, so 11 gives 12.
		assertEquals("2026-12-17T00:00", TimeHelper.getDateTime(2026, 11, 17));
		TimeZone zone = TimeZone.getDefault();
		try {
			// A zone five hours behind UTC must not move the date; an empty input gives an empty
			// string.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
			assertEquals("17.12.2026", TimeHelper.dateToString(t, "dd.MM.yyyy"));
			assertEquals("", TimeHelper.dateToString("", "dd.MM.yyyy"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void splashScreenInsideRangeOnly() {
		int[] expected = { R.drawable.splash, R.drawable.end_of_oct_splash, R.drawable.end_of_oct_splash,
				R.drawable.splash, R.drawable.splash };
		// GregorianCalendar months are zero-based, so the rows pick days on each side of both
		// bounds of the end_of_oct_splash range, plus one in the next year, which falls back to
		// splash.
		int[][] days = { { 2013, 5, 30 }, { 2013, 6, 2 }, { 2013, 9, 30 }, { 2013, 10, 1 }, { 2014, 7, 15 } };
		int[] actual = new int[days.length];
		for (int i = 0; i < days.length; i++) {
			actual[i] = SplashScreenUtil.getSplashScreenResourceIdByDate(
					new GregorianCalendar(days[i][0], days[i][1], days[i][2]).getTime());
		}
		assertArrayEquals(expected, actual);
	}
}
