/*
 * Schedules text messages. A ViewFlipper holds a list of pending alarms read from a JSON store and
 * a form that edits one alarm's recipients, text, date and time. The recipient field is a
 * comma-separated string, and lastSelection marks where the number being typed begins. The text
 * watcher and the contact-click listeners use that index to filter contacts and splice in a chosen
 * number. saveAlarm validates the form and then stores a new alarm, rewrites an edited one, or
 * offers to send at once for the current minute. A broadcast from DateTimeChangeService triggers a
 * reload of the list.
 */
package com.dream.messagetimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class MainActivity extends Activity {

	Context context;
	final String TAG = "MainActivity";
	final String TAG_BROADCAST = "ALARM_SMS";

	TextView tvDate;
	TextView tvHour;
	/**
	 * Ids passed to showDialog; onCreateDialog switches on them to build the date picker or the
	 * time picker.
	 */
	final int DATE_DIALOG_ID = 9999;
	final int HOUR_DIALOG_ID = 9998;
	final int DATE_TIME_DIALOG_ID = 9997;

	EditText edtPhoneNumberMySelf;
	EditText edtSMSContent;

	ImageView imgAddPhoneNumberMySelf;

	ListView lvContactList;

	LinearLayout linearSetDate;
	LinearLayout linearSetHour;

	ContactItemAdapter ciAdapter;
	ArrayList<ContactItem> listContact;
	ArrayList<ContactItem> listFilterContact;
	ArrayList<String> listPhone;

	ListView lvAlarm;
	DateTimeAdapter adapter;

	ArrayList<DateTimeItem> listAlarm;

	/**
	 * The alarm being created or edited. The pickers write into it, updateTimeView and editAlarm
	 * read from it, and saveAlarm stores it. Its month is kept 1-based, unlike Calendar's.
	 */
	DateTimeItem mainDateTime;

	ViewFlipper vflipMain;

	Animation slide_in_left, slide_out_right;
	ArrayList<ContactItem> listContactSelect;
	/**
	 * Start index, in the trimmed recipient text, of the number currently being typed; text before
	 * it is already committed. For "0901,09" it is 5, so the filter term is "09".
	 */
	int lastSelection;
	AlertDialogManager alert = new AlertDialogManager();

	MenuItem mniActionAdd; // New - List - Save
	MenuItem mniActionList;
	MenuItem mniActionSave;
	/**
	 * True while the form holds an alarm opened from the list, so saveAlarm replaces the stored
	 * entry with the same id instead of adding one.
	 */
	boolean isEditSMS = false;
	boolean isLoadActionbar = false;
	LinearLayout linearAdversting;

	String textListPhone = "";

	TextView tvCopyRight;
	private AdView adView;

	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		// Views must be bound first, because init and startService use the flipper, list views,
		// text views and the banner container.
		setID();
		init();
		addFunctionToControl();
		startService();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_show_list:

			// Reloads pending alarms, so the list reflects anything saved or sent since it was
			// last shown.
			initFormListMessage();
			mniActionList.setVisible(false);
			mniActionSave.setVisible(false);
			mniActionAdd.setVisible(true);
			edtPhoneNumberMySelf.setText("");
			edtSMSContent.setText("");
			vflipMain.showPrevious();
			break;

		case R.id.action_add_new:

			// Builds a fresh mainDateTime at the current minute and refreshes the form from it
			// before flipping to the form.
			initFormAddMessage();
			mniActionList.setVisible(true);
			mniActionSave.setVisible(true);
			mniActionAdd.setVisible(false);
			lvContactList.setVisibility(View.GONE);
			vflipMain.showNext();
			break;

		case R.id.action_save_alarm:
			saveAlarm();

			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu
		getMenuInflater().inflate(R.menu.main, menu);
		// Kept in fields because editAlarm, saveAlarm and the menu handler switch between the list
		// state (only Add visible) and the form state (List and Save visible). These fields are
		// null until this method has run.
		mniActionAdd = menu.findItem(R.id.action_add_new);
		mniActionList = menu.findItem(R.id.action_show_list);
		mniActionSave = menu.findItem(R.id.action_save_alarm);
		mniActionList.setVisible(false);
		mniActionSave.setVisible(false);
		isLoadActionbar = true;
		return true;
	}

	/**
	 * Starts the background service and registers the receiver that reloads the list when an alarm
	 * finishes. It then loads a banner and an interstitial from the same ad unit string. The
	 * interstitial is offered once, 40000 ms after this runs, and is shown only if it has loaded
	 * by then.
	 */
	void startService() {
		Log.e(TAG, "da start service");
		context.startService(new Intent(context, DateTimeChangeService.class));
		// Unregistered in onDestroy; the two calls must stay paired, or the activity leaks the
		// receiver.
		registerReceiver(HaveAlarmFinish,
				new IntentFilter(TAG_BROADCAST));
		this.adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		this.adView.setAdUnitId(this.getResources().getString(R.string.ad_key));
		
		linearAdversting.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getResources().getString(R.string.ad_key));

		interstitial.loadAd(adRequest);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				displayInterstitial();
			}
		}, 40000);
	}

	void init() {
		// Order matters: the add-form step overwrites mainDateTime, and the contact list comes
		// last so its adapter and fullListClick are in place before any typing.
		initSelectTion();
		initFormListMessage();
		initFormAddMessage();
		initListContact();

	}

	void initSelectTion() {
		listPhone = new ArrayList<String>();
		lastSelection = 0;
	}

	void initFormListMessage() {
		// Runs on start and each time the list is shown; it reapplies the flipper animations and
		// rebuilds the alarm adapter.
		slide_in_left = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		slide_out_right = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		vflipMain.setInAnimation(slide_in_left);
		vflipMain.setOutAnimation(slide_out_right);
		updateListAlarmMessage();
	}

	void initFormAddMessage() {
		listPhone = new ArrayList<String>();
		// A new form is never an edit, whichever way the last edit was left.
		isEditSMS = false;
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so 1 is added: March gives 2 and is stored as 3.
		// updateTimeView then clears the message field and fills or clears the recipients from
		// this new item.
		mainDateTime = new DateTimeItem(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		updateTimeView();

		MyJsonDatabase mjDatabase = new MyJsonDatabase();
		mjDatabase.getMAXID(context);

	}

	void setID() {
		tvCopyRight = (TextView) this.findViewById(R.id.tvCopyRight);
		imgAddPhoneNumberMySelf = (ImageView) this
				.findViewById(R.id.imgAddPhoneNumberMySelf);
		tvHour = (TextView) findViewById(R.id.tvHour);
		tvDate = (TextView) findViewById(R.id.tvDate);

		edtPhoneNumberMySelf = (EditText) this.findViewById(R.id.edtContactMySelf);
		edtSMSContent = (EditText) this.findViewById(R.id.edtSMSContent);

		lvContactList = (ListView) findViewById(R.id.lvContactList);

		linearSetDate = (LinearLayout) findViewById(R.id.linearSetDate);
		linearSetHour = (LinearLayout) findViewById(R.id.linearSetHour);

		lvAlarm = (ListView) this.findViewById(R.id.lvAlarm);
		vflipMain = (ViewFlipper) this.findViewById(R.id.vflipMain);

		linearAdversting = (LinearLayout) this
				.findViewById(R.id.linearAdversting);

	}

	void addFunctionToControl() {
		View.OnClickListener showDateDialog = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvContactList.setVisibility(View.GONE);
				removeDialog(DATE_DIALOG_ID);
				showDialog(DATE_DIALOG_ID);
			}
		};

		View.OnClickListener showHourDialog = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvContactList.setVisibility(View.GONE);
				removeDialog(HOUR_DIALOG_ID);
				showDialog(HOUR_DIALOG_ID);
			}
		};

		tvDate.setOnClickListener(showDateDialog);
		tvHour.setOnClickListener(showHourDialog);
		linearSetDate.setOnClickListener(showDateDialog);
		linearSetHour.setOnClickListener(showHourDialog);

		imgAddPhoneNumberMySelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the suggestions and points them at filterItemClick, whose positions
				// index listFilterContact.
				if (lvContactList.getVisibility() == View.VISIBLE) {
					lvContactList.setVisibility(View.GONE);

				} else {
					lvContactList.setVisibility(View.VISIBLE);
				}
				lvContactList.setOnItemClickListener(filterItemClick);

				String phoneText = edtPhoneNumberMySelf.getText().toString()
						.trim();
				// If the field ends in a number, a comma is appended so the next pick starts a new
				// segment, and lastSelection moves to the new end. Setting the text also runs the
				// text watcher below, which shows the list and refilters it with an empty term.
				if ((phoneText.length() != 0)
						&& (phoneText.charAt(phoneText.length() - 1) != ',')) {
					edtPhoneNumberMySelf.setText(edtPhoneNumberMySelf.getText()
							.toString() + ",");
					lastSelection = edtPhoneNumberMySelf.getText().toString()
							.length();
					edtPhoneNumberMySelf.setSelection(edtPhoneNumberMySelf
							.getText().length());
				}

			}
		});

		edtPhoneNumberMySelf.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any edit reopens the suggestions, even if they were hidden.
				if ((lvContactList.getVisibility() == View.GONE)
						|| (lvContactList.getVisibility() == View.INVISIBLE)) {
					lvContactList.setVisibility(View.VISIBLE);
				}
				String temp = s.toString().trim();

				String filterString = "";

				// The filter term is the text after the last comma. "0901,09" gives lastSelection
				// 5 and the term "09". "0901," also gives lastSelection 5, which equals the
				// length, so the term is empty and every contact matches. With no comma, the whole
				// text is the term and lastSelection is 0.
				if (temp.contains(",")) {
					for (int i = temp.length() - 1; i >= 0; i--) {
						if (temp.charAt(i) == ',') {
							lastSelection = i + 1;
							if (lastSelection >= temp.length()) {
								filterString = "";
								break;
							}
							filterString = s.toString().trim()
									.substring(lastSelection);
							break;
						}
					}
				} else {
					filterString = temp;
					lastSelection = 0;
				}

				reloadListContactFromPhone(filterString);
			}
		});

		lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening a pending alarm loads it into the form in edit mode.
				editAlarm(adapter.getItem(position));

			}
		});

		tvCopyRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayInterstitial();
			}
		});

	}

	// ---update text view (date & time)---
	void updateTimeView() {

		// Clears the message text, shows the date and hour, and rebuilds the recipients field from
		// the item's stored JSON array as "a,b,", so a trailing comma is always present. Only a
		// stored string longer than four characters is parsed; shorter strings, or a parse
		// failure, leave the field empty.
		edtSMSContent.setText("");
		tvDate.setText(mainDateTime.getDateString());
		tvHour.setText(mainDateTime.getHourString());

		if (mainDateTime.getListPhone().length() > 4) {
			try {
				JSONArray jsonArray = new JSONArray(mainDateTime.getListPhone());
				String textmysefl = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					textmysefl += (jsonArray.get(i).toString() + ",");
				}
				edtPhoneNumberMySelf.setText(textmysefl);
				edtPhoneNumberMySelf.setSelection(edtPhoneNumberMySelf
						.getText().length());

			} catch (Exception e) {
				e.printStackTrace();
				edtPhoneNumberMySelf.setText("");
			}
		} else {
			edtPhoneNumberMySelf.setText("");
		}

	}

	void updateListAlarmMessage() {
		// Discards the old list and adapter and rebuilds both, so each call reflects the current
		// store contents.
		listAlarm = new ArrayList<DateTimeItem>();
		loadListAlarmFromFile();
		// bind data to the adaper
		adapter = new DateTimeAdapter(context, R.layout.alarm_sms_item,
				listAlarm);
		lvAlarm.setAdapter(adapter);
	}

	// ---load list Alarm from local file---
	void loadListAlarmFromFile() {
		try {
			MyJsonDatabase mjDa = new MyJsonDatabase();
			// Each entry from arrayNotSendYet becomes a DateTimeItem. A failure ends the loop but
			// keeps the items already added.
			JSONArray jsonArray = mjDa.arrayNotSendYet(context);
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					DateTimeItem item = new DateTimeItem(
							jsonArray.getJSONObject(i));
					listAlarm.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---show editing alarm sms---
	public void editAlarm(DateTimeItem item) {

		// A null item is ignored and the form stays as it is.
		if ((item == null) || (item.equals(null))) {
			return;
		}
		mainDateTime = item;
		updateTimeView();

		isEditSMS = true;

		// Repeats updateTimeView's recipient rebuild, giving the same "a,b," text.
		if (mainDateTime.getListPhone().length() > 4) {
			try {
				JSONArray jsonArray = new JSONArray(mainDateTime.getListPhone());
				String textmysefl = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					textmysefl += (jsonArray.get(i).toString() + ",");
				}
				edtPhoneNumberMySelf.setText(textmysefl);
				edtPhoneNumberMySelf.setSelection(edtPhoneNumberMySelf
						.getText().length());

			} catch (Exception e) {
				e.printStackTrace();
				edtPhoneNumberMySelf.setText("");
			}
		} else {
			edtPhoneNumberMySelf.setText("");
		}

		mniActionList.setVisible(true);
		mniActionSave.setVisible(true);
		mniActionAdd.setVisible(false);
		// Must come after updateTimeView, which clears this field.
		edtSMSContent.setText(mainDateTime.getContentSMS());
		lvContactList.setVisibility(View.GONE);

		vflipMain.showNext();
	}

	private final BroadcastReceiver HaveAlarmFinish = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// With extras, the list is reloaded only when "alarm_finish_message" is true; a
			// missing key reads as false. With no extras at all, the list is always reloaded.
			Bundle bundleMessageData = intent.getExtras();

			if (bundleMessageData != null) {
				try {
					Boolean alarm_finish_message = bundleMessageData
							.getBoolean("alarm_finish_message");

					Log.e(TAG, "DA LAY DUOC MESSAGE:" + alarm_finish_message);
					if (alarm_finish_message) {
						updateListAlarmMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.e(TAG, "KO CO BUNDLE");
				updateListAlarmMessage();
				return;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(HaveAlarmFinish);

		if (adView != null) {
			adView.destroy();
		}
	}

	// initalizing contact list
	void initListContact() {

		// Reads every phone entry once into listContact, the source that each filter pass
		// searches.
		listContact = new ArrayList<ContactItem>();
		loadListContactFromPhone();
		// bind data to the adaper
		ciAdapter = new ContactItemAdapter(context, R.layout.contact_item,
				listContact);
		lvContactList.setAdapter(ciAdapter);
		// fullListClick is attached only here; the first keystroke or button press switches the
		// list to filterItemClick.
		lvContactList.setOnItemClickListener(fullListClick);
	}

	// load contact from Phone to local list
	void loadListContactFromPhone() {
		try {
			// Each row of the phone-number table becomes one ContactItem, so a contact with two
			// numbers appears twice. Any exception, such as a denied permission or a null cursor,
			// is logged and leaves whatever rows were read.
			ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			// the cursor starts before the first row
			while (cur.moveToNext()) {
				String contactId = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				Log.e("contact id", " contact id=" + contactId);
				String name = cur.getString(cur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String phone = cur.getString(cur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				Log.e(TAG, "name=" + name + " phone=" + phone);
				ContactItem item = new ContactItem(name, phone);
				listContact.add(item);
			}
			cur.close();
		} catch (Exception e) {
			Log.e("loi", "loi khoi tao list:" + e.toString());
		}
	}

	// reload contact from list
	void reloadListContactFromPhone(String filterString) {
		listFilterContact = new ArrayList<ContactItem>();
		// Case-insensitive substring match on name or number, so an empty term matches everyone.
		// Each call builds a new adapter, and filterItemClick is attached because positions now
		// index listFilterContact.
		for (int i = 0; i < listContact.size(); i++) {

			if ((listContact.get(i).getNameContact().toUpperCase()
					.contains(filterString.toUpperCase()))
					|| (listContact.get(i).getPhoneNumber().toUpperCase()
							.contains(filterString.toUpperCase()))) {
				listFilterContact.add(listContact.get(i));
			}

		}
		// bind data to the adaper
		ciAdapter = new ContactItemAdapter(context, R.layout.contact_item,
				listFilterContact);
		lvContactList.setAdapter(ciAdapter);
		lvContactList.setOnItemClickListener(filterItemClick);
	}

	// set clicked on contact item (full list)
	AdapterView.OnItemClickListener fullListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			// check Contact List

			if ((listContact == null) || (listContact.equals(null))
					|| (listContact.size() == 0)) {
				return;
			}
			if (edtPhoneNumberMySelf.getText().toString().trim()
					.contains(listFilterContact.get(position).getPhoneNumber())) {
				return;
			}
			if (lastSelection < edtPhoneNumberMySelf.getText().toString()
					.trim().length()) {
				String[] listPhoneTemp = edtPhoneNumberMySelf.getText()
						.toString().trim().substring(0, lastSelection)
						.split(",");
				if (listPhoneTemp.length != 0) {
					for (int i = 0; i < listPhoneTemp.length; i++) {
						if (listPhoneTemp[i]
								.equals(listFilterContact.get(position)
										.getPhoneNumber())) {
							return;

						}
					}
				}
			}

			// Replaces the partial segment after lastSelection with the chosen number followed by
			// a comma.
			edtPhoneNumberMySelf.setText(edtPhoneNumberMySelf.getText()
					.toString().substring(0, lastSelection)
					+ listFilterContact.get(position).getPhoneNumber() + ",");
			lastSelection = edtPhoneNumberMySelf.getText().toString().length();
			edtPhoneNumberMySelf.setSelection(edtPhoneNumberMySelf.getText()
					.length());
			lvContactList.setVisibility(View.GONE);

		}

	};

	// set clicked on contact item (filter list)
	AdapterView.OnItemClickListener filterItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			// check Contact List

			if ((listFilterContact == null)
					|| (listFilterContact.equals(null))
					|| (listFilterContact.size() == 0)) {
				return;
			}
			// A number already present anywhere in the text is not added again. This is a
			// substring test, so "0912" is also rejected when "09123" is present.
			if (edtPhoneNumberMySelf.getText().toString().trim()
					.contains(listFilterContact.get(position).getPhoneNumber())) {
				return;
			}

			// When a partial segment follows lastSelection, the committed numbers before it are
			// also compared exactly, one token at a time.
			if (lastSelection < edtPhoneNumberMySelf.getText().toString()
					.trim().length()) {
				String[] listPhoneTemp = edtPhoneNumberMySelf.getText()
						.toString().trim().substring(0, lastSelection)
						.split(",");
				if (listPhoneTemp.length != 0) {
					for (int i = 0; i < listPhoneTemp.length; i++) {
						if (listPhoneTemp[i]
								.equals(listFilterContact.get(position)
										.getPhoneNumber())) {
							return;

						}
					}
				}

				if (edtPhoneNumberMySelf
						.getText()
						.toString()
						.trim()
						.contains(
								listFilterContact.get(position)
										.getPhoneNumber())) {
					return;
				}

			}

			// Keeps the text before lastSelection, drops the partial term, and appends the chosen
			// number and a comma. With "0901,09", lastSelection 5 and the pick "0912", the text
			// becomes "0901,0912," and lastSelection becomes 10.
			edtPhoneNumberMySelf.setText(edtPhoneNumberMySelf.getText()
					.toString().substring(0, lastSelection)
					+ listFilterContact.get(position).getPhoneNumber() + ",");
			lastSelection = edtPhoneNumberMySelf.getText().toString().length();
			edtPhoneNumberMySelf.setSelection(edtPhoneNumberMySelf.getText()
					.length());
			// Hiding must follow setText, because setText runs the text watcher, which makes the
			// list visible again.
			lvContactList.setVisibility(View.GONE);

		}

	};

	// call DateDialog and TimeDialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each click removes the managed dialog before showDialog, so each picker is built anew
		// and starts from the current mainDateTime. DatePickerDialog takes a 0-based
		// month, hence the minus one. The time picker uses a 24-hour view. Any other id returns
		// null.
		Dialog d = null;
		switch (id) {
		case DATE_DIALOG_ID:
			d = new DatePickerDialog(this, datePickerListener,
					mainDateTime.getYear(), mainDateTime.getMonth() - 1,
					mainDateTime.getDate());
			break;
		case HOUR_DIALOG_ID:

			d = new TimePickerDialog(context, timePickerListener,
					mainDateTime.getHour(), mainDateTime.getMinute(), true);

			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);

			break;
		}
		return d;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			mainDateTime.setYear(selectedYear);
			// Picker months are 0-based; adding 1 keeps mainDateTime in the same 1-based form it
			// was built with.
			mainDateTime.setMonth(selectedMonth + 1);
			mainDateTime.setDate(selectedDay);
			tvDate.setText(mainDateTime.getDateString());
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mainDateTime.setHour(hourOfDay);
			mainDateTime.setMinute(minute);
			tvHour.setText(mainDateTime.getHourString());
		}
	};


	void saveAlarm() {
		// Validates the form, then compares the chosen time with now. A past time is refused, the
		// current minute asks whether to send at once, and a future time is saved as a new or
		// edited pending alarm. Each completing path clears the form, restores the list-state menu
		// and flips back to the list.
		lastSelection = 0;
		String textAllPeople = edtPhoneNumberMySelf.getText().toString()
				.trim();
		if ((textAllPeople == null) || (textAllPeople.equals(""))
				|| (textAllPeople.length() == 0)) {
			alert.showAlertDialog(context, "Input error",
					"There isn't phone number to send.", false);
			return;
		}
		// String.split drops trailing empty strings, so "0901,0912," gives two numbers. A field
		// holding only commas gives none, and the length check below then ends the save.
		String[] listPhoneTemp = textAllPeople.split(",");

		MyJsonDatabase mjDa = new MyJsonDatabase();

		try {
			JSONArray jarray = mjDa.arrayNotSendYet(context);
			// More than 10 stored pending alarms stops the save with an alert.
			if (jarray.length() > 10) {
				alert.showAlertDialog(context, "Input error",
						"There isn't phone number to send.", false);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (listPhoneTemp.length == 0) {
			return;
		} else {
			if (listPhoneTemp.length > 5) {
				alert.showAlertDialog(context, "Version limit.",
						context.getResources().getString(R.string.about_version),false);
			}

			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < listPhoneTemp.length; i++) {
					jsonArray.put(listPhoneTemp[i]);
					Log.e(TAG, listPhoneTemp[i]);

				}

				// Recipients are stored as a JSON array string, the same form that updateTimeView
				// and editAlarm parse back.
				mainDateTime.setListPhone(jsonArray.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String contentSMS = edtSMSContent.getText().toString().trim();

				// An empty message stops the save, although the recipient list has already been
				// written into mainDateTime.
				if (contentSMS.equals("")) {
					alert.showAlertDialog(context, "Input error",
							"Content SMS is empty.", false);
					return;

				}
				mainDateTime.setContentSMS(contentSMS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The current time, cut to the minute with a 1-based month, so compare works on the
			// same terms as mainDateTime. A positive result means the chosen time is past; zero
			// means the same minute.
			Calendar cal = Calendar.getInstance();
			DateTimeItem currentTime = new DateTimeItem(
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE));
			if (currentTime.compare(mainDateTime) > 0) {
				Log.e(TAG, "time lon hon ko luu");
				alert.showAlertDialog(context, "Input error",
						"The time is past.", false);
			} else if (currentTime.compare(mainDateTime) == 0) {
				Log.e(TAG, "time = nhau");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							// "YES" sending sms
							TelephonyManager tm = (TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE);
							// Without a SIM the dialog only warns; nothing is sent or changed.
							if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
								alert.showAlertDialog(context, "No SIM",
										"Please insert SIM to your phone.",
										false);
								return;
							}

							// In edit mode, the stored entry with this id is removed first and the
							// rest is written back under "alarmtime". Either way the message is then
							// sent to each number in the list.
							if (isEditSMS == true) {
								// is edit sms
								// delete time
								MyJsonDatabase mjDa = new MyJsonDatabase();
								MyCodeUlity mcu = new MyCodeUlity();
								JSONArray jsonArray = mjDa
										.arrayNotSendYet(context);
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										DateTimeItem item = new DateTimeItem(
												jsonArray.getJSONObject(i));
										if (item.getId() == mainDateTime
												.getId()) {
											jsonArray = mcu
													.deleteAtPostJSONArray(
															jsonArray, i);
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								mcu.SaveCache(context, mjDa.FILE_ALARM_TIME,
										jsonArray.toString());
								isEditSMS = false;
							}
							JSONArray jarrayListPhone;
							try {
								jarrayListPhone = new JSONArray(
										mainDateTime.getListPhone());

								for (int i = 0; i < jarrayListPhone
										.length(); i++) {

									MyCodeUlity.sendSMS(
											jarrayListPhone.getString(i),
											mainDateTime.getContentSMS());
								}
							} catch (Exception e) {
								e.printStackTrace();
								alert.showAlertDialog(context, "Send error", "SMS can't sent to "
										+ mainDateTime.getListPhone(), false);
							}
							// Both paths reload the list, clear the form and restore the
							// list-state menu before flipping back.
							updateListAlarmMessage();
							edtPhoneNumberMySelf.setText("");
							edtSMSContent.setText("");
							mniActionList.setVisible(false);
							mniActionSave.setVisible(false);
							mniActionAdd.setVisible(true);

							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.toggleSoftInput(
											InputMethodManager.SHOW_IMPLICIT, 0);
							vflipMain.showPrevious();

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};

				builder.setMessage("Do you want to send this SMS now?")
						.setNegativeButton("No", dialogClickListener)
						.setPositiveButton("Yes", dialogClickListener).show();

			} else {
				// save array
				Log.e(TAG, mainDateTime.toJSONString());
				// A new alarm takes its id from getMAXID before setMAXID runs, and only then is it
				// saved, so this order must be kept.
				if (isEditSMS == false) {
					mainDateTime.setId(mjDa.getMAXID(context));
					mjDa.setMAXID(context);
					mjDa.saveNotSendYetJSON(mainDateTime, context);
				} else {
					Log.e(TAG, "is edit sms" + mainDateTime.toJSONString());
					try {
						MyCodeUlity mcu = new MyCodeUlity();
						// Rebuilds the array in order, substituting the edited item's JSON for the
						// entry with the same id, so the alarm keeps its position in the list.
						JSONArray jsonArray = mjDa.arrayNotSendYet(context);
						JSONArray newJsonArray = new JSONArray();
						for (int i = 0; i < jsonArray.length(); i++) {
							DateTimeItem item = new DateTimeItem(
									jsonArray.getJSONObject(i));
							if (item.getId() == mainDateTime.getId()) {
								newJsonArray.put(mainDateTime.toJSONObject());
							} else {
								newJsonArray.put(jsonArray.getJSONObject(i));
							}
						}
						mcu.SaveCache(context, mjDa.FILE_ALARM_TIME,
								newJsonArray.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Edit mode ends here, on send now and whenever a new form opens; the past-time
					// and empty-field exits keep the form open in edit mode.
					isEditSMS = false;
				}
				// reset for next add
				edtPhoneNumberMySelf.setText("");
				edtSMSContent.setText("");
				Calendar cal2 = Calendar.getInstance();
				// Replaced with the current minute so the next add starts fresh.
				mainDateTime = new DateTimeItem(cal2.get(Calendar.YEAR),
						cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DATE),
						cal2.get(Calendar.HOUR_OF_DAY),
						cal2.get(Calendar.MINUTE));
				updateListAlarmMessage();
				mniActionList.setVisible(false);
				mniActionSave.setVisible(false);
				mniActionAdd.setVisible(true);

				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				vflipMain.showPrevious();
			}
		}

	}

	String getLastPhone() {
		// Returns the segment being typed, which is the text after lastSelection; substring throws
		// if lastSelection is past the trimmed length.
		String phoneText = edtPhoneNumberMySelf.getText().toString().trim();
		return phoneText.substring(lastSelection);

	}

	public void displayInterstitial() {
		// The interstitial is shown only once it has loaded; otherwise the call does nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
