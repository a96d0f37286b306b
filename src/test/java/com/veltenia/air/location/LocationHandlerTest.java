/*
 * Checks LocationHandler, a singleton, against Robolectric's shadow LocationManager: which
 * providers it registers with, which last-known fix getLocation returns, how LoadLocationTask
 * reports once a fix arrives, and the age, accuracy and provider rules of isBetterLocation. setUp
 * turns every provider off, so each test enables only what it needs. The tests that start the
 * service end with stop() because the same handler instance lives on between tests.
 */
package com.veltenia.air.location;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.veltenia.air.Backend;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationHandlerTest {

	private final LocationHandler handler = LocationHandler.getInstance();
	private Application app;
	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		for (String provider : new String[] { GPS_PROVIDER, NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			locations.setProviderEnabled(provider, false);
		}
	}

	/**
	 * Builds a fix whose time lies ageMs milliseconds before now, so its age is measured from the
	 * moment of the call.
	 */
	private static Location fix(String provider, long ageMs, float accuracy) {
		Location l = new Location(provider);
		l.setTime(System.currentTimeMillis() - ageMs);
		l.setAccuracy(accuracy);
		return l;
	}

	/** Job: registering with the enabled providers and reading the newest fresh fix. */
	@Test
	public void startsOnEnabledProvidersAndGivesNewestFreshFix() {
		// With every provider disabled there is nothing to register with, so start reports false.
		assertFalse(handler.startLocationService(app));
		locations.setProviderEnabled(GPS_PROVIDER, true);
		locations.setProviderEnabled(NETWORK_PROVIDER, true);
		assertTrue(handler.startLocationService(app));
		assertTrue(locations.getLocationUpdateListeners(GPS_PROVIDER).contains(handler));
		assertTrue(locations.getLocationUpdateListeners(NETWORK_PROVIDER).contains(handler));

		// Both fixes, 150 s and 200 s old, lie past the freshness limit, which isBetterLocation
		// puts between 119 s and 121 s, so no fix is returned.
		locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 150000, 5));
		locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 200000, 5));
		assertNull(handler.getLocation());

		Location newest = fix(NETWORK_PROVIDER, 0, 50);
		locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 90000, 5));
		locations.setLastKnownLocation(NETWORK_PROVIDER, newest);
		// The 0 s network fix beats the 90 s GPS fix despite 50 m against 5 m, because a gap that
		// large counts as much newer; assertSame shows the stored object itself is returned.
		assertSame(newest, handler.getLocation());

		locations.setProviderEnabled(NETWORK_PROVIDER, false);
		// Once network is disabled its newer fix is ignored, so only enabled providers are read.
		assertEquals(GPS_PROVIDER, handler.getLocation().getProvider());
		handler.stop();
	}

	/** Job: the location task ends as soon as a fix arrives and reports to its listener. */
	@Test
	public void loadLocationTaskReportsWhenFixArrives() throws Exception {
		locations.setProviderEnabled(GPS_PROVIDER, true);
		handler.startLocationService(app);
		assertNull(handler.getLocation());
		AtomicLong reported = new AtomicLong();
		long start = System.nanoTime();
		new LoadLocationTask().execute(reported::set);
		locations.simulateLocation(fix(GPS_PROVIDER, 0, 10));
		// The wait relies on the reported code being nonzero; the 10 s bound on elapsed time
		// checks that the task finished on the simulated fix.
		Backend.idleUntil(() -> reported.get() != 0);
		assertEquals(LoadLocationTask.POST_EXECUTE_RESULT_CODE, reported.get());
		assertTrue("search did not end on the fix", System.nanoTime() - start < 10000000000L);
		handler.stop();
	}

	@Test
	public void isBetterLocationBranches() {
		assertFalse(handler.isBetterLocation(null, null));
		assertFalse("stale", handler.isBetterLocation(fix(GPS_PROVIDER, 121000, 5), null));
		assertTrue("anything fresh beats none", handler.isBetterLocation(fix(GPS_PROVIDER, 119000, 5000), null));

		// A 90 s gap is enough to count as much newer: the newer fix wins even at 2000 m, and the
		// older one loses whatever its accuracy.
		Location current = fix(GPS_PROVIDER, 90000, 20);
		assertTrue("much newer", handler.isBetterLocation(fix(NETWORK_PROVIDER, 0, 2000), current));
		assertFalse("much older", handler.isBetterLocation(current, fix(NETWORK_PROVIDER, 0, 2000)));

		current = fix(GPS_PROVIDER, 30000, 20);
		assertTrue("more accurate, older", handler.isBetterLocation(fix(NETWORK_PROVIDER, 50000, 10), current));
		assertTrue("newer, as accurate", handler.isBetterLocation(fix(NETWORK_PROVIDER, 0, 20), current));
		assertFalse("older, as accurate", handler.isBetterLocation(fix(GPS_PROVIDER, 50000, 20), current));
		// Accuracy is compared with current's 20 m. A newer fix at 220 m (200 worse) still passes
		// when it comes from the same provider but not from another one, and 221 m (201 worse)
		// fails even from the same provider.
		assertTrue("newer, a bit worse, same provider", handler.isBetterLocation(fix(GPS_PROVIDER, 0, 220), current));
		assertFalse("newer, a bit worse, other provider", handler.isBetterLocation(fix(NETWORK_PROVIDER, 0, 220), current));
		assertFalse("newer, much worse, same provider", handler.isBetterLocation(fix(GPS_PROVIDER, 0, 221), current));
	}
}
