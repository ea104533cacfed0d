/*
 * Helpers shared by the Robolectric tests. They start MainActivity, press action bar items and
 * views and then run the main looper, read back texts, pages and alerts, and set the form's date
 * and time through its picker dialogs. They also store and read pending alarms through
 * MyJsonDatabase. Almost every UI step ends with idle, so posted work, dialogs and list layout are
 * finished before a test checks anything. SentSms keeps its record in a static list that start
 * clears; tests that send twice without a restart clear it themselves.
 */
package com.dream.messagetimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Drives the app as a user would under Robolectric, and stands in for the phone's parts. */
class TestSupport {

	/** Records every text the app hands to SmsManager, as "number: text", after the shadow's checks. */
	@Implements(SmsManager.class)
	public static class SentSms extends ShadowSmsManager {
		/**
		 * Static, so it lives across tests; start clears it.
		 */
		static final List<String> sent = new ArrayList<String>();

		@Implementation
		@Override
		protected void sendTextMessage(String destinationAddress, String scAddress, String text,
				PendingIntent sentIntent, PendingIntent deliveryIntent) {
			// An empty number makes the superclass call throw, so nothing is recorded for it; that
			// is why the cases with a double comma record only the non-empty numbers.
			super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
			sent.add(destinationAddress + ": " + text);
		}
	}

	/** The phone's contacts: one row a number, with the columns the app reads. */
	public static class Contacts extends ContentProvider {
		/**
		 * Three contacts, of which the first two have numbers starting with "090".
		 */
		static final String[][] ROWS = { { "Anna", "0901111" }, { "Ben", "0902222" }, { "Carl", "0123" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and sort order are ignored, so every query returns all three
			// rows with these three columns, and any filtering the tests see happens in the app.
			MatrixCursor cursor = new MatrixCursor(
					new String[] { ContactsContract.Contacts._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			for (int i = 0; i < ROWS.length; i++) {
				cursor.addRow(new Object[] { i, ROWS[i][0], ROWS[i][1] });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * setup takes the activity through create, start, resume and visible; the idle afterwards lets
	 * work posted during startup run.
	 */
	static MainActivity start() {
		SentSms.sent.clear();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs what is posted, frames and layout included. */
	static void idle() {
		// Running the looper for 100 ms moves the clock forward, so short delayed posts run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Which page the flipper shows: 0 the list, 1 the form. */
	static int page(Activity activity) {
		return ((ViewFlipper) activity.findViewById(R.id.vflipMain)).getDisplayedChild();
	}

	/** The titles that the action bar shows. */
	static String shownMenu(Activity activity) {
		// Joins the visible titles with single spaces, for example "List Save".
		String titles = "";
		for (TextView item : actionItems(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
			titles += (titles.isEmpty() ? "" : " ") + item.getText();
		}
		return titles;
	}

	static void menu(Activity activity, String title) {
		for (TextView item : actionItems(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
			if (item.getText().toString().equals(title)) {
				item.performClick();
				idle();
				return;
			}
		}
		// Fails the test when no shown action item has this title.
		fail(title + " is not in the action bar");
	}

	private static List<TextView> actionItems(View view, List<TextView> items) {
		// The item view is matched by its simple class name, and only when it is shown, so hidden
		// menu items are left out.
		if (view.isShown() && view.getClass().getSimpleName().equals("ActionMenuItemView")) {
			items.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				actionItems(((ViewGroup) view).getChildAt(i), items);
			}
		}
		return items;
	}

	static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	static void click(View parent, int id) {
		// Clicks the view with this id inside the given parent, then runs the looper.
		parent.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Picks the date and the time of the open form through its two picker dialogs. */
	static void pick(MainActivity activity, Calendar when) {
		// Calendar's zero-based month is passed to updateDate unchanged, which matches the month
		// numbering DatePickerDialog takes.
		click(activity, R.id.tvDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(activity, R.id.tvHour);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static View row(ListView list, int position) {
		// The idle lets the list lay out its rows; getChildAt counts the child views on screen,
		// which matches the position only while the list is not scrolled.
		idle();
		return list.getChildAt(position);
	}

	static AlertDialog alert() {
		// The most recent AlertDialog, whether or not it is still showing.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void assertAlert(String title, String message) {
		assertEquals(title, shadowOf(alert()).getTitle());
		assertEquals(message, shadowOf(alert()).getMessage());
	}

	static void answer(int button) {
		// Presses the given button of the latest alert, then runs the looper.
		alert().getButton(button).performClick();
		idle();
	}

	static Calendar from(int days, int hours) {
		// Days and hours are added to the current time, so from(0, -1) is one hour ago, and it can
		// fall on the previous day.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DATE, days);
		when.add(Calendar.HOUR_OF_DAY, hours);
		return when;
	}

	static Calendar tomorrowAt(int hour, int minute) {
		// Only the hour and minute are set; the seconds stay those of now.
		Calendar when = from(1, 0);
		when.set(Calendar.HOUR_OF_DAY, hour);
		when.set(Calendar.MINUTE, minute);
		return when;
	}

	/** Waits out the last seconds of a minute, so that a test's "now" stays one minute. */
	static void freshMinute() throws InterruptedException {
		// At second 55, for example, it sleeps 6 seconds and wakes at second 1 of the next minute.
		int second = Calendar.getInstance().get(Calendar.SECOND);
		if (second >= 50) {
			Thread.sleep((61 - second) * 1000L);
		}
	}

	/** Stores a pending alarm as the app does, with its month 1-based. */
	static DateTimeItem store(Calendar when, int id, String content, String... phones) {
		// Calendar numbers months from 0, so 1 is added: the sixth month, 5 in Calendar, is stored
		// as 6.
		DateTimeItem item = new DateTimeItem(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1,
				when.get(Calendar.DATE), when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		item.setId(id);
		item.setContentSMS(content);
		JSONArray list = new JSONArray();
		for (String phone : phones) {
			list.put(phone);
		}
		item.setListPhone(list.toString());
		// Saved through the same database call the app uses, so the store keeps its latest-first
		// order.
		new MyJsonDatabase().saveNotSendYetJSON(item, RuntimeEnvironment.getApplication());
		return item;
	}

	static JSONArray stored() {
		return new MyJsonDatabase().arrayNotSendYet(RuntimeEnvironment.getApplication());
	}

	static String timeText(Calendar when) {
		// The row text has no zero padding and uses a 1-based month, so nine five in the morning
		// gives "9:5".
		return "Time: " + when.get(Calendar.DATE) + "/" + (when.get(Calendar.MONTH) + 1) + "/"
				+ when.get(Calendar.YEAR) + " " + when.get(Calendar.HOUR_OF_DAY) + ":"
				+ when.get(Calendar.MINUTE);
	}
}
