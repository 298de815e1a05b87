package com.fs.starfarer.util;

import java.io.Serializable;

/**
 * Fires at random intervals between a minimum and a maximum: after enough has been advanced,
 * intervalElapsed() is true once and the next interval is drawn.
 */
public class IntervalTracker implements Serializable {
	private float minInterval;
	private float maxInterval;
	private float interval;
	private float elapsed;
	private boolean forced;

	public IntervalTracker(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		interval = pick();
	}

	private float pick() {
		return minInterval + (maxInterval - minInterval) * (float) Math.random();
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	/** True once for each interval passed; the time over the interval counts toward the next. */
	public boolean intervalElapsed() {
		if (forced) {
			forced = false;
			elapsed = 0;
			interval = pick();
			return true;
		}
		if (elapsed < interval) return false;
		elapsed -= interval;
		interval = pick();
		return true;
	}

	/** Makes the next intervalElapsed() true. */
	public void forceIntervalElapsed() {
		forced = true;
	}
}
