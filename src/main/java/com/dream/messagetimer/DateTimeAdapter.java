/*
 * Shows the stored pending SMS alarms as list rows, each with a shortened message, the scheduled
 * date and time, a delete button and edit targets. Deleting asks for confirmation first. It then
 * drops the entry with the same id from the JSON array read through MyJsonDatabase, writes the
 * array back to the alarm file, and removes the row from the in-memory list. Editing hands the
 * entry to the MainActivity that owns the adapter, so the context passed in must be that activity.
 * A null or empty list produces a single placeholder row.
 */
package com.dream.messagetimer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class DateTimeAdapter extends ArrayAdapter<DateTimeItem> {
	/**
	 * Set from the list only in the constructor; later removals leave it unchanged, but callers
	 * can change it through setHasNoItem.
	 */
	boolean hasNoItem;

	class ViewHolder {
		protected LinearLayout linearContentSMS;
		protected ImageView imgDeleteAlarm;
		protected ImageView imgEditAlarm;
		protected TextView tvTime;
		protected TextView tvContent;
	}

	Context mContext;
	ArrayList<DateTimeItem> mListDateTime;

	public DateTimeAdapter(Context context, int textViewResourceId,
			ArrayList<DateTimeItem> aListDateTime) {
		// The list is not passed to the superclass; getCount, getItem and getView read
		// mListDateTime directly.
		super(context, textViewResourceId);
		mListDateTime = aListDateTime;
		mContext = context;
		hasNoItem = false;
		if (mListDateTime == null || mListDateTime.equals(null)
				|| mListDateTime.size() == 0)
			hasNoItem = true;
	}

	@Override
	public int getCount() {
		return (mListDateTime != null && !mListDateTime.equals(null) && mListDateTime
				.size() != 0) ? mListDateTime.size() : 1;
	}

	@Override
	public DateTimeItem getItem(int position) {
		return (mListDateTime != null && !mListDateTime.equals(null) && mListDateTime
				.size() != 0) ? mListDateTime.get(position) : null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mListDateTime != null && !mListDateTime.equals(null)
				&& mListDateTime.size() != 0) {
			if (parent.getContext() == null) {
				return null;
			}
			// reference to the DateTimeItem we are binding data from
			final DateTimeItem entry = mListDateTime.get(position);
			ViewHolder viewHolder;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.alarm_sms_item, parent,
						false);
				viewHolder = new ViewHolder();

				viewHolder.linearContentSMS = (LinearLayout) convertView
						.findViewById(R.id.linearContentSMS);
				viewHolder.imgDeleteAlarm = (ImageView) convertView
						.findViewById(R.id.imgDeleteAlarm);
				viewHolder.imgEditAlarm = (ImageView) convertView
						.findViewById(R.id.imgEditAlarm);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);

				// When a row is recycled, only this untagged holder is read back.
				convertView.setTag(viewHolder);
				convertView.setTag(R.id.linearContentSMS,
						viewHolder.linearContentSMS);
				convertView.setTag(R.id.imgDeleteAlarm,
						viewHolder.imgDeleteAlarm);
				convertView
						.setTag(R.id.imgEditAlarm, viewHolder.imgEditAlarm);
				convertView.setTag(R.id.tvTime, viewHolder.tvTime);
				convertView.setTag(R.id.tvContent, viewHolder.tvContent);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A message longer than 25 characters is cut to its first 24 plus "...", so a
			// 30-character text shows 27 characters, while a 25-character text shows whole.
			if (entry.getContentSMS().length() > 25) {
				viewHolder.tvContent.setText(entry.getContentSMS().substring(0,
						24)
						+ "...");
			} else {
				viewHolder.tvContent.setText(entry.getContentSMS());
			}

			// Fields are not zero-padded, so 5 March 2024 at 9:05 reads "Time: 5/3/2024 9:5".
			viewHolder.tvTime.setText("Time: " + entry.getDate() + "/"
					+ entry.getMonth() + "/" + entry.getYear() + " "
					+ entry.getHour() + ":" + entry.getMinute());

			// Listeners are set again on every bind, so a recycled row acts on the entry it
			// currently shows.
			viewHolder.imgDeleteAlarm
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Yes button clicked
										try {
											// The stored array is reread from storage and not
											// taken from mListDateTime; the stored entry is
											// matched to the row only through getId.
											MyJsonDatabase mjDatabase = new MyJsonDatabase();
											MyCodeUlity mcu = new MyCodeUlity();
											JSONArray jsonArray = mjDatabase
													.arrayNotSendYet(mContext);
											for (int i = 0; i < jsonArray
													.length(); i++) {
												DateTimeItem item = new DateTimeItem(
														jsonArray.getJSONObject(i));
												if (item.getId() == entry
														.getId()) {
													// The array returned by deleteAtPostJSONArray
													// replaces the one being walked, so later iterations
													// read the updated array.
													jsonArray = mcu
															.deleteAtPostJSONArray(
																	jsonArray,
																	i);
												}
											}

											// Writes the whole remaining array back under the
											// alarm file name, replacing what was stored there.
											mcu.SaveCache(
													mContext,
													mjDatabase.FILE_ALARM_TIME,
													jsonArray.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Runs even if reading or saving the stored array threw,
										// so the row leaves the screen either way.
										mListDateTime.remove(position);
										notifyDataSetChanged();
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// No button clicked
										break;
									}
								}
							};
							builder.setMessage("Are you sure?")
									.setNegativeButton("No",
											dialogClickListener)
									.setPositiveButton("Yes",
											dialogClickListener).show();
						}
					});
			// One listener serves both the edit icon and the text area of the row.
			View.OnClickListener clickEdit = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) mContext).editAlarm(entry);
				}
			};

			viewHolder.imgEditAlarm.setOnClickListener(clickEdit);
			viewHolder.linearContentSMS.setOnClickListener(clickEdit);

		} else {
			// no item
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.no_item_alarm, parent,
					false);
			// The placeholder text comes from the about_version string resource.
			TextView tvNoItem = (TextView) convertView
					.findViewById(R.id.tvNoItem);
			tvNoItem.setText(mContext.getResources().getString(
					R.string.about_version));

		}

		return convertView;
	}

	public boolean isHasNoItem() {
		return hasNoItem;
	}

	public void setHasNoItem(boolean hasNoItem) {
		this.hasNoItem = hasNoItem;
	}
}
