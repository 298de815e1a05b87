/*
 * Drives one campaign fleet's short-range behaviour: what it chases or flees, where it steers,
 * when it jumps toward a target in another location, and how it answers encounter, pursuit,
 * battle-joining and escape questions. advance is called every frame. It runs cheap timer decay
 * and steering on each call, and a full scan of the other fleets in the location only when the
 * interval tracker elapses. The scan leaves its results in fields (target, largestEnemy,
 * isFleeing, isMaintainingContact) and in short-lived fleet memory keys that later steps and other
 * modules read. pickEncounterOption drives most choices and caches its answer per other fleet id
 * in optionCache. The strategic, navigation and assignment modules are reached through the owning
 * AI for engage permissions, steering and the current assignment.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TerrainAIFlags;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignEntity;
import com.fs.starfarer.campaign.CampaignTerrain;
import com.fs.starfarer.campaign.Hyperspace;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Tactical layer of a modular fleet AI. Its state stays valid only if advance keeps being called
 * with the frame's time step, because several fields are countdowns.
 */
public class TacticalModule implements DoNotObfuscate, TacticalModulePlugin {

	/**
	 * The controlled fleet; every member, memory and location lookup below goes through it.
	 */
	private CampaignFleet fleet;
	/**
	 * Owning AI, used to reach sibling modules and also, in reportNearbyAction, this module
	 * through the AI's own getter.
	 */
	private final ModularFleetAIAPI ai;

	/**
	 * Gates the expensive fleet scan in advance; everything outside that gated block runs every
	 * frame.
	 */
	private IntervalTracker tracker = new IntervalTracker(0.05f, 0.1f);
	/**
	 * Destination set by setTravelDestination; used only while there is no target, and cleared
	 * when travelDur reaches zero.
	 */
	private Vector2f travelDest = null;
	/**
	 * Overrides the scan's best target while targetDur is positive.
	 */
	private SectorEntityToken priorityTarget = null;
	/**
	 * Countdowns decreased by dt in advance; at zero they clear travelDest and priorityTarget.
	 */
	private float travelDur, targetDur;
	/**
	 * Current pursuit target. setTarget also drops the jump plan when the value changes.
	 */
	private SectorEntityToken target = null;
	/**
	 * Strongest fleet being fled from or evaded in the last scan; updateAvoidList and isBusy read
	 * it.
	 */
	private SectorEntityToken largestEnemy = null;
	
	/**
	 * While positive, with a hostile target, the scan keeps the current target instead of
	 * re-picking; set to 10–20 when a new target is adopted.
	 */
	private float pursueDuration = 0f;
	/**
	 * Time accumulated while pursueDuration was positive; reset on each new target and exposed
	 * through getPursuitDays.
	 */
	private float pursuitDays = 0f;
	/**
	 * Unseen-time budget for heading toward the projected target position before switching to a
	 * circular search.
	 */
	private float beforeSearchPattern = 0f;
	
	/**
	 * Route to the target's location; its timeLeft counts down in advance so the route is
	 * recomputed periodically.
	 */
	private CampaignFleetAI.JumpPlan plan;
	/**
	 * When true, the target is followed without being made the interaction target.
	 */
	private boolean followMode;
	private boolean isFleeing = false;
	private boolean isMaintainingContact = false;
	/**
	 * Transient, so it can be null after deserialization; always read it through getOptionCache.
	 */
	private transient TimeoutTrackerMap<String, CampaignFleetAIAPI.EncounterOption> optionCache = new TimeoutTrackerMap<String, CampaignFleetAIAPI.EncounterOption>();
	
	public TacticalModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
		this.ai = ai;
		
