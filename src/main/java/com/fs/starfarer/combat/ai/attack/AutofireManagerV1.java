/*
 * Switches a ship's weapon groups between autofire on and off, and decides again only after an
 * interval of 0.4 to 0.7 seconds has passed. Each pass walks the group states and finds each group
 * on the ship by id. It then applies rules in order: AI flags first, then tracking, then a flux
 * budget that depends on the target's hull size and speed, and last isGroupEffective, which weighs
 * usable against unusable weapons by size. The group-state map and the AI flags come from the
 * caller and are only read here.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class AutofireManagerV1 implements AutofireController {

	// The ship being controlled
	private Ship ship;

	// Per-weapon-group state and statistics
	private Map<WeaponGroup, WeaponGroupAIState> groupStates = new LinkedHashMap<>();

	// Tracks when intervals have elapsed so we know when it's time to make
	// another weapons decision
	private IntervalTracker fireInterval;

	// Allows some AI decisions to override firing decisions
	private final ShipwideAIFlags aiFlags;

	/**
	 * Fleet manager of the ship's original owner, looked up once from the combat engine when the
	 * manager is built.
	 */
	private CombatFleetManager fleetManager;

	/**
	 * Keeps references to the caller's group-state map and AI flags, so later changes the caller
	 * makes to either are seen by advance.
	 */
	public AutofireManagerV1(Ship ship, Map<WeaponGroup, WeaponGroupAIState> groupStates, ShipwideAIFlags aiFlags) {
		this.ship = ship;
		this.groupStates = groupStates;
		this.aiFlags = aiFlags;
		this.fireInterval = new IntervalTracker(
				0.4f, // Minimum interval (in seconds)
				0.7f // Maximum interval
		);
		this.fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
	}

	private boolean isWeaponEnabled(Weapon r) {
		return true;
	}

	/**
	 * Returns true for every group, so the enabled check in advance never blocks a switch-on.
	 */
	private boolean isGroupEnabled(WeaponGroup group) {
		return true;
	}

	/**
	 * Turns the target matchup into a flux-level threshold of 1 minus a base that starts at 0.2.
	 * When the target is at least our hull size, the base grows by 0.07 per size step plus one. It
	 * grows by another 0.25 if the target is a non-fighter more than 20 faster than us. Example: a
	 * target two sizes larger that outruns us gives 0.2 + 0.21 + 0.25 = 0.66, so 0.34 is returned;
	 * with no context or no target the result is 0.8.
	 */
	public float computeFluxThreshold(ShipAIContext aiContext) {
		float fluxLevelBase = 0.2f;
		if (ship.isShieldOn() && ship.getHullSize().ordinal() > ShipAPI.HullSize.FRIGATE.ordinal()) {
			fluxLevelBase = 0.2f;
		}

		if (aiContext != null) {
			ShipAIContext.TargetInfo theirTarget = aiContext.getTargetInfo();
			if (theirTarget != null && theirTarget.getShip().getHullSize().ordinal()
					>= this.ship.getHullSize().ordinal()) {
				float delta = theirTarget.getShip().getHullSize().ordinal()
						- this.ship.getHullSize().ordinal()
						+ 1f;
				fluxLevelBase += 0.07f * delta;

				if (this.ship.getMaxSpeed() + 20f < theirTarget.getShip().getMaxSpeed() && !theirTarget.getShip().isFighter()) {
					fluxLevelBase += 0.25f;
				}
			}
		}

		return 1f - fluxLevelBase;
	}

	@Override
	public void advance(float amount,
			ShipAIContext aiContext,
			Vector2f aimPos) {
		/* Don't do anything unless an interval has elapsed. */
		this.fireInterval.advance(amount);
		// Between decisions every group keeps whatever autofire state it had.
		if (!this.fireInterval.intervalElapsed()) {
			return;
		}

		if (ship.isHoldFire()) {
			// Re-issue the hold fire command while hold fire is set
			ship.giveCommand(new Ship.ShipCommandData(
					Ship.ShipCommand.HOLD_FIRE, null));
		}

		// Read once, so groups switched on or off within this pass do not change the level that
		// later groups are judged by.
		float fluxLevel = ship.getFluxLevel();

		for (WeaponGroupAIState groupState : groupStates.values()) {
			int weaponGroupId = groupState.getWeaponGroupId();
			WeaponGroup weaponGroup = ship.getWeaponGroup(weaponGroupId);
			// A state whose id no longer matches a group on the ship is skipped, not removed.
			if (weaponGroup == null) {
				continue;
			}
			
			// Under this flag only hold-fire groups are switched off; the others keep their
			// current state and nothing is switched on.
			if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX)) {
				if (weaponGroup.isFiringAtWill() && groupState.isHoldFire()) {
					weaponGroup.toggleOff();
				}
				continue;
			}
			
			/* Tracking groups are always fired while there is an aim position. */
			boolean isTracking = aimPos != null && groupState.isTracking();

			// Tracking groups bypass every flux and effectiveness check below.
			if (isTracking) {
				if (!weaponGroup.isFiringAtWill()) {
					weaponGroup.toggleOn();
				}
				continue;
			}
			
			// Same treatment as the flag above, but reached only by non-tracking groups.
			if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS)) {
				if (weaponGroup.isFiringAtWill() && !isTracking && groupState.isHoldFire()) {
					weaponGroup.toggleOff();
				}
				continue;
			}			

			// Seconds this group could fire on the flux still available, e.g. 1000 available at a
			// cost of 200 gives 5. A zero cost keeps the 30 default, which is above any minimum
			// time computed below.
			float cap = ship.getFluxAvailable();
			float fluxUse = groupState.getFluxCost();
			float timeLeft = 30f;
			if (fluxUse > 0f) {
				timeLeft = cap / fluxUse;
			}

			float fluxLevelBase = 0.2f;
			float minimumTime = 2f;
			if (ship.isShieldOn() && ship.getHullSize().ordinal() > ShipAPI.HullSize.FRIGATE.ordinal()) {
				fluxLevelBase = 0.2f;
				minimumTime = 2;
			}

			if (aiContext != null) {
				ShipAIContext.TargetInfo theirTarget = aiContext.getTargetInfo();
				// The matchup only raises the limits when the target is at least this ship's hull
				// size; smaller targets leave 0.2 and 2 seconds.
				if (theirTarget != null && theirTarget.getShip().getHullSize().ordinal()
						>= this.ship.getHullSize().ordinal()) {
					float us = this.ship.getHullSize().ordinal();
					
					// A ship with a parent station is sized by that station's hull.
					if (this.ship.getParentStation() != null) {
						us = this.ship.getParentStation().getHullSize().ordinal();
					}
						
					float delta = us
							- theirTarget.getShip().getHullSize().ordinal()
							+ 1f;
					
					// A target two or more sizes larger would make delta negative, so it is
					// clamped; the same size gives 1 and one size larger gives 0.
					if (delta < 0f) {
						delta = 0f;
					}
					
					// Example: equal sizes give delta 1, a base of 0.27 and a minimum of 4
					// seconds; a larger target gives delta 0, a base of 0.2 and 4.5 seconds.
					fluxLevelBase += 0.07f * delta;
					minimumTime += 0.5f * (5f - delta);

					// Here the 0.25 bonus applies when we are faster, or when the target is a
					// fighter.
					if (this.ship.getMaxSpeed() + 20f > theirTarget.getShip().getMaxSpeed() || theirTarget.getShip().isFighter()) {
						fluxLevelBase += 0.25f;
					}
				}
			}

			// Turn off firing groups when flux runs short or the flux level is above the limit
			if (weaponGroup.isFiringAtWill() && (timeLeft < minimumTime || fluxLevel > fluxLevelBase)) {
				weaponGroup.toggleOff();
			}

			// isFiringAtWill is read again after the switch-off above, so a group just turned off
			// for flux falls into the else branch.
			boolean effective = isGroupEffective(weaponGroup);
			if (weaponGroup.isFiringAtWill()) {
				if (!effective) {
					weaponGroup.toggleOff();
				}
				continue;
			} else {
				// A hold-fire group needs the flux level 0.1 under the base before it comes back
				// on, e.g. under 0.17 with a base of 0.27; groups without hold fire only need to
				// be effective.
				if (isGroupEnabled(weaponGroup) && effective && (!groupState.isHoldFire() || fluxLevel < fluxLevelBase - 0.1f)) {
					weaponGroup.toggleOn();
				}
			}
		}
	}

	/**
	 * Determines whether we should let a particular group run on autofire.
	 * A group that is firing is turned off when this returns false.
	 */
	private boolean isGroupEffective(WeaponGroup group) {
		// Weapons weigh 7, 3 and 1 for large, medium and small; the group is effective when usable
		// weight is at least unusable weight.
		int usableWeight = 0, unusableWeight = 0;

		float totalFluxGroup = 0f, totalFluxUs = 0f;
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

			totalFluxGroup += r.getSpec().getDerivedStats().getFluxPerSecond();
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

			totalFluxUs += r.getSpec().getDerivedStats().getFluxPerSecond();
		}

		boolean underallocated = false;
		float scaling = (1f - ship.getFluxLevel());
		// Underallocated when the group's size total, at 4, 2 and 1 per weapon, is under two
		// thirds of the ship's usable total scaled by free flux. Example: a ship total of 20 at
		// flux level 0.5 gives 6.7, so a group holding one large weapon (4) is underallocated and
		// its narrow-arc weapons still count as usable.
		if (totalSizeGroup < 0.67f * totalSizeUs * scaling) {
			underallocated = true;
		}

		// One strike weapon makes the whole group ineffective, whatever the other weapons are.
		for (Weapon r : group.getWeapons()) {
			if (r.hasAIHint(WeaponAPI.AIHints.STRIKE)) {
				// Don't fire any missiles flagged as "strike"
				return false;
			}

			// Weapons out of ammo add to neither weight, so a group that is empty or all out of
			// ammo scores 0 against 0 and counts as effective.
			if (r.usesAmmo()) {
				if (r.getAmmo() <= 0) {
					continue;
				}
			}

			boolean usable = true;

			// Point-defense weapons skip both checks below and always count as usable.
			if (!r.hasAIHint(WeaponAPI.AIHints.PD)) {
				boolean isGoodMissile = r.getAmmo() > 20
						&& !r.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR)
						&& !r.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM);

				if (r.getType() == WeaponAPI.WeaponType.MISSILE && !isGoodMissile) {
					// If this is a bad missile, don't use it yet
					usable = false;
				}

				// Narrow-arc non-beam weapons count as unusable unless the
				// group is small compared to the ship's weapons
				if (r.getSlot().getArc() <= 10f
						&& (!r.isBeam() || r.isBurstBeam())
						&& !this.ship.isFighter()
						&& (r.getSize() != WeaponAPI.WeaponSize.SMALL
						|| this.ship.getHullSize().ordinal() < ShipAPI.HullSize.DESTROYER.ordinal())
						&& !underallocated) {
					usable = false;
				}
			}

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

		if (usableWeight >= unusableWeight) {
			return true;
		} else {
			return false;
		}
	}
}
