/*
 * Checks the sending that runs on each time tick: the service is created, a TIME_TICK broadcast is
 * sent, and every stored alarm whose minute has come is sent as SMS and removed, while later
 * alarms stay. The ticker text of the notification with id 0 reports the result, and the open list
 * is reloaded. A boot broadcast must start the same service.
 */
package com.dream.messagetimer;

import static com.dream.messagetimer.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.SentSms.class)
public class DateTimeChangeReceiveTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Creates the service, broadcasts one tick, runs the looper, and returns the ticker text of
	 * the notification with id 0.
	 */
	String tick() {
		Robolectric.buildService(DateTimeChangeService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(notifications).getNotification(0).tickerText.toString();
	}

	@Test
	public void tickSendsEveryDueAlarmAndReloadsTheList() throws Exception {
		// A text of 320 characters is sent in three parts per number: 150, 150 and the last 20.
		String longText = new String(new char[320]).replace('\0', 'x');
		store(tomorrowAt(10, 0), 3, "Later", "0909");
		// Alarms a minute and two hours in the past are both due on this tick; the one set for
		// tomorrow is not.
		store(from(0, -1), 2, longText, "0901", "0902");
		store(from(0, -2), 1, "Hello", "0903");
		MainActivity activity = start();
		ListView alarms = activity.findViewById(R.id.lvAlarm);
		assertEquals(3, alarms.getAdapter().getCount());

		// Notification 0 ends up holding the message for the alarm processed last, the one for
		// "0903".
		assertEquals("SMS has sent to \"0903\"", tick());

		String part = longText.substring(0, 150);
		assertEquals(Arrays.asList("0901: " + part, "0901: " + part, "0901: " + longText.substring(300),
				"0902: " + part, "0902: " + part, "0902: " + longText.substring(300), "0903: Hello"),
				SentSms.sent);
		assertEquals(1, stored().length());
		assertEquals(3, stored().getJSONObject(0).getInt("id"));
		assertEquals("Later", text(row(alarms, 0), R.id.tvContent));
		assertEquals(1, alarms.getAdapter().getCount());
	}

	@Test
	public void tickSaysItCouldNotSendWithoutSimOrWhenASendFails() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		store(from(0, -1), 1, "Hello", "0901", "0902");

		// Without a SIM nothing is sent, but the due alarm is still removed, and the notice names
		// every number.
		assertEquals("SMS can't sent to \"0901\",\"0902\"", tick());
		assertEquals(0, stored().length());

		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		SentSms.sent.clear();
		store(from(0, -1), 2, "Hi", "0901", "", "0902");
		// The empty number fails while the other two are still sent; the notice lists all three,
		// and the alarm is removed.
		assertEquals("SMS can't sent to \"0901\",\"\",\"0902\"", tick());
		assertEquals(Arrays.asList("0901: Hi", "0902: Hi"), SentSms.sent);
		assertEquals(0, stored().length());
	}

	@Test
	public void bootStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		assertEquals(DateTimeChangeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
