/*
 * Drives a ship's weapons under AI control. The constructor sums up each weapon group in a
 * WeaponGroupAIState: its flux per second, its longest range, and whether it may hold fire. It
 * also selects the first group not on autofire, and picks AutofireManagerV1 for fighters and V2
 * for other ships. Each advance first lets the autofire manager adjust the group states, then
 * fires the selected group when the target is within that group's range, and finally fires every
 * autofire group weapon by weapon through pickMark. The static helpers keep no state, and the
 * range getters give other AI code the distances it needs.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's weapons under its AI: the selected group fires at the ship's target when it is in
 * reach; the autofire manager turns the other groups on and off by flux, and each weapon of a group
 * on autofire picks its own mark (missiles first for point defense, then the ship's target, then
 * the nearest enemy) within its range and arc, leading ships by their velocity. Fighters use the simpler autofire manager.
 */
public class AttackAIModule {
	private Ship ship;
	private ShipwideAIFlags flags;
	/**
	 * Entries are made only in the constructor, so a group absent at construction has no state,
	 * and advance never fires it as the selected group.
	 */
	private Map<WeaponGroup, WeaponGroupAIState> groupStates = new LinkedHashMap<WeaponGroup, WeaponGroupAIState>();
	private AutofireController autofire;

	public AttackAIModule(Ship ship, ShipwideAIFlags flags) {
		this.ship = ship;
		this.flags = flags;
		int primary = -1;
		List<WeaponGroup> groups = ship.getWeaponGroups();
		for (int i = 0; i < groups.size(); i++) {
			WeaponGroup group = groups.get(i);
			WeaponGroupAIState state = new WeaponGroupAIState();
			// The id is the group's index in the ship's group list.
			state.setWeaponGroupId(i);
			boolean pd = false;
			float flux = 0f, range = 0f;
			for (Weapon w : group.getWeapons()) {
				flux += w.getSpec().getDerivedStats().getFluxPerSecond();
				range = Math.max(range, w.getRange());
				// A single PD weapon marks the whole group as point defense.
				pd |= w.hasAIHint(AIHints.PD);
			}
			state.setFluxCost(flux);
			state.setRange(range);
			// Groups that cost flux and don't defend the ship can be held back.
			state.setHoldFire(!pd && flux > 0);
			// Only the first group not on autofire becomes selected. If every group is on
			// autofire, none is selected and the ship's selection is left unchanged.
			if (primary < 0 && !group.isFiringAtWill()) {
				primary = i;
				state.setTracking(true);
				state.setSelected(true);
			}
			groupStates.put(group, state);
		}
		if (primary >= 0) ship.setSelectedGroup(primary);
		autofire = ship.isFighter() ? new AutofireManagerV1(ship, groupStates, flags) : new AutofireManagerV2(ship, groupStates, flags);
	}

	/**
	 * Lets the autofire manager set the groups, then fires: the selected group at the aim point
	 * (the target's, if none is given) when the target is within its reach, each group on autofire
	 * weapon by weapon.
	 */
	public void advance(float amount, ShipAIContext context, Vector2f aimPos) {
		autofire.advance(amount, context, aimPos);
		// The autofire manager still runs while the ship is overloaded or venting, but no weapon
		// fires then.
		if (ship.getFluxTracker().isOverloadedOrVenting()) return;
		Ship target = enemyTarget(ship);
		WeaponGroup selected = ship.getSelectedGroup();
		// DELAY_STRIKE_FIRE holds only the selected group; autofire groups below still fire.
		if (target != null && selected != null && !selected.isFiringAtWill() && !flags.hasFlag(AIFlags.DELAY_STRIKE_FIRE)) {
			WeaponGroupAIState state = groupStates.get(selected);
			// Distance is measured to the target's edge, so a group with range 500 fires at a
			// target whose center is 560 away if the target's radius is 60 or more.
			float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - target.getCollisionRadius();
			if (state != null && dist <= state.getRange()) {
				// An aim point given by the caller replaces the computed aim point.
				Vector2f aim = aimPos != null ? aimPos : CombatAIUtils.getAimPoint(ship, ship.getAimAccuracy(), target, state.getRange());
				ship.giveCommand(new ShipCommandData(ShipCommand.USE_SELECTED_GROUP, aim));
			}
		}
		// Autofire groups fire even without a target, since pickMark falls back to missiles and
		// the nearest enemy.
		fireGroupsAtWill(ship, target);
	}

	/** The ship's target while it is a live enemy, else null. */
	public static Ship enemyTarget(Ship ship) {
		Ship target = ship.getShipTarget();
		// Returns null for a dead target or a non-enemy, so callers treat both as having no
		// target.
		return target != null && !target.isHulk() && target.isEnemyOf(ship) ? target : null;
	}

