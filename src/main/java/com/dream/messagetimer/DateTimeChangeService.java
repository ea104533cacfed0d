/*
 * Keeps the alarm receiver registered for the minute tick while the service runs; the system
 * delivers the time tick only to receivers registered in code, not to ones declared in the
 * manifest.
 */
package com.dream.messagetimer;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class DateTimeChangeService extends Service {
	static final String LOGGING_TAG = "MyDemo";
	final String TAG = "TimeChangeService";
	DateTimeChangeReceive mTimeChangeReceiver;

	@Override
	public IBinder onBind(Intent aIntent) {
		// Returning null means clients cannot bind, so the service can only be started.
		return (null);
	}

	@Override
	public void onStart(Intent aIntent, int startId) {
		super.onStart(aIntent, startId);
		Log.v(LOGGING_TAG, "DateTimeChangeService.onStart()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(LOGGING_TAG, "DateTimeChangeService.onCreate()");
		// Registered here and unregistered in onDestroy.
		mTimeChangeReceiver = new DateTimeChangeReceive();
		registerReceiver(mTimeChangeReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mTimeChangeReceiver);
		// On shutdown, broadcasts an intent whose action is the TAG text, with TAG plus
		// "_ONDESTROY" under the key TAG.
		Intent intentDestroyService = new Intent(TAG);
		intentDestroyService.putExtra(TAG, TAG + "_ONDESTROY");
		sendBroadcast(intentDestroyService);
		super.onDestroy();
	}
}
