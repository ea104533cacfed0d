/*
 * Sends scheduled SMS messages once they fall due. On boot it starts DateTimeChangeService, which
 * registers this receiver for the once-a-minute time tick. On each tick it compares every stored
 * alarm with the current minute and sends each due alarm's text to every number in its phone list.
 * It then posts a notification saying whether the message went out, broadcasts that the alarm
 * finished, and removes the entry from the stored array, saving after each removal. Other actions
 * are only logged.
 */
package com.dream.messagetimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateTimeChangeReceive extends BroadcastReceiver {

	final String TAG = "DateTimeChangeReceive";
	/**
	 * Action name of the broadcast sent after each due alarm is handled.
	 */
	final String TAG_BROADCAST = "ALARM_SMS";

	@Override
	public void onReceive(Context context, Intent aIntent) {
		// compareTo returning 0 means the action string exactly equals the boot-completed action.
		if (aIntent.getAction().compareTo(Intent.ACTION_BOOT_COMPLETED) == 0) {
			Log.e(TAG, "DateTimeChangeReceive.onReceive(ACTION_BOOT_COMPLETED)");
			Intent dateTimeServiceIntent = new Intent(context,
					DateTimeChangeService.class);
			context.startService(dateTimeServiceIntent);
		} else if (aIntent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
			Calendar cal = Calendar.getInstance();

			// from 0 to 11, plus 1 for month
			// from 1 to 12
			DateTimeItem currentTime = new DateTimeItem(cal.get(Calendar.YEAR),
					(cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

			Log.e(TAG, currentTime.toJSONString());

			try {
				MyJsonDatabase mjDa = new MyJsonDatabase();
				JSONArray jsonArrayTimes = mjDa.arrayNotSendYet(context);

				// Nothing is stored, so nothing is sent on this tick.
				if (jsonArrayTimes.length() == 0) {
					return;
				}

				for (int i = 0; i < jsonArrayTimes.length(); i++) {
					// A failure while parsing still leaves this at -1, so the entry is kept and
					// checked again on the next tick. A due entry is removed even when a send
					// fails, so the numbers it did reach don't get it again on every tick.
					int iPosToDelete = -1;
					try {
						JSONObject jsobHour = jsonArrayTimes.getJSONObject(i);
						DateTimeItem d = new DateTimeItem(jsobHour);

						Log.e(TAG, d.toJSONString());

						// An alarm is due when its minute is now or already past, so one whose
						// minute went by with no tick received, for example while the device was
						// off, is sent on the next tick that sees it.
						if (d.compare(currentTime) <= 0) {
							iPosToDelete = i;

							JSONArray jArrayListPhone;
							try {
								// The stored phone list is itself JSON array text; if it cannot be
								// parsed, no message is sent and no notification is shown, but the
								// entry is still removed.
								jArrayListPhone = new JSONArray(
										d.getListPhone());
								Log.e(TAG, "list phone size = "
										+ jArrayListPhone.length());

								boolean sent = true;
								for (int j = 0; j < jArrayListPhone.length(); j++) {
									try {
										MyCodeUlity.sendSMS(
												jArrayListPhone.getString(j),
												d.getContentSMS());
									} catch (Exception e) {
										e.printStackTrace();
										sent = false;
									}
								}

								TelephonyManager tm = (TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE);
								// The notification says sent only when a SIM is present and no
								// number's send threw.
								if (sent && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
									// Dropping the first and last characters of the JSONArray text
									// removes its brackets, so ["123","456"] shows as "123","456".
									generateNotification(
											context,
											"SMS has sent to "
													+ jArrayListPhone
															.toString()
															.substring(
																	1,
																	jArrayListPhone
																			.toString()
																			.length() - 1));
								} else {
									generateNotification(
											context,
											"SMS can't sent to "
													+ jArrayListPhone
															.toString()
															.substring(
																	1,
																	jArrayListPhone
																			.toString()
																			.length() - 1));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// broadcast that the alarm message has been handled
							Intent intent_finish = new Intent(TAG_BROADCAST);
							intent_finish.putExtra("alarm_finish_message", true);
							context.sendBroadcast(intent_finish);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (iPosToDelete != -1) {
						MyCodeUlity mcu = new MyCodeUlity();
						// Removing during the forward loop shifts the next element into index i,
						// so i steps back to check it on this tick.
						jsonArrayTimes = mcu.deleteAtPostJSONArray(
								jsonArrayTimes, iPosToDelete);
						i--;
						// Saving after each removal keeps the stored file in step with the array
						// even if a later entry throws.
						mcu.SaveCache(context,
								mjDa.FILE_ALARM_TIME,
								jsonArrayTimes.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.e(TAG,
					"DateTimeChangeReceive.onReceive(" + aIntent.getAction()
							+ ")");
		}
	}

	/**
	 * Always uses notification id 0, so each new notification replaces the previous one. Tapping
	 * it opens MainActivity, reusing the instance at the top of the task and clearing any
	 * activities above it. The notification cancels itself when tapped and plays the default sound
	 * and vibration.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(0, notification);
	}
}
