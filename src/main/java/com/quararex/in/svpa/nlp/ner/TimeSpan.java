/*
 * A mutable relative time span with one count per unit. The ago flag gives the direction: toString
 * prefixes "-" when set and "+" otherwise. equals compares all eight fields.
 */
package com.quararex.in.svpa.nlp.ner;

public class TimeSpan {
	public int year = 0;
	public int month = 0;
	public int week = 0;
	public int day = 0;
	public int hour = 0;
	public int minute = 0;
	public int second = 0;
	public boolean ago = false;

	public String toString() {
		String ret = "[year=" + year + ", month=" + month + ", week=" + week
				+ ", day=" + day + ", hour=" + hour + ", minute=" + minute
				+ ", second=" + second + "]";
		if (ago)
			ret = "-" + ret;
		else
			ret = "+" + ret;
		return ret;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof TimeSpan))
			return false;
		TimeSpan bb = (TimeSpan) obj;
		return year == bb.year && month == bb.month && week == bb.week
				&& day == bb.day && hour == bb.hour && minute == bb.minute
				&& second == bb.second && ago == bb.ago;
	}
}
