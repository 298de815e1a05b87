/*
 * Runs one weapon mount frame by frame. A caller sets a one-frame fire request with fire, and
 * advance then ticks the damage and ammo trackers, turns the mount toward the aim target, and
 * feeds the request into a state machine kept in the WeaponTracker's ChargeState. Guns go IDLE,
 * CHARGING_UP, FIRING a burst shot by shot, then COOLDOWN. Beams add CHARGING_DOWN and own a
 * BeamWeaponRay, which is added to the CombatEngine when charge-up begins and expired when the
 * charge reaches zero. Shots and beam time draw flux from the ship's flux tracker, and a refused
 * flux payment ends the firing.
 */
package com.fs.starfarer.combat.systems;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.parts.DamageTracker;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.combat.entities.ship.trackers.AimTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.combat.entities.ship.trackers.ChargeState;
import com.fs.starfarer.combat.entities.ship.trackers.WeaponTracker;
import com.fs.starfarer.combat.entities.ship.weapons.WeaponRenderHelper;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.BurstWeaponSpec;
import com.fs.starfarer.loading.specs.ShipWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * A weapon on a ship. Told to fire, a gun charges up, fires a burst of shots (each costing flux and
 * maybe ammo) and charges down before it can fire again; a beam charges up, then fires as long as
 * it is told to (or for its burst), costing flux each second, and charges down.
 */
public class Weapon implements WeaponModule, ShipModule {
	/**
	 * Passed to the tracker's isAimedAt in advance; a fire request counts only when the mount is
	 * aimed at the target within this tolerance.
	 */
	public static final float AIM_TOLERANCE = 10f;
	/** Seconds an EMP strike knocks a weapon out for. */
	public static final float EMP_DISABLE_TIME = 5f;

	private Ship ship;
	private WeaponSlotSpec slot;
	private BaseWeaponSpec spec;
	private WeaponTracker tracker;
	private AimTracker aimTracker = new AimTracker();
	private AmmoTracker ammoTracker;
	private DamageTracker damageTracker = new DamageTracker();
	private int empResistance;
	/**
	 * For a gun, the time since the state began or, while FIRING, since the last shot. For a beam,
	 * the time since the state began, which times a burst beam's burst.
	 */
	private float stateTime;
	/**
	 * Counts down in COOLDOWN. It is set from getCooldown when a gun's burst or a burst beam ends,
	 * and a continuous beam enters COOLDOWN with 0.
	 */
	private float cooldownRemaining;
	/**
	 * Shots still to fire in the current gun burst, set to the burst size when charge-up ends.
	 */
	private int shotsLeft;
	/**
	 * Barrel used for the next gun shot, cycling over the fire offsets.
	 */
	private int fireIndex;
	/**
	 * Set by fire and cleared by every advance, so a request lasts one frame and callers must
	 * repeat it to keep firing.
	 */
	private boolean fireRequested;
	private boolean pd;
	/**
	 * Non-null from startBeam until stopBeam, so a weapon has at most one ray.
	 */
	private BeamWeaponRay beam;
	private Sprite sprite;
	private Sprite glowSprite;
	private float glowAmount;
	private Color glowColor;

	public Weapon(Ship ship, WeaponSlotSpec slot, BaseWeaponSpec spec) {
		this.ship = ship;
		this.slot = slot;
		this.spec = spec;
		this.tracker = new WeaponTracker(ship, slot);
		this.ammoTracker = new AmmoTracker(spec.getMaxAmmo(), spec.getAmmoPerSecond(), spec.getReloadSize());
		this.pd = spec.getAIHints().contains(AIHints.PD);
	}

	public Ship getShip() {
		return ship;
	}

	public WeaponSlotSpec getSlot() {
		return slot;
	}

	public BaseWeaponSpec getSpec() {
		return spec;
	}

	public WeaponTracker getWeaponTracker() {
		return tracker;
	}

	public AimTracker getAimTracker() {
		return aimTracker;
	}

	public AmmoTracker getAmmoTracker() {
		return ammoTracker;
	}

	public DamageTracker getDamageTracker() {
		return damageTracker;
	}

	public String getId() {
		return spec.getWeaponId();
	}

