package com.fs.starfarer.api.combat;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value with named changes: percents add up and scale the base, multipliers then multiply it.
 * A change under an id replaces the one before it.
 */
public class MutableStat implements Serializable {
	/** One named change and its amount. */
	public static class StatMod implements Serializable {
		public String source;
		public float value;

		public StatMod(String source, float value) {
			this.source = source;
			this.value = value;
		}
	}

	private float base;
	private Map<String, StatMod> percentMods = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> multMods = new LinkedHashMap<String, StatMod>();

	public MutableStat(float base) {
		this.base = base;
	}

	public void modifyPercent(String source, float percent) {
		percentMods.put(source, new StatMod(source, percent));
	}

	public void modifyMult(String source, float mult) {
		multMods.put(source, new StatMod(source, mult));
	}

	/** The base with every change: base 1 with +20% and -10% gives 1.1. */
	public float getModifiedValue() {
		float percent = 0;
		for (StatMod mod : percentMods.values()) percent += mod.value;
		float value = base * (1f + percent / 100f);
		for (StatMod mod : multMods.values()) value *= mod.value;
		return value;
	}
}
