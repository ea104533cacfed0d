/*
 * Checks the list page of MainActivity: that the List menu returns to a list reloaded from the
 * pending store, and that a delete asks for confirmation before it removes the alarm from both the
 * store and the list. When the last alarm is gone, the list shows a single row with the version
 * text in place of an alarm.
 */
package com.dream.messagetimer;

import static com.dream.messagetimer.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

	@Test
	public void listMenuFlipsBackToTheReloadedList() {
		MainActivity activity = start();
		menu(activity, "Add");
		// This alarm is stored behind the activity's back while the form is open, so it appears
		// only if List reloads from the store.
		store(tomorrowAt(10, 0), 1, "Stored meanwhile", "0901");
		menu(activity, "List");

		assertEquals(0, page(activity));
		assertEquals("Add", shownMenu(activity));
		ListView alarms = activity.findViewById(R.id.lvAlarm);
		assertEquals("Stored meanwhile", text(row(alarms, 0), R.id.tvContent));
	}

	@Test
	public void deleteAsksThenRemovesFromStoreAndList() throws Exception {
		// Stored latest first, the list puts id 2 at eleven in row 0, so the first delete removes
		// it.
		store(tomorrowAt(11, 0), 2, "Second", "0902");
		store(tomorrowAt(10, 0), 1, "First", "0901");
		MainActivity activity = start();
		ListView alarms = activity.findViewById(R.id.lvAlarm);

		click(row(alarms, 0), R.id.imgDeleteAlarm);
		assertEquals("Are you sure?", shadowOf(alert()).getMessage());
		// Answering no leaves both alarms in place.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, stored().length());

		click(row(alarms, 0), R.id.imgDeleteAlarm);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, stored().length());
		assertEquals(1, stored().getJSONObject(0).getInt("id"));
		assertEquals("First", text(row(alarms, 0), R.id.tvContent));

		click(row(alarms, 0), R.id.imgDeleteAlarm);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, stored().length());
		// With nothing pending, the adapter returns null for position 0 and the row shows the
		// version string instead.
		assertNull(alarms.getAdapter().getItem(0));
		assertEquals(activity.getString(R.string.about_version), text(row(alarms, 0), R.id.tvNoItem));
	}
}
