/*
 * Turns one side's fleet into ships in the battle and keeps a DeployedFleetMember record for each.
 * CombatEngine calls deployAll at the start, advance every frame and hasShipsLeft to decide
 * defeat. deploy is the only place that adds records, always with no wing, so lookups by ship find
 * everything deployAll created. Each frame the admiral AI, if any, acts before the two task
 * managers.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.ai.admiral.AdmiralAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A side of the battle: its fleet, the members it has deployed as ships, its commander's AI and
 * the task managers for its own ships and its allies'.
 */
public class CombatFleetManager {

	/** A fleet member in the battle, and the ship (or wing leader) it became. */
	public static class DeployedFleetMember implements CombatTask.TaskTarget {
		private FleetMember member;
		private Ship ship;
		private FighterWing wing;

		public DeployedFleetMember(FleetMember member, Ship ship, FighterWing wing) {
			this.member = member;
			this.ship = ship;
			this.wing = wing;
		}

		public FleetMember getMember() {
			return member;
		}

		public Ship getShip() {
			return ship;
		}

		public boolean isFighterWing() {
			return wing != null;
		}

		public FighterWing getWingIfFighter() {
			return wing;
		}

		/**
		 * Location, owner, icon name and size all come from the ship, so every record needs a
		 * non-null ship.
		 */
		public Vector2f getLocation() {
			return ship.getLocation();
		}

		/** The ship, unless the member is a fighter wing. */
		public Ship getShipIfShip() {
			return wing == null ? ship : null;
		}

		public int getOwner() {
			return ship.getOwner();
		}

		public DeployedFleetMember getAsDFM() {
			return this;
		}

		public String getIconName() {
			return ship.getHullSpec().getSpriteSpec().getSpriteName();
		}

		public String getDisplayName() {
			return member.getShipName();
		}

		public String getDisplayNameForTask() {
			return getDisplayName();
		}

		public CombatEntity getSource() {
			return ship;
		}

		public ShipAPI.HullSize getTargetSize() {
			return ship.getHullSize();
		}
	}

	private CombatFleet fleet;
	private FleetGoal goal;
	private List<DeployedFleetMember> deployed = new ArrayList<DeployedFleetMember>();
	/**
	 * deployAll leaves out every member listed here.
	 */
	private List<FleetMemberAPI> crashMothballed = new ArrayList<FleetMemberAPI>();
	private boolean aiWillingToEngage;
	private AdmiralAI admiralAI;
	/**
	 * Both task managers are built with this manager; the ally flag tells them apart.
	 */
	private CombatTaskManager taskManager = new CombatTaskManager(this, false);
	private CombatTaskManager allyTaskManager = new CombatTaskManager(this, true);
	private Person defaultCommander;

	public CombatFleetManager(CombatFleet fleet, FleetGoal goal) {
		this.fleet = fleet;
		this.goal = goal;
	}

	public CombatFleet getFleet() {
		return fleet;
	}

	public int getOwner() {
		return fleet.getSide();
	}

	public FleetGoal getGoal() {
		return goal;
	}

	/** Members that start the battle disabled. */
	public List<FleetMemberAPI> getCrashMothballed() {
		return crashMothballed;
	}

	public void setAIWillingToEngage(boolean aiWillingToEngage) {
		this.aiWillingToEngage = aiWillingToEngage;
	}

	public AdmiralAI getAdmiralAI() {
		return admiralAI;
	}

	public void setAdmiralAI(AdmiralAI admiralAI) {
		this.admiralAI = admiralAI;
	}

	/** The tasks for the side's own ships, or (ally true) for its allies'. */
	public CombatTaskManager getTaskManager(boolean ally) {
		return ally ? allyTaskManager : taskManager;
	}

	public void setDefaultCommander(Person defaultCommander) {
		this.defaultCommander = defaultCommander;
	}

	public List<DeployedFleetMember> getDeployed() {
		return deployed;
	}