		// Forces the first advance call to run the full scan immediately instead of waiting a
		// whole interval.
		tracker.forceIntervalElapsed();
	}
	
	/**
	 * Per-frame update in three stages: timers and target validity checks, the interval-gated scan
	 * that picks a target or flight, then steering, memory publishing, jump handling and
	 * interaction target setup.
	 */
	public void advance(float dt) {
		Profiler.begin("Every frame stuff");
		travelDur -= dt;
		// Clamped to zero so the expiry check stays true and the destination stays cleared until
		// setTravelDestination sets a new duration.
		if (travelDur <= 0) {
			travelDur = 0;
			travelDest = null;
		}
		
		// Expiring the plan makes the post stage call computeJumpPlanTo again, so the route
		// follows any change in the target's location.
		if (plan != null) {
			plan.timeLeft -= dt;
			if (plan.timeLeft <= 0) {
				plan = null;
			}
		}
		
		targetDur -= dt;
		if (targetDur <= 0) {
			targetDur = 0;
			priorityTarget = null;
		}
		// Ages cached encounter options so they time out.
		getOptionCache().advance(dt);
		
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		
		// Dead targets are dropped before any other check uses them.
		if (target != null && !target.isAlive()) {
			setTarget(null);
		}
		
		// A target fleet already fighting in a battle that this fleet cannot or will not join is
		// put on the strategic do-not-attack list for a random 0.5 to 1.5, so the next scans do
		// not pick it straight back up.
		if (target instanceof CampaignFleetAPI && ((CampaignFleetAPI)target).getBattle() != null &&
				(!((CampaignFleetAPI)target).getBattle().canJoin(fleet) ||
						!wantsToJoin(((CampaignFleetAPI)target).getBattle(), false))) {
			ai.getStrategicModule().getDoNotAttack().set(target, 0.5f + 1f * (float) Math.random());
			setTarget(null);
		}
		
		// The strategic module can veto engaging at any time; the target is dropped as soon as it
		// does.
		if (target != null && !ai.getStrategicModule().isAllowedToEngage(target)) {
			setTarget(null);
		}
		
		
		// True when the target is a fleet this fleet is not hostile to, but false when a patrol
		// sees the player under the memory conditions below. The current target is kept without
		// re-picking only while this is false and pursuit time remains.
		boolean targetNotHostile = target instanceof CampaignFleetAPI && !fleet.isHostileTo(target);
		if (target != null && target.isPlayerFleet() && memory.getBoolean("$isPatrol")) {
			if (!target.isTransponderOn() || memory.contains("$sawPlayerTransponderOff")) {
				targetNotHostile = false;
			}
			if (memory.contains("$pursuePlayer")) {
				targetNotHostile = false;
			}
			if (memory.contains("$keepPursuingPlayer")) {
				targetNotHostile = false;
			}
		}
		
		// pursueDuration keeps falling below zero once spent; pursuitDays only grows while it was
		// still positive at the start of the frame.
		if (pursueDuration > 0) {
			pursuitDays += dt;
		}
		pursueDuration -= dt;
		
		boolean needsNewTarget = true;
		if (target != null && pursueDuration > 0 && !targetNotHostile) {
			needsNewTarget = false;
		}
		
		NavigationModulePlugin navModule = ai.getNavModule();
		StrategicModulePlugin strategicModule = ai.getStrategicModule();
		
		
		// Advanced every frame; the block below runs only on the frames where it reports that the
		// interval elapsed.
		tracker.advance(dt);
		Profiler.end();
		
		if (tracker.intervalElapsed()) {
			BaseLocation containingLocation = fleet.getContainingLocation();
			// Cleared first so that, if no fleet qualifies this scan, readers do not see a nearest
			// enemy or pursuer from an earlier scan.
			memory.unset("$ai_nearestEnemy");
			memory.unset("$ai_fleeingFrom");
			
			Profiler.begin("Updating avoid list");
			// Runs before the fleet loop, so its terrain checks see largestEnemy from the previous
			// scan, because the next lines reset it.
			updateAvoidList();
			Profiler.end();
			
			List<CampaignFleet> fleets = containingLocation.getObjects().getList(CampaignFleet.class);
			
			SectorEntityToken bestTarget = null;
			float nearestDist = Float.MAX_VALUE, nearestEnemyDist = Float.MAX_VALUE;
			
			// Recomputed from scratch by the loop below. If no fleet sets them, they stay false
			// for this interval.
			isFleeing = false;
			isMaintainingContact = false;
			
			largestEnemy = null;
			float largestEnemyPoints = 0f;
			boolean isSmuggler = memory.getBoolean("$isSmuggler");
			boolean isPirate = memory.getBoolean("$isPirate");
			boolean isPatrol = memory.getBoolean("$isPatrol");
			boolean isTradeFleet = memory.getBoolean("$isTradeFleet");
			
			CombatReadinessPlugin cr = StarfarerSettings.getCRPlugin();
			// True when no non-civilian member has CR above its critical malfunction threshold,
			// including a fleet with no combat ships. It blocks the shadowing branch below.
			boolean allCriticallyDamaged = true;
			for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
				if (member.isCivilian()) continue;
				if (member.getRepairTracker().getCR() > cr.getCriticalMalfunctionThreshold(member.getStats())) {
					allCriticallyDamaged = false;
					break;
				}
			}
			
			Profiler.begin("Looking at other fleets");
			for (CampaignFleet other : fleets) {
				if (fleet == other) continue;
				
				// Fleets with no fleet points are ignored, which also guarantees that any fleet
				// reaching the largest-enemy check has points above the starting value of zero.
				if (other.getFleetPoints() <= 0) continue;
				
				Profiler.begin("Checking visibility level");
				SectorEntityToken.VisibilityLevel level = other.getVisibilityLevelTo(fleet);
				Profiler.end();
				if (level == SectorEntityToken.VisibilityLevel.NONE) continue;
				
				
				// Hostile if either side's AI says so. The single bar evaluates both calls.
				// wasHostile keeps this value before the player-specific overrides below can raise
				// isHostile.
				boolean isHostile = (fleet.getAI() != null && fleet.getAI().isHostileTo(other)) |
					 				(other.getAI() != null && other.getAI().isHostileTo(fleet));
				boolean wasHostile = isHostile;
				
				
				// Hostility that ignores the transponder, used for pirates that have identified
				// the player's fleet.
				boolean hostileTo = isHostileTo(other, true);
				
				boolean defeatedByPlayer = other.isPlayerFleet() && memory.getBoolean("$cfai_recentlyDefeatedByPlayer");
				
				// Player-only rules: they refresh the memory flags that isHostileTo and
				// pickEncounterOption read, and may mark the player hostile for this scan only.
				if (other.isPlayerFleet()) { 
					boolean caresAboutPlayerTransponder = Misc.caresAboutPlayerTransponder(fleet);
					// Refreshes an existing hostile-while-transponder-off flag for another 1 while
					// the player is dark or was seen dark, so it lapses soon after the player
					// switches back on.
					if ((!other.isTransponderOn() || memory.contains("$sawPlayerTransponderOff")) &&
							memory.contains("$cfai_makeHostileWhileTOff")) {
						Misc.setFlagWithReason(memory, "$cfai_makeHostileWhileTOff", "tOff", true, 1f);
					}
					// Pirates that can see the player's composition treat the player as hostile
					// even with the transponder on, provided faction relations alone would make
					// them hostile.
					if (isPirate && hostileTo && (level == SectorEntityToken.VisibilityLevel.COMPOSITION_DETAILS || 
							level == SectorEntityToken.VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS)) {
						isHostile = true;
						Misc.setFlagWithReason(memory, "$cfai_makeHostileWhileTOff", "tOff", true, 1f);
					}
					// With the transponder on and never seen off, the transponder reason for
					// aggression is withdrawn. Otherwise a patrol that cares about the transponder
					// turns hostile and records aggression, and the dark sighting is remembered
					// for 1.
					if (other.isTransponderOn() && !memory.contains("$sawPlayerTransponderOff")) {
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "tOff", false, 0f);
					} else {
						if (isPatrol && caresAboutPlayerTransponder) {
							isHostile = true;
							if (!wasHostile) {
								Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "tOff", true, 1f);
							}
						}
						memory.set("$sawPlayerTransponderOff", true, 1f);
					}
					// Remembered for a random 7–14 unless this fleet already permanently knows who
					// the player is.
					if (other.isTransponderOn() && !Misc.isPermaKnowsWhoPlayerIs(fleet)) {
						memory.set("$sawPlayerTransponderOn", true, 7f + 7f * (float) Math.random());
					}
					
					
					// A pursue order makes a non-hostile fleet aggressive toward the player under
					// its own reason key.
					if (memory.getBoolean("$pursuePlayer") && !wasHostile) {
						isHostile = true;
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "pursue", true, 1f);
					}
					
					// When the fleet was already hostile for other reasons, both override reasons
					// are withdrawn because they add nothing.
					if (wasHostile) {
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "tOff", false, 0f);
						Misc.setFlagWithReason(memory, "$cfai_makeAggressive", "pursue", false, 0f);
					}
				}
				
				Profiler.begin("Picking encounter option");
				// With a null context the cached option may be reused; see pickEncounterOption.
				CampaignFleetAIAPI.EncounterOption option = pickEncounterOption(null, other);
				// Pirates never hold their ground against patrols; any hold becomes a retreat.
				if (isPirate && other.getMemoryWithoutUpdate().getBoolean("$isPatrol") && 
						(option == CampaignFleetAIAPI.EncounterOption.HOLD || option == CampaignFleetAIAPI.EncounterOption.HOLD_VS_STRONGER)) {
					option = CampaignFleetAIAPI.EncounterOption.DISENGAGE;
				}
				Profiler.end();
				// After a recent defeat by the player, the fleet always retreats from the player
				// regardless of strength.
				if (defeatedByPlayer) {
					option = CampaignFleetAIAPI.EncounterOption.DISENGAGE;
				}
				
				
				// A trade fleet that cannot fully identify the player and would retreat anyway
				// treats the player as hostile, so the fleeing branch below applies.
				if (other.isPlayerFleet() && isTradeFleet && 
						level != SectorEntityToken.VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS &&
						option == CampaignFleetAIAPI.EncounterOption.DISENGAGE) {
					isHostile = true;
				}
				
				
				// Hostile fleets go through four cases in order: attack when strong or well
				// supported, hold-and-close against non-players, shadow-or-flee, and plain
				// evasion. Each attack or shadow case takes a fleet only if it is nearer than the
				// best so far.
				if (isHostile) {
					// Uses 1.5 as the required superiority over hostiles near the other fleet.
					// Members' defensive strength is counted only when the other fleet is the
					// player's.
					boolean hasEnoughStuffAround = hasEnoughStuffAround(other, 1.5f, true, true, other.isPlayerFleet(), null);
					float dist = Utils.getDistance(fleet.getLocation(), other.getLocation());

					// Only fleets that were hostile before the player overrides count as the
					// nearest enemy published to memory.
					if (dist < nearestEnemyDist && wasHostile) {
						nearestEnemyDist = dist;
						memory.set("$ai_nearestEnemy", other, 0.5f);
					}
					
					// Attack when the option is ENGAGE or local allies give 1.5× superiority, and
					// the fleet is either free or in a battle this fleet can and wants to join.
					if ((option == CampaignFleetAIAPI.EncounterOption.ENGAGE || 
							hasEnoughStuffAround)
							&& dist < nearestDist && isOkToPursue(other) &&
							(other.getBattle() == null || (other.getBattle().canJoin(fleet) && wantsToJoin(other.getBattle(), false)))) {
						bestTarget = other;
						nearestDist = dist;
						isMaintainingContact = false;
					} else if (option == CampaignFleetAIAPI.EncounterOption.HOLD && dist < nearestDist &&
							!other.isPlayerFleet() && isOkToPursue(other)) {
						bestTarget = other;
						nearestDist = dist;
						isMaintainingContact = false;
					} else if ((option == CampaignFleetAIAPI.EncounterOption.HOLD || ((isPatrol || (isPirate && other.isPlayerFleet())) && option == CampaignFleetAIAPI.EncounterOption.DISENGAGE))
							&& dist < nearestDist && other.getBattle() == null && isOkToPursue(other)
							&& !allCriticallyDamaged && !isTradeFleet) {
						
						// timeToContact is the time left to close the gap. Example: dist 500 at closing
						// speed 200 gives 2.5, which is under 5, so the fleet flees once inside
						// battle join range. When closing speed is 1 or less it stays 1000 and
						// never triggers.
						float closingSpeed = CombatAIUtils.getClosingSpeed(fleet.getLocation(), other.getLocation(),
								fleet.getVelocity(), other.getVelocity());
						float timeToContact = 1000f;
						if (closingSpeed > 1f) {
							timeToContact = dist / closingSpeed;
						}
						// An active emergency burn forces fleeing and a very large avoid radius,
						// so the fleet runs instead of shadowing.
						boolean burnLevelBoost = false;
						AbilityPlugin burn = fleet.getAbility("emergency_burn");
						if (burn != null && burn.isActiveOrInProgress()) {
							burnLevelBoost = true;
						}
				
						// Flee instead of shadowing from stations, while burning, or when close.
						// For example, with a 100-radius enemy, fleeing starts once the centre
						// distance is under the join range itself, or under 100 plus the join
						// range if contact is less than 5 away.
						if (other.isStationMode() || burnLevelBoost || dist < other.getRadius() + Misc.getBattleJoinRange() - 100f ||
								(timeToContact < 5f && 
								dist < other.getRadius() + Misc.getBattleJoinRange())) {
							isFleeing = true;
							float otherPoints = other.getFleetPoints();
							// Replaces the largest enemy when the new fleet has more points, or
							// when exactly one of the two is in station mode. In that case the
							// newer fleet wins regardless of points.
							if (otherPoints > largestEnemyPoints ||
									(largestEnemy instanceof CampaignFleetAPI &&
											((CampaignFleetAPI) largestEnemy).isStationMode() &&
											!other.isStationMode()) ||
									(largestEnemy instanceof CampaignFleetAPI &&
											!((CampaignFleetAPI) largestEnemy).isStationMode() &&
											other.isStationMode())) {
								largestEnemyPoints = otherPoints;
								largestEnemy = other;
							}
							memory.set("$ai_fleeingFrom", other, 0.5f);
							isMaintainingContact = false;
						} else {
							// Far enough away to shadow: the fleet becomes the target, but with
							// contact-keeping steering rather than interception.
							bestTarget = other;
							nearestDist = dist;
							isMaintainingContact = true;
						}
						
						// Avoidance runs in both outcomes, so even a shadowing fleet stays out of
						// the enemy's join range; the burn case uses radii large enough to cover
						// the whole area.
						if (burnLevelBoost) {
							navModule.avoidEntity(other, 100000f, 100000f, 0.5f);
						} else {
							navModule.avoidEntity(other, fleet.getRadius() + other.getRadius() + 0f, 
									other.getRadius() + Misc.getBattleJoinRange() - 100f, 0.5f);
						}
					} else if ((option == CampaignFleetAIAPI.EncounterOption.DISENGAGE) && strategicModule.isAllowedToEvade(other)
							&& other.getBattle() == null) {
						
						// Extra avoid distance against the player's fleet only.
						float extraRadius = 0f;
						float extraRange = 0f;
						boolean player = other.isPlayerFleet();
						if (player) {
							extraRadius = 500f;
							extraRange = 2000f;
						}
				
						boolean burnLevelBoost = false;
						AbilityPlugin burn = fleet.getAbility("emergency_burn");
						if (burn != null && burn.isActiveOrInProgress()) {
							burnLevelBoost = true;
						}
				
						if (burnLevelBoost) {	
							navModule.avoidEntity(other, 100000f, 100000f, 0.5f);
						} else {
							navModule.avoidEntity(other, other.getRadius() + 100f + extraRadius, 
												  other.getRadius() + 500f + extraRange, 0.5f);
						}
						// Evasion always steers away, but counts as fleeing only within 500 of the
						// enemy's edge.
						if (dist < other.getRadius() + 500f) {
							isFleeing = true;
						}
						
						float otherPoints = other.getFleetPoints();
						if (otherPoints > largestEnemyPoints ||
								(largestEnemy instanceof CampaignFleetAPI &&
										((CampaignFleetAPI) largestEnemy).isStationMode() &&
										!other.isStationMode()) ||
								(largestEnemy instanceof CampaignFleetAPI &&
										!((CampaignFleetAPI) largestEnemy).isStationMode() &&
										other.isStationMode())) {
							largestEnemyPoints = otherPoints;
							largestEnemy = other;
						}
						
						
						memory.set("$ai_fleeingFrom", other, 0.5f);
					}
				} else {
					// Non-hostile fleet: this local shadows the field and falls back to the best
					// target found so far in this scan.
					SectorEntityToken target = this.target;
					if (target == null) {
						target = bestTarget;
					}
					
					// True when a neutral fleet that is hostile to our target is closer to it,
					// edge to edge, than we are.
					boolean fleetIsFarther = false;
					if (target != null && target.getContainingLocation() == fleet.getContainingLocation() &&
							target.getFaction() != null && other.isHostileTo(target)) {
						float distThis = Utils.getDistance(fleet.getLocation(), target.getLocation()) - fleet.getRadius();
						float distOther = Utils.getDistance(other.getLocation(), target.getLocation()) - other.getRadius();
						fleetIsFarther = distThis > distOther;
					}
					// Steps aside from a neutral fleet within 100 units edge to edge, but only
					// when we have no target or the neutral is nearer to our target, so we do not
					// block its attack.
					if (Utils.getDistance(fleet.getLocation(), other.getLocation()) < 
							(fleet.getRadius() + other.getRadius() + 100f) &&
							(fleetIsFarther || target == null)) {
						navModule.avoidEntity(other, other.getRadius() + 125f, 
							  other.getRadius() + 250f, 0.5f);
					}
					
					// A fleet that is no longer hostile stops being the target; this assignment
					// skips setTarget, so the jump plan is kept.
					if (other == this.target) {
						this.target = null;
					}
				}
			}
			Profiler.end();
			
			// A priority target always beats the scan's choice while its duration lasts.
			if (priorityTarget != null) {
				bestTarget = priorityTarget;
			}
			
			// Fleeing always forces a re-pick, and so does a non-fleet target that is not the
			// priority target; only fleet targets can be kept across scans.
			if (isFleeing || (!(target instanceof CampaignFleetAPI) && target != priorityTarget)) {
				needsNewTarget = true;
			}
			
			if (bestTarget instanceof CampaignFleetAPI && ((CampaignFleetAPI) bestTarget).getBattle() != null && priorityTarget == null) {
				needsNewTarget = true;
			}
			// The current fleet target is dropped once this fleet would retreat from it, or would
			// only hold against the player, unless it would still engage and is allowed to pursue.
			if (target != priorityTarget && target != null && target instanceof CampaignFleetAPI) {
				CampaignFleet tFleet = (CampaignFleet) target;
				CampaignFleetAIAPI.EncounterOption option = pickEncounterOption(null, tFleet);
				if ((option != CampaignFleetAIAPI.EncounterOption.ENGAGE || !isOkToPursue(tFleet)) &&
						((option == CampaignFleetAIAPI.EncounterOption.HOLD && tFleet.isPlayerFleet()) ||
								option == CampaignFleetAIAPI.EncounterOption.DISENGAGE)) {
					needsNewTarget = true;
				}
			}
			// A changed target gets a fresh 10–20 pursuit window. If the current one is kept, a
			// better fleet already touching us (nearestDist below the two radii summed) is taken
			// with only 0.1 of pursuit, so the next scan re-decides quickly.
			if (bestTarget != null && needsNewTarget) {
				if (bestTarget != target) {
					pursueDuration = 10f + 10f * (float) Math.random();
					pursuitDays = 0f;
				}
				setTarget(bestTarget);
			} else if (needsNewTarget) {
				setTarget(null);
			} else if (needsNewTarget == false && bestTarget != null && bestTarget != target && nearestDist < bestTarget.getRadius() + fleet.getRadius()) {
				pursueDuration = 0.1f;
				pursuitDays = 0f;
				setTarget(bestTarget);
			}
		}
		
		// Memory values here use a 0.1 expiry and are rewritten every frame, so they vanish soon
		// after advance stops refreshing them.
		if (target != null && target instanceof CampaignFleetAPI) {
			memory.set("$ai_pursuitTarget", target, 0.1f);
		} else if (target == null) {
			memory.unset("$ai_pursuitTarget");
		}
		
		// Without a target, a pending travel destination is used and all lost-target search memory
		// is cleared.
		if (travelDest != null && target == null) {
			navModule.setDestination(travelDest);
			memory.set("$ai_travelDest", travelDest, 0.1f);
			memory.unset("$ai_daysTargetUnseen");
			memory.unset("$ai_lastSeenTargetLoc");
			memory.unset("$ai_lastSeenTargetHeading");
		} else if (target == null) {
			navModule.setDestination(null);
			memory.unset("$ai_travelDest");
			memory.unset("$ai_daysTargetUnseen");
			memory.unset("$ai_lastSeenTargetLoc");
			memory.unset("$ai_lastSeenTargetHeading");
		} else if (target != null) {
			// The target fleet is out of sight: head for where it was last seen, projected along
			// its heading, then fall back to a circular search.
			if (target.getVisibilityLevelTo(fleet) == SectorEntityToken.VisibilityLevel.NONE && target instanceof CampaignFleetAPI) {
				memory.unset("$ai_travelDest");
				Vector2f lastLoc = memory.getVector2f("$ai_lastSeenTargetLoc");
				float daysUnseen = memory.getFloat("$ai_daysTargetUnseen");
				// On the first frame of losing sight, the search budget becomes the travel time to
				// the last seen spot plus a random 0.3–0.8. For example, 1000 units at speed 100
				// gives convertToDays(10) plus that margin.
				if (daysUnseen <= 0 && lastLoc != null) {
					float dist = Utils.getDistance(fleet.getLocation(), lastLoc);
					float travelDays = 
						Global.getSector().getClock().convertToDays(dist / Math.max(1f,fleet.getTravelSpeed()));
					beforeSearchPattern = travelDays + (0.3f + 0.5f * (float) Math.random());
				}
				
				// A vision penalty adds dt back each frame, so under it the budget and daysUnseen
				// rise at the same rate.
				if (memory.getBoolean("$ai_hasVisionPenalty")) {
					beforeSearchPattern += dt;
				}
				
				daysUnseen += dt;
				memory.set("$ai_daysTargetUnseen", daysUnseen, 0.1f);
				
				float lastHeading = memory.getFloat("$ai_lastSeenTargetHeading");
				boolean hasHeading = false;
				// The heading is only re-written when present, to refresh its short expiry without
				// inventing one.
				if (memory.contains("$ai_lastSeenTargetHeading")) {
					hasHeading = true;
					memory.set("$ai_lastSeenTargetHeading", lastHeading, 0.1f);
				}
				if (lastLoc != null) {
					memory.set("$ai_lastSeenTargetLoc", lastLoc, 0.1f);
					
					String searchDirKey = "$ai_searchDir";
					String searchDistKey = "$ai_searchDist";
					
					
					float sensorRng = 500f;
					float speed = 0f;
					if (target instanceof CampaignFleetAPI) {
						sensorRng = fleet.getMaxSensorRangeToDetect(target);
						speed = ((CampaignFleetAPI)target).getTravelSpeed();
					}
					// The search centre moves ahead of the last seen point by speed × daysUnseen ×
					// seconds per day. For example, 50 speed, 0.2 days and 10 seconds per day give
					// 100 units along the heading.
					Vector2f searchCenter = lastLoc;
					if (hasHeading) {
						searchCenter = Utils.getUnitVector(lastHeading);
						searchCenter.scale(speed * daysUnseen * Global.getSector().getClock().getSecondsPerDay());
						Vector2f.add(searchCenter, lastLoc, searchCenter);
					}
					// Heads toward the centre with a point 2000 units out along the bearing until
					// within half the sensor range, until the budget is used, or once a search has
					// started. The search keys persist, so it is not abandoned mid-pattern.
					if (!(Utils.getDistance(fleet.getLocation(), searchCenter) < sensorRng * 0.5f) && 
							!memory.contains(searchDirKey) && daysUnseen <= beforeSearchPattern) {						
						Vector2f dest = Utils.getUnitVector(Utils.getAngle(fleet.getLocation(), searchCenter));
						dest.scale(2000f);
						Vector2f.add(dest, fleet.getLocation(), dest);
						navModule.setDestination(dest);
						memory.unset(searchDirKey);
						memory.unset(searchDistKey);
					} else {
						if (!memory.contains(searchDirKey) && !isFleeing() &&
								fleet.isVisibleToPlayerFleet()) {
							fleet.addFloatingText("Executing search pattern", fleet.getFaction().getBaseUIColor(), 0.5f);
						}
						// The circular search stores its state under the two keys. A travel
						// destination set by others still overrides the navigation target it
						// chooses.
						StrategicModule.doCircularPatrol(fleet, ai, searchCenter, searchDirKey, searchDistKey, 1f, 1f, 300, 400);
						if (travelDest != null) {
							navModule.setDestination(travelDest);
						}
					}
				} else {
					// With no last known position there is nothing to search, so pursuit time ends
					// and the next scan can drop the target.
					pursueDuration = 0;
					pursuitDays = 0;
				}
			} else {
				
				
				// Visible target: the basic intercept point is the default aim.
				Vector2f dest = Misc.getInterceptPointBasic(fleet, target);
				if (target instanceof CampaignFleetAPI) {
					// Shadowing aims along the target's course, offset 30 degrees by the turn sign
					// between that course and the bearing from the target to us, 2000 units out.
					// The velocity direction replaces facing above speed 10.
					if (isMaintainingContact()) {
						float targetFacing = target.getFacing();
						if (target.getVelocity().length() > 10) {
							targetFacing = Utils.getAngle(target.getVelocity());
						}
						dest = Utils.getUnitVector(targetFacing - Misc.getClosestTurnDirection(targetFacing, 
								Utils.getAngle(target.getLocation(), fleet.getLocation())) * 30f);
						dest.scale(2000f);
						Vector2f.add(dest, fleet.getLocation(), dest);
					} else {
						dest = Misc.getInterceptPoint(fleet, target);
					}
				} else {
					// Non-fleet targets: aim in the direction of the intercept point, at the
					// current distance to the target.
					dest = Utils.getUnitVector(Utils.getAngle(fleet.getLocation(), dest));
					dest.scale(Utils.getDistance(fleet.getLocation(), target.getLocation()));
					Vector2f.add(dest, fleet.getLocation(), dest);
				}
				navModule.setDestination(dest);
				memory.set("$ai_travelDest", dest, 0.1f);
				// Stored as a copy so later moves of the target do not change the remembered spot.
				memory.set("$ai_lastSeenTargetLoc", new Vector2f(target.getLocation()), 0.1f);
				// A heading is recorded only above the minimum heading speed; a nearly still
				// target leaves any earlier heading to expire.
				if (target.getVelocity().length() > StarfarerSettings.getMinHeadingSpeed()) {
					memory.set("$ai_lastSeenTargetHeading", Utils.getAngle(target.getVelocity()), 0.1f);
				}
				memory.unset("$ai_daysTargetUnseen");
			}
		}
		Profiler.begin("Every frame stuff, post");
			
		if (target != null) {
			Vector2f targetLoc = target.getLocation();
			
			// A new plan lives 0.1–0.2 before being recomputed; computeJumpPlanTo returns null
			// when the target shares our location.
			if (plan == null) {
				plan = computeJumpPlanTo(target.getContainingLocation());
				if (plan != null) {
					plan.timeLeft = 0.1f + 0.1f * (float) Math.random();
				}
			}
			if (plan != null) {
				// Jumps are forbidden by memory flag, so a target that needs a jump is abandoned.
				if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noJump")) {
					setTarget(null);
				} else {
					fleet.setInteractionTarget(plan.point);
					float distToPoint = Utils.getDistance(plan.point.getLocation(), fleet.getLocation());
					// Within 100 units of the chosen jump point the fleet transitions immediately,
					// without any interaction dialog.
					if (plan != null && distToPoint < 100) {
						CampaignEngine.getInstance().doHyperspaceTransition(fleet, plan.point, plan.dest);
					}
				}
			}
			// The target becomes the interaction target only for direct engagement, not in follow
			// mode, while fleeing or while shadowing. This also replaces the jump point set above.
			if (!followMode && target instanceof CampaignEntity && !isFleeing && !isMaintainingContact) {
				fleet.setInteractionTarget(target);
			} else {
				fleet.setInteractionTarget(null);
			}
			
			CampaignFleetAI.FleetAssignmentData curr = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
			// A hold or stand-down assignment with no assignment target suppresses interaction
			// with whatever is being tracked.
			if (curr != null && curr.target == null && 
					(curr.getAssignment() == FleetAssignment.HOLD || curr.getAssignment() == FleetAssignment.STANDING_DOWN)) {
				fleet.setInteractionTarget(null);
			}
		} else {
			fleet.setInteractionTarget(null);
			plan = null;
		}
		
		// Orbit is cleared when the fleet has somewhere to go, because the move destination below
		// applies only when not orbiting.
		if ((isBusy() || travelDest != null) && fleet.getOrbit() != null) {
			fleet.setOrbit(null);
		}
		if (fleet.getOrbit() == null) {
			// Movement always follows the navigation module's resolved location, which folds in
			// the destination and avoid list set above.
			Vector2f dest = ai.getNavModule().getClickToMoveLocation();
			fleet.setMoveDestination(dest.x, dest.y);
			memory.set("$ai_moveDest", dest, 0.1f);
		} else {
			memory.unset("$ai_moveDest");
		}
		Profiler.end();
	}

	/**
	 * Compares the strength of our side with hostiles near entity (within join range, plus 200
	 * during a battle). Example at factor 1.5: ours 100 plus allies 60 against 100 gives 160 >
	 * 150, true; with basePoints it also needs 160 > 100, which holds only because allies added
	 * strength.
	 */
	private boolean hasEnoughStuffAround(SectorEntityToken entity, float factor, 
			 					   	 	 boolean playerAssist, boolean basePoints, boolean includeDefenses,
			 					   	 	 BattleAPI battle) {
		// A null entity means measuring around this fleet itself.
		if (entity == null) entity = fleet;
		
		// Inflates non-player fleets so member-based strength has their ship data.
		if (includeDefenses && fleet != null && !fleet.isPlayerFleet()) 
			fleet.inflateIfNeeded();

		float dist = Misc.getBattleJoinRange();
		if (battle != null) {
			dist += 200f;
		}
		List<CampaignFleet> fleets = fleet.getContainingLocation().getObjects().getList(CampaignFleet.class);
		
		float ourSide = 0f, theirSide = 0f;
		// Battle participants count by side as chosen for this fleet; a fleet that cannot pick a
		// side gets nothing from the battle.
		if (battle != null) {
			BattleAPI.BattleSide side = battle.pickSide(fleet); 
			if (side != null) {
				for (CampaignFleetAPI cm : battle.getSide(side)) {
					if (includeDefenses) {
						ourSide += computeFleetStrength(cm, cm.isPlayerFleet());
					} else {
						ourSide += cm.getFleetPoints();
					}
				}
				for (CampaignFleetAPI cm : battle.getOtherSide(side)) {
					if (includeDefenses) {
						theirSide += computeFleetStrength(cm, false);
					} else {
						theirSide += cm.getFleetPoints();
					}
				}
			}
		}
		
		
		// With a battle, most calls use only battle sides; the nearby scan runs only with
		// basePoints false, playerAssist true and factor at most 4.
		boolean onlyActivePlusStrengths = false;
		if (battle != null && (basePoints || !playerAssist || factor > 4f)) {
			onlyActivePlusStrengths = true;
		}
		
		float baseStrength = fleet.getFleetPoints();
		float ourStrength = fleet.getFleetPoints();
		if (includeDefenses) {
			ourStrength = computeFleetStrength(fleet, false);
			baseStrength = ourStrength;
		}
		
		// playerAssist false leaves this fleet's own strength out, so the test asks whether others
		// alone are strong enough.
		if (!playerAssist) {
			ourStrength = 0f;
		}
		ourStrength += ourSide;
		float theirStrength = 0f + theirSide;
		
		if (!onlyActivePlusStrengths) {
			for (CampaignFleet other : fleets) {
				if (this.fleet == other) continue;
				
				if (other.getFleetPoints() <= 0) continue;
				
				// Trade fleets and fleets already in battle never count for either side.
				if (other.getMemoryWithoutUpdate().is("$isTradeFleet", true)) continue;
				
				SectorEntityToken.VisibilityLevel level = other.getVisibilityLevelTo(fleet);
				if (level == SectorEntityToken.VisibilityLevel.NONE) continue;
				if (other.getBattle() != null) continue;
				
				
				// Edge-to-edge distance, so large fleets count from farther away.
				float distLeft = Utils.getDistance(entity.getLocation(), other.getLocation()) - 
								 entity.getRadius() - other.getRadius();
				if (distLeft > dist) continue;
				
				boolean hostile = isHostileTo(other, true);
				
				// Allies must be friendly both ways. Fleets neither friendly nor hostile count for
				// neither side.
				if (!hostile && other.isFriendlyTo(this.fleet) && this.fleet.isFriendlyTo(other)) {
					if (includeDefenses) {
						ourStrength += computeFleetStrength(other, false);
					} else {
						ourStrength += other.getFleetPoints();
					}
				} else if (hostile || other.isHostileTo(this.fleet) || this.fleet.isHostileTo(other)) {
					if (includeDefenses) {
						theirStrength += computeFleetStrength(other, false);
					} else {
						theirStrength += other.getFleetPoints();
					}
				}
			}
		}
		
		if (basePoints) {
			if ((ourStrength > theirStrength * factor) && ourStrength > baseStrength) {
				return true;
			}
		} else {
			if ((ourStrength > theirStrength * factor)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sums member strength over deployable members only; the argument must really be a
	 * CampaignFleet for the cast.
	 */
	protected float computeFleetStrength(CampaignFleetAPI api, boolean player) {
		CampaignFleet other = (CampaignFleet) api;
		float strength = 0;
		for (FleetMember m : other.getMembers()) {
			if (m.canBeDeployedForCombat()) {
				strength += Misc.getMemberStrength(m, true, true, player);
			}
		}
		return strength;
	}

	/**
	 * Rebuilds terrain and hyperspace storm avoidance each scan. How wide a berth is kept depends
	 * on the fleet's CR level and on whether an enemy was being fled last scan.
	 */
	private void updateAvoidList() {
		NavigationModulePlugin navModule = ai.getNavModule();
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		
		BaseLocation contLoc = fleet.getContainingLocation();
		Vector2f fLoc = fleet.getLocation();
		
		boolean inSystem = contLoc instanceof StarSystemAPI;
		boolean isTradeFleet = memory.getBoolean("$isTradeFleet");
		boolean smuggler = memory.getBoolean("$isSmuggler");
		
		
		FleetAssignmentDataAPI assignment = ai.getAssignmentModule().getCurrentAssignment();
		FleetCRLevel crLevel = computeCRLevel();
		
		for (CampaignTerrain terrain : contLoc.getTerrain()) {
			CampaignTerrainPlugin plugin = terrain.getPlugin();
			if (plugin instanceof BaseTerrain) {
				BaseTerrain bt = (BaseTerrain) plugin;
				// Terrain tied to the current assignment's target is never avoided, so the fleet
				// can still reach it.
				if (assignment != null && assignment.getTarget() != null) {
					if (assignment.getTarget() == bt.getRelatedEntity()) {
						continue;
					}
				}
			}
			// Only terrain flagged as draining CR is avoided.
			if (!plugin.hasAIFlag(TerrainAIFlags.CR_DRAIN)) continue;
			
			float maxRadius = plugin.getMaxEffectRadius(fLoc);
			float minRadius = plugin.getMinEffectRadius(fLoc);
			
			float optimalRadius = plugin.getOptimalEffectRadius(fLoc);
			
			float baseRadius = 200f;
			// Trade and smuggler fleets keep an extra 500 of margin.
			if (isTradeFleet || smuggler) {
				baseRadius += 500f;
			}
			
			// Keeps the optimal radius inside the maximum, so the interpolated outer bound below
			// never exceeds maxRadius.
			if (optimalRadius > maxRadius) {
				optimalRadius = maxRadius;
			}
			
			if (plugin.hasAIFlag(TerrainAIFlags.TILE_BASED)) {
				// Tile-based terrain is avoided only when CR is not GOOD.
				if (crLevel != FleetCRLevel.GOOD) {
					navModule.avoidEntity(terrain, maxRadius, maxRadius + 200f, 0.5f);
				}
			} else if (plugin.hasAIFlag(TerrainAIFlags.EFFECT_DIMINISHED_WITH_RANGE)) { // a disruptor effect where closer == more interference
				if (crLevel == FleetCRLevel.GOOD && getLargestEnemy() != null) {
					navModule.avoidEntity(terrain, optimalRadius, optimalRadius + (maxRadius - optimalRadius) * 0.5f, 0.5f);
				} else {
					navModule.avoidEntity(terrain, maxRadius, maxRadius + baseRadius, 0.5f);
				}
			} else {
				// With GOOD CR while an enemy was being fled from last scan, the second value
				// passed is 200 below maxRadius instead of above it.
				if (crLevel == FleetCRLevel.GOOD && getLargestEnemy() != null) {
					navModule.avoidEntity(terrain, maxRadius, maxRadius - 200, 0.5f);
				} else {
					navModule.avoidEntity(terrain, maxRadius, maxRadius + baseRadius, 0.5f);
				}
			}
		}

		// Hyperspace scan: samples cells on a grid about ten tiles wide centred on the fleet, one
		// tile apart, and avoids each signalling or storming cell. Skipped when the fleet has a
		// speed bonus.
		if (fleet.isInHyperspace()) {
			Profiler.begin("Avoiding hyperstorms");
			boolean withSpeedBoost = memory.getBoolean("$ai_hasSpeedBonus");
			CampaignTerrainAPI hyper = Misc.getHyperspaceTerrain();
			
			if (!withSpeedBoost && hyper != null && hyper.getPlugin() instanceof HyperspaceTerrainPlugin) {
				HyperspaceTerrainPlugin p = (HyperspaceTerrainPlugin) hyper.getPlugin();
				
				float radius = HyperspaceTerrainPlugin.TILE_SIZE * 10;
				float step = HyperspaceTerrainPlugin.TILE_SIZE * 1;
				
				float topX = fleet.getLocation().x - radius/2f;
				float topY = fleet.getLocation().y - radius/2f;
				
				// One token is moved between samples; the location passed to avoidLocation is
				// copied because the token keeps moving.
				SectorEntityToken dummy = Global.getSector().getHyperspace().createToken(0, 0);
				for (float x = topX; x <= topX + radius; x += step) {
					for (float y = topY; y <= topY + radius; y += step) {
						dummy.getLocation().set(x, y);
						HyperspaceTerrainPlugin.CellStateTracker cell = p.getCellAt(dummy, fleet.getRadius());
						if (cell == null) continue;
						if (cell.isSignaling() || cell.isStorming()) {
							navModule.avoidLocation(Global.getSector().getHyperspace(), 
									new Vector2f(dummy.getLocation()), step, step * 1.25f, 0.25f);
						}
						
					}
				}
			}
			Profiler.end();
		}
	}
	
	public boolean isMaintainingContact() {
		return isMaintainingContact;
	}

	/**
	 * Buckets members by CR. GOOD needs no low-CR members (high + med ≥ count) and at least twice
	 * as many high as medium. Example: 6 high and 4 medium gives 3 < 4, not GOOD, but 4 > 0
	 * medium, so AVERAGE. An empty fleet is GOOD.
	 */
	private FleetCRLevel computeCRLevel() {
		float count = 0;
		float low = 0;
		float med = 0;
		float high = 0;
		
		float crLow = Global.getSettings().getCRPlugin().getCriticalMalfunctionThreshold(null);
		// The 0.01 margin puts ships just above the malfunction threshold in the medium bucket.
		float crMed = Global.getSettings().getCRPlugin().getMalfunctionThreshold(null) + 0.01f;
		
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			count++;
			// Civilian ships always count as high CR.
			if (member.isCivilian()) {
				high++;
				continue;
			}
			float cr = member.getRepairTracker().getCR();
			if (cr <= crLow) {
				low++;
			} else if (cr <= crMed) {
				med++;
			} else {
				high++;
			}
		}
		if (high + med >= count && high * 0.5f >= med) {
			return FleetCRLevel.GOOD;
		} else if (med > low * 0.5f) {
			return FleetCRLevel.AVERAGE;
		}
 		return FleetCRLevel.BAD;
	}

	private static enum FleetCRLevel {
		GOOD,
		AVERAGE,
		BAD,
	}
	
	public boolean isFleeing() {
		return isFleeing;
	}

	/**
	 * Drops the target and interaction target and forces the next advance to rescan straight away.
	 */
	public void forceTargetReEval() {
		tracker.forceIntervalElapsed();
		
		fleet.setInteractionTarget(null);
		setTarget(null);
	}
	
	/**
	 * Finds the nearest non-anchor jump point with a destination in traceTo. When neither traceTo
	 * nor the current location is hyperspace, or traceTo is null, points into hyperspace also
	 * qualify as the first hop. Returns null when already there, when jumping is forbidden, or
	 * when a non-AI-mode fleet has no fuel.
	 */
	public CampaignFleetAI.JumpPlan computeJumpPlanTo(LocationAPI traceTo) {
		if (traceTo == fleet.getContainingLocation()) return null;
		if (fleet.getCargo().getFuel() <= 0 && !fleet.isAIMode()) return null;
		
		if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noJump")) return null;

		
		List<JumpPoint> jumpPoints = fleet.getContainingLocation().getEntities(JumpPoint.class);
		
		JumpPoint point = null;
		JumpPointAPI.JumpDestination dest = null;
		float best = Float.MAX_VALUE;
		
		Hyperspace hyper = CampaignEngine.getInstance().getHyperspace();
		boolean keepInSameLocation = traceTo == null;
		if (hyper != traceTo && hyper != fleet.getContainingLocation()) {
			keepInSameLocation = true;
		}
		for (JumpPoint jumpPoint : jumpPoints) {
			if (jumpPoint.isStarAnchor()) continue;
			// Only the first matching destination of each point is compared; the break leaves that
			// point's remaining destinations unchecked.
			for (JumpPointAPI.JumpDestination dd : jumpPoint.getDestinations()) { 
				if (dd.getDestination() == null) continue;
				if (dd.getDestination().getContainingLocation() == traceTo ||
						(keepInSameLocation && hyper == dd.getDestination().getContainingLocation())) {
					float dist = Utils.getDistance(jumpPoint.getLocation(), fleet.getLocation());
					if (dist < best) {
						best = dist;
						point = jumpPoint;
						dest = dd;
						break;
					}
				}
			}
		}
		
		if (point == null) return null;
		
		return new CampaignFleetAI.JumpPlan(point, dest);
	}
	
	/**
	 * Pursuit permission comes only from the strategic module's engage check.
	 */
	private boolean isOkToPursue(CampaignFleet fleet) {
		if (!ai.getStrategicModule().isAllowedToEngage(fleet)) return false;
		return true;
	}
	
	public SectorEntityToken getTarget() {
		return target;
	}

	/**
	 * A different target invalidates the jump plan, since the plan was routed to the old target's
	 * location.
	 */
	public void setTarget(SectorEntityToken target) {
		if (this.target != target) {
			plan = null;
		}
		this.target = target;
	}

	public SectorEntityToken getLargestEnemy() {
		return largestEnemy;
	}

	/**
	 * Busy with a target, or with an enemy while fleeing or shadowing; advance uses this to leave
	 * orbit.
	 */
	public boolean isBusy() {
		if (target != null) return true;
		
		if (largestEnemy != null && (isFleeing() || isMaintainingContact())) return true;
		
		return false;
	}

	public IntervalTracker getTracker() {
		return tracker;
	}

	public boolean isFollowMode() {
		return followMode;
	}

	/**
	 * The destination is used only while there is no target, and lapses after maxDur of advance
	 * time.
	 */
	public void setTravelDestination(Vector2f dest, float maxDur) {
		this.travelDest = dest;
		this.travelDur = maxDur;
	}

	/**
	 * The target overrides scan results for priorityDuration; followMode keeps it from becoming
	 * the interaction target.
	 */
	public void setPriorityTarget(SectorEntityToken target, float priorityDuration, boolean followMode) {
		this.priorityTarget = target;
		this.targetDur = priorityDuration;
		this.followMode = followMode;
	}
	
	
	
	
	
	public boolean isHostileTo(CampaignFleetAPI other) {
		return isHostileTo(other, false);
	}
	/**
	 * Player-specific memory flags are checked in order: forced hostile wins over forced
	 * non-hostile, then transponder-off hostility. A dark, unidentified player counts as
	 * non-hostile unless ignoreTransponder. Otherwise faction standing at HOSTILE or worse
	 * decides.
	 */
	public boolean isHostileTo(CampaignFleetAPI other, boolean ignoreTransponder) {
		if (Misc.isPlayerOrCombinedPlayerPrimary(other)) {
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
				return true;
			}
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeNonHostile", true)) {
				return false;
			}
			
			// This checks the sector player fleet's transponder, not the passed fleet's.
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostileWhileTOff", true) &&
					!Global.getSector().getPlayerFleet().isTransponderOn()) {
				return true;
			}
			
			if (!ignoreTransponder && !other.isTransponderOn() && !fleet.knowsWhoPlayerIs()) {
				return false;
			}
		}
		
		// Forced hostility also reaches player-faction fleets, in either direction.
		if (other.getFaction().isPlayerFaction() && fleet.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
			return true;
		}
		if (fleet.getFaction().isPlayerFaction() && other.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
			return true;
		}
		
		return fleet.getFaction().isAtBest(other.getFaction(), RepLevel.HOSTILE);
	}

	/**
	 * Before escaping, civilians below critical CR are always crash mothballed. Combat ships below
	 * it are picked at random, up to 10 tries, until the droppable strength is at most a third of
	 * ours. Example: strength 100 and picks of 30 each drop three ships, leaving 10.
	 */
	public void performCrashMothballingPriorToEscape(FleetEncounterContextPlugin context, CampaignFleetAPI other) {
		float ourStrength = 0f;
		float ourMaxToDrop = 0f;
		float theirStrength = 0f;
		
		boolean prevent = Misc.isPlayerOrCombinedContainingPlayer(fleet);
		
		CombatReadinessPlugin cr = StarfarerSettings.getCRPlugin();
		
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat() || member.isCivilian()) continue;
			float ms = Misc.getMemberStrength(member, true, true, true);
			ourStrength += ms;
			ourMaxToDrop += ms;
		}
		
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			theirStrength += member.getMemberStrength();
		}
		
		WeightedRandomPicker<FleetMemberAPI> picker = new WeightedRandomPicker<FleetMemberAPI>();
		
		for (FleetMember member : fleet.getMembers()) {
			// In a fleet containing the player, only allied members can be mothballed here.
			if (prevent && !member.isAlly()) continue;
			if (!member.canBeDeployedForCombat() || member.isFighterWing()) continue;
			
			if (member.getCR() < cr.getCriticalMalfunctionThreshold(member.getStats())) {
				if (member.isCivilian()) {
					member.getRepairTracker().setCrashMothballed(true);
				} else {
					picker.add(member, 1f);
				}
			}
		}
		
		int attempts= 0;
		while (attempts < 10 && ourMaxToDrop > ourStrength * 0.33f && !picker.isEmpty()) {
			attempts++;
			
			FleetMemberAPI pick = picker.pick();
			if (pick != null) {
				pick.getRepairTracker().setCrashMothballed(true);
				// Subtracts the member's own strength figure, which may differ from the one used
				// to total ourMaxToDrop.
				ourMaxToDrop -= pick.getMemberStrength();
			}
			picker.remove(pick);
		}
	}

	/**
	 * Decides whether to join a battle on the side chosen for this fleet. It refuses for trade
	 * fleets, on a standing-down mismatch with the side unless its primary is a station, or when
	 * every combat ship is critically damaged. It joins only when help is needed and this fleet is
	 * strong enough.
	 */
	public boolean wantsToJoin(BattleAPI battle, boolean forPlayer) {
		if (fleet.getMemoryWithoutUpdate().is("$isTradeFleet", true)) {
			return false;
		}
		
		BattleAPI.BattleSide side = battle.pickSide(fleet);
		if (side == BattleAPI.BattleSide.NO_JOIN) return false;
		
		boolean otherStandingDown = false;
		for (CampaignFleetAPI other : battle.getSide(side)) {
			if (other == fleet) continue;
			if (other.getAI() instanceof ModularFleetAIAPI) {
				ModularFleetAIAPI otherAI = (ModularFleetAIAPI) other.getAI();
				if (otherAI.getTacticalModule().isStandingDown()) {
					otherStandingDown = true;
					break;
				}
			}
		}
		CampaignFleetAPI primary = battle.getPrimary(battle.getSide(side));
		if (otherStandingDown && !isStandingDown()) {
			if (primary == null || !primary.isStationMode()) {
				return false;
			}
		}
		if (!otherStandingDown && isStandingDown()) {
			if (primary == null || !primary.isStationMode()) {
				return false;
			}
		}
		
		
		CombatReadinessPlugin cr = StarfarerSettings.getCRPlugin();
		
		boolean allCriticallyDamaged = true;
		for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
			if (member.isCivilian()) continue;
			if (member.getRepairTracker().getCR() > cr.getCriticalMalfunctionThreshold(member.getStats())) {
				allCriticallyDamaged = false;
				break;
			}
		}
		if (allCriticallyDamaged) {
			return false;
		}
		
		// Defaults: allies plus us must exceed 0.67× the enemy, and the side alone must not
		// already exceed 2×. Joining for the player's side lowers the first to 0.2; joining
		// against the player raises the second to 5.
		float damagedThreshold = 0.67f;
		float baseMult = 2f;
		if (forPlayer) {
			if (side == battle.pickSide(Global.getSector().getPlayerFleet())) {
				damagedThreshold = 0.2f;
				baseMult = 2f;
			} else {
				baseMult = 5f;
			}
		}
		
		boolean reckless = "reckless".equals(fleet.getCommander().getPersonality().getId());
		boolean aggressive = "aggressive".equals(fleet.getCommander().getPersonality().getId());
		if (aggressive || reckless || fleet.getFaction().getCustomBoolean("engageWhenEvenStrength")) {
			// Aggressive, reckless or faction-flagged commanders need only about 0.22× by default.
			damagedThreshold *= 0.33f;
		}

		// Example: side 100 without us, enemy 80, us 30. Heavy odds needs 100 > 160, false; allied
		// needs 130 or more, plus nearby allies, to exceed about 54, true, so the fleet may join.
		boolean stronglyAlliedAround = hasEnoughStuffAround(primary, damagedThreshold, true, false, forPlayer, battle);
		boolean heavyOdds = hasEnoughStuffAround(primary, baseMult, false, false, forPlayer, battle);
		// A station primary is treated as always worth joining and never as already winning.
		if (primary != null && primary.isStationMode()) {
			stronglyAlliedAround = true;
			heavyOdds = false;
		}
		if (battle.isStationInvolved()) {
			heavyOdds = false;
		}
		
		if (!heavyOdds && stronglyAlliedAround) {
			CampaignFleetAPI ally = battle.getPrimary(battle.getSide(side));
			List<CampaignFleetAPI> enemySide = battle.getOtherSide(side);
			
			// Joins for its own faction or a friendly primary. A patrol joins only if hostile to
			// every enemy, which includes an empty enemy side.
			if (ally.getFaction() == this.fleet.getFaction()) {
				return true;
			}
			if (this.fleet.isFriendlyTo(ally)) {
				return true;
			}
			if (this.fleet.getMemoryWithoutUpdate().is("$isPatrol", true)) {
				boolean hostileToAll = true;
				for (CampaignFleetAPI enemy : enemySide) {
					hostileToAll &= this.fleet.isHostileTo(enemy);
				}
				return hostileToAll;
			}
		} else {
			return false;
		}
		
		return false;
	}

	/**
	 * Recreates the transient cache after loading.
	 */
	public TimeoutTrackerMap<String, CampaignFleetAIAPI.EncounterOption> getOptionCache() {
		if (optionCache == null) {
			optionCache = new TimeoutTrackerMap<String, CampaignFleetAIAPI.EncounterOption>();
		}
		return optionCache;
	}

	public CampaignFleetAIAPI.EncounterOption pickEncounterOption(FleetEncounterContextPlugin context, CampaignFleetAPI f) {
		return pickEncounterOption(context, f, false);
	}
	/**
	 * Ordered checks: player-driven overrides, the cache, all-civilian retreat, station ally in
	 * battle, then strength ratios and personality. Every result below the overrides is cached
	 * under the other fleet's id with cacheDays (0.3).
	 */
	public CampaignFleetAIAPI.EncounterOption pickEncounterOption(FleetEncounterContextPlugin context, CampaignFleetAPI f, boolean ignorePlayerOverrides) {
		
		boolean playerThere = Misc.isPlayerOrCombinedPlayerPrimary(f); 
		// The overrides return ENGAGE without caching, and only while at least one non-player ship
		// here is not mothballed.
		if (!ignorePlayerOverrides && playerThere) {
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeAggressive", true) && 
					!allNonPlayerShipsAreMothballed()) return CampaignFleetAIAPI.EncounterOption.ENGAGE;
			
			if (context != null && fleet.getMemoryWithoutUpdate().is("$cfai_makePreventDisengage", true) && 
					!allNonPlayerShipsAreMothballed()) return CampaignFleetAIAPI.EncounterOption.ENGAGE;
		}
		

		TimeoutTrackerMap<String, CampaignFleetAIAPI.EncounterOption> cache = getOptionCache();
		String key = f.getId();
		float cacheDays = 0.3f;
		// The cache is used only outside encounters, away from the player, outside battle, when
		// the same location holds both and centre distance plus both radii exceeds 300.
		if (context == null && cache.contains(key) && !playerThere) {
			if (fleet.getBattle() == null) {
				float dist = Utils.getDistance(fleet.getLocation(), f.getLocation());
				if (dist + fleet.getRadius() + f.getRadius() > 300f && 
						fleet.getContainingLocation() == f.getContainingLocation()) {
					return cache.getItem(key);
				}
			}
		}
		
		if (allNonPlayerShipsAreCiv()) {
			CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.DISENGAGE;
			cache.add(key, option, cacheDays, cacheDays);
			return option;
		}
		
		if (context != null && context.getBattle() != null) {
			boolean hasStation = false;
			for (CampaignFleetAPI member : context.getBattle().getSideFor(fleet)) {
				hasStation |= member.isStationMode();
			}
			if (hasStation) {
				CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.ENGAGE;
				cache.add(key, option, cacheDays, cacheDays);
				return option;
			}
		}
		
		float ourStrength = 0f;
		float theirStrength = 0f;
		float ourDropped = 0f;
		
		CombatReadinessPlugin cr = StarfarerSettings.getCRPlugin();
		
		boolean allCivilians = true;
		boolean justFighterWings = true;
		
		float ourFP = 0f;
		float theirFP = 0f;
		for (FleetMember m : fleet.getMembers()) {
			if (!m.canBeDeployedForCombat()) continue;
			if (!m.isCivilian()) {
				allCivilians = false;
				ourFP += m.getFleetPointCost();
			}
			float ms = Misc.getMemberStrength(m, true, true, true);
			ourStrength += ms;
			
			float memberCR = m.getRepairTracker().getCR();
			float criticalCR = cr.getCriticalMalfunctionThreshold(m.getStats());
			// A member whose CR would fall below critical after paying its deploy cost counts as
			// dropped. For example, CR 0.45 with cost 0.2 and critical 0.3 gives 0.45 < 0.5.
			if (memberCR < m.getDeployCost() + criticalCR) {
				ourDropped += ms;
			}
			
			// Stays true only if every deployable member is a fighter wing at 0.1 CR or less; also
			// true with no deployable members.
			if (!m.isFighterWing() || memberCR > 0.1f) {
				justFighterWings = false;
			}
		}
		
		for (FleetMemberAPI m : f.getFleetData().getMembersListCopy()) {
			if (!m.canBeDeployedForCombat()) continue;
			if (!m.isCivilian()) {
				theirFP += m.getFleetPointCost();
			}
			theirStrength += Misc.getMemberStrength(m, true, true, false);
		}
		
		// Clear superiority, over 1.25×, engages unless the fleet is only weak fighters, all
		// civilian, or flagged to allow disengagement.
		if (ourStrength > theirStrength * 1.25f && !justFighterWings && !allCivilians &&
				!fleet.getMemoryWithoutUpdate().is("$cfai_makeAllowDisengage", true)) {
			CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.ENGAGE;
			cache.add(key, option, cacheDays, cacheDays);
			return option;
		}

		// Holds against a stronger foe when over 40% of our strength would drop and the enemy
		// fleet is faster.
		if (ourDropped > ourStrength * 0.4f && !allCivilians && !justFighterWings && fleet.getFleetData().getBurnLevel() < f.getFleetData().getBurnLevel()) {
			CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.HOLD_VS_STRONGER;
			cache.add(key, option, cacheDays, cacheDays);
			return option;
		}
		
		boolean reckless = "reckless".equals(fleet.getCommander().getPersonality().getId());
		boolean aggressive = "aggressive".equals(fleet.getCommander().getPersonality().getId());
		
		// Example: against 100 strength, ours 40 retreats at the default 0.5. At aggressive 0.33
		// it passes this check and then holds, since 40 ≤ 75.
		float theirThreshold = 0.5f;
		if (reckless) theirThreshold = 0.25f;
		if (aggressive) theirThreshold = 0.33f;
		
		if (ourStrength <= theirStrength * (theirThreshold) || ourStrength <= 0) {
			CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.DISENGAGE;
			cache.add(key, option, cacheDays, cacheDays);
			return option;
		}
		
		if (ourStrength <= theirStrength * (0.75f) || ourStrength <= 0) {
			CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.HOLD;
			// Against a small player fleet (50 FP or less) that we outnumber by FP once multiplied
			// by 1.5, hold becomes engage.
			if (playerThere && ourFP * 1.5f > theirFP && theirFP <= 50f) {
				option = CampaignFleetAIAPI.EncounterOption.ENGAGE;
			}
			cache.add(key, option, cacheDays, cacheDays);
			return option;
		}
		
		
		String personality = fleet.getCommander().getPersonality().getId();
		boolean steady = "steady".equals(personality);
		boolean cautious = "cautious".equals(personality);
		boolean timid = "timid".equals(personality);
		
		if (fleet.getFaction().getCustomBoolean("engageWhenEvenStrength")) {
			CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.ENGAGE;
			cache.add(key, option, cacheDays, cacheDays);
			return option;
		}
		if (aggressive || reckless) {
			if (!justFighterWings) {
				CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.ENGAGE;
				cache.add(key, option, cacheDays, cacheDays);
				return option;
			}
		}
		// Timid or cautious commanders retreat from even fights, but hold when already in a
		// battle.
		if (timid || cautious) {
			if (fleet.getBattle() == null) {
				CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.DISENGAGE;
				cache.add(key, option, cacheDays, cacheDays);
				return option;
			}
		}
		CampaignFleetAIAPI.EncounterOption option = CampaignFleetAIAPI.EncounterOption.HOLD;
		cache.add(key, option, cacheDays, cacheDays);
		return option;
	}
	
	/**
	 * If any allied members exist, only they are checked, else all members. True when none is
	 * deployable and non-civilian, including an empty set.
	 */
	protected boolean allNonPlayerShipsAreCiv() {
		boolean hasAlly = false;
		for (FleetMember other : fleet.getMembers()) {
			if (other.isAlly()) {hasAlly = true; break;}
		}
		
		for (FleetMember other : fleet.getMembers()) {
			if (hasAlly != other.isAlly()) continue;
			if (other.canBeDeployedForCombat() && !other.isCivilian()) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Same ally filter; true only when every checked member is mothballed.
	 */
	protected boolean allNonPlayerShipsAreMothballed() {
		boolean hasAlly = false;
		for (FleetMember other : fleet.getMembers()) {
			if (other.isAlly()) {hasAlly = true; break;}
		}
		
		for (FleetMember other : fleet.getMembers()) {
			if (hasAlly != other.isAlly()) continue;
			if (!other.isMothballed()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * After an encounter, lets non-hostiles go (harrying the player when disengaging is
	 * prevented). It pursues only when pursuit is available, ourStrength exceeds 0.75× the enemy
	 * FP cost, and our CR compares well. Anything else falls back to harrying when either action
	 * is open.
	 */
	public CampaignFleetAIAPI.PursuitOption pickPursuitOption(FleetEncounterContextPlugin context, CampaignFleetAPI other) {
		if (!isHostileTo(other) && !context.isEngagedInHostilities()) {
			if (Misc.isPlayerOrCombinedPlayerPrimary(other) && 
					fleet.getMemoryWithoutUpdate().is("$cfai_makePreventDisengage", true)) {
				return CampaignFleetAIAPI.PursuitOption.HARRY;
			}
			return CampaignFleetAIAPI.PursuitOption.LET_THEM_GO;
		}
		if (fleet.getMemoryWithoutUpdate().is("$cfai_makeAllowDisengage", true)) {
			return CampaignFleetAIAPI.PursuitOption.LET_THEM_GO;
		}
		
		if (allNonPlayerShipsAreCiv()) {
			return CampaignFleetAIAPI.PursuitOption.LET_THEM_GO;
		}
		
		FleetEncounterContextPlugin.PursueAvailability pursueAvailability = context.getPursuitAvailability(fleet, other);
		FleetEncounterContextPlugin.DisengageHarryAvailability holdAvailability = context.getDisengageHarryAvailability(fleet, other);
		
		if (pursueAvailability != FleetEncounterContextPlugin.PursueAvailability.AVAILABLE
				&& holdAvailability != FleetEncounterContextPlugin.DisengageHarryAvailability.AVAILABLE) {
			return CampaignFleetAIAPI.PursuitOption.LET_THEM_GO;
		}
		
		float ourStrength = 0f;
		float otherCost = 0f;
		
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (member.isStation()) continue;
			if (member.canBeDeployedForCombat()) {
				ourStrength += Misc.getMemberStrength(member, true, true, true);
			}
		}
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (member.canBeDeployedForCombat()) {
				otherCost += member.getFleetPointCost();
			}
		}
		// Floors of 1 keep the comparisons below from using a zero strength or cost.
		if (ourStrength < 1) ourStrength = 1;
		if (otherCost < 1) otherCost = 1;
		
		float ourMaxFP = 0f;
		float ourCR = 0f;
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			
			ourCR += member.getRepairTracker().getCR() * member.getFleetPointCost();
			ourMaxFP += member.getFleetPointCost();
		}
		float enemyMaxFP = 0f;
		float enemyCR = 0f;
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (member.canBeDeployedForCombat()) {
				enemyCR += member.getRepairTracker().getCR() * member.getFleetPointCost();
				enemyMaxFP += member.getFleetPointCost();
			}
		}
		// Example: ourStrength 80 against enemy cost 100 passes 80 > 75. The CR test also passes
		// whenever our FP-weighted average CR is above 0.35.
		if (pursueAvailability == FleetEncounterContextPlugin.PursueAvailability.AVAILABLE && ourStrength > otherCost * 0.75f && 
				(ourCR/ourStrength > enemyCR/ enemyMaxFP || ourCR > ourMaxFP * 0.35f)) {
			boolean playerThere = Misc.isPlayerOrCombinedContainingPlayer(other);
			// Ten times the enemy's cost means harrying non-player fleets instead of full pursuit.
			if (ourStrength > otherCost * 10f && !playerThere) {
				return CampaignFleetAIAPI.PursuitOption.HARRY;
			}
			
			if (playerThere) {
				float highest = 0f;
				for (FleetMemberAPI member : fleet.getMembers()) {
					if (member.isCivilian()) continue;
					if (member.isCarrier()) continue;
					float str = Utils.getMemberRating((FleetMember) member, true);
					if (str > highest) highest = str;
				}
				
				float weakest = Float.MAX_VALUE;
				for (FleetMemberAPI member : ((CampaignFleet) other).getMembers()) {
					float str = Utils.getMemberRating((FleetMember) member, false);
					if (str < weakest) weakest = str;
				}
				// Against the player, it harries when the player's weakest ship rates within 30 of
				// our strongest non-carrier warship.
				if (weakest + 30f > highest) {
					return CampaignFleetAIAPI.PursuitOption.HARRY;
				}
			}
			
			return CampaignFleetAIAPI.PursuitOption.PURSUE;
		}
		return CampaignFleetAIAPI.PursuitOption.HARRY;
	}

	public CampaignFleetAIAPI.BoardingActionDecision makeBoardingDecision(FleetEncounterContextPlugin context, FleetMemberAPI other, CrewCompositionAPI constraints) {
		return null;
	}
	
	public CampaignFleetAIAPI.InitialBoardingResponse pickBoardingResponse(FleetEncounterContextPlugin context, FleetMemberAPI enemy, CampaignFleetAPI otherFleet) {
		// About a 5% chance of letting a boarding go; otherwise always engage.
		if ((float) Math.random() > 0.95f) return CampaignFleetAIAPI.InitialBoardingResponse.LET_IT_GO;
		
		return CampaignFleetAIAPI.InitialBoardingResponse.ENGAGE;
	}

	public List<FleetMemberAPI> pickBoardingTaskForce(FleetEncounterContextPlugin context, FleetMemberAPI enemy, CampaignFleetAPI enemyFleet) {
		return null;
	}

	
	/**
	 * Reacts to a hostile action it can see. It intercepts the actor when friendly with the
	 * victim's faction at COOPERATIVE or better, not busy, not a trade fleet, and willing to
	 * engage or hold. CANCEL undoes this only for the fleet that answered under reportKey.
	 */
	public void reportNearbyAction(CampaignFleetAIAPI.ActionType type, SectorEntityToken action, SectorEntityToken other, String reportKey) {
		if (action.getVisibilityLevelTo(fleet) == SectorEntityToken.VisibilityLevel.NONE) return;
		
		if (type == CampaignFleetAIAPI.ActionType.HOSTILE) {
			if (fleet.getMemoryWithoutUpdate().is("$core_fleetBusy", true)) return;
			if (isAlreadyIntercepting()) return;
			
			// The single ampersand evaluates both sides; the cast below requires the actor to be a
			// fleet.
			if (fleet.getFaction().isAtWorst(other.getFaction(), RepLevel.COOPERATIVE) &
					!fleet.getMemoryWithoutUpdate().is("$isTradeFleet", true)) {
				CampaignFleetAIAPI.EncounterOption option = pickEncounterOption(null, (CampaignFleetAPI) action);
				if (option == CampaignFleetAIAPI.EncounterOption.ENGAGE || option == CampaignFleetAIAPI.EncounterOption.HOLD) {
					fleet.getMemoryWithoutUpdate().set(reportKey, true, 10f);
					// The reason uses reportKey without its first character; the busy flag lasts
					// 5, the intercept and report key 10.
					Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(), "$core_fleetBusy", reportKey.substring(1), true, 5f);
					ai.getAssignmentModule().addAssignmentAtStart(FleetAssignment.INTERCEPT, action, 10f, null);
					// Stores the player fleet's current position as the last seen target location.
					fleet.getMemoryWithoutUpdate().set("$ai_lastSeenTargetLoc", 
									new Vector2f(Global.getSector().getPlayerFleet().getLocation()), 10f);
					Global.getSector().addPing(fleet, "danger");
				}
			}
		} else if (type == CampaignFleetAIAPI.ActionType.CANCEL) {
			if (fleet.getMemoryWithoutUpdate().is(reportKey, true)) {
				fleet.getMemoryWithoutUpdate().unset(reportKey);
				Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(), "$core_fleetBusy", reportKey.substring(1), false, 0f);
				ai.getAssignmentModule().removeFirstAssignmentIfItIs(FleetAssignment.INTERCEPT);
				
				// Clears priority target, target and interaction target so the fleet stops chasing
				// at once.
				ai.getTacticalModule().setPriorityTarget(null, 0f, false);
				ai.getTacticalModule().setTarget(null);
				fleet.setInteractionTarget(null);
			}
		}
	}
	
	private boolean isAlreadyIntercepting() {
		return ai.getAssignmentModule().isCurrentAssignment(FleetAssignment.INTERCEPT);
	}
	
	/**
	 * Contact ends an intercept by removing it when it is the current assignment.
	 */
	public void notifyInteractedWith(CampaignFleetAPI other) {
		if (isAlreadyIntercepting()) {
			ai.getAssignmentModule().removeFirstAssignment();
		}
	}

	/**
	 * True only when the current assignment is STANDING_DOWN; wantsToJoin compares this across a
	 * battle side.
	 */
	public boolean isStandingDown() {
		FleetAssignmentDataAPI current = ai.getAssignmentModule().getCurrentAssignment();
		if (current != null && current.getAssignment() == FleetAssignment.STANDING_DOWN) {
			return true;
		}
		return false;
	}

	public float getPursuitDays() {
		return pursuitDays;
	}
	
}
