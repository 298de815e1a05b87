/*
 * Runs one ship system in combat. The constructor builds a ShipSystemController from the spec's
 * timings, flux costs and uses, with any values the stats script overrides, and registers this
 * object as its listener; the systemChargingUp, systemChargingDown and systemDeactivated callbacks
 * then play sounds, spend CR and call the subclass's useSystem. Each frame, advance() passes any
 * pending fire request to the controller, rebuilds the status list, runs advanceImpl, and applies
 * or unapplies the stats script. It then applies the spec's visual, sound and control-locking
 * effects, scaled by the charge level. advanceEvenIfPaused() handles the low-pass sound filter,
 * and also runs the script while paused if the spec allows it.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.audio.SoundFilters;
import com.fs.starfarer.audio.SoundFilters.FilterType;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.effects.scanline.StatusInfo.StatusEntry;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript.State;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript.StatusData;
import com.fs.starfarer.api.plugins.ShipSystemStatsScriptAdvanced;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.specs.SoundSample;
import com.fs.starfarer.loading.specs.SoundSpec;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;

public abstract class BaseShipSystem implements ShipSystemController.SystemListener, ShipSystemAPI {
	
	protected Object STATUSKEY1 = new Object();
	protected Object STATUSKEY2 = new Object();
	protected Object STATUSKEY3 = new Object();
	protected Object STATUSKEY4 = new Object();
	
	/**
	 * One key per status slot: advance() asks the stats script for status data at indices 0 to 6,
	 * and each index's entry is keyed by the object at that position.
	 */
	protected Object [] statusKeys = new Object [] 
	{
			new Object(), new Object(), new Object(), new Object(), new Object(), new Object(), new Object(),
	};

	protected ShipSystemController chargeTracker;
	protected Ship ship;
	protected SoundSpec useSoundSet = null;
	protected SoundSpec deacivateSoundSet = null;
	protected SoundSpec outOfAmmoSet = null;
	protected SoundSpec impactSet = null;
	private SoundSpec loopSoundSet;
	private SoundSample activeLoopSound;
	protected Vector2f targetLoc = null;
	protected ShipSystemSpec spec;
	private List<StatusEntry> statusDataList = new ArrayList<StatusEntry>();
	private ShipSystemStatsScript statsScript = null;
	/**
	 * Multiplier on every sound this system plays; the constructor halves it for fighters and
	 * drones.
	 */
	protected float volume = 1f;
	/**
	 * Set by fire() and cleared at the end of the next advance(), so a request lasts only one
	 * frame.
	 */
	private boolean fireRequested = false;
	/**
	 * Grows with frame time and resets only when a failure sound is due, so failure sounds play at
	 * most once every 2 seconds.
	 */
	private float elapsedTime = 0;
	/**
	 * Lets the idle branch of advance() call unapply once per idle stretch instead of every frame;
	 * any apply sets it back to false.
	 */
	private boolean scriptUnapplied = false;
	/**
	 * Set while the system is active, so the inactive branch of advance() clears jitter, glow and
	 * alpha only once after the system stops.
	 */
	private boolean wasActive = false;
	/**
	 * Handle and sample of the use sound started in systemChargingUp, kept so advance() can fade
	 * it during OUT; both are dropped once the system is no longer active.
	 */
	private Sound activeSound = null;
	private SoundSample activeSample = null;

	protected EnumSet<CombatEngineLayers> layers = EnumSet.noneOf(CombatEngineLayers.class);

	public BaseShipSystem(Ship ship, ShipSystemSpec spec) {
		this.ship = ship;
		this.spec = spec;

		if (ship.isFighter() || ship.isDrone()) {
			volume = .5f;
		}

		// Costs combine a flat value with fractions of the ship's base flux capacity and
		// dissipation. For example, a flat 100 plus 0.1 times a base capacity of 5000 gives 600
		// activation flux, before the dissipation term. Modifiers on these stats do not count.
		float baseCap = ship.getStats().getFluxCapacity().getBaseValue();
		float baseRate = ship.getStats().getFluxDissipation().getBaseValue();
		float activation = spec.getFluxPerUse() +
						spec.getFluxPerUseBaseCap() * baseCap +
						spec.getFluxPerUseBaseRate() * baseRate;
		float fluxRate = spec.getFluxPerSecond() +
						spec.getFluxPerSecondBaseCap() * baseCap +
						spec.getFluxPerSecondBaseRate() * baseRate;

		statsScript = spec.getStatsScript();

		float in = spec.getIn();
		float out = spec.getOut();
		float active = spec.getActive();
		int uses = spec.getMaxUses();
		float regen = spec.getRegen();
		// A negative override keeps the spec's value, and zero or more replaces it. Each override
		// getter is called again to read the value it just tested.
		if (statsScript != null) {
			if (statsScript.getInOverride(ship) >= 0) in = statsScript.getInOverride(ship);
			if (statsScript.getOutOverride(ship) >= 0) out = statsScript.getOutOverride(ship);
			if (statsScript.getActiveOverride(ship) >= 0) active = statsScript.getActiveOverride(ship);
			if (statsScript.getUsesOverride(ship) >= 0) uses = statsScript.getUsesOverride(ship);
			if (statsScript.getRegenOverride(ship) >= 0) regen = statsScript.getRegenOverride(ship);
		}
		
		// Passing this as the listener is what routes the controller's state changes back into the
		// system callbacks below.
		chargeTracker = new ShipSystemController(in, active, out,
												 spec.getCooldown(ship.getStats()),
												 fluxRate,
												 activation,
												 uses,
												 regen,
												 spec.isToggle(),
												 spec.generatesHardFlux(),
												 this);
		
		// Each sound spec is looked up only if the spec names one; a null field means that sound
		// is never played.
		if (spec.getUseSound() != null) {
			useSoundSet = SpecStore.getSpec(SoundSpec.class, spec.getUseSound());
		}
		if (spec.getOutOfUsesSound() != null) {
			outOfAmmoSet = SpecStore.getSpec(SoundSpec.class, spec.getOutOfUsesSound());
		}
		if (spec.getDeactivateSound() != null) {
			deacivateSoundSet = SpecStore.getSpec(SoundSpec.class, spec.getDeactivateSound());
		}
		if (spec.getLoopSound() != null) {
			loopSoundSet = SpecStore.getSpec(SoundSpec.class, spec.getLoopSound());
		}
		if (spec.getImpactSound() != null) {
			impactSet = SpecStore.getSpec(SoundSpec.class, spec.getImpactSound());
		}
	}


	public SystemState getState() {
		return chargeTracker.getState();
	}
	public String getId() {
		return spec.getId();
	}
	public float getFluxPerUse() {
		return chargeTracker.getActivationFlux();
	}
	public float getFluxPerSecond() {
		return chargeTracker.getFluxRate();
	}
	public void setFluxPerUse(float flux) {
		chargeTracker.setActivationFlux(flux);
	}
	public void setFluxPerSecond(float flux) {
		chargeTracker.setFluxRate(flux);
	}
	public boolean canBeActivated() {
		return true;
	}

	/**
	 * Only records the request; activation is decided by the controller on the next advance().
	 */
	public void fire(Vector2f targetLoc) {
		this.targetLoc = targetLoc;
		fireRequested = true;
	}


	/**
	 * The same key is given to both apply and unapply, so the script can remove exactly the
	 * modifications it added.
	 */
	public String getStatModId() {
		return spec.getId() + " effect";
	}

	public ShipSystemStatsScript getScript() {
		return statsScript;
	}

	/**
	 * The low-pass filter part runs on every call. The script part runs only while the engine is
	 * paused and the spec allows it, keeping its effect applied while advance() is not running.
	 */
	public void advanceEvenIfPaused() {
		if (ship == null || spec == null) return;
		
		if (isActive()) {
			wasActive = true;
			float effectLevel = getEffectLevel();
			if (spec.getSoundFilterType() == FilterType.LOWPASS &&
					(ship == CombatEngine.getInstance().getPlayerShip() ||
					(CombatEngine.getInstance().getCombatUI() != null &&
					 ship == CombatEngine.getInstance().getCombatUI().getEntityToFollow()))) {
				float mult = getSoundFilterLevelMult();
				// Filter gain moves from 1 toward the spec's gain as the effect grows. For
				// example, a gain of 0.2 at effect level 0.5 with mult 1 gives 1 - 0.8 * 0.5 =
				// 0.6. The filter is applied only for the player ship or the ship the camera
				// follows.
				SoundFilters.setLowpass(
						1f - (1f - spec.getFilterGain()) * effectLevel * mult,
						1f - (1f - spec.getFilterGainHF()) * effectLevel * mult);
			} 
		}

		if (CombatEngine.getInstance().isPaused() && spec.isRunScriptWhilePaused()) {
			float level = getScriptEffectLevel();
			if (statsScript != null && (level > 0 || spec.isRunScriptWhileIdle())) {
				SystemState state = chargeTracker.getState();
				if (state != null) {
					State scriptState = null;
					// Maps the controller's state to the script's state enum; a state outside
					// these five leaves it null.
					switch (state) {
						case IDLE: scriptState = State.IDLE; break;
						case IN: scriptState = State.IN; break;
						case ACTIVE: scriptState = State.ACTIVE; break;
						case OUT: scriptState = State.OUT; break;
						case COOLDOWN: scriptState = State.COOLDOWN; break;
					}
					statsScript.apply(ship.getStats(), getStatModId(), scriptState, level);
					scriptUnapplied = false;
				} 
			}
		}
	}
	
	/**
	 * Removes the script's modifications without touching scriptUnapplied, so a later idle frame
	 * may unapply again.
	 */
	public void unapply() {
		if (statsScript != null) {
			statsScript.unapply(ship.getStats(), getStatModId());
		}
	}

	public void advance(float amount) {
		elapsedTime += amount;
		
		// An advanced script can veto a request. The request is then dropped before the controller
		// sees it, and the out-of-uses sound is played.
		if (fireRequested && getScript() instanceof ShipSystemStatsScriptAdvanced) {
			ShipSystemStatsScriptAdvanced scr = (ShipSystemStatsScriptAdvanced) getScript();
			if (!scr.isUsable(this, ship)) {
				fireRequested = false;
				failedToActivateDueToAmmo();
			}
		}
		
		chargeTracker.advance(fireRequested, amount);
		fireRequested = false;
		
		// Cleared before advanceImpl so that entries a subclass adds this frame, and those added
		// further down, are what getStatusData returns until the next frame.
		statusDataList.clear();
		
		advanceImpl(amount);

		SystemState state = chargeTracker.getState();
		State scriptState = null;
		switch (state) {
			case IDLE: scriptState = State.IDLE; break;
			case IN: scriptState = State.IN; break;
			case ACTIVE: scriptState = State.ACTIVE; break;
			case OUT: scriptState = State.OUT; break;
			case COOLDOWN: scriptState = State.COOLDOWN; break;
		}
		
		float level = getScriptEffectLevel();
		// The script runs while the charge level is positive, or every frame if the spec runs it
		// while idle; otherwise it is unapplied once.
		if (level > 0 || spec.isRunScriptWhileIdle()) {
			if (statsScript != null) {
				// Status entries from the script are gathered only for the player ship, but the
				// script is applied for every ship.
				if (ship == CombatEngine.getInstance().getPlayerShip()) {
					for (int i = 0; i < statusKeys.length; i++) {
						StatusData data = statsScript.getStatusData(i, scriptState, level);
						if (data != null) {
							maintainStatus(statusKeys[i], data.text, data.isDebuff);
						}
					}
				}
				statsScript.apply(ship.getStats(), getStatModId(), scriptState, level);
				scriptUnapplied = false;
			}
		} else {
			if (!scriptUnapplied && statsScript != null) {
				statsScript.unapply(ship.getStats(), getStatModId());
				scriptUnapplied = true;
			}
		}
		
		if (isActive()) {
			wasActive = true;
			float effectLevel = getEffectLevel();
			
			// fade the activation sound while charging down
			if (activeSound != null && state == SystemState.OUT && activeSound.isPlaying()) {
				// The fade scales the sample's own volume by the effect level and the system
				// volume, so the sound follows the charge level as the system charges down.
				if (spec.isFadeActivationSoundOnChargedown()) {
					activeSound.setVolume(activeSample.getVolume() * effectLevel * volume);
				}
			}
			
			if (activeLoopSound != null) {
				// The loop is re-issued every active frame with the current level, so its volume
				// tracks the effect level.
				SoundPlayer.playLoop(activeLoopSound, this, 1f, effectLevel * volume, ship.getLocation(), ship.getVelocity());
			}

			if (spec.getShipAlpha() < 1f) {
				// Alpha goes from 1 toward the spec's alpha with the effect. For example, a spec
				// alpha of 0.4 at level 0.5 gives 1 - 0.6 * 0.5 = 0.7.
				ship.setExtraAlphaMult(1f - (1f - spec.getShipAlpha()) * effectLevel);
			}
			if (spec.getJitterEffectColor() != null) {
				// Jitter range is a base range plus a fraction of the ship's collision radius, so
				// larger ships jitter further.
				ship.setJitter(this, spec.getJitterEffectColor(), effectLevel, spec.getJitterCopies(),
						spec.getJitterMinRange(),
						spec.getJitterRange() + spec.getJitterRangeRadiusFraction() * ship.getCollisionRadius());
			}
			if (spec.getJitterUnderEffectColor() != null) {
				ship.setJitterUnder(this, spec.getJitterUnderEffectColor(), effectLevel, spec.getJitterUnderCopies(),
						spec.getJitterUnderMinRange(),
						spec.getJitterUnderRange() + spec.getJitterUnderRangeRadiusFraction() * ship.getCollisionRadius());
			}
			if (spec.getWeaponGlowColor() != null) {
				ship.setWeaponGlow(effectLevel, spec.getWeaponGlowColor(), spec.getWeaponTypes());
			}
			ShieldSystem shield = ship.getShield();
			if (shield != null) {
				// The shield receives thickness and fluctuation as offsets from 1, so a multiplier
				// of 1 gives no change.
				shield.applyShieldEffects(
						spec.getShieldInnerColor(),
						spec.getShieldRingColor(),
						spec.getShieldThicknessMult() - 1f,
						spec.getShieldFluctuationMult() - 1f,
						effectLevel);
			}
			if (spec.getEngineGlowColor() != null) {
				ship.getEngineController().getEngineGlow().applyGlow(
						this, spec.getEngineGlowColor(), spec.getEngineGlowContrailColor(), effectLevel,
						spec.getEngineGlowMaxBlend());
			}
			// Glow scaling is applied only if at least one multiplier differs from 1, and is
			// passed as an offset from 1 scaled by the effect level.
			if (spec.getEngineGlowLengthMult() != 1f ||
				spec.getEngineGlowWidthMult() != 1f ||
				spec.getEngineGlowGlowMult() != 1f) {
				ship.getEngineController().getEngineGlow().applyGlowScale(this,
						(spec.getEngineGlowLengthMult() - 1f) * effectLevel,
						(spec.getEngineGlowWidthMult() - 1f) * effectLevel,
						(spec.getEngineGlowGlowMult() - 1f) * effectLevel);
			}
			ship.getEngineController().getEngineGlow().setHiddenNozzlesActive(spec.isEngineActivateHiddenNozzles());
			if (spec.isAlwaysAccelerate()) {
				ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null, true));
			}
			// block the controls the spec disallows while the system is in effect
			if ((effectLevel >= 1 || chargeTracker.getState() == SystemState.IN) |
				(spec.isBlockActionsWhileChargingDown() && chargeTracker.getState() == SystemState.OUT) |
				(!canBeDeactivated())) {
				
				// Each block lasts one frame, so controls are locked only while this condition
				// keeps holding; once it fails they return without any explicit unblock.
				if (!spec.isAccelerateAllowed()) {
					maintainStatus(ShipCommand.ACCELERATE, "thruster controls locked", true);
					ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
					ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
					ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
				}
				if (!spec.isTurningAllowed()) {
					ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
					ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
				}
				// The status message appears if either strafing or turning is disallowed, although
				// turning and strafing are blocked separately.
				if (!spec.isStrafeAllowed() || !spec.isTurningAllowed()) {
					maintainStatus(ShipCommand.TURN_LEFT, "maneuvering jets disabled", true);
				}
				if (!spec.isFiringAllowed()) {
					// If this system is the ship's phase cloak, a firing lock also blocks system
					// use, unless the ship's main system is marked usable while the right-click
					// system is on.
					boolean usingWhileOn = ship.getSystem() != null && 
										   ship.getSystem().getSpec().isCanUseWhileRightClickSystemOn();
					if (ship.getPhaseCloak() == this && !usingWhileOn) {
						ship.blockCommandForOneFrame(ShipCommand.USE_SYSTEM);
					}
					maintainStatus(ShipCommand.USE_SELECTED_GROUP, "weapon systems disabled", true);
					ship.blockCommandForOneFrame(ShipCommand.USE_SELECTED_GROUP);
					ship.setHoldFireOneFrame(true);
				}
				if (!spec.isVentingAllowed()) {
					maintainStatus(ShipCommand.VENT_FLUX, "venting disabled", true);
					ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
				}
				if (!spec.isShieldAllowed() &&
					ship.getPhaseCloak() == null) {
					maintainStatus(ShipCommand.TOGGLE_SHIELD, "shields disabled", true);
					if (ship.isShieldOn()) {
						ship.getShield().toggleOff();
					}
					ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD);
				}
				// The same shield flag disables a different phase-cloak system instead: an active
				// cloak is forced into cooldown, and toggling it is blocked.
				if (!spec.isShieldAllowed() &&
					ship.getPhaseCloak() != null &&
					this != ship.getPhaseCloak()) {
					maintainStatus(ShipCommand.TOGGLE_SHIELD, "cloak disabled", true);
					if (ship.getPhaseCloak().isOn()) {
						ship.getPhaseCloak().getChargeTracker().forceCooldown();
					}
					ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD);
				}
				
				if (!spec.isStrafeAllowed()) {
					ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
					ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
				}
			}
			
			// These dissipation flags hold for one frame and are set again every active frame.
			if (!spec.isDissipationAllowed()) {
				ship.getFluxTracker().setCanDissipateThisFrame(false);
			}
			if (!spec.isHardDissipationAllowed()) {
				ship.getFluxTracker().setCanDissipateHardFluxThisFrame(false);
			}
			
			// Only one message is shown: a full dissipation block takes precedence over the
			// hard-flux-only block.
			if (!spec.isDissipationAllowed()) {
				maintainStatus(ShipCommand.VENT_FLUX, "no flux dissipation", true);
			} else if (!spec.isHardDissipationAllowed()) {
				maintainStatus(ShipCommand.VENT_FLUX, "no hard flux dissipation", true);
			}
		} else {
			if (wasActive) {
				activeSound = null;
				activeSample = null;
			
				if (spec.getWeaponGlowColor() != null) {
					ship.setWeaponGlow(0f, spec.getWeaponGlowColor(), spec.getWeaponTypes());
				}
				if (spec.getJitterEffectColor() != null) {
					ship.setJitter(this, null, 1, 0, 0);
				}
				if (spec.getJitterUnderEffectColor() != null) {
					ship.setJitterUnder(this, null, 1, 0, 0);
				}
				ship.setExtraAlphaMult(1f);
				wasActive = false;
			}
			// Hidden nozzles are switched off only by the ship's main system, so an inactive
			// secondary system does not override it.
			if (ship.getSystem() == this) {
				ship.getEngineController().getEngineGlow().setHiddenNozzlesActive(false);
			}
		}
	}

	protected float getSoundFilterLevelMult() {
		return 1f;
	}

	/**
	 * Debuffs are inserted at the front, so they list before buffs. Keys are not deduplicated, so
	 * one key, such as VENT_FLUX, can hold more than one entry in the same frame.
	 */
	public void maintainStatus(Object key, String text, boolean isDebuff) {
		StatusEntry data = new StatusEntry(key, spec.getIconSpriteName(), getDisplayName(), text, isDebuff);
		if (isDebuff) {
			statusDataList.add(0, data);
		} else {
			statusDataList.add(data);
		}
	}
	
	/**
	 * Returns the live list, which advance() clears and refills each frame.
	 */
	public List<StatusEntry> getStatusData() {
		return statusDataList;
	}


	public abstract void advanceImpl(float amount);

	public abstract void useSystem();
	/**
	 * IN or ACTIVE only, whereas isActive also counts OUT.
	 */
	public boolean isOn() {
		SystemState state = chargeTracker.getState();
		if (state == SystemState.IN || state == SystemState.ACTIVE) {
			return true;
		}
		return false;
	}

	public boolean isActive() {
		SystemState state = chargeTracker.getState();
		if (state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT) {
			return true;
		}
		return false;
	}
	public boolean isStateActive() {
		if (chargeTracker.getState() == SystemState.ACTIVE) {
			return true;
		}
		return false;
	}
	public boolean isChargeup() {
		if (chargeTracker.getState() == SystemState.IN) {
			return true;
		}
		return false;
	}
	public boolean isChargedown() {
		if (chargeTracker.getState() == SystemState.OUT) {
			return true;
		}
		return false;
	}
	public boolean isCoolingDown() {
		if (chargeTracker.getState() == SystemState.COOLDOWN) {
			return true;
		}
		return false;
	}
	public ShipSystemController getChargeTracker() {
		return chargeTracker;
	}
	
	public void notifyBeforeCollision(CombatEntity other) {
	}
	public void notifyAfterCollision(CombatEntity other, float force) {
	}

	@Override
	public boolean usesAmmoForActivation() {
		return chargeTracker.getAmmoTracker().usesAmmo();
	}
	public boolean usesAmmo() {
		return chargeTracker.getAmmoTracker().usesAmmo();
	}
	public AmmoTracker getAmmoTracker() {
		return chargeTracker.getAmmoTracker();
	}
	public int getAmmo() {
		return chargeTracker.getAmmoTracker().getAmmo();
	}
	public boolean isOutOfAmmo() {
		if (chargeTracker.getAmmoTracker().usesAmmo() &&
				chargeTracker.getAmmoTracker().getAmmo() <= 0) {
			return true;
		}
		return false;
	}
	public int getMaxAmmo() {
		return chargeTracker.getAmmoTracker().getMaxAmmo();
	}
	public void setAmmo(int ammo) {
		chargeTracker.getAmmoTracker().setAmmo(ammo);
	}

	public ShipSystemSpec getSpec() {
		return spec;
	}
	public ShipSystemSpecAPI getSpecAPI() {
		return spec;
	}
	public String getDisplayName() {
		return spec.getName();
	}
	
	/**
	 * Both levels read the controller's charge level. getEffectLevel feeds the visuals, sounds and
	 * control locks, and getScriptEffectLevel feeds the stats script.
	 */
	public float getEffectLevel() {
		return chargeTracker.getChargeLevel();
	}
	public float getScriptEffectLevel() {
		return chargeTracker.getChargeLevel();
	}

	public float getCooldown() {
		return chargeTracker.getCooldownTime();
	}
	public void setCooldown(float cooldown) {
		chargeTracker.setCooldownTime(cooldown);
	}
	public float getCooldownRemaining() {
		return chargeTracker.getCooldownRemaining();
	}
	public void setCooldownRemaining(float timeRemaining) {
		chargeTracker.resumeCooldown(timeRemaining);
	}
	/**
	 * Reports progress through the current state rather than the charge level.
	 */
	public float getDisplayedChargeLevel() {
		return chargeTracker.getStateProgress();
	}
	
	/**
	 * All three failure hooks share the out-of-uses sound and the 2-second throttle. The sound is
	 * heard only on the player ship, but the timer resets for any ship once the sound is due.
	 */
	public void failedToActivateDueToAmmo() {
		if (elapsedTime > 2 && outOfAmmoSet != null) {
			if (ship == CombatEngine.getInstance().getPlayerShip()) {
				Vector2f loc = ship.getLocation();
				SoundPlayer.playSound(outOfAmmoSet.getSample(), 1f, 1f * volume, loc.x, loc.y,
									  ship.getVelocity().x, ship.getVelocity().y);
			}
			elapsedTime = 0;
		}
	}
	public void failedToActivateDueToFlux() {
		if (elapsedTime > 2 && outOfAmmoSet != null) {
			if (ship == CombatEngine.getInstance().getPlayerShip()) {
				Vector2f loc = ship.getLocation();
				SoundPlayer.playSound(outOfAmmoSet.getSample(), 1f, 1f * volume, loc.x, loc.y,
						              ship.getVelocity().x, ship.getVelocity().y);
			}
			elapsedTime = 0;
		}
	}
	public void failedToDeactivate() {
		if (elapsedTime > 2 && outOfAmmoSet != null) {
			if (ship == CombatEngine.getInstance().getPlayerShip()) {
				Vector2f loc = ship.getLocation();
				SoundPlayer.playSound(outOfAmmoSet.getSample(), 1f, 1f * volume, loc.x, loc.y,
						              ship.getVelocity().x, ship.getVelocity().y);
			}
			elapsedTime = 0;
		}
	}

	/**
	 * Starts the use sound and keeps its handle for fading, arms the loop sample that advance()
	 * replays, deducts the spec's CR cost if it is positive, and only then calls the subclass's
	 * useSystem.
	 */
	public void systemChargingUp() {
		if (useSoundSet != null) {
			Vector2f loc = ship.getLocation();
			activeSample = useSoundSet.getSample();
			activeSound = SoundPlayer.playSound(activeSample, 1f, 1f * volume, loc.x, loc.y,
					ship.getVelocity().x, ship.getVelocity().y);
		}
		if (loopSoundSet != null) {
			activeLoopSound = loopSoundSet.getSample();
		}
		float crPerUse = spec.getCrPerUse();
		if (crPerUse > 0) {
			ship.setCurrentCR(ship.getCurrentCR() - crPerUse);
		}
		useSystem();
	}

	public void systemActivated() {
	}
	
	public void systemChargingDown() {
		if (deacivateSoundSet != null) {
			Vector2f loc = ship.getLocation();
			SoundPlayer.playSound(deacivateSoundSet.getSample(), 1f, 1f * volume, loc.x, loc.y,
					ship.getVelocity().x, ship.getVelocity().y);
		}
	}
	/**
	 * Deactivates by forcing the controller straight into cooldown.
	 */
	public void deactivate() {
		getChargeTracker().forceCooldown();
	}
	public void systemCooldownFinished() {
	}
	
	/**
	 * Clearing the sample stops advance() from replaying the loop.
	 */
	public void systemDeactivated() {
		activeLoopSound = null;
	}
	
	/**
	 * Adds the flux through the ship's flux tracker and returns the tracker's result.
	 */
	public boolean raiseFlux(float flux, boolean destroyFlux) {
		return ship.getFluxTracker().increaseFlux(flux, true, false, destroyFlux, false);
	}
	
	/**
	 * Always lowers total flux; when destroyFlux is set, hard flux is lowered by the same amount
	 * as well.
	 */
	public void restoreFlux(float flux, boolean destroyFlux) {
		if (destroyFlux) {
			ship.getFluxTracker().setHardFlux(ship.getFluxTracker().getHardFlux() - flux);
		}
		ship.getFluxTracker().setCurrFlux(ship.getFluxTracker().getCurrFlux() - flux);
	}
	
	public boolean canBeDeactivated() {
		return true;
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return layers;
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport, float elapsed) {
	}
	
	public float getExtraRenderRange() {
		// Active engine-mod systems widen the render range by 150 to cover their engine effects.
		if (spec.getType() == ShipSystemSpec.SystemType.ENGINE_MOD && isActive()) {
			return 150f;
		}
		return 0;
	}

	/**
	 * Returns the spec's raw timings, not the script-overridden values the controller was built
	 * with.
	 */
	public float getChargeUpDur() {
		return spec.getIn();
	}

	public float getChargeDownDur() {
		return spec.getOut();
	}

	public float getChargeActiveDur() {
		return spec.getActive();
	}
}