	public String getDisplayName() {
		return spec.getWeaponName();
	}

	public WeaponType getType() {
		return spec.getType();
	}

	public WeaponSize getSize() {
		return spec.getSize();
	}

	public DamageType getDamageType() {
		return spec.getDamageType();
	}

	public boolean hasAIHint(AIHints hint) {
		return spec.getAIHints().contains(hint);
	}

	public void setPD(boolean pd) {
		this.pd = pd;
	}

	public boolean isAlwaysFire() {
		return false;
	}

	public float getRange() {
		return spec.getMaxRange();
	}

	public float getDisplayArcRadius() {
		return spec.getMaxRange();
	}

	public float getCurrAngle() {
		return tracker.getFacing();
	}

	public float getCurrSpread() {
		return 0f;
	}

	public float getTurnRate() {
		// The size-based base rate is passed through the ship's weapon turn rate bonus stat.
		return ship.getStats().getWeaponTurnRateBonus().computeEffective(getBaseTurnRate());
	}

	private float getBaseTurnRate() {
		// Every size other than LARGE and MEDIUM, SMALL included, gets the fastest base rate.
		switch (spec.getSize()) {
		case LARGE: return 20f;
		case MEDIUM: return 35f;
		default: return 60f;
		}
	}

	public float getProjectileSpeed() {
		return spec.getProjectileSpeed();
	}

	/** The mount's place in the world. */
	public Vector2f getLocation() {
		return tracker.getLocation();
	}

	/** How far a point's direction lies outside the slot's arc, in degrees; 0 inside it. */
	public float distanceFromArc(Vector2f point) {
		// The arc's centre is the ship's facing plus the slot's angle. Example: facing 90, slot
		// angle 0, arc 60 and a point at angle 130 give a difference of 40; minus half the arc
		// (30), that is 10 degrees outside.
		float mid = ship.getFacing() + slot.getAngle();
		float diff = Math.abs(Utils.getAngleDiff(mid, Utils.getAngle(getLocation(), point)));
		return Math.max(0f, diff - slot.getArc() / 2f);
	}

	public float getChargeLevel() {
		return tracker.getChargeLevel();
	}

	public boolean isBeam() {
		return spec.isBeam();
	}

	public boolean isBurstBeam() {
		return spec instanceof BurstWeaponSpec && ((BurstWeaponSpec) spec).isBurst();
	}

	public boolean isPulse() {
		return false;
	}

	public boolean requiresFullCharge() {
		return !isBeam();
	}

	public boolean usesAmmo() {
		return ammoTracker.usesAmmo();
	}

	public boolean usesEnergy() {
		return getFluxCostToFire() > 0;
	}

	public int getAmmo() {
		return ammoTracker.getAmmo();
	}

	public int getMaxAmmo() {
		return ammoTracker.getMaxAmmo();
	}

	public void setAmmo(int ammo) {
		ammoTracker.setAmmo(ammo);
	}

	public void resetAmmo() {
		ammoTracker.setAmmo(ammoTracker.getMaxAmmo());
	}

	/** Flux for one shot, or one second of a beam. */
	public float getFluxCostToFire() {
		// The spec must be a ShipWeaponSpec or a BurstWeaponSpec; any other type fails the cast on
		// the next line.
		if (spec instanceof ShipWeaponSpec) return ((ShipWeaponSpec) spec).getEnergyPerShot();
		return ((BurstWeaponSpec) spec).getEnergyPerSecond();
	}

	public CollisionClass getProjectileCollisionClass() {
		return ship.isFighter() ? CollisionClass.PROJECTILE_FIGHTER : CollisionClass.PROJECTILE_FF;
	}

	/** The time between bursts. */
	public float getCooldown() {
		return spec.getChargedownTime();
	}

	public float getCooldownRemaining() {
		return cooldownRemaining;
	}

	public void setRemainingCooldownTo(float seconds) {
		// Can only shorten the wait: with 3 seconds left, asking for 5 keeps 3 and asking for 1
		// sets 1.
		cooldownRemaining = Math.min(cooldownRemaining, seconds);
	}

	/** Only decoration can't be knocked out. */
	public boolean isDamageable() {
		return !slot.isDecorative();
	}

	public int getEmpResistance() {
		return empResistance;
	}

