/*
 * Pairs a submarket's name and plugin with its own cargo, which getCargo hands out directly, so
 * trading changes it in place.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.campaign.fleet.CargoData;

import java.io.Serializable;

/** A part of a market where the player trades, with its goods and its rules. */
public class Submarket implements Serializable {
	private String name;
	private SubmarketPlugin plugin;
	private CargoData cargo = new CargoData(true);

	public Submarket(String name, SubmarketPlugin plugin) {
		this.name = name;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}

	public SubmarketPlugin getPlugin() {
		return plugin;
	}

	public CargoData getCargo() {
		return cargo;
	}
}
