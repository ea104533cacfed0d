package com.dream.messagetimer;

/**
 * One phone entry from the contacts: a display name and one of its numbers.
 */
public class ContactItem {
	private String nameContact;
	private String phoneNumber;

	public ContactItem(String nameContact, String phoneNumber) {
		this.nameContact = nameContact;
		this.phoneNumber = phoneNumber;
	}

	public String getNameContact() {
		return nameContact;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