	public void decrEMPResistance() {
		empResistance--;
	}

	public void flameOut() {
		// Disables the weapon and gives the ship an EMP effect, both for the same
		// EMP_DISABLE_TIME.
		damageTracker.disable(EMP_DISABLE_TIME);
		ship.applyEmp(EMP_DISABLE_TIME);
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source) {
		return ship.applyDamage(point, damage, forceShields, amount, source);
	}

	public boolean isDisabled() {
		return damageTracker.isDisabled();
	}

	public boolean isFiring() {
		// Charge-up counts as firing. A beam charging down and any cooldown do not, which lets an
		// alternating WeaponGroup move on to another weapon.
		return tracker.getState() == ChargeState.FIRING || tracker.getState() == ChargeState.CHARGING_UP;
	}

	/** Between the first and the last shot of a burst. */
	public boolean isInBurst() {
		return tracker.getState() == ChargeState.FIRING && !isBeam();
	}

	/** A system's glow over the weapon, 0 for none. */
	public void setGlowAmount(float amount, Color color) {
		glowAmount = amount;
		glowColor = color;
	}

	public void beginSelectionFlash() {
	}

	/** The damage of one shot, or a beam's damage per second, with the ship's bonuses. */
	public DamageInfo getDamage() {
		// Beams use damage per second and flag the DamageInfo as a beam; guns use the derived
		// per-shot damage.
		float damage = isBeam() ? spec.getDamagePerSecond() : spec.getDerivedStats().getDamagePerShot();
		return new DamageInfo(damage * getDamageMult(), isBeam(), spec.getDamageType(), ship.getStats());
	}

	private float getDamageMult() {
		switch (spec.getType()) {
		// Energy weapons are also scaled by the ship's flux-based multiplier, on top of the stat's
		// modified value.
		case ENERGY: return ship.getStats().getEnergyWeaponDamageMult().getModifiedValue() * ship.getFluxBasedEnergyWeaponDamageMultiplier();
		case BALLISTIC: return ship.getStats().getBallisticWeaponDamageMult().getModifiedValue();
		case MISSILE: return ship.getStats().getMissileWeaponDamageMult().getModifiedValue();
		default: return 1f;
		}
	}

	/** Tells the weapon to fire this frame at the point. */
	public void fire(Vector2f target) {
		// The target is kept in the aim tracker, which advance reads to turn the mount and to aim
		// missiles.
		aimTracker.setTarget(target);
		fireRequested = true;
	}

	/** Whether the weapon could start firing now. */
	public boolean canFire() {
		// Checks only the weapon and the ship, not aim or charge state. advance adds the aim
		// check, and a gun in mid-burst keeps shooting regardless.
		return !isDisabled() && !ship.getFluxTracker().isOverloadedOrVenting()
				&& (!usesAmmo() || getAmmo() > 0) && !ship.isHoldFire();
	}

	public void advance(float amount) {
		// The trackers tick before the fire check, so canFire below sees this frame's disable and
		// ammo state.
		damageTracker.advance(amount);
		ammoTracker.advance(amount);
		// The turn rate is refreshed before aiming, so tracker.aim turns at the current rate.
		WeaponRenderHelper.updateTurnRate(ship, this, tracker, slot, getBaseTurnRate(), false);
		tracker.aim(aimTracker.getTarget(), amount);
		boolean wantsFire = fireRequested && canFire() && tracker.isAimedAt(aimTracker.getTarget(), AIM_TOLERANCE)
				&& !slot.isDecorative();
		// The tracker gets the raw request, even when wantsFire is false because the mount is off
		// target or cannot fire.
		tracker.setFiring(fireRequested);
		// Cleared here, so a request that is not repeated by the next frame stops a continuous
		// beam.
		fireRequested = false;
		if (isBeam()) {
			advanceBeam(amount, wantsFire);
		} else {
			advanceGun(amount, wantsFire);
		}
	}

