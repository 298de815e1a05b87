/*
 * Keeps a base value and three insertion-ordered maps of modifications keyed by id, and folds them
 * into one value on every read rather than caching a result. StatBonus reuses the same folding on
 * a value it is handed. The map getters return the live maps, so changes through them change the
 * stat.
 */
package com.fs.starfarer.api.combat;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value with modifications kept by id: flat ones are added to the base, percent ones scale the
 * result by their sum, and multipliers then scale it each. Modifying an id again replaces its
 * modification.
 */
public class MutableStat implements Serializable {

	/** One modification: its value and what it is for. */
	public static class StatMod implements Serializable {
		public String source;
		public String desc;
		public float value;

		public StatMod(String source, float value, String desc) {
			this.source = source;
			this.value = value;
			this.desc = desc;
		}

		public float getValue() {
			return value;
		}
	}

	private float base;
	private Map<String, StatMod> flat = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> percent = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> mult = new LinkedHashMap<String, StatMod>();

	public MutableStat(float base) {
		this.base = base;
	}

	public float getBaseValue() {
		return base;
	}

	public void setBaseValue(float base) {
		this.base = base;
	}

	public void modifyFlat(String id, float value) {
		flat.put(id, new StatMod(id, value, null));
	}

	/** A flat modification with a description, which tooltips show. */
	public void modifyFlat(String id, float value, String desc) {
		flat.put(id, new StatMod(id, value, desc));
	}

	/**
	 * Percent values are points: 50 means +50%, and mods of 50 and -20 sum to +30%.
	 */
	public void modifyPercent(String id, float value) {
		percent.put(id, new StatMod(id, value, null));
	}

	/**
	 * A multiplier of 0 zeroes the stat, whatever the other mods.
	 */
	public void modifyMult(String id, float value) {
		mult.put(id, new StatMod(id, value, null));
	}

	/** Drops every modification with the id. */
	public void unmodify(String id) {
		flat.remove(id);
		percent.remove(id);
		mult.remove(id);
	}

	public void unmodifyMult(String id) {
		mult.remove(id);
	}

	public void modifyMult(String id, float value, String desc) {
		mult.put(id, new StatMod(id, value, desc));
	}

	public Map<String, StatMod> getFlatMods() {
		return flat;
	}

	public Map<String, StatMod> getPercentMods() {
		return percent;
	}

	public Map<String, StatMod> getMultMods() {
		return mult;
	}

	/** The modified value, rounded to the nearest whole number. */
	public int getModifiedInt() {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return Math.round(getModifiedValue());
	}

	/** (base + flat) * (1 + percent / 100) * each multiplier. */
	public float getModifiedValue() {
		return computeEffective(base);
	}

	/**
	 * Package-private so StatBonus can apply the mods to a value of its own. Example: base 100,
	 * flat +20, percents 50 and -10, multiplier 0.5 gives (100 + 20) * 1.4 * 0.5 = 84.
	 */
	float computeEffective(float value) {
		for (StatMod m : flat.values()) value += m.value;
		float pct = 0;
		for (StatMod m : percent.values()) pct += m.value;
		value *= 1f + pct / 100f;
		for (StatMod m : mult.values()) value *= m.value;
		return value;
	}
}
