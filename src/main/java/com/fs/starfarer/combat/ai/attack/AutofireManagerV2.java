/*
 * Decides each weapon group's autofire state on the same 0.4 to 0.7 second interval as V1, but
 * budgets flux against net dissipation. Each pass computes dissipation minus shield, phase-cloak
 * and system upkeep, and checks whether the ship is tanking hard flux. It also reads the
 * flux-level window stats, whose intercept shifts both the budget and the flux limit. Groups are
 * handled in map order, and fluxToBeSpent sums the cost of groups kept or switched on so far, so
 * earlier groups get first claim on dissipation. Sticky groups respond to flux in reverse.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.entities.SampleHistory;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class AutofireManagerV2 implements AutofireController {

	// The ship being controlled
	private Ship ship;

	// Per-weapon-group state and statistics
	private Map<WeaponGroup, WeaponGroupAIState> groupStates = new LinkedHashMap<>();

	// Tracks when intervals have elapsed so we know when it's time to make
	// another weapons decision
	private IntervalTracker intervalTracker;

	// Allows some AI decisions to override firing decisions
	private final ShipwideAIFlags aiFlags;

	private CombatFleetManager fleetManager;

	/**
	 * As in V1, keeps the caller's map and flags by reference.
	 */
	public AutofireManagerV2(Ship ship, Map<WeaponGroup, WeaponGroupAIState> groupStates, ShipwideAIFlags aiFlags) {
		this.ship = ship;
		this.groupStates = groupStates;
		this.aiFlags = aiFlags;
		this.intervalTracker = new IntervalTracker(
				0.4f, // Minimum interval (in seconds)
				0.7f // Maximum interval
		);		
		this.fleetManager = 
				CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
	}
	
	@Override
	public void advance(float amount,
			ShipAIContext aiContext,
			Vector2f aimPos) {
		/* Don't do anything unless an interval has elapsed since the last time
		 * we looked at the weapons.
		 */
		this.intervalTracker.advance(amount);
		if (!this.intervalTracker.intervalElapsed()) {
			return;
		}

		if (ship.isHoldFire()) {
			// Re-issue the hold fire command while hold fire is set
			ship.giveCommand(new Ship.ShipCommandData(
					Ship.ShipCommand.HOLD_FIRE, null));
		}

		// Stats of the ship's flux-level history over a window of 5; only the intercept is used
		// below.
		SampleHistory.WindowStats currentStats = ship.getStatsTracker().getFluxLevel().getStats(5f);

		float fluxLevel = ship.getFluxLevel();
		// Net dissipation is the ship's rate less the flux drained by an active shield, phase
		// cloak or system, so it can go negative.
		float dissipationRate = ship.getFluxTracker().getDissipationRate();
		if (ship.getShield() != null && ship.getShield().isOn()) {
			dissipationRate -= ship.getShieldUpkeep();
		}
		if (ship.getPhaseCloak() != null && ship.getPhaseCloak().isOn()) {
			dissipationRate -= ship.getPhaseCloak().getFluxPerSecond();
		}
		if (ship.getSystem() != null && ship.getSystem().isOn()) {
			dissipationRate -= ship.getSystem().getFluxPerSecond();
		}
		boolean tankingHardFlux = false;
		// Tanking hard flux means flux under 0.9, almost all of it hard (within 0.01), positive
		// net dissipation, and shields up or phased.
		if (fluxLevel < 0.9f && fluxLevel <= ship.getHardFluxLevel() + 0.01f
				&& dissipationRate > 0
				&& (ship.getShield() != null && ship.getShield().isOn() || ship.isPhased())) {
			tankingHardFlux = true;
		}
		// Dissipation already claimed this pass by groups earlier in the map.
		float fluxToBeSpent = 0f;
		for (WeaponGroupAIState groupState : groupStates.values()) {
			int weaponGroupId = groupState.getWeaponGroupId();
			WeaponGroup weaponGroup = ship.getWeaponGroup(weaponGroupId);
			if (weaponGroup == null) {
				continue;
			}
			
			if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX)) {
				if (weaponGroup.isFiringAtWill() && groupState.isHoldFire()) {
					weaponGroup.toggleOff();
				}
				continue;
			}

			// Tracking groups always fire, and their cost counts against the budget of later
			// groups.
			boolean isTracking = aimPos != null && groupState.isTracking();

			if (isTracking) {
				if (!weaponGroup.isFiringAtWill()) {
					weaponGroup.toggleOn();
				}
				fluxToBeSpent += groupState.getFluxCost();
				continue;
			}

			// Fraction of the remaining dissipation a hold-fire group may use: 0.5 minus the
			// intercept, at least 0.1; e.g. an intercept of 0.1 gives 0.4.
			float fluxThreshold = Math.max(0.1f, (0.5f - currentStats.intercept));
			
			// While tanking, hold-fire groups may use twice the remaining dissipation.
			if (tankingHardFlux) {
				fluxThreshold = 2f;
			}

			// Sticky applies only to groups without hold fire.
			boolean groupIsSticky = groupState.isSticky() && !groupState.isHoldFire();
			// Groups without hold fire always pass; a hold-fire group passes only if its cost is
			// below the remaining budget. Example: dissipation 300, 100 already spent and a
			// threshold of 0.4 give a budget of 80, so a cost of 60 passes and a cost of 100
			// fails.
			boolean shouldFire = !(groupState.isHoldFire() && !(groupState.getFluxCost() < (dissipationRate - fluxToBeSpent) * fluxThreshold));
			// A tanking ship may still fire a failed group if its summed cost to fire is under a
			// third of the available flux and flux is below 0.9.
			if (tankingHardFlux && !shouldFire) {
				float totalFluxGroup = 0f;
				for (Weapon weapon : weaponGroup.getWeapons()) {
					totalFluxGroup += weapon.getFluxCostToFire();
				}
				
				shouldFire |= ship.getFluxLevel() < 0.9f
						&& totalFluxGroup < ship.getFluxAvailable() * 0.33f;
			}
			// The flag only touches groups that failed the budget; groups that passed carry on.
			if (!shouldFire && aiFlags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS)) {
				if (weaponGroup.isFiringAtWill() && !isTracking && groupState.isHoldFire()) {
					weaponGroup.toggleOff();
				}
				continue;
			}

			/* Check in case we're running out of ammo. */
			if (!shouldFire(weaponGroup)) {
				if (weaponGroup.isFiringAtWill()) {
					weaponGroup.toggleOff();
				}
				continue;
			}

			// Non-sticky groups that passed switch on here. Past this point only sticky groups and
			// hold-fire groups that failed the budget remain, since sticky implies no hold fire
			// and thus a pass.
			if (shouldFire && !groupIsSticky) {
				if (!weaponGroup.isFiringAtWill()) {
					weaponGroup.toggleOn();
				}

				fluxToBeSpent += groupState.getFluxCost();
				continue;
			}

			// Under 10 seconds of firing on available flux switches the group off; a zero cost
			// keeps the 30 default.
			float cap = ship.getFluxAvailable();
			float fluxUse = groupState.getFluxCost();
			float timeLeft = 30f;
			if (fluxUse > 0f) {
				timeLeft = cap / fluxUse;
			}

			if (timeLeft < 10f) {
				if (weaponGroup.isFiringAtWill()) {
					weaponGroup.toggleOff();
				}
				continue;
			}

			/* Leave a group that is already firing on while the sampled
			 * intercept is negative.
			 */
			if (weaponGroup.isFiringAtWill() && currentStats.intercept < 0) {
				// A group already firing stays on while the intercept is negative, and its cost is
				// still counted.
				fluxToBeSpent += groupState.getFluxCost();
				continue;
			}

			// Same hull-size and speed matchup as V1, except that the target is also sized by its
			// parent station.
			float fluxLimitBase = 0.2f;
			float minimumTime = 2f;
			if (aiContext != null) {
				ShipAIContext.TargetInfo theirTarget = aiContext.getTargetInfo();
				if (theirTarget != null && theirTarget.getShip().getHullSize().ordinal()
						>= this.ship.getHullSize().ordinal()) {
					float us = this.ship.getHullSize().ordinal();
					float other = theirTarget.getShip().getHullSize().ordinal();

					if (this.ship.getParentStation() != null) {
						us = this.ship.getParentStation().getHullSize().ordinal();
					}
					if (theirTarget.getShip().getParentStation() != null) {
						other = theirTarget.getShip().getParentStation().getHullSize().ordinal();
					}

					// Equal sizes give delta 1 and a base of 0.27; any larger target clamps delta
					// to 0 and leaves 0.2.
					float delta = us - other + 1f;
					if (delta < 0f) {
						delta = 0f;
					}

					fluxLimitBase += 0.07f * delta;
					minimumTime += 0.5f * (5f - delta);

					if (this.ship.getMaxSpeed() + 20f > theirTarget.getShip().getMaxSpeed() || theirTarget.getShip().isFighter()) {
						fluxLimitBase += 0.25f;
					}
				}
			}
			// The intercept lowers the limit five times over, floored at 0; e.g. a base of 0.47
			// and an intercept of 0.02 give 0.37.
			float fluxLimit = fluxLimitBase - currentStats.intercept * 5f;
			if (fluxLimit < 0f) {
				fluxLimit = 0f;
			}

			// Sticky groups switch the opposite way: on above the limit, off well below it.
			// Between the limit and 0.1 under it (at least 0.05) nothing changes, so a level near
			// the limit does not toggle a group on every pass.
			if (fluxLevel > fluxLimit) {
				if (groupIsSticky) {
					weaponGroup.toggleOn();
				} else {
					weaponGroup.toggleOff();
				}
				continue;
			} else if (fluxLevel < Math.max(0.05f, fluxLimit - 0.1f)) {
				if (groupIsSticky) {
					weaponGroup.toggleOff();
				} else {
					weaponGroup.toggleOn();
					fluxToBeSpent += groupState.getFluxCost();
				}
			}
		}
	}
	
	/**
	 * Whether the usable weapons of the group outweigh the unusable ones by
	 * size. Returns false if any weapon in the group is a strike weapon.
	 */
	private boolean shouldFire(WeaponGroup group) {
		// Works like V1's isGroupEffective but without the narrow-arc rule. It also needs some
		// usable weight, so an empty group or one out of ammo returns false.
		int usableWeight = 0, unusableWeight = 0;

		float totalSizeGroup = 0f;
		for (Weapon r : group.getWeapons()) {
			switch (r.getSize()) {
				case LARGE:
					totalSizeGroup += 4f;
					break;
				case MEDIUM:
					totalSizeGroup += 2f;
					break;
				case SMALL:
					totalSizeGroup += 1f;
					break;
			}
		}

		float totalSizeUs = 0f;
		for (Weapon r : ship.getUsableWeapons()) {
			switch (r.getSize()) {
				case LARGE:
					totalSizeUs += 4f;
					break;
				case MEDIUM:
					totalSizeUs += 2f;
					break;
				case SMALL:
					totalSizeUs += 1f;
					break;
			}
		}

		for (Weapon r : group.getWeapons()) {
			if (r.hasAIHint(WeaponAPI.AIHints.STRIKE)) {
				// Don't fire any missiles flagged as "strike"
				return false;
			}

			// Ammo weapons with none left are left out of both weights.
			if (!r.usesAmmo() || r.getAmmo() > 0) {
				boolean usable = true;

				// Point-defense weapons always count as usable.
				if (!r.hasAIHint(WeaponAPI.AIHints.PD)) {
					boolean isGoodMissile = r.getAmmo() > 20
							&& !r.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR)
							&& !r.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM);

					if (r.getType() == WeaponAPI.WeaponType.MISSILE && !isGoodMissile) {
						// If this is a bad missile, don't use it yet
						usable = false;
					}
				}

				// Large, medium and small weigh 7, 3 and 1.
				int posValue = 0;
				switch (r.getSize()) {
					case LARGE:
						posValue = 7;
						break;
					case MEDIUM:
						posValue = 3;
						break;
					case SMALL:
						posValue = 1;
						break;
				}

				if (usable) {
					usableWeight += posValue;
				} else {
					unusableWeight += posValue;
				}
			}
		}

		// Example: one usable large weapon beside two medium bad missiles gives 7 against 6, so
		// the group fires.
		if (usableWeight >= unusableWeight && usableWeight > 0) {
			return true;
		} else {
			return false;
		}
	}	
}