	private void advanceGun(float amount, boolean wantsFire) {
		ShipWeaponSpec gun = (ShipWeaponSpec) spec;
		stateTime += amount;
		switch (tracker.getState()) {
		case IDLE:
			if (wantsFire) {
				tracker.setState(ChargeState.CHARGING_UP);
				stateTime = 0;
			}
			break;
		case CHARGING_UP:
			// Charge rises linearly: a 0.5 s charge time at 0.25 s gives 0.5. A zero charge time
			// counts as full at once instead of dividing by zero.
			tracker.setChargeLevel(gun.getChargeTime() <= 0 ? 1f : stateTime / gun.getChargeTime());
			if (stateTime >= gun.getChargeTime()) {
				tracker.setState(ChargeState.FIRING);
				shotsLeft = gun.getBurstSize();
				// Starting at the burst delay makes the first shot fire on the next advance
				// without waiting a delay.
				stateTime = gun.getBurstDelay();
			}
			break;
		case FIRING:
			// Once started, a burst runs to its end whether or not fire is still requested. Shots
			// are spaced by the burst delay: a 0.1 s delay with 0.05 s frames fires every other
			// frame.
			if (stateTime >= gun.getBurstDelay()) {
				stateTime = 0;
				if (shotsLeft > 0 && fireShot(gun)) {
					shotsLeft--;
				} else {
					// A shot refused for lack of ammo or flux ends the burst early.
					shotsLeft = 0;
				}
				if (shotsLeft <= 0) {
					tracker.setState(ChargeState.COOLDOWN);
					cooldownRemaining = getCooldown();
				}
			}
			break;
		// Covers COOLDOWN. The charge level falls from 1 to 0; for example, a 2 s cooldown with 1
		// s left shows 0.5.
		default:
			cooldownRemaining -= amount;
			tracker.setChargeLevel(getCooldown() <= 0 ? 0f : cooldownRemaining / getCooldown());
			if (cooldownRemaining <= 0) {
				cooldownRemaining = 0;
				tracker.setState(ChargeState.IDLE);
			}
		}
	}

	/** Fires one shot from the next barrel: spends flux and ammo, or fires nothing. */
	private boolean fireShot(ShipWeaponSpec gun) {
		// Ammo and flux are checked before anything is spent, so a refused shot costs neither.
		if (usesAmmo() && getAmmo() <= 0) return false;
		if (!ship.getFluxTracker().increaseFlux(gun.getEnergyPerShot(), true, false, false, false)) return false;
		ammoTracker.useAmmo();
		int barrels = WeaponRenderHelper.getFireOffsetCount(slot, spec);
		Vector2f muzzle = tracker.getWorldPoint(WeaponRenderHelper.getFireOffset(slot, spec, fireIndex));
		float angle = tracker.getFacing() + WeaponRenderHelper.getAngleOffset(slot, spec, fireIndex);
		// The barrel index wraps over the offsets: with 3 barrels, shots go 0, 1, 2, 0. Math.max
		// keeps the modulus at least 1.
		fireIndex = (fireIndex + 1) % Math.max(1, barrels);
		CombatEngine engine = CombatEngine.getInstance();
		if (gun.isMissile()) {
			// Missiles are also given the aim target; ballistic shots get only a start point and
			// an angle.
			engine.addObject(new Missile(this, muzzle, angle, aimTracker.getTarget()));
		} else {
			engine.addObject(new BallisticProjectile(this, muzzle, angle));
		}
		if (spec.getFireSoundId() != null) {
			SoundPlayer.playSound(spec.getFireSoundId(), 1f, 1f, muzzle, ship.getVelocity());
		}
		return true;
	}

