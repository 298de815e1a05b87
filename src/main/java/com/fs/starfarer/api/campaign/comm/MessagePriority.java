/*
 * Broadcast reach in light-years and duration in days for each message priority.
 */
package com.fs.starfarer.api.campaign.comm;

/** How far a message is broadcast through the relays, and for how long. */
public enum MessagePriority {
	/**
	 * SYSTEM reaches 5 light-years for 5 days, SECTOR 50 light-years for 30 days, and
	 * DELIVER_IMMEDIATELY 1000 light-years for 1 day.
	 */
	SYSTEM(5f, 5f), SECTOR(50f, 30f), DELIVER_IMMEDIATELY(1000f, 1f);

	private final float maxRangeLightYears;
	private final float broadcastDurationDays;

	MessagePriority(float maxRangeLightYears, float broadcastDurationDays) {
		this.maxRangeLightYears = maxRangeLightYears;
		this.broadcastDurationDays = broadcastDurationDays;
	}

	public float getMaxRangeLightYears() {
		return maxRangeLightYears;
	}

	public float getBroadcastDurationDays() {
		return broadcastDurationDays;
	}
}
