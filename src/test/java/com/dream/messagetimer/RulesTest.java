/*
 * Tests the data rules with no screen involved: how DateTimeItem orders times, its round trip
 * through JSON, removing one position from a JSONArray, the id counter kept in the cache, and how
 * MyJsonDatabase orders and reads the pending list. The helpers come from TestSupport and read and
 * write the application's cache directly.
 */
package com.dream.messagetimer;

import static com.dream.messagetimer.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void compareWeighsYearThenMonthDateHourMinute() {
		// compare returns 1, 0 or -1, and each field counts only when all the fields before it are
		// equal: a later year wins over an earlier month and day, and the minute decides only when
		// year, month, date and hour all match.
		DateTimeItem item = new DateTimeItem(2025, 6, 15, 10, 30);
		assertEquals(0, item.compare(new DateTimeItem(2025, 6, 15, 10, 30)));
		assertEquals(1, item.compare(new DateTimeItem(2024, 12, 31, 23, 59)));
		assertEquals(-1, item.compare(new DateTimeItem(2025, 7, 1, 0, 0)));
		assertEquals(1, item.compare(new DateTimeItem(2025, 6, 14, 23, 59)));
		assertEquals(-1, item.compare(new DateTimeItem(2025, 6, 15, 11, 0)));
		assertEquals(1, item.compare(new DateTimeItem(2025, 6, 15, 10, 29)));
	}

	@Test
	public void jsonRoundTripKeepsEveryStoredKey() throws Exception {
		DateTimeItem item = new DateTimeItem(2025, 6, 15, 10, 30);
		item.setId(4);
		item.setListPhone("[\"0901\"]");
		item.setContentSMS("Hello");
		JSONObject json = item.toJSONObject();
		// The key order is fixed, isSend starts false, and listPhone is kept as a string holding
		// JSON, hence the escaped quotes.
		assertEquals("{\"hour\":10,\"minute\":30,\"year\":2025,\"month\":6,\"date\":15,\"isSend\":false,"
				+ "\"listPhone\":\"[\\\"0901\\\"]\",\"id\":4,\"contentSMS\":\"Hello\"}", json.toString());

		DateTimeItem back = new DateTimeItem(new JSONObject(item.toJSONString()));
		assertEquals(item.toJSONString(), back.toJSONString());
		json.remove("id");
		// An object without "id" reads back with id -1.
		assertEquals(-1, new DateTimeItem(json).getId());
	}

	@Test
	public void deleteAtPostRemovesOnePositionOrNothing() throws Exception {
		JSONArray array = new JSONArray("[{\"id\":0},{\"id\":1},{\"id\":2}]");
		// Removing index 1 returns a new array and leaves the input at three entries; index 3, one
		// past the end, returns the same array object.
		assertEquals("[{\"id\":0},{\"id\":2}]", new MyCodeUlity().deleteAtPostJSONArray(array, 1).toString());
		assertEquals(3, array.length());
		assertSame(array, new MyCodeUlity().deleteAtPostJSONArray(array, 3));
	}

	@Test
	public void idCounterStartsAtZeroAndCountsUp() {
		MyJsonDatabase database = new MyJsonDatabase();
		// A missing counter reads as 0, each setMAXID adds one, and text that is not a number
		// reads as 0 again.
		assertEquals(0, database.getMAXID(app));
		database.setMAXID(app);
		database.setMAXID(app);
		assertEquals(2, database.getMAXID(app));
		new MyCodeUlity().SaveCache(app, "maxidtime", "broken");
		assertEquals(0, database.getMAXID(app));
	}

	@Test
	public void pendingListRunsLatestFirst() throws Exception {
		// Stored in the order ten, eleven, half past ten, the list comes back as ids 2, 3, 1:
		// latest first.
		store(tomorrowAt(10, 0), 1, "ten", "0901");
		store(tomorrowAt(11, 0), 2, "eleven", "0901");
		store(tomorrowAt(10, 30), 3, "half past ten", "0901");

		JSONArray stored = stored();
		assertEquals(2, stored.getJSONObject(0).getInt("id"));
		assertEquals(3, stored.getJSONObject(1).getInt("id"));
		assertEquals(1, stored.getJSONObject(2).getInt("id"));
	}

	@Test
	public void missingOrBrokenStoreReadsAsEmpty() throws Exception {
		assertEquals(0, stored().length());
		// Text that is not valid JSON reads as an empty list, and the next store writes a one-item
		// list over it.
		new MyCodeUlity().SaveCache(app, "alarmtime", "not json");
		assertEquals(0, stored().length());
		store(tomorrowAt(10, 0), 1, "ten", "0901");
		assertEquals(1, stored().length());
	}
}
