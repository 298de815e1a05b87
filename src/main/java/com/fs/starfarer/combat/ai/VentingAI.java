/*
 * Decides when an AI-controlled ship should vent its flux, and publishes related safety flags on
 * the ManeuverContext's ShipwideAIFlags. updateVenting is called with the frame time; it tracks
 * how long flux has stayed above 70% on each call, but runs the full evaluation only when
 * ventCheckInterval reports an elapsed interval. That evaluation estimates the vent duration,
 * scans weapons, asks its own DangerTracker and CombatAIUtils about incoming fire, then estimates
 * how soon listed threats and other hostile ships could reach firing range. From the resulting
 * safe time it sets or clears SAFE_FROM_DANGER_TIME and SAFE_VENT, then tries its vent and
 * back-off rules in order, the first that fires acting and returning. Every vent goes out as a
 * VENT_FLUX command through issueVentCommand.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class VentingAI{
    
    private Ship ship;
    private ShipAIContext shipContext;
    /**
     * Gates the expensive evaluation in updateVenting, so it does not run on every frame.
     */
    private IntervalTracker ventCheckInterval;
    private final MovementController movementAI;
    /**
     * Seconds the ship has spent continuously above 70% flux; it is compared with backOffDelay to
     * decide when to back off or to vent despite weapons about to fire.
     */
    private float fluxHighTime;
    /**
     * Random threshold in the range 4 to 10 seconds, re-rolled whenever flux drops to 70% or
     * lower, so ships do not all back off at the same moment.
     */
    private float backOffDelay;
	private final ManeuverContext maneuverState;
    private  DangerTracker dangerTracker;
    
    public VentingAI(final Ship ship, final ShipAIContext shipContext, final MovementController movementAI, final ManeuverContext maneuverState, final ShipwideAIFlags flags) {
        this.ventCheckInterval = new IntervalTracker(0.5f, 1.0f);
        this.fluxHighTime = 0.0f;
        this.backOffDelay = (float)Math.random() * 6.0f + 4.0f;
        this.ship = ship;
        this.shipContext = shipContext;
        this.movementAI = movementAI;
        this.maneuverState = maneuverState;
        (this.dangerTracker = new DangerTracker(ship, flags)).setIncludeProjectiles(true);
        // The tracker counts both projectiles and ships as sources of danger; its time window is
        // reset to the estimated vent time before each update.
        this.dangerTracker.setIncludeShips(true);
    }
    
    /**
     * When opponent is null, the primary threat's ship takes its place.
     */
    public void updateVenting(final float amount, Ship opponent) {
        // No evaluation at all while the ship is already overloaded or venting, has DO_NOT_VENT
        // set, or has its travel drive on; fluxHighTime is then frozen rather than reset.
        if (!this.ship.getFluxTracker().isOverloadedOrVenting() && !this.maneuverState.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_VENT) && !this.ship.isTravelDriveOn()) {
            if (this.ship.getFluxLevel() > 0.7f) {
                this.fluxHighTime += amount;
            }
            else {
                // Falling to 70% flux or below restarts the high-flux timer and draws a fresh
                // delay, so only an unbroken high-flux stretch counts toward backing off.
                this.backOffDelay = (float)Math.random() * 6.0f + 4.0f;
                this.fluxHighTime = 0.0f;
            }
            this.ventCheckInterval.advance(amount);
            if (this.ventCheckInterval.intervalElapsed()) {
                final boolean nonCombat = this.ship.isNonCombat(true);
                boolean hasPointDefense = false;
                boolean canFireBeforeVent = false;
                // The vent is treated as lasting no longer than passive dissipation would take:
                // with 3000 flux and 500 dissipation, dissipating takes 6 s, so an 8 s vent time
                // becomes 6 s. The max with 1 avoids dividing by zero when dissipation is zero.
                float timeToVent = this.ship.getFluxTracker().getTimeToVent();
                final float fluxDissipateTime = this.ship.getFluxTracker().getCurrFlux() / Math.max(1.0f, this.ship.getFluxTracker().getDissipationRate());
                if (timeToVent > fluxDissipateTime) {
                    timeToVent = fluxDissipateTime;
                }
                // Flux the ship could still spend before the vent would finish, e.g. 1000 free
                // flux plus 6 s at 500 per second gives a budget of 4000.
                final float fluxBudget = this.ship.getFluxAvailable() + timeToVent * this.ship.getFluxTracker().getDissipationRate();
                boolean anyFiringSoon = false;
                boolean anyBurst = false;
                float totalFluxPerSecond = 0.0f;
                for (final Weapon weapon : this.ship.getUsableWeapons()) {
                    if (weapon.hasAIHint(WeaponAPI.AIHints.PD)) {
                        hasPointDefense = true;
                    }
                    // A weapon counts as able to fire before the vent ends if its cooldown
                    // finishes within the vent time and one shot costs less than the flux budget.
                    if (weapon.getCooldownRemaining() <= timeToVent && weapon.getFluxCostToFire() < fluxBudget) {
                        canFireBeforeVent = true;
                    }
                    anyFiringSoon |= (weapon.isFiring() && weapon.getCooldownRemaining() < 2.0f);
                    anyBurst |= (weapon.isFiring() && weapon.isInBurst());
                    totalFluxPerSecond += weapon.getSpec().getDerivedStats().getFluxPerSecond();
                }
                // True when all usable weapons together produce less flux per second than
                // dissipation scaled by 1.5 minus the flux level; at 400 dissipation and 90% flux
                // the threshold is 240.
                final boolean lowWeaponFlux = totalFluxPerSecond < this.ship.getFluxTracker().getDissipationRate() * (1.5f - this.ship.getFluxLevel());
                // Immediate vent when the ship has no point defense, no weapon that could fire in
                // time, no burst in progress, weapons that outpace dissipation, over 10% flux and
                // a combat role, and its system is absent, cooling down past the vent time and
                // inactive, or rated at zero importance. There is no return here, so the checks
                // below still run in the same pass.
                if (!hasPointDefense && !canFireBeforeVent && !anyBurst && !lowWeaponFlux && this.ship.getFluxLevel() > 0.1f && !nonCombat && (this.ship.getSystem() == null || (this.ship.getSystem().getCooldownRemaining() >= timeToVent && !this.ship.getSystem().isActive()) || this.ship.getSystem().getSpec().getAIHints().getImportance() <= 0.0f)) {
                    this.issueVentCommand();
                }
                // Set while movement is dodging and the shield AI reports its defense up; nearly
                // every later vent, flag and back-off rule requires it to be false.
                boolean shieldAiUsing = this.movementAI.getAvoidanceVector() != null && this.maneuverState.getShieldAI() != null && this.maneuverState.getShieldAI().isInUse();
                this.dangerTracker.setTimeWindow(timeToVent);
                this.dangerTracker.update();
                final float incomingDps = this.dangerTracker.getIncomingDps();
                // Returning here also skips the flag updates below, so SAFE_VENT and
                // SAFE_FROM_DANGER_TIME keep whatever values an earlier pass left.
                if (this.dangerTracker.isInDanger()) {
                    return;
                }
                // A ship with no shield, no phase cloak and a NONE shield type cannot be relying
                // on a defense, so shield use never blocks its vent.
                if (this.ship.getShield() == null && this.ship.getPhaseCloak() == null && this.ship.getHullSpec().getShieldSpec().getType() == ShieldAPI.ShieldType.NONE) {
                    shieldAiUsing = false;
                }
                // Uses the raw vent time, not the capped timeToVent, so a long vent on a ship with
                // little flux is not counted as soon.
                final boolean ventSoon = this.ship.getFluxTracker().getTimeToVent() < 3.0f;
                // Extra margin for raising defenses after the vent: 2 s plus the shield unfold
                // time, halved for omni shields, so a 1 s omni shield gives 2.5 s.
                float safeTimeBuffer = 2.0f;
                if (this.ship.getShield() != null) {
                    float unfoldTime = this.ship.getShield().getUnfoldTime();
                    if (this.ship.getShield().isOmni()) {
                        unfoldTime *= 0.5f;
                    }
                    safeTimeBuffer += unfoldTime;
                }
                if (CombatAIUtils.countIncomingThreats(this.ship, timeToVent + safeTimeBuffer) > 0) {
                    return;
                }
                final boolean movementHasAvoidance = this.movementAI.getAvoidanceVector() != null;
                // Hull counts as low below 150 hitpoints per hull-size ordinal, e.g. under 300 for
                // ordinal 2; a hull size with ordinal 0 is never low.
                final boolean lowHull = this.ship.getHitpoints() < 150.0f * this.ship.getHullSize().ordinal();
                // Copied so the opponent's entry can be replaced without altering the context's
                // own threat list.
                final List<ShipAIContext.TargetInfo> targets = new ArrayList<>(this.shipContext.getThreats());
                boolean facingThreat = true;
                boolean clearPath = true;
                // Both flags default to true, so without an opponent or primary threat they never
                // hold back the opportunistic vent further down.
                if (opponent != null || this.shipContext.getPrimaryThreat() != null) {
                    if (opponent == null) {
                        opponent = this.shipContext.getPrimaryThreat().getShip();
                    }
                    final Vector2f opponentToShip = Vector2f.sub(this.ship.getLocation(), opponent.getLocation(), new Vector2f());
                    Utils.normalize(opponentToShip);
                    final Vector2f targetFacing = Utils.getUnitVector(opponent.getFacing());
                    Utils.normalize(new Vector2f(opponent.getVelocity()));
                    // opponentToShip points from the opponent to this ship. A dot above 0.71 means the
                    // opponent faces us within roughly 45 degrees.
                    final float dot = Vector2f.dot(opponentToShip, targetFacing);
                    facingThreat = false;
                    if (dot < -0.25f) {
                        facingThreat = true;
                    }
                    facingThreat = (dot > 0.71f);
                    // The opponent's stale entry is dropped and a freshly evaluated one appended,
                    // so it is weighed once with current data in the threat loop.
                    for (final ShipAIContext.TargetInfo entry : targets) {
                        if (entry.getShip() == opponent) {
                            targets.remove(entry);
                            break;
                        }
                    }
                    final ShipAIContext.TargetInfo threat = this.maneuverState.getThreatEvaluator().evaluateThreat(opponent);
                    targets.add(threat);
                    float otherVentTime = 0.0f;
                    if (opponent.getFluxTracker().isVenting()) {
                        otherVentTime = opponent.getFluxTracker().getTimeToVent();
                    }
                    else if (opponent.getFluxTracker().isOverloaded()) {
                        otherVentTime = opponent.getFluxTracker().getOverloadTimeRemaining();
                    }
                    final float distance = Utils.getDistance(this.ship.getLocation(), opponent.getLocation());
                    final float radiusSum = this.ship.getCollisionRadius() + opponent.getCollisionRadius();
                    // The path counts as blocked when the opponent is within its weapon range plus
                    // both radii plus 100 and will recover from its own vent or overload before
                    // this ship finishes venting.
                    if (distance < threat.getRange() + radiusSum + 100.0f && otherVentTime < timeToVent) {
                        clearPath = false;
                    }
                }
                float safeTime = DangerTracker.SAFE_TIME;
                boolean hasSafeTime = false;
                boolean cannotEscape = false;
                final boolean checkRetreat = true;
                boolean noThreats = false;
                if (checkRetreat) {
                    // Scans every ship in the engine for hostiles not already listed as threats,
                    // to find any that could reach this ship during the vent.
                    final List<Ship> shipList = CombatEngine.getInstance().getObjects().getList(Ship.class);
                    float minRetreatTime = 1000.0f;
                    for (final Ship other : shipList) {
                        // Fighters in a wing are considered only through their leader, so a wing
                        // counts once.
                        if (other.isFighter() && other.getWing() != null && !other.getWing().isLeader(other)) {
                            continue;
                        }
                        if (other.isHulk() || other.isShuttlePod() || other.getOwner() == this.ship.getOwner() || this.shipContext.findThreat(other) != null) {
                            continue;
                        }
                        float distanceToOther = Utils.getDistance(this.ship.getLocation(), other.getLocation());
                        // Reach considered for a hostile grows with hull size: 1200 at ordinal 1,
                        // 1600 at ordinal 3.
                        final float maxRange = 1200 + 200 * (other.getHullSize().ordinal() - 1);
                        float otherVentRemaining = 0.0f;
                        if (other.getFluxTracker().isVenting()) {
                            otherVentRemaining = other.getFluxTracker().getTimeToVent();
                        }
                        else if (other.getFluxTracker().isOverloaded()) {
                            otherVentRemaining = other.getFluxTracker().getOverloadTimeRemaining();
                        }
                        final BaseShipSystem otherSystem = other.getSystem();
                        final boolean otherSystemReady = otherSystem != null && otherSystem.getCooldownRemaining() < timeToVent && (!otherSystem.usesAmmo() || otherSystem.getAmmo() > 0) && (!other.isNonCombat(false) || nonCombat) && otherVentRemaining < 3.0f;
                        if (otherSystemReady) {
                            final float escapeRange = otherSystem.getSpec().getAIHints().getRangeBonus();
                            // A ready ship system is assumed to close distance by its range bonus,
                            // so the ship is treated as that much nearer.
                            distanceToOther -= escapeRange;
                        }
                        if (distanceToOther > maxRange) {
                            continue;
                        }
                        final float closingRate = CombatAIUtils.getClosingSpeed(this.ship, other);
                        float otherSpeed = other.getEngineController().getCruiseSpeed();
                        // Cruise speed is taken without the zero-flux boost unless the boost is
                        // active; phase ships below 20% hard flux count double, and a ready system
                        // adds its speed bonus.
                        if (!other.isEngineBoostActive()) {
                            otherSpeed -= other.getStats().getZeroFluxSpeedBoost().getModifiedValue();
                        }
                        if (other.getPhaseCloak() != null && other.getHardFluxLevel() < 0.2f) {
                            otherSpeed *= 2.0f;
                        }
                        if (otherSystemReady) {
                            otherSpeed += otherSystem.getSpec().getAIHints().getSpeedBonus();
                        }
                        float mySpeed = this.ship.getEngineController().getCruiseSpeed();
                        if (!this.ship.isEngineBoostActive()) {
                            mySpeed -= this.ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
                        }
                        // The larger of the measured closing speed and the pure speed difference,
                        // so a faster hostile counts as closing even while currently moving away.
                        final float closingSpeed = Math.max(closingRate, otherSpeed - mySpeed);
                        // Already inside two thirds of its reach means no escape; with a 1600
                        // reach that line is at 1072.
                        final float gap = distanceToOther - maxRange * 0.67f;
                        if (gap < 0.0f) {
                            cannotEscape = true;
                            break;
                        }
                        if (closingSpeed > 0.0f) {
                            // Time for the hostile to cover the gap plus any remaining vent or
                            // overload; with a 500 gap at 100 per second and 1 s left overloaded,
                            // 6 s, which prevents escape if the vent lasts longer.
                            final float timeToReach = gap / closingSpeed + otherVentRemaining;
                            if (timeToReach < timeToVent) {
                                cannotEscape = true;
                                if (timeToReach < minRetreatTime) {
                                    minRetreatTime = timeToReach;
                                }
                            }
                        }
                    }
                    // Starts true only when no unlisted hostile can catch the ship; any threat
                    // passing the damage filter below sets it false.
                    noThreats = !cannotEscape;
                    for (final ShipAIContext.TargetInfo threatEntry : targets) {
                        // Armor facing the threat, measured over a 60 degree arc toward it, sets
                        // how much of its damage gets through.
                        final float armor = this.ship.getArmorEvaluator().getArmorInArc(Utils.getAngle(this.ship.getLocation(), threatEntry.getShip().getLocation()), 60.0f);
                        final float computeDamageMultiplier = ArmorGrid.computeDamageMultiplier(threatEntry.getDamage(), armor);
                        final float incomingDamage = threatEntry.getDamage() * computeDamageMultiplier;
                        final boolean threatIsBigger = threatEntry.getShip().getHullSize().ordinal() >= this.ship.getHullSize().ordinal() && !threatEntry.getShip().isNonCombat(false);
                        // A threat is ignored if its damage is under 10% of that armor, or if it
                        // is smaller or non-combat, its scaled DPS over the longer of 3 s or ten
                        // times the vent time stays below hull points, and its damage is under 25%
                        // of armor.
                        if (incomingDamage < armor * 0.1f || (!threatIsBigger && incomingDps * computeDamageMultiplier * Math.max(timeToVent * 10.0f, 3.0f) < this.ship.getHitpoints() && incomingDamage < armor * 0.25f)) {
                            continue;
                        }
                        noThreats = false;
                        float distanceToThreat = Utils.getDistance(this.ship.getLocation(), threatEntry.getShip().getLocation());
                        float threatVentRemaining = 0.0f;
                        if (threatEntry.getShip().getFluxTracker().isVenting()) {
                            threatVentRemaining = threatEntry.getShip().getFluxTracker().getTimeToVent();
                        }
                        else if (threatEntry.getShip().getFluxTracker().isOverloaded()) {
                            threatVentRemaining = threatEntry.getShip().getFluxTracker().getOverloadTimeRemaining();
                        }
                        final BaseShipSystem threatSystem = threatEntry.getShip().getSystem();
                        final boolean threatSystemReady = threatSystem != null && threatSystem.getCooldownRemaining() < timeToVent && (!threatSystem.usesAmmo() || threatSystem.getAmmo() > 0) && (!threatEntry.getShip().isNonCombat(false) || nonCombat) && threatVentRemaining < 3.0f;
                        if (threatSystemReady) {
                            final float threatRangeBonus = threatEntry.getShip().getSystem().getSpec().getAIHints().getRangeBonus();
                            distanceToThreat -= threatRangeBonus;
                        }
                        final float radiusSumThreat = this.ship.getCollisionRadius() + threatEntry.getShip().getCollisionRadius();
                        final float threatClosingRate = CombatAIUtils.getClosingSpeed(this.ship, threatEntry.getShip());
                        float threatSpeed = threatEntry.getShip().getEngineController().getCruiseSpeed();
                        if (!threatEntry.getShip().isEngineBoostActive()) {
                            threatSpeed -= threatEntry.getShip().getStats().getZeroFluxSpeedBoost().getModifiedValue();
                        }
                        if (threatEntry.getShip().getPhaseCloak() != null && threatEntry.getShip().getHardFluxLevel() < 0.2f) {
                            threatSpeed *= 2.0f;
                        }
                        if (threatSystemReady) {
                            threatSpeed += threatEntry.getShip().getSystem().getSpec().getAIHints().getSpeedBonus();
                        }
                        float myspeed = this.ship.getEngineController().getCruiseSpeed();
                        if (!this.ship.isEngineBoostActive()) {
                            myspeed -= this.ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
                        }
                        final float closingSpeedThreat = Math.max(threatClosingRate, threatSpeed - myspeed);
                        // Gap to the point where the threat's weapons reach, taking both radii
                        // into account with 75 units of slack; a threat that is not closing keeps
                        // a 900 s estimate.
                        final float gapThreat = distanceToThreat - (threatEntry.getRange() + radiusSumThreat - 75.0f);
                        float timeToThreat = 900.0f;
                        if (closingSpeedThreat > 0.0f) {
                            timeToThreat = gapThreat / closingSpeedThreat + threatVentRemaining;
                            if (timeToThreat < 0.0f) {
                                timeToThreat = 0.0f;
                            }
                        }
                        // The estimate never exceeds the threat's own threat time minus one
                        // second.
                        if (threatEntry.getThreatTime() - 1.0f < timeToThreat) {
                            timeToThreat = threatEntry.getThreatTime() - 1.0f;
                        }
                        // safeTime keeps the smallest time over threats still outside range; any
                        // threat already in range forces it to zero.
                        if (timeToThreat < safeTime && gapThreat > 0.0f) {
                            safeTime = timeToThreat;
                            hasSafeTime = true;
                        }
                        else if (gapThreat <= 0.0f) {
                            safeTime = 0.0f;
                            hasSafeTime = true;
                        }
                    }
                    if (noThreats) {
                        // With no relevant threats the safe time is set just past the vent time,
                        // so the safe-time test below passes.
                        safeTime = timeToVent + 1.0f;
                        hasSafeTime = true;
                    }
                }
                boolean shipFarAway = false;
                if (opponent != null) {
                    // Far away means the distance, less this ship's radius and 75% of the
                    // opponent's, exceeds 1.2 times the attack AI's engagement range.
                    shipFarAway = (((opponent == null) ? Float.MAX_VALUE : Utils.getDistance(this.ship.getLocation(), opponent.getLocation())) - (this.ship.getCollisionRadius() + ((opponent == null) ? 0.0f : opponent.getCollisionRadius()) * 0.75f) > this.maneuverState.getAttackAI().getEngagementRange() * 1.2f);
                }
                final boolean targetWeak = opponent != null && opponent.getHitpoints() < 150.0f * opponent.getHullSize().ordinal();
                final boolean targetVenting = opponent != null && (opponent.getFluxTracker().isOverloadedOrVenting() || (opponent.getFluxLevel() > 0.8f && targetWeak));
                final boolean moreFlux = opponent != null && this.ship.getFluxAvailable() > opponent.getFluxAvailable();
                final boolean targetHighFlux = opponent != null && opponent.getFluxLevel() > 0.8f;
                // The vent is held back to keep pressing an opponent that is venting, overloaded,
                // or weak above 80% flux, while weapons can still fire; this hold is dropped when
                // the opponent is far away.
                boolean ventBlocked = targetVenting & canFireBeforeVent;
                if (shipFarAway) {
                    ventBlocked = false;
                }
                boolean systemActive = this.ship.getSystem() != null && this.ship.getSystem().isActive();
                // With this flag an active system no longer prevents venting.
                if (this.maneuverState.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.OK_TO_CANCEL_SYSTEM_USE_TO_VENT)) {
                    systemActive = false;
                }
                if (!checkRetreat) {
                    safeTime = this.dangerTracker.getSafeTime();
                    final boolean ventStillSafe = safeTime < DangerTracker.SAFE_TIME;
                    hasSafeTime = true;
                    cannotEscape = false;
                }
                if (hasSafeTime && safeTime > 2.0f && !lowHull && !cannotEscape && !shieldAiUsing) {
                    // Safe time beyond 2 s is published with one second taken off as its data;
                    // otherwise the flag is cleared.
                    this.maneuverState.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.SAFE_FROM_DANGER_TIME, 1.0f, new Float(safeTime - 1.0f));
                }
                else {
                    this.maneuverState.getAIFlags().unsetFlag(ShipwideAIFlags.AIFlags.SAFE_FROM_DANGER_TIME);
                }
                // SAFE_VENT is only set when at least one threat was weighed and the safe time
                // outlasts the vent; with no threats at all it is cleared.
                if (hasSafeTime && !noThreats && safeTime > timeToVent && !lowHull && !cannotEscape && !shieldAiUsing) {
                    this.maneuverState.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.SAFE_VENT, timeToVent);
                }
                else {
                    this.maneuverState.getAIFlags().unsetFlag(ShipwideAIFlags.AIFlags.SAFE_VENT);
                }
                // Main vent rule: the safe time must outlast the vent, hull must not be low, the
                // ship must be able to escape, no system or shield use may be active, the hold
                // must not apply unless venting soon while far away, and weapons about to fire
                // defer venting until flux has stayed high past backOffDelay.
                if (hasSafeTime && safeTime > timeToVent && !lowHull && (!ventBlocked || (ventSoon && shipFarAway)) && !cannotEscape && !systemActive && !shieldAiUsing && (!anyFiringSoon || this.fluxHighTime > this.backOffDelay) && this.ship.getFluxLevel() > 0.1f) {
                    this.issueVentCommand();
                    // A short vent with nothing threatening also sets DO_NOT_BACK_OFF for the
                    // vent's length.
                    if (noThreats && timeToVent < 3.0f) {
                        this.ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF, timeToVent);
                    }
                    return;
                }
                // Opportunistic short vent: the context must be clear, no damage taken for half a
                // second and none incoming, this ship has no more free flux than the opponent, the
                // opponent is under 80% flux, movement is not dodging, and either facingThreat or
                // clearPath holds.
                if (ventSoon && this.shipContext.isClearToVent() && !ventBlocked && !moreFlux && !targetHighFlux && this.ship.getSinceLastDamageTaken() > 0.5f && !systemActive && !this.maneuverState.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.HAS_INCOMING_DAMAGE) && this.ship.getFluxTracker().getFluxLevel() > 0.2f && !movementHasAvoidance && !shieldAiUsing && (facingThreat || clearPath)) {
                    this.maneuverState.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.SAFE_VENT, timeToVent);
                    this.issueVentCommand();
                    return;
                }
                // When flux has stayed high past the delay with over half of it hard, the ship
                // backs off and stops autofiring non-essential groups instead of venting.
                if (this.fluxHighTime > this.backOffDelay && !lowHull && !this.shipContext.isRetreating() && this.ship.getHardFluxLevel() > 0.5f && !shieldAiUsing && !movementHasAvoidance) {
                    this.maneuverState.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.BACK_OFF);
                    this.maneuverState.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS);
                    return;
                }
                boolean canFlameout = false;
                final CombatFleetManager fleetManager = CombatEngine.getInstance().getFleetManager(this.ship.getOriginalOwner());
                if (fleetManager != null) {
                    fleetManager.getDeployedFleetMember(this.ship);
                }
                if (!canFlameout && !shieldAiUsing) {
                    // Share of weapon mounts disabled, weighted 1, 3 and 7 for small, medium and
                    // large; one disabled large beside two working mediums gives 7 of 13, about
                    // 0.54.
                    float totalWeight = 0.0f;
                    float disabledWeight = 0.0f;
                    for (final com.fs.starfarer.combat.entities.ship.parts.ShipModule module : this.ship.getModules()) {
                        if (!(module instanceof Weapon)) {
                            continue;
                        }
                        final Weapon weapon = (Weapon)module;
                        float weight = 0.0f;
                        switch (weapon.getSize()) {
                            case SMALL: {
                                weight = 1.0f;
                                break;
                            }
                            case MEDIUM: {
                                weight = 3.0f;
                                break;
                            }
                            case LARGE: {
                                weight = 7.0f;
                                break;
                            }
                        }
                        totalWeight += weight;
                        if (weapon.isDisabled()) {
                            disabledWeight += weight;
                        }
                    }
                    float disabledFraction = 0.0f;
                    if (totalWeight > 0.0f) {
                        disabledFraction = disabledWeight / totalWeight;
                    }
                    // Flux threshold: 0.95, times 0.9 with zero threat level (0.855), times 0.75
                    // more when over a quarter of weapons are disabled; low hull under threat
                    // replaces it with 0.99.
                    float ventLimit = 0.95f;
                    if (this.shipContext.getThreatLevel() == 0.0f) {
                        ventLimit *= 0.9f;
                    }
                    if (disabledFraction > 0.25f) {
                        ventLimit *= 0.75f;
                    }
                    if (lowHull && this.shipContext.getThreatLevel() != 0.0f) {
                        ventLimit = 0.99f;
                    }
                    final boolean overFluxLimit = this.ship.getFluxLevel() > ventLimit && this.ship.getHardFluxLevel() > ventLimit - 0.1f;
                    if (false && !this.ship.isEMPed() && !lowHull && !hasPointDefense && !shieldAiUsing && !ventBlocked) {
                        this.issueVentCommand();
                        return;
                    }
                    // Matching vent: when the opponent is venting and this ship's vent would end
                    // between 1 s before and 3 s after the opponent's, for example between 4 and 8
                    // s against a 5 s vent, it vents on about one check in four.
                    if (opponent != null && opponent.getFluxTracker().isVenting() && this.ship.getFluxLevel() > 0.65f && !hasPointDefense && !shieldAiUsing && !this.ship.isEMPed() && !this.shipContext.isRetreating() && (this.ship.getHardFluxLevel() > 0.5f || this.ship.getFluxLevel() > 0.8f) && !lowHull && this.ship.getFluxTracker().getTimeToVent() < opponent.getFluxTracker().getTimeToVent() + 3.0f && this.ship.getFluxTracker().getTimeToVent() > opponent.getFluxTracker().getTimeToVent() - 1.0f && (float)Math.random() > 0.75f) {
                        this.issueVentCommand();
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Every vent decision goes through here as a VENT_FLUX command with no extra data; one pass
     * can reach it more than once, since the rule above the danger check does not return.
     */
    private void issueVentCommand() {
        this.ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.VENT_FLUX, null));
    }
}
