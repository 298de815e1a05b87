package com.fs.starfarer.api.combat;

import java.io.Serializable;

/** Changes to a value that the stat's owner supplies: a hull's hit points, a range. */
public class StatBonus implements Serializable {
	private MutableStat mods = new MutableStat(1f);

	public void modifyMult(String source, float mult) {
		mods.modifyMult(source, mult);
	}

	public void modifyPercent(String source, float percent) {
		mods.modifyPercent(source, percent);
	}

	/** The base value with the changes: 100 with a multiplier of 2 gives 200. */
	public float computeEffective(float base) {
		return base * mods.getModifiedValue();
	}
}
