/*
 * Putting the same known key twice into KeyValueStorage must leave a single row holding the second
 * value. The test checks this through KeyValueStorage.get and through a provider query on the key.
 */
package com.veltenia.air.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void putOfAStoredKeyReplacesItsValue() {
		Application app = RuntimeEnvironment.getApplication();
		String key = KeyValueMetaData.KnownKeys.CRISIS_NOTIFICATION_KEY;
		KeyValueStorage.put(app, key, "first");
		KeyValueStorage.put(app, key, "second");
		assertEquals("second", KeyValueStorage.get(key));
		Cursor rows = app.getContentResolver().query(KeyValueMetaData.CONTENT_URI, null, "key=?", new String[] {key}, null);
		// A count of one shows the second put replaced the row instead of adding one.
		assertEquals(1, rows.getCount());
		rows.close();
	}
}
