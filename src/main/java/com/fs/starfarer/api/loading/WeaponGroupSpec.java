/*
 * Holds one weapon group of a variant: a firing type fixed at construction, a growing list of slot
 * ids, and an autofire flag. clone gives a copy with a slot list of its own, so adding slots to
 * either copy leaves the other alone.
 */
package com.fs.starfarer.api.loading;

import java.util.ArrayList;
import java.util.List;

/** A weapon group of a variant: its firing type, its slots and whether it starts on autofire. */
public class WeaponGroupSpec implements Cloneable {
	private WeaponGroupType type;
	/**
	 * getSlots hands out this list itself, so changes that callers make to it reach the spec.
	 */
	private List<String> slots = new ArrayList<String>();
	private boolean autofireOnByDefault;

	public WeaponGroupSpec(WeaponGroupType type) {
		this.type = type;
	}

	public WeaponGroupType getType() {
		return type;
	}

	public List<String> getSlots() {
		return slots;
	}

	public void addSlot(String slotId) {
		slots.add(slotId);
	}

	public boolean isAutofireOnByDefault() {
		return autofireOnByDefault;
	}

	public void setAutofireOnByDefault(boolean autofireOnByDefault) {
		this.autofireOnByDefault = autofireOnByDefault;
	}

	@Override
	public WeaponGroupSpec clone() {
		try {
			WeaponGroupSpec copy = (WeaponGroupSpec) super.clone();
			// super.clone copies fields shallowly; without this line both copies would share one
			// slot list.
			copy.slots = new ArrayList<String>(slots);
			return copy;
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable; it is rethrown unchecked so
			// that clone need not declare the exception.
			throw new RuntimeException(e);
		}
	}
}