	private void advanceBeam(float amount, boolean wantsFire) {
		BurstWeaponSpec beamSpec = (BurstWeaponSpec) spec;
		stateTime += amount;
		// Both times are floored at 0.01 s so the per-frame steps below never divide by zero. A
		// zero time then fills or empties the charge within about one frame.
		float chargeup = Math.max(0.01f, beamSpec.getChargeupTime());
		float chargedown = Math.max(0.01f, spec.getChargedownTime());
		switch (tracker.getState()) {
		case IDLE:
			if (wantsFire) {
				tracker.setState(ChargeState.CHARGING_UP);
				stateTime = 0;
				// The ray exists from the start of charge-up, so it is updated and drawn while
				// charging.
				startBeam();
			}
			break;
		case CHARGING_UP:
			// Charge grows by frame time over charge-up time: a 0.5 s charge-up with 0.1 s frames
			// adds 0.2 per frame and reaches 1 after five frames.
			tracker.setChargeLevel(tracker.getChargeLevel() + amount / chargeup);
			// Flux is paid during charge-up too. A refused payment, or a lapsed request on a
			// non-burst beam, starts the charge-down. A burst beam keeps going without a request.
			if (!payBeamFlux(beamSpec, amount) || (!wantsFire && !beamSpec.isBurst())) {
				tracker.setState(ChargeState.CHARGING_DOWN);
			} else if (tracker.getChargeLevel() >= 1f) {
				tracker.setState(ChargeState.FIRING);
				// Reset so that stateTime measures the time spent FIRING, which times the burst.
				stateTime = 0;
			}
			break;
		case FIRING:
			boolean burstOver = beamSpec.isBurst() && stateTime >= beamSpec.getBurstDuration();
			if (!payBeamFlux(beamSpec, amount) || burstOver || (!wantsFire && !beamSpec.isBurst())) {
				tracker.setState(ChargeState.CHARGING_DOWN);
			}
			break;
		case CHARGING_DOWN:
			tracker.setChargeLevel(tracker.getChargeLevel() - amount / chargedown);
			if (tracker.getChargeLevel() <= 0) {
				stopBeam();
				tracker.setState(ChargeState.COOLDOWN);
				// Only burst beams wait out a cooldown; a continuous beam passes through COOLDOWN
				// in one frame and returns to IDLE.
				cooldownRemaining = beamSpec.isBurst() ? getCooldown() : 0f;
			}
			break;
		default:
			cooldownRemaining -= amount;
			if (cooldownRemaining <= 0) {
				cooldownRemaining = 0;
				tracker.setState(ChargeState.IDLE);
			}
		}
		// Keeps the ray's ends on the mount as it moves and turns.
		if (beam != null) updateBeam();
	}

	private boolean payBeamFlux(BurstWeaponSpec beamSpec, float amount) {
		// Flux per frame is the per-second cost times the frame time; for example, 100 per second
		// over 0.02 s is 2.
		return ship.getFluxTracker().increaseFlux(beamSpec.getEnergyPerSecond() * amount, true, false, false, false);
	}

	private void startBeam() {
		if (beam != null) return;
		beam = new BeamWeaponRay(this);
		updateBeam();
		CombatEngine.getInstance().addObject(beam);
	}

	private void stopBeam() {
		if (beam == null) return;
		beam.expire();
		beam = null;
	}

	/** The beam runs from the muzzle to the weapon's range; what it hits shortens it. */
	private void updateBeam() {
		// Beams always start at barrel 0 and run straight along the mount's facing.
		Vector2f from = tracker.getWorldPoint(WeaponRenderHelper.getFireOffset(slot, spec, 0));
		Vector2f dir = Utils.getUnitVector(tracker.getFacing());
		beam.setFromTo(from, new Vector2f(from.x + dir.x * getRange(), from.y + dir.y * getRange()));
	}

	/** Drops the weapon's beam when the ship leaves the battle. */
	public void cleanup() {
		stopBeam();
	}

	/** Draws the weapon's sprite on its mount. */
	public void render(float alphaMult) {
		if (slot.isHidden() || slot.isDecorative()) return;
		if (sprite == null) {
			sprite = WeaponRenderHelper.createSprite(slot, spec);
			WeaponRenderHelper.centerSprite(sprite, slot);
		}
		Vector2f loc = getLocation();
		// The sprite angle is the facing less 90 degrees; the glow sprite copies this angle.
		sprite.setAngle(tracker.getFacing() - 90f);
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(loc.x, loc.y);
		// Glow alpha multiplies both factors: alphaMult 0.8 and glow 0.5 give 0.4.
		if (glowAmount > 0) {
			if (glowSprite == null) glowSprite = WeaponRenderHelper.createGlowSprite(slot, spec);
			if (glowColor != null) glowSprite.setColor(glowColor);
			glowSprite.setAngle(sprite.getAngle());
			glowSprite.setAlphaMult(alphaMult * glowAmount);
			glowSprite.renderAtCenter(loc.x, loc.y);
		}
	}
}
