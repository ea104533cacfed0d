/*
 * Drives the alarm form of MainActivity as a user would, through the TestSupport helpers: the Add
 * menu opens the form, the two picker dialogs set the time, recipients and text are typed in, and
 * Save submits. Each test then checks the result in one or more places: the stored pending list,
 * the flipper page, the action bar titles, the latest alert, or the texts recorded by SentSms,
 * which the Config annotation installs over SmsManager. Tests that compare with the current minute
 * call freshMinute first, so the clock cannot pass into the next minute between setup and the
 * checks.
 */
package com.dream.messagetimer;

import static com.dream.messagetimer.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.SentSms.class)
public class AlarmFormTest {
	/**
	 * At forty characters this text is longer than the 24 that a list row shows, so the row shows
	 * the first 24 followed by "...".
	 */
	static final String LONG_TEXT = "Happy birthday, see you at eight tonight";

	/**
	 * Sets the comma-separated recipients and then the message body, letting the looper run after
	 * each one so that the form's text watchers fire.
	 */
	static void fill(MainActivity activity, String phones, String content) {
		type(activity, R.id.edtContactMySelf, phones);
		type(activity, R.id.edtSMSContent, content);
	}

	@Test
	public void addStoresTheAlarmWithTheNextIdAndListsIt() throws Exception {
		freshMinute();
		// Seeding the id counter with "7" lets the test check that a new alarm takes the counter's
		// current value as its id, and that saving then raises the counter to "8".
		new MyCodeUlity().SaveCache(RuntimeEnvironment.getApplication(), "maxidtime", "7");
		MainActivity activity = start();
		menu(activity, "Add");
		Calendar now = Calendar.getInstance();
		// The form opens on the current hour and minute, joined by " : " with no zero padding, so
		// five past nine reads "9 : 5".
		assertEquals(now.get(Calendar.HOUR_OF_DAY) + " : " + now.get(Calendar.MINUTE),
				text(activity, R.id.tvHour));
		assertEquals("List Save", shownMenu(activity));

		Calendar when = tomorrowAt(9, 5);
		pick(activity, when);
		// Two numbers typed as "0901,0912" are stored as the JSON array text ["0901","0912"].
		fill(activity, "0901,0912", LONG_TEXT);
		menu(activity, "Save");

		assertEquals(1, stored().length());
		DateTimeItem item = new DateTimeItem(stored().optJSONObject(0));
		assertEquals(7, item.getId());
		assertEquals("8", new MyCodeUlity().LoadCache(activity, "maxidtime"));
		assertEquals("[\"0901\",\"0912\"]", item.getListPhone());
		assertEquals(0, page(activity));
		assertEquals("Add", shownMenu(activity));
		View row = row((ListView) activity.findViewById(R.id.lvAlarm), 0);
		assertEquals(timeText(when), text(row, R.id.tvTime));
		assertEquals(LONG_TEXT.substring(0, 24) + "...", text(row, R.id.tvContent));
	}

	@Test
	public void formChecksStopBadInputAndWarnOfTheLimit() {
		MainActivity activity = start();
		menu(activity, "Add");
		pick(activity, tomorrowAt(9, 5));
		fill(activity, "", "Hello");
		menu(activity, "Save");
		assertAlert("Input error", "There isn't phone number to send.");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(alert().isShowing());

		fill(activity, "0901", "");
		menu(activity, "Save");
		assertAlert("Input error", "Content SMS is empty.");

		// A time one day back fails the past-time check even though the recipients and text are
		// valid.
		pick(activity, from(-1, 0));
		fill(activity, "0901", "Hello");
		menu(activity, "Save");
		assertAlert("Input error", "The time is past.");
		assertEquals(0, stored().length());
		assertEquals(1, page(activity));

		pick(activity, tomorrowAt(9, 5));
		// Six numbers bring up the "Version limit." alert, yet the alarm is still stored and the
		// list page comes back, as the next two checks show.
		fill(activity, "1,2,3,4,5,6", "Hello");
		menu(activity, "Save");
		assertAlert("Version limit.", activity.getString(R.string.about_version));
		assertEquals(1, stored().length());
		assertEquals(0, page(activity));

		// Ten more alarms are stored directly, added to the one stored above, which makes eleven;
		// after that a further Save shows the no-phone-number alert and the count stays at eleven.
		for (int id = 1; id <= 10; id++) {
			store(tomorrowAt(10, id), id, "Hello", "0901");
		}
		menu(activity, "Add");
		pick(activity, tomorrowAt(9, 5));
		fill(activity, "0901", "Hello");
		menu(activity, "Save");
		assertAlert("Input error", "There isn't phone number to send.");
		assertEquals(11, stored().length());
	}

