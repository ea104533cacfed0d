/*
 * Starts MainActivity with an empty store and checks that it opens on the list page, which shows
 * the version text as its only row, that Add is the one action bar title shown, and that
 * DateTimeChangeService is started.
 */
package com.dream.messagetimer;

import static com.dream.messagetimer.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheEmptyListAndStartsTheService() {
		MainActivity activity = start();

		assertEquals(0, page(activity));
		ListView alarms = activity.findViewById(R.id.lvAlarm);
		assertEquals(activity.getString(R.string.about_version), text(row(alarms, 0), R.id.tvNoItem));
		assertEquals("Add", shownMenu(activity));
		assertEquals(DateTimeChangeService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
