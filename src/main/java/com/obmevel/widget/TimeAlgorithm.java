package com.obmevel.widget;

import java.util.Locale;

/**
 * A moment of the day a TimeAxis shows: its date and the second of that day.
 */
public class TimeAlgorithm {
	private final String date;
	private final int second;

	public TimeAlgorithm(String date, int second) {
		this.date = date;
		this.second = second;
	}

	/** "yyyy-MM-dd HH:mm:ss", e.g. "2017-02-03 08:20:00". */
	public String getData() {
		return String.format(Locale.US, "%s %02d:%02d:%02d", date, second / 3600, second / 60 % 60, second % 60);
	}

	public int getSecondOfDay() {
		return second;
	}
}
