/*
 * Holds one scheduled message: a calendar minute (year, month from 1 to 12, day of month, hour,
 * minute), plus an id, a sent flag, the message text and a phone-list string. It converts to and
 * from JSONObject using the key names declared below, so an item written by toJSONObject or
 * toJSONString reads back through the JSON constructor. compare orders two items by their time
 * fields alone. The increase and decrease methods step the time by one unit, carrying into larger
 * units and clamping the day to the target month's length.
 */
package com.dream.messagetimer;

import org.json.JSONObject;

public class DateTimeItem {
	public static int MAX_ID = 0;

	public final int MAX_MONTH = 12;
	public final int MIN_MONTH = 1;
	public final int MIN_Date = 1;
	public final int MAX_HOUR = 23;
	public final int MIN_HOUR = 0;
	public final int MAX_MINUTE = 59;
	public final int MIN_MINUTE = 0;

	/**
	 * Key names shared by the JSON constructor and both serializers; stored alarms are read back
	 * only under these exact keys.
	 */
	public final String _YEAR = "year";
	public final String _MONTH = "month";
	public final String _DATE = "date";
	public final String _HOUR = "hour";
	public final String _MINNUTE = "minute";
	public final String _LISTPHONE = "listPhone";
	public final String _ISSEND = "isSend";
	public final String _ID = "id";
	public final String _CONTENTSMS = "contentSMS";

	private int year;
	private int month;
	private int date;
	private int hour;
	private int minute;
	private boolean isSend;
	private String listPhone;
	private int id;
	private String contentSMS;

	public DateTimeItem() {
		// Defaults to year 0, 1 January, 00:00, id -1, and empty text and phone list.
		this(0, 1, 1, 0, 0);
	}

	public DateTimeItem(int iYear, int iMonth, int iDate, int iHour, int iMinute) {
		super();
		year = iYear;
		month = iMonth;
		date = iDate;
		hour = iHour;
		minute = iMinute;

		isSend = false;
		listPhone = "";
		id = -1;
		contentSMS = "";
	}

