/*
 * Holds an industry's name and its base income and upkeep as modifiable stats. Market sums their
 * modified values when it works out income and upkeep, and other code can add modifiers to the
 * stats these getters return.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.combat.MutableStat;

import java.io.Serializable;

/** An industry or structure of a market, with its base income and upkeep a month. */
public class BaseIndustry implements Industry, Serializable {
	private String name;
	private MutableStat income;
	private MutableStat upkeep;

	public BaseIndustry(String name, float income, float upkeep) {
		this.name = name;
		this.income = new MutableStat(income);
		this.upkeep = new MutableStat(upkeep);
	}

	public String getCurrentName() {
		return name;
	}

	public MutableStat getIncome() {
		return income;
	}

	public MutableStat getUpkeep() {
		return upkeep;
	}
}