	public DeployedFleetMember getDeployedFleetMember(Ship ship) {
		for (DeployedFleetMember dfm : deployed) {
			if (dfm.getShip() == ship) return dfm;
		}
		return null;
	}

	/** The wing's record, when it was deployed as a member of its own; else null. */
	public DeployedFleetMember getDeployedFleetMember(FighterWing wing) {
		// A null wing matches the first record deployed without a wing.
		for (DeployedFleetMember dfm : deployed) {
			if (dfm.getWingIfFighter() == wing) return dfm;
		}
		return null;
	}

	/** The deployed ship nearest the point (not counting fighters unless asked). */
	public DeployedFleetMember findClosestToLocation(Vector2f location, boolean includeFighters) {
		DeployedFleetMember best = null;
		// Starts at Float.MAX_VALUE so that any real distance is smaller. The strict < keeps the
		// earlier record on ties, and null is returned when every ship is a wreck or skipped.
		float bestDist = Float.MAX_VALUE;
		for (DeployedFleetMember dfm : deployed) {
			if (dfm.getShip().isHulk() || (dfm.isFighterWing() && !includeFighters)) continue;
			float d = Utils.getDistance(location, dfm.getLocation());
			if (d < bestDist) {
				bestDist = d;
				best = dfm;
			}
		}
		return best;
	}

	/**
	 * Puts every member into the battle in a line across the map's edge: side 0 along the
	 * bottom facing up, the other along the top facing down. Wings launch from their carriers.
	 */
	public void deployAll(CombatEngine engine) {
		List<FleetMember> ships = new ArrayList<FleetMember>();
		for (FleetMember m : fleet.getMembers()) {
			// Fighter wings and crash-mothballed members are not placed.
			if (!m.isFighterWing() && !crashMothballed.contains(m)) ships.add(m);
		}
		float minX = engine.getCombatMap().getMinX(), maxX = engine.getCombatMap().getMaxX();
		boolean bottom = getOwner() == 0;
		// The row sits 1200 units inside the bottom or top edge: side 0 goes at the bottom, every
		// other side at the top.
		float y = bottom ? engine.getCombatMap().getMinY() + 1200f : engine.getCombatMap().getMaxY() - 1200f;
		float facing = bottom ? 90f : 270f;
		// Spacing is at most 400 and shrinks to fit the map: a map 1000 wide with 4 ships gives
		// min(400, 1000/5) = 200.
		float spacing = Math.min(400f, (maxX - minX) / (ships.size() + 1));
		for (int i = 0; i < ships.size(); i++) {
			// x is centred on 0: three ships 400 apart stand at -400, 0 and 400.
			float x = (i - (ships.size() - 1) / 2f) * spacing;
			deploy(engine, ships.get(i), new Vector2f(x, y), facing);
		}
	}

	/** Puts a member into the battle as a ship at the place. */
	public Ship deploy(CombatEngine engine, FleetMember member, Vector2f location, float facing) {
		Ship ship = new Ship(member);
		ship.getLocation().set(location);
		ship.setFacing(facing);
		// The record is added before the ship joins the engine, so it already exists when the
		// ship's init runs.
		deployed.add(new DeployedFleetMember(member, ship, null));
		engine.addObject(ship);
		return ship;
	}

	/** Whether the side has a ship left that is not a wreck or a fighter. */
	public boolean hasShipsLeft() {
		for (DeployedFleetMember dfm : deployed) {
			// A ship counts only if it is not a wreck, is not a fighter and is still in play in
			// the single engine.
			if (!dfm.getShip().isHulk() && !dfm.getShip().isFighter() && CombatEngine.getInstance().isInPlay(dfm.getShip())) return true;
		}
		return false;
	}

	public void advance(float amount) {
		// The admiral acts first, then the task managers for the side's own ships and for its
		// allies.
		if (admiralAI != null) admiralAI.advance(amount);
		taskManager.advance(amount);
		allyTaskManager.advance(amount);
	}
}
