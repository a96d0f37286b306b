package com.veltenia.air.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.veltenia.air.Backend;
import com.veltenia.air.db.AirlineStorage;
import com.veltenia.air.db.KeyValueStorage;
import com.veltenia.air.db.LocationStorage;
import com.veltenia.air.domain.response.Airline;
import com.veltenia.air.domain.response.Location;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefetchTasksTest {

	@Rule
	public Backend backend = new Backend();

	private int done;

	@Test
	public void storesLocationsAndAirlinesWithTheirTokenThenKeepsThemWhenNotModified() throws Exception {
		prefetch(2);
		assertEquals(List.of("EMR", "HCF", "LKS", "NPT", "SHV", "WBK"), LocationStorage.fetchAllLocation().stream()
				.map(Location::getAirportCode).collect(Collectors.toList()));
		assertEquals(List.of("NW", "SL", "VA"), AirlineStorage.fetchAllAirlines().stream()
				.map(Airline::getCode).collect(Collectors.toList()));
		// The stored tokens are the stand-in's current ones: asked with them, it answers 304.
		assertNull(TaskHelper.getRequestAPI().getFlightLocations("VLT", KeyValueStorage.get("prefech_location_last_modified_key")));
		assertNull(TaskHelper.getRequestAPI().getAirlines("VLT", KeyValueStorage.get("prefech_airline_last_modified_key")));

		// A row of our own survives the second run only if nothing is deleted; the counts show
		// that nothing is saved again.
		Location location = new Location();
		location.setName("Marker");
		LocationStorage.saveLocations(List.of(location));
		Airline airline = new Airline();
		airline.setName("Marker");
		AirlineStorage.saveAirlines(List.of(airline));
		prefetch(4);
		assertEquals(7, LocationStorage.fetchAllLocation().size());
		assertEquals(4, AirlineStorage.fetchAllAirlines().size());
	}

	/** Runs both tasks for VLT and waits until the listener has been called doneAfter times in all. */
	private void prefetch(int doneAfter) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TaskListener listener = id -> done++;
		new PrefetchLocationsTask(app, listener).execute("VLT");
		new PrefetchAirlinesTask(app, listener).execute("VLT");
		Backend.idleUntil(() -> done == doneAfter);
	}
}