	/**
	 * The five time keys are required: if one is missing, the outer catch stops reading and every
	 * later field keeps its default. Each of the other four keys is read separately, so a missing
	 * one leaves only its own default.
	 */
	public DateTimeItem(JSONObject jArcDate) {
		this();
		try {
			this.year = jArcDate.getInt(_YEAR);
			this.month = jArcDate.getInt(_MONTH);
			this.date = jArcDate.getInt(_DATE);
			this.hour = jArcDate.getInt(_HOUR);
			this.minute = jArcDate.getInt(_MINNUTE);
			try {
				isSend = jArcDate.getBoolean(_ISSEND);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				listPhone = jArcDate.getString(_LISTPHONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				id = jArcDate.getInt(_ID);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				contentSMS = jArcDate.getString(_CONTENTSMS);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getContentSMS() {
		return contentSMS;
	}

	public void setContentSMS(String contentSMS) {
		this.contentSMS = contentSMS;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getListPhone() {
		return listPhone;
	}

	public void setListPhone(String listPhone) {
		this.listPhone = listPhone;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/*
	 * this.compare(dti2) > 0 -> this > dti2 <0 -> this < dti2 =0 -> this = dti2
	 */
	public int compare(DateTimeItem dti2) {
		// Compares year, then month, date, hour and minute, stopping at the first field that
		// differs. The result is only ever -1, 0 or 1, and the non-time fields are ignored. For
		// example, 2024/3/1 against 2024/2/28 gives 1 at the month step.
		int i = 1;
		if (this.year > dti2.year)
			i = 1;
		else if (this.year < dti2.year)
			i = -1;
		else {
			if (this.month > dti2.month)
				i = 1;
			else if (this.month < dti2.month)
				i = -1;
			else {
				if (this.date > dti2.date)
					i = 1;
				else if (this.date < dti2.date)
					i = -1;
				else {
					if (this.hour > dti2.hour)
						i = 1;
					else if (this.hour < dti2.hour)
						i = -1;
					else {
						if (this.minute > dti2.minute)
							i = 1;
						else if (this.minute < dti2.minute)
							i = -1;
						else
							i = 0;
					}
				}
			}
		}

		return i;
	}

	public void increase1Year() {
		// A leap-day date becomes the 28th first, so 2024/2/29 moves to 2025/2/28.
		if (this.isYear366() && this.month == 2 && this.date == 29) {
			this.date = 28;
		}
		this.year++;
	}

	public void decrease1Year() {
		// At year 0 the call does nothing.
		if (this.year != 0) {
			if (this.isYear366() && this.month == 2 && this.date == 29) {
				this.date = 28;
			}

			this.year--;
		}
	}

	public void increase1Month() {
		// December rolls over to January of the next year with the day kept, since both months
		// have 31 days.
		if (this.month == MAX_MONTH) {
			this.month = MIN_MONTH;
			this.year++;
		} else {

			// The day is clamped to the new month's length, so 2023/1/31 becomes 2023/2/28.
			if (this.date > this.maxDateInMonth(this.month + 1, this.year))
				this.date = (this.maxDateInMonth(this.month + 1, this.year));

			this.month++;
		}
	}

	public void decrease1Month() {
		// January rolls back to December of the previous year, again keeping the day.
		if (this.month == MIN_MONTH) {
			this.month = MAX_MONTH;
			this.year--;
		} else {

			if (this.date > this.maxDateInMonth(this.month - 1, this.year))
				this.date = (this.maxDateInMonth(this.month - 1, this.year));

			this.month--;
		}
	}

	public void increase1Date() {
		// The last day of a month moves to the 1st of the next, so 2024/2/29 becomes 2024/3/1 and
		// 2023/12/31 becomes 2024/1/1.
		if (this.date == this.maxDateInMonth(this.month, this.year)) {
			this.date = MIN_Date;
			this.increase1Month();
		} else
			this.date++;
	}

	public void decrease1Date() {
		// The 1st moves to the last day of the previous month, wrapping the year if needed:
		// 2024/3/1 becomes 2024/2/29 and 2024/1/1 becomes 2023/12/31.
		if (this.date == MIN_Date) {
			if (this.month == MIN_MONTH) {
				this.year--;
				this.month = MAX_MONTH;
			} else {
				this.month--;
			}
			this.date = this.maxDateInMonth(this.month, this.year);
		} else
			this.date--;
	}

	public void increase1Hour() {
		if (this.hour < MAX_HOUR)
			this.hour++;
		else {
			this.hour = MIN_HOUR;
			this.increase1Date();
		}
	}

	public void decrease1Hour() {
		if (this.hour > MIN_HOUR)
			this.hour--;
		else {
			this.hour = MAX_HOUR;
			this.decrease1Date();
		}
	}

	public void increase1Minute() {
		// Minute 59 wraps to 0 and carries into the hour, so 2023/12/31 23:59 plus one minute is
		// 2024/1/1 0:00.
		if (this.minute < MAX_MINUTE)
			this.minute++;
		else {
			this.minute = MIN_MINUTE;
			this.increase1Hour();
		}
	}

	public void decrease1Minute() {
		if (this.minute > MIN_MINUTE)
			this.minute--;
		else {
			this.minute = MAX_MINUTE;
			this.decrease1Hour();
		}
	}

	public boolean isYear366() {

		boolean isYear366 = false;
		// Gregorian rule: a year divisible by 4 is a leap year unless it is divisible by 100 but
		// not by 400, so 2024 and 2000 are leap years and 1900 is not.
		if (this.year % 4 == 0) {
			if (this.year % 400 == 0) {
				isYear366 = true;
			} else {
				if (this.year % 100 != 0) {
					isYear366 = true;
				}
			}
		}

		return isYear366;
	}

	public boolean isYear366(int _year) {

		boolean isYear366 = false;
		if (_year % 4 == 0) {
			if (_year % 400 == 0) {
				isYear366 = true;
			} else {
				if (_year % 100 != 0) {
					isYear366 = true;
				}
			}
		}

		return isYear366;
	}

	public int maxDateInMonth(int _month, int _year) {
		int iMaxDate = 28;
		// Any month outside 1 to 12 falls through to the final branch and yields 28.
		if (_month == 1 || _month == 3 || _month == 5 || _month == 7
				|| _month == 8 || _month == 10 || _month == 12) {
			iMaxDate = 31;
		} else if (_month == 4 || _month == 6 || _month == 9 || _month == 11) {
			iMaxDate = 30;
		} else {
			if (_month == 2 && isYear366(_year)) {
				iMaxDate = 29;
			} else
				iMaxDate = 28;
		}

		return iMaxDate;
	}

	public int maxDateInMonth() {
		return maxDateInMonth(this.month, this.year);
	}

	public String toJSONString() {
		// Returns an empty string if building the object fails, whereas toJSONObject returns null
		// in that case.
		String string = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			try {
				jsonObject.put(_HOUR, this.hour);
				jsonObject.put(_MINNUTE, this.minute);
				jsonObject.put(_YEAR, this.year);
				jsonObject.put(_MONTH, this.month);
				jsonObject.put(_DATE, this.date);

				try {
					jsonObject.put(_ISSEND, this.isSend);
					jsonObject.put(_LISTPHONE, this.listPhone);
					jsonObject.put(_ID, this.id);
					jsonObject.put(_CONTENTSMS, this.contentSMS);
				} catch (Exception e) {
					e.printStackTrace();
				}

				string = jsonObject.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			try {
				jsonObject.put(_HOUR, this.hour);
				jsonObject.put(_MINNUTE, this.minute);
				jsonObject.put(_YEAR, this.year);
				jsonObject.put(_MONTH, this.month);
				jsonObject.put(_DATE, this.date);

				try {
					jsonObject.put(_ISSEND, this.isSend);
					jsonObject.put(_LISTPHONE, this.listPhone);
					jsonObject.put(_ID, this.id);
					jsonObject.put(_CONTENTSMS, this.contentSMS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				jsonObject = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}

		return jsonObject;
	}

	public String getDateString() {
		String string = "";
		// Not zero-padded, as in "2024/3/5".
		string += (this.year + "/" + this.month + "/" + this.date);
		return string;
	}

	public String getHourString() {
		String string = "";
		// Not zero-padded, with spaces around the colon, as in "9 : 5".
		string += (this.hour + " : " + this.minute);
		return string;
	}
};
