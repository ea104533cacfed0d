/*
 * Supplies list rows for contact entries, binding each ContactItem's name and phone number into a
 * contact_item layout and reusing recycled rows through a holder kept as the row's tag. When the
 * list is null or empty the adapter reports one row and fills it with a "not found" layout
 * instead, so the list always shows something.
 */
package com.dream.messagetimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactItemAdapter extends ArrayAdapter<ContactItem> {

	/**
	 * Caches a row's two text views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		protected TextView tvNameContact;
		protected TextView tvPhoneNumber;
	}

	Context mContext;
	ArrayList<ContactItem> mListContact;

	public ContactItemAdapter(Context context, int textViewResourceId,
			ArrayList<ContactItem> aListContact) {
		super(context, textViewResourceId, aListContact);
		mContext = context;
		mListContact = aListContact;
	}

	@Override
	public int getCount() {
		// Reports 1 rather than 0 for a null or empty list so that getView draws the placeholder
		// row.
		return (mListContact != null && !mListContact.equals(null) && mListContact
				.size() != 0) ? mListContact.size() : 1;
	}

	@Override
	public ContactItem getItem(int position) {
		// Returns null for the placeholder row that stands in for an empty list.
		return (mListContact != null && !mListContact.equals(null) && mListContact
				.size() != 0) ? mListContact.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mListContact != null && !mListContact.equals(null)
				&& mListContact.size() != 0) {
			if (parent.getContext() == null) {
				return null;
			}
			// reference to the ContactItem we are binding data from
			final ContactItem entry = mListContact.get(position);

			ViewHolder viewHolder;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.contact_item, parent,
						false);
				viewHolder = new ViewHolder();

				viewHolder.tvNameContact = (TextView) convertView
						.findViewById(R.id.tvNameContact);
				viewHolder.tvPhoneNumber = (TextView) convertView
						.findViewById(R.id.tvPhoneNumber);

				// On recycle getView reads back only this untagged holder; the keyed tags below
				// also store each text view under its own id.
				convertView.setTag(viewHolder);
				convertView.setTag(R.id.tvNameContact,
						viewHolder.tvNameContact);
				convertView.setTag(R.id.tvPhoneNumber,
						viewHolder.tvPhoneNumber);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvNameContact.setText(entry.getNameContact());
			viewHolder.tvPhoneNumber.setText(entry.getPhoneNumber());

		} else {
			// The placeholder is inflated fresh on each call and any recycled view is ignored.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_search_notfound,
					parent, false);
		}

		return convertView;
	}
}
