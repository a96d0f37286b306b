/*
 * TubeTask hands its listener a non-null status while the backend answers, and null once
 * backend.stop() makes the call fail; got collects both results in order.
 */
package com.veltenia.air.task;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.veltenia.air.Backend;
import com.veltenia.air.domain.response.TubeStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TubeTaskTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void handsTheStatusToItsListenerAndNullWhenTheCallFails() throws Exception {
		List<TubeStatus> got = new ArrayList<>();
		new TubeTask(got::add).execute();
		// Each wait ends when the list grows, so the second result sits at index 1.
		Backend.idleUntil(() -> got.size() == 1);
		assertNotNull(got.get(0));

		backend.stop();
		new TubeTask(got::add).execute();
		Backend.idleUntil(() -> got.size() == 2);
		assertNull(got.get(1));
	}
}
