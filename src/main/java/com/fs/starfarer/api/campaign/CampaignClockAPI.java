package com.fs.starfarer.api.campaign;

/** The campaign's calendar. */
public interface CampaignClockAPI {
	float convertToDays(float seconds);

	float getSecondsPerDay();
}
