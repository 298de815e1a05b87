/*
 * Holds one weapon group's autofire settings as plain fields with getters and setters and no logic
 * of its own; the autofire managers read it on each pass and never write to it.
 */
package com.fs.starfarer.combat.ai.attack;

/**
 * Autofire state and settings of a single weapon group.
 */
public class WeaponGroupAIState {
	/**
	 * Index of the ship's weapon group this state belongs to.
	 */
	private int weaponGroupId;
	
	/**
	 * For autofire. A tracking group is kept firing while there is an aim position.
	 */
	private boolean tracking = false;
	
	/**
	 * In AutofireManagerV2 a sticky group without hold fire reacts to flux in reverse: it is
	 * switched on above the flux limit and off well below it.
	 */
	private boolean sticky;
	
	private boolean ready;
	
	/**
	 * The managers switch off hold-fire groups under the no-flux and non-essential-group flags. In
	 * V2 these groups also fire only within the dissipation budget, and in V1 they need flux 0.1
	 * under the base to come back on.
	 */
	private boolean holdFire = false;
	
	private boolean ignoreFlux = false;
	
	private boolean pinned = false;
	
	private boolean selected;
	
	/**
	 * Float.MAX_VALUE until a distance is set.
	 */
	private float minDistance = Float.MAX_VALUE;
	
	private float spread = 0.0f;
	
	/**
	 * For autofire. Flux cost of the group, compared against dissipation and
	 * available flux.
	 */
	private float fluxCost;
	
	private float range;

	private int priority;
	
	private int weight;
	
	private int burstCount;
	
	public boolean isTracking() {
		return tracking;
	}

	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	public boolean isHoldFire() {
		return holdFire;
	}

	public void setHoldFire(boolean holdFire) {
		this.holdFire = holdFire;
	}

	public float getMinDistance() {
		return minDistance;
	}

	public void setMinDistance(float minDistance) {
		this.minDistance = minDistance;
	}

	public float getSpread() {
		return spread;
	}

	public void setSpread(float spread) {
		this.spread = spread;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getBurstCount() {
		return burstCount;
	}

	public void setBurstCount(int burstCount) {
		this.burstCount = burstCount;
	}

	/**
	 * The managers fetch the group with ship.getWeaponGroup using this id; a state whose id finds
	 * no group is skipped.
	 */
	public int getWeaponGroupId() {
		return weaponGroupId;
	}

	public void setWeaponGroupId(int weaponGroupId) {
		this.weaponGroupId = weaponGroupId;
	}

	public boolean isSticky() {
		return sticky;
	}
	
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isReady() {
		return ready;
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Both managers divide available flux by this to get seconds of firing, and zero or less keeps
	 * a 30-second default; V2 also adds it to the flux claimed each pass.
	 */
	public float getFluxCost() {
		return fluxCost;
	}
	
	public void setFluxCost(float fluxCost) {
		this.fluxCost = fluxCost;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	public boolean isIgnoreFlux() {
		return ignoreFlux;
	}

	public void setIgnoreFlux(boolean ignoreFlux) {
		this.ignoreFlux = ignoreFlux;
	}
}
