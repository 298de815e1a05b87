/*
 * Wraps a MutableStat based at 0 and forwards every modify and unmodify call to it;
 * computeEffective then applies those mods to whatever value the caller passes.
 */
package com.fs.starfarer.api.combat;

import java.io.Serializable;

/** Modifications applied to a value that something else supplies, such as a weapon's turn rate. */
public class StatBonus implements Serializable {
	private MutableStat mods = new MutableStat(0);

	public void modifyFlat(String id, float value) {
		mods.modifyFlat(id, value);
	}

	public void modifyFlat(String id, float value, String desc) {
		mods.modifyFlat(id, value, desc);
	}

	public void modifyPercent(String id, float value) {
		mods.modifyPercent(id, value);
	}

	public void modifyMult(String id, float value) {
		mods.modifyMult(id, value);
	}

	public void unmodify(String id) {
		mods.unmodify(id);
	}

	/** The modifications, kept as the modifications of a stat based at 0. */
	public MutableStat getMods() {
		return mods;
	}

	/** The value with the modifications applied. */
	public float computeEffective(float value) {
		// The inner base plays no part: 200 with flat +10 and multiplier 1.5 gives (200 + 10) *
		// 1.5 = 315.
		return mods.computeEffective(value);
	}
}
