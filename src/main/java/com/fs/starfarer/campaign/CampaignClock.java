/*
 * Keeps campaign time in a Gregorian calendar that starts on January 1 of year 206, where ten
 * seconds of advance amount make one in-game day. The millisecond timestamp is the saved state.
 * The transient calendar is rebuilt from it by readResolve, and set and advance write it back
 * after each change. Cycle, month, day and hour are read from the calendar, while elapsed-day
 * queries compare timestamps.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.util.DoNotObfuscate;

import java.util.GregorianCalendar;

public class CampaignClock implements CampaignClockAPI, DoNotObfuscate {

	public static final float SECONDS_PER_GAME_DAY = 10f;
	
	private static final float SECONDS_PER_REAL_DAY = 60f * 60f * 24f;
	private static final long MILLISECONDS_PER_REAL_DAY = 60 * 60 * 24 * 1000;
	
	private float secondsPerDay = SECONDS_PER_GAME_DAY;
	private long timestamp;
	private transient GregorianCalendar cal = new GregorianCalendar(206, 0, 1);
	
	public CampaignClock() {
		cal = new GregorianCalendar(206, 0, 1);
		timestamp = cal.getTimeInMillis();
	}
	
	Object readResolve() {
		cal = new GregorianCalendar();
		cal.setTimeInMillis(timestamp);
		return this;
	}
	
	/**
	 * month is passed straight to GregorianCalendar, so it is zero-based here, while getMonth
	 * returns 1 to 12.
	 */
	public void set(int cycle, int month, int day) {
		cal.set(cycle, month, day);
		timestamp = cal.getTimeInMillis();
	}
	
	public String getDateString() {
		return getShortMonthString() + " " + getDay() + ", c." + getCycle();
	}
	
	public void advance(float amount) {
		// Scales amount to calendar seconds: amount 1 gives 1 / 10 × 86400 = 8640 seconds, or 2.4
		// hours. The int cast drops any fraction on each call.
		cal.add(GregorianCalendar.SECOND, (int) (amount / secondsPerDay * SECONDS_PER_REAL_DAY));
		timestamp = cal.getTimeInMillis();
	}
	
	public int getCycle() {
		return cal.get(GregorianCalendar.YEAR);
	}
	
	public int getMonth() {
		return cal.get(GregorianCalendar.MONTH) + 1;
	}
	
	public int getDay() {
		return cal.get(GregorianCalendar.DATE);
	}
	
	public int getHour() {
		return cal.get(GregorianCalendar.HOUR_OF_DAY);
	}
	
	/**
	 * Returns the live calendar; changes made through it do not update timestamp.
	 */
	public GregorianCalendar getCal() {
		return cal;
	}

	public float convertToDays(float seconds) {
		return seconds / secondsPerDay;
	}
	
	public float convertToSeconds(float numDays) {
		return numDays * secondsPerDay;
	}
	
	public float convertToMonths(float seconds) {
		// Treats every month as 30 days.
		return seconds / secondsPerDay / 30f;
	}
	
	public CampaignClock createClock(long timestamp) {
		CampaignClock clock = new CampaignClock();
		clock.timestamp = timestamp;
		clock.readResolve();
		return clock;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public float getElapsedDaysSince(long timestampInPast) {
		// A zero timestamp is treated as never, giving the largest float.
		if (timestampInPast == 0) return Float.MAX_VALUE;
		
		double days = (getTimestamp() - timestampInPast) / (double) MILLISECONDS_PER_REAL_DAY;
		if (days > Float.MAX_VALUE) return Float.MAX_VALUE;
		return (float) days;
	}
	
	public String getMonthString() {
		switch (getMonth()) {
		case 1: return "January";
		case 2: return "February";
		case 3: return "March";
		case 4: return "April";
		case 5: return "May";
		case 6: return "June";
		case 7: return "July";
		case 8: return "August";
		case 9: return "September";
		case 10: return "October";
		case 11: return "November";
		case 12: return "December";
		default:
			return "Unknown: [" + getMonth() + "]";
		}
	}
	
	public String getShortMonthString() {
		switch (getMonth()) {
		case 1: return "Jan";
		case 2: return "Feb";
		case 3: return "Mar";
		case 4: return "Apr";
		case 5: return "May";
		case 6: return "Jun";
		case 7: return "Jul";
		case 8: return "Aug";
		case 9: return "Sep";
		case 10: return "Oct";
		case 11: return "Nov";
		case 12: return "Dec";
		default:
			return "Unk: [" + getMonth() + "]";
		}
	}

	public float getSecondsPerDay() {
		return secondsPerDay;
	}
	
	public static void main(String[] args) {
		CampaignClock test = new CampaignClock();
		long t1 = test.getTimestamp();
		// Advancing 100 seconds is 10 days, so the first line printed is 10.0.
		test.advance(100f);
		System.out.println(test.getElapsedDaysSince(t1));
		System.out.println(test.getShortMonthString());
		
	}
}
