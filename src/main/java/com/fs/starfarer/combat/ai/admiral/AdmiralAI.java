package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;

/** A side's commander: it gives the side's ships their orders. */
public class AdmiralAI {
	private CombatFleetManager manager;
	private boolean attacking;

	/** attacking: whether the side goes out to fight rather than holding back. */
	public AdmiralAI(CombatFleetManager manager, boolean attacking) {
		this.manager = manager;
		this.attacking = attacking;
	}

	public void advance(float amount) {
	}
}
