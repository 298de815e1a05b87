package com.fs.starfarer.campaign.fleet;

/** A ship's combat readiness, 0 to 1. */
public class RepairTracker {
	private float cr = 0.7f;

	public float getCR() {
		return cr;
	}

	public void setCR(float cr) {
		this.cr = Math.max(0f, Math.min(1f, cr));
	}
}