	/** Fires each group on autofire weapon by weapon; the player's own ship fires its autofire groups so too. */
	public static void fireGroupsAtWill(Ship ship, Ship target) {
		for (WeaponGroup group : ship.getWeaponGroups()) {
			if (!group.isFiringAtWill()) continue;
			for (Weapon w : group.getWeapons()) {
				Vector2f mark = pickMark(ship, w, target);
				if (mark != null) w.fire(mark);
			}
		}
	}

	/** Where the weapon should fire: a missile for point defense, the target, else the nearest enemy in its reach and arc. */
	private static Vector2f pickMark(Ship ship, Weapon w, Ship target) {
		if (!w.canFire()) return null;
		CombatEngine engine = CombatEngine.getInstance();
		if (w.hasAIHint(AIHints.PD) || w.hasAIHint(AIHints.PD_ONLY)) {
			List<Missile> missiles = engine.getObjects().getList(Missile.class);
			// Takes the first enemy missile in reach and arc, in the engine's list order, not the
			// nearest one.
			for (Missile m : missiles) {
				if (m.getOwner() != ship.getOwner() && inReach(w, m.getLocation(), m.getCollisionRadius())) return m.getLocation();
			}
			// PD_ONLY weapons never fall through to ships; plain PD weapons do when no missile is
			// in reach.
			if (w.hasAIHint(AIHints.PD_ONLY)) return null;
		}
		// The ship's target has priority over nearer enemies whenever it is in reach.
		if (target != null && inReach(w, target.getLocation(), target.getCollisionRadius())) {
			return CombatAIUtils.getAimPoint(ship, ship.getAimAccuracy(), target, w.getRange());
		}
		List<Ship> ships = engine.getObjects().getList(Ship.class);
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		// Fallback: the nearest live enemy ship in reach and arc, measured from the weapon rather
		// than from the ship.
		for (Ship other : ships) {
			if (other.isHulk() || !other.isEnemyOf(ship) || !inReach(w, other.getLocation(), other.getCollisionRadius())) continue;
			float dist = Utils.getDistance(w.getLocation(), other.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best == null ? null : CombatAIUtils.getAimPoint(ship, ship.getAimAccuracy(), best, w.getRange());
	}

	private static boolean inReach(Weapon w, Vector2f point, float radius) {
		// Reach is measured to the edge of the object, and the point must lie in the arc, meaning
		// distanceFromArc is zero or less.
		return Utils.getDistance(w.getLocation(), point) - radius <= w.getRange() && w.distanceFromArc(point) <= 0;
	}

	public WeaponGroupAIState getEvaluationFor(WeaponGroup group) {
		return groupStates.get(group);
	}

	/** The farthest the ship's weapons reach. */
	public float getMaxFiringRange() {
		return CombatAIUtils.getWeaponRange(ship, null);
	}

	/** The range at which all the ship's guns and beams (not its missiles or point defense) reach. */
	public float getOptimalNonMissileRange() {
		// Takes the smallest range, so ranges of 600 and 900 give 600. If no gun or beam is found,
		// the value stays at MAX_VALUE and the maximum firing range is returned instead.
		float range = Float.MAX_VALUE;
		for (Weapon w : ship.getUsableWeapons()) {
			if (w.getType() == WeaponType.MISSILE || w.hasAIHint(AIHints.PD) || w.hasAIHint(AIHints.PD_ONLY)) continue;
			range = Math.min(range, w.getRange());
		}
		return range == Float.MAX_VALUE ? getMaxFiringRange() : range;
	}

	/** The range at which the ship starts to fight: the farthest reach of its weapons other than point defense. */
	public float getEngagementRange() {
		// Zero when the ship has only point defense weapons or no usable weapons.
		float range = 0f;
		for (Weapon w : ship.getUsableWeapons()) {
			if (w.hasAIHint(AIHints.PD) || w.hasAIHint(AIHints.PD_ONLY)) continue;
			range = Math.max(range, w.getRange());
		}
		return range;
	}

	/** How near the ship comes to its target before it holds off: half its optimal range. */
	public float getStandoffRange() {
		// An optimal range of 600 gives 300.
		return getOptimalNonMissileRange() * 0.5f;
	}

	/** Whether the captain keeps its distance. */
	public boolean isCautious() {
		String personality = CombatAIUtils.getPersonality(ship);
		// Any other personality, including null, counts as not cautious.
		return "cautious".equals(personality) || "timid".equals(personality);
	}

	/** Whether the ship's own speed bends its shots: it fires anything but beams. */
	public boolean doesShipVelocityMatterForAim() {
		for (Weapon w : ship.getUsableWeapons()) {
			// One non-beam weapon is enough; a ship with no usable weapons returns false.
			if (!w.isBeam()) return true;
		}
		return false;
	}
}
