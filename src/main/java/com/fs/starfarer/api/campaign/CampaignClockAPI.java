/*
 * Converts real seconds to campaign days and measures the days elapsed since a timestamp.
 */
package com.fs.starfarer.api.campaign;

/** The campaign's calendar. */
public interface CampaignClockAPI {
	float convertToDays(float seconds);

	float getSecondsPerDay();

	/** Days since the timestamp; for 0, which is never, Float.MAX_VALUE. */
	float getElapsedDaysSince(long timestampInPast);
}
