/*
 * Decides at each check interval whether the shield should be on, and issues a toggle command when
 * that differs from the shield's current state. A DangerTracker that includes projectiles tells
 * whether fire is incoming, and the ShipAIContext adds whether the ship was hit recently. The
 * DO_NOT_USE_SHIELDS flag and the flux level can then veto the shield. The sinceToggle counter
 * rate-limits toggles so the shield does not flicker.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

/**
 * Raises a ship's shield when shots are coming at it or it is under fire, and lowers it when the
 * danger has passed, when the AI wants no shield (DO_NOT_USE_SHIELDS) and nothing is about to hit,
 * or when the flux is about to overload the ship. An omni shield is turned to face the danger.
 */
public class OmniShieldAI implements ManeuverPlugin {
	/** Seconds that pass at least between two toggles. */
	public static final float TOGGLE_DELAY = 0.5f;
	/** At this flux level the shield comes down, not to overload the ship. */
	public static final float MAX_FLUX_LEVEL = 0.95f;

	protected Ship ship;
	private ShipwideAIFlags flags;
	private DangerTracker tracker;
	/**
	 * The danger tracker is consulted only when this interval elapses, not every frame.
	 */
	private IntervalTracker checkInterval = new IntervalTracker(0.1f, 0.15f);
	/**
	 * Starts at TOGGLE_DELAY so the first toggle is not delayed.
	 */
	private float sinceToggle = TOGGLE_DELAY;

	public OmniShieldAI(Ship ship, ShipwideAIFlags flags) {
		this.ship = ship;
		this.flags = flags;
		tracker = new DangerTracker(ship, flags);
		tracker.setIncludeProjectiles(true);
	}

	public boolean isAbortable() {
		return true;
	}

	public void applyManeuver(float amount, ShipAIContext context, Vector2f avoidPoint, Vector2f velocity, Ship target) {
		ShieldSystem shield = ship.getShield();
		// Counted before the early returns, so the toggle delay keeps running while the shield is
		// missing or defenses are disabled.
		sinceToggle += amount;
		if (shield == null || ship.isDefenseDisabled()) return;
		checkInterval.advance(amount);
		if (!checkInterval.intervalElapsed()) return;
		// Looks ahead as long as the shield takes to unfold plus half a second, so a hit is seen
		// in time for the shield to be up; an unfold time of 1 second gives a 1.5 second window.
		tracker.setTimeWindow(shield.getUnfoldTime() + 0.5f);
		tracker.update();
		boolean wantOn = tracker.isInDanger() || (context != null && context.isUnderFire());
		// DO_NOT_USE_SHIELDS overrides being under fire, but not an actual incoming hit.
		if (flags.hasFlag(AIFlags.DO_NOT_USE_SHIELDS) && !tracker.isInDanger()) wantOn = false;
		// Checked last so flux always wins: above 0.95 the shield comes down even with danger
		// present.
		if (ship.getFluxLevel() > MAX_FLUX_LEVEL) wantOn = false;
		if (wantOn) aim(context, target);
		// A change wanted within 0.5 seconds of the last toggle is skipped at this check and tried
		// again at the next one.
		if (wantOn != shield.isOn() && sinceToggle >= TOGGLE_DELAY) {
			ship.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
			sinceToggle = 0;
		}
	}

	/** Turns the shield to the worst threat that can fire now, else to the target. */
	protected void aim(ShipAIContext context, Ship target) {
		Ship toward = target;
		// The danger source outranks the ship's own target. The shield is aimed by moving the
		// ship's mouse target to the chosen ship's location.
		if (context != null && context.getDangerSource() != null) toward = context.getDangerSource().getShip();
		if (toward != null) ship.getMouseTarget().set(toward.getLocation());
	}

	public boolean isComplete() {
		return false;
	}

	public DangerTracker getTarget() {
		return tracker;
	}

	public boolean isInUse() {
		return ship.isShieldOn();
	}
}
