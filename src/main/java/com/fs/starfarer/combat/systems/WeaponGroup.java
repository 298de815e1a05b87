/*
 * Forwards a fire point to its weapons each time fire is called. Because a Weapon's request lasts
 * one frame, the caller must call fire every frame to keep the weapons shooting.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.loading.WeaponGroupType;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Weapons fired together: a linked group fires all of them at once, an alternating one each in
 * turn. A group on autofire fires at will at targets the AI picks.
 */
public class WeaponGroup {
	private WeaponGroupType type;
	private List<Weapon> weapons = new ArrayList<Weapon>();
	private boolean autofire;
	/**
	 * Index where the next alternating search starts.
	 */
	private int next;

	public WeaponGroup(WeaponGroupType type, boolean autofire) {
		this.type = type;
		this.autofire = autofire;
	}

	public List<Weapon> getWeapons() {
		return weapons;
	}

	public void addWeapon(Weapon weapon) {
		weapons.add(weapon);
	}

	public WeaponGroupType getType() {
		return type;
	}

	public boolean isFiringAtWill() {
		return autofire;
	}

	public void toggleOn() {
		autofire = true;
	}

	public void toggleOff() {
		autofire = false;
	}

	/** Fires the group at the point: every weapon if linked, the next ready one if alternating. */
	public void fire(Vector2f target) {
		if (weapons.isEmpty()) return;
		if (type == WeaponGroupType.LINKED) {
			for (Weapon w : weapons) w.fire(target);
			return;
		}
		for (int i = 0; i < weapons.size(); i++) {
			// The search starts at next: with 3 weapons and next at 2, the order is 2, 0, 1, and
			// choosing weapon 0 sets next to 1.
			Weapon w = weapons.get((next + i) % weapons.size());
			if (w.canFire() && !w.isFiring()) {
				w.fire(target);
				next = (next + i + 1) % weapons.size();
				return;
			}
		}
		// If no weapon is ready, those already firing still get the request so their bursts or
		// beams continue.
		for (Weapon w : weapons) {
			if (w.isFiring()) w.fire(target);
		}
	}
}