	@Test
	public void sendNowSendsToEachNumberOrWarnsWithoutSim() throws Exception {
		freshMinute();
		MainActivity activity = start();
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM, answering yes to the send-now question gives the "No SIM" alert, sends
		// nothing and leaves the form open.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		menu(activity, "Add");
		// No time is picked, so the form keeps the current minute and Save asks whether to send
		// now instead of storing the alarm.
		fill(activity, "0901,0912", "Hello");
		menu(activity, "Save");
		assertEquals("Do you want to send this SMS now?", shadowOf(alert()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertAlert("No SIM", "Please insert SIM to your phone.");
		assertTrue(SentSms.sent.isEmpty());
		assertEquals(1, page(activity));

		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		menu(activity, "Save");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("0901: Hello", "0912: Hello"), SentSms.sent);
		assertEquals(0, page(activity));
		assertEquals(0, stored().length());

		menu(activity, "Add");
		// The double comma leaves an empty entry, so one send fails and the alert quotes the whole
		// array, the empty string included.
		fill(activity, "0901,,0912", "Hi");
		menu(activity, "Save");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertAlert("Send error", "SMS can't sent to [\"0901\",\"\",\"0912\"]");
	}

	@Test
	public void sendNowOnAnEditedAlarmSendsItAndRemovesIt() throws Exception {
		freshMinute();
		// The stored alarm is due this minute, so saving it unchanged from the edit form leads to
		// the send-now question, and sending removes it from the store.
		store(Calendar.getInstance(), 3, "Hello", "0901");
		MainActivity activity = start();
		click(row((ListView) activity.findViewById(R.id.lvAlarm), 0), R.id.imgEditAlarm);
		menu(activity, "Save");
		answer(AlertDialog.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("0901: Hello"), SentSms.sent);
		assertEquals(0, stored().length());
	}

	@Test
	public void contactsFilterByNameOrNumberAndFillTheRecipients() {
		// Registers TestSupport.Contacts under the contacts authority, so the app's contact
		// queries get its three rows.
		Robolectric.setupContentProvider(TestSupport.Contacts.class, ContactsContract.AUTHORITY);
		MainActivity activity = start();
		menu(activity, "Add");
		EditText recipients = activity.findViewById(R.id.edtContactMySelf);
		ListView contacts = activity.findViewById(R.id.lvContactList);

		// "090" starts the numbers of the first two contacts only.
		type(activity, R.id.edtContactMySelf, "090");
		assertEquals(View.VISIBLE, contacts.getVisibility());
		assertEquals(2, contacts.getAdapter().getCount());
		// Only the term after the last comma filters the list, and "be" matches the name "Ben", so
		// matching ignores case.
		type(activity, R.id.edtContactMySelf, "0901111,be");
		assertEquals(1, contacts.getAdapter().getCount());
		contacts.performItemClick(row(contacts, 0), 0, 0);
		// The tapped contact's number replaces the partial term, a comma is added, and the
		// suggestion list is hidden.
		assertEquals("0901111,0902222,", recipients.getText().toString());
		assertEquals(View.GONE, contacts.getVisibility());

		// After a trailing comma the last term is empty, and a tap leaves the text as it is.
		type(activity, R.id.edtContactMySelf, "0901111,");
		contacts.performItemClick(row(contacts, 0), 0, 0);
		assertEquals("0901111,", recipients.getText().toString());

		type(activity, R.id.edtContactMySelf, "0123");
		click(activity, R.id.imgAddPhoneNumberMySelf);
		assertEquals("0123,", recipients.getText().toString());
	}

	@Test
	public void editOpensFromEachTapAndSaveRewritesInPlace() throws Exception {
		// Pending alarms are kept latest first, so id 4 at eleven sits in row 0 and id 3 at ten
		// sits in row 1.
		store(tomorrowAt(11, 0), 4, "Second", "0902");
		store(tomorrowAt(10, 0), 3, "First", "0901", "0903");
		MainActivity activity = start();
		ListView alarms = activity.findViewById(R.id.lvAlarm);

		// The edit form opens from any of three places: a tap on the row, the edit icon, or the
		// content area. List returns to the list between tries.
		alarms.performItemClick(row(alarms, 1), 1, 1);
		assertEquals(1, page(activity));
		menu(activity, "List");
		click(row(alarms, 1), R.id.imgEditAlarm);
		assertEquals(1, page(activity));
		menu(activity, "List");
		click(row(alarms, 1), R.id.linearContentSMS);
		// The stored number array comes back into the form as a comma list with a trailing comma.
		assertEquals("0901,0903,", text(activity, R.id.edtContactMySelf));
		assertEquals("First", text(activity, R.id.edtSMSContent));
		type(activity, R.id.edtSMSContent, "First, edited");
		menu(activity, "Save");

		// Saving an edit rewrites the entry at its position: id 3 keeps index 1, and id 4 stays at
		// index 0.
		assertEquals(2, stored().length());
		JSONObject edited = stored().getJSONObject(1);
		assertEquals(3, edited.getInt("id"));
		assertEquals("First, edited", edited.getString("contentSMS"));
		assertEquals(4, stored().getJSONObject(0).getInt("id"));
	}

	@Test
	public void addAfterAnEditLeftByTheListMenuIsStored() {
		store(tomorrowAt(10, 0), 3, "First", "0901");
		MainActivity activity = start();
		click(row((ListView) activity.findViewById(R.id.lvAlarm), 0), R.id.imgEditAlarm);
		menu(activity, "List");
		menu(activity, "Add");
		pick(activity, tomorrowAt(12, 0));
		fill(activity, "0905", "New one");
		menu(activity, "Save");

		assertEquals(2, stored().length());
	}
}
