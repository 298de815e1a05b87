/*
 * Wraps one float, zero unless given, in a serializable object that holders can share by
 * reference.
 */
package com.fs.starfarer.api.util;

import java.io.Serializable;

/** A number that can be changed where it is held. */
public class MutableValue implements Serializable {
	private float value;

	public MutableValue() {
	}

	public MutableValue(float value) {
		this.value = value;
	}

	public float get() {
		return value;
	}
}
