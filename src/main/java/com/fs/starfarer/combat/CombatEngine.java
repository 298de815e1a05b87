/*
 * Holds the single running battle and drives it frame by frame. setCombatMap and addFleet must
 * come before deployFleets, because deployment reads the map's bounds and each manager's fleet.
 * advance runs, in order, the map plugins, the fleet managers, every object, the fighter wings,
 * the nebula, corner tracking, fog and collisions; it then removes expired objects, moves the
 * shuttle pod, checks triggers and judges defeat. Objects live in one repository and, when
 * layered, also in the renderer, so every addition and removal must go through addObject and
 * removeObject to keep the two in step.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.LayeredRenderer;
import com.fs.graphics.Sprite;
import com.fs.graphics.anim.Animation;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.movement.maneuvers.TransferCommandAI;
import com.fs.starfarer.combat.base.MissileGrid;
import com.fs.starfarer.combat.collision.CollisionChecker;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Billboard;
import com.fs.starfarer.combat.entities.RayEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.NebulaTerrain;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.map.AsteroidField;
import com.fs.starfarer.combat.map.CombatMapPlugin;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.combat.tactical.FogOfWar;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.BeamEffectManager;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The battle being fought: every object in it, each side's fleet manager, the map with its nebula,
 * asteroids, planets and objectives, the viewport, the collision checker and the effects. There is
 * one battle at a time: getInstance creates it, destroyInstance drops it. Each frame advance moves
 * everything, hands the contacts to the collision handlers, drops what expired and ends the battle
 * when a side has no ships left.
 */
public class CombatEngine implements CombatEngineAPI {
	/**
	 * Side 0 is the player's. deployFleets, the player's fog and getPlayerId all go by it, and
	 * CombatFleetManager places side 0 along the bottom of the map.
	 */
	public static final int PLAYER_ID = 0;
	/** How near both of a corner's edges a ship must be to count as hiding in the corner. */
	public static final float CORNER_RANGE = 1500f;
	/** How long a ship counts as hiding in a corner after it was last seen there, in seconds. */
	public static final float RECENT_CORNER_TIME = 10f, VERY_RECENT_CORNER_TIME = 2f;
	/**
	 * Size of the text billboard that setCombatMap places over each objective.
	 */
	private static final float OBJECTIVE_LABEL_WIDTH = 200f, OBJECTIVE_LABEL_HEIGHT = 40f;
	/** How near its ship a shuttle pod sets down: where its AI stops thrusting and follows. */
	private static final float POD_LANDING_RANGE = 300f;

	private static Logger log = Logger.getLogger(CombatEngine.class);
	/**
	 * The one battle. It is null after destroyInstance until the next getInstance builds a fresh
	 * engine with empty state.
	 */
	private static CombatEngine instance;
	/**
	 * Static, so it outlives destroyInstance. renderBackground reads it only when an engine first
	 * draws, so setting it later has no effect on an engine that has already drawn.
	 */
	private static String backgroundSpriteName;

	/**
	 * Every object in the battle, looked up by class with getList(Ship.class) or
	 * getList(Object.class).
	 */
	private ObjectRepository objects = new ObjectRepository();
	private LayeredRenderer<CombatEngineLayers, CombatViewport> renderer =
			new LayeredRenderer<CombatEngineLayers, CombatViewport>(CombatEngineLayers.class);
	private CombatViewport viewport = new CombatViewport(StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
	private Map<Integer, CombatFleetManager> fleetManagers = new HashMap<Integer, CombatFleetManager>();
	/**
	 * Filled by computeFleetStrengths and keyed by side.
	 */
	private Map<Integer, Float> fleetStrengths = new HashMap<Integer, Float>();
	private List<CombatTriggers.Trigger> triggers = new ArrayList<CombatTriggers.Trigger>();
	private NebulaParams combatMap = new NebulaParams();
	private NebulaTerrain nebula;
	private CollisionChecker collisionChecker = new CollisionChecker();
	private ExplosionSystem explosionSystem = new ExplosionSystem(this);
	private DynamicParticleGroup smoothParticles = new DynamicParticleGroup();
	private AnimationManager animations = new AnimationManager();
	private BeamEffectManager floatingText = new BeamEffectManager();
	private Set<FighterWing> activeFighterWings = new HashSet<FighterWing>();
	private MissileGrid aiGridMissiles = new MissileGrid(this);
	private BattleCreationContext context;
	private boolean hyperspaceMode;
	private Color backgroundGlowColor;
	/**
	 * Size the background sprite is given when it is first created; a change after the first
	 * render has no effect.
	 */
	private float planetBgWidth = 2048, planetBgHeight = 2048;
	private Sprite background;
	private Ship playerShip;
	/** The shuttle pod taking the player's command to another ship, that ship, and the pod's AI. */
	private Ship pod, podTarget;
	/**
	 * Steers the pod toward podTarget; advancePod changes its destination when that ship dies.
	 */
	private TransferCommandAI podAI;
	private CombatState combatUI;
	private boolean paused;
	/**
	 * Stays -1 while the battle goes on; endCombat sets it once.
	 */
	private int winner = -1;
	/**
	 * One fog per side. getFogOfWar creates each on first request, and advance updates every one
	 * each frame.
	 */
	private Map<Integer, FogOfWar> fogs = new HashMap<Integer, FogOfWar>();
	/**
	 * Seconds of unpaused battle time, summed in advance; the corner timestamps are measured on
	 * this clock.
	 */
	private float elapsed;
	/**
	 * For each ship, the elapsed time at which it was last seen near a corner; a new sighting
	 * overwrites the old one.
	 */
	private Map<Ship, Float> lastSeenInCorner = new HashMap<Ship, Float>();

	public static CombatEngine getInstance() {
		// Created lazily. A new engine starts empty, so a battle must be set up again after
		// destroyInstance.
		if (instance == null) instance = new CombatEngine();
		return instance;
	}

	public static void destroyInstance() {
		instance = null;
	}

	/** The battles' background from now on: the image at the path. */
	public static void replaceBackground(String spriteName, boolean hyperspace) {
		backgroundSpriteName = spriteName;
	}

	/** The background that settings.json names for battles in space, or in hyperspace. */
	public static void setDefaultBackground(boolean hyperspace) {
		backgroundSpriteName = StarfarerSettings.getSpriteName("backgrounds", hyperspace ? "hyperspace" : "combat");
	}

	public void setContext(BattleCreationContext context) {
		this.context = context;
	}

	/** The battle is fought in hyperspace; setDefaultBackground picks its background. */
	public void setHyperspaceMode() {
		hyperspaceMode = true;
	}

	public void setBackgroundGlowColor(Color backgroundGlowColor) {
		this.backgroundGlowColor = backgroundGlowColor;
	}

	public void setPlanetBgWidth(float planetBgWidth) {
		this.planetBgWidth = planetBgWidth;
	}

	public void setPlanetBgHeight(float planetBgHeight) {
		this.planetBgHeight = planetBgHeight;
	}

	/**
	 * Takes the map and puts what it holds into the battle: its nebula, asteroid fields, objectives
	 * and planets; then starts its plugins.
	 */
	public void setCombatMap(NebulaParams map) {
		combatMap = map;
		// No NebulaTerrain is made for a map without patches, so nebula stays null and callers
		// must check for that.
		if (!map.getNebulae().isEmpty()) {
			nebula = new NebulaTerrain(map);
			for (NebulaParams.NebulaPatch patch : map.getNebulae()) {
				nebula.spawnCloud(new Vector2f(patch.x, patch.y), patch.radius);
			}
		}
		for (AsteroidField field : map.getAsteroidFields()) {
			field.spawn(this);
		}
		for (NebulaParams.ObjectiveParams o : map.getObjectives()) {
			addObject(new BattleObjective(o.type, new Vector2f(o.x, o.y), o.importance));
			// Each objective gets a text label showing its type with underscores turned into
			// spaces, placed CAPTURE_RANGE above the objective.
			Billboard label = new Billboard(OBJECTIVE_LABEL_WIDTH, OBJECTIVE_LABEL_HEIGHT, TextLabel.DEFAULT_FONT, o.type.replace('_', ' '));
			label.getLocation().set(o.x, o.y + BattleObjective.CAPTURE_RANGE);
			addObject(label);
		}
		for (NebulaParams.PlanetParams p : map.getPlanets()) {
			addObject(new Planet(new Vector2f(p.x, p.y), p.spriteName, p.radius, p.spriteWidth));
		}
		// Plugins are initialised only after the map's nebula, asteroids, objectives and planets
		// are in the battle.
		for (CombatMapPlugin plugin : map.getPlugins()) {
			plugin.init(map);
		}
	}

	public NebulaParams getCombatMap() {
		return combatMap;
	}

	/** The nebula, or null when the map has none. */
	public NebulaTerrain getNebula() {
		return nebula;
	}

	/** A side joins the battle with its fleet; its manager deploys it when the battle starts. */
	public void addFleet(CombatFleet fleet, FleetGoal goal) {
		// A second fleet for the same side replaces the first side's manager.
		fleetManagers.put(fleet.getSide(), new CombatFleetManager(fleet, goal));
	}

	public CombatFleetManager getFleetManager(int side) {
		return fleetManagers.get(side);
	}

	/** The fleet manager of the side that fights the given one. */
	public CombatFleetManager getEnemyFleetManager(int side) {
		// Returns the first manager with a different owner in the map's iteration order, or null
		// when only one side is present.
		for (CombatFleetManager manager : fleetManagers.values()) {
			if (manager.getOwner() != side) return manager;
		}
		return null;
	}

	/** The side's task manager for its own ships, or (ally true) for its allies'. */
	public CombatTaskManager getTaskManager(int side, boolean ally) {
		CombatFleetManager manager = getFleetManager(side);
		// Returns null when the side has no fleet.
		return manager == null ? null : manager.getTaskManager(ally);
	}

	/** The missiles in the battle, for the AI to look up. */
	public MissileGrid getAiGridMissiles() {
		return aiGridMissiles;
	}

	/** Each side's strength: the fleet points of its members. */
	public void computeFleetStrengths() {
		// Every member of the fleet counts, whether deployed or not. For example, members costing
		// 10, 5 and 5 fleet points give the side a strength of 20.
		for (CombatFleetManager manager : fleetManagers.values()) {
			float strength = 0;
			for (FleetMember member : manager.getFleet().getMembers()) {
				strength += member.getFleetPointCost();
			}
			fleetStrengths.put(manager.getOwner(), strength);
		}
	}

	public void addTrigger(CombatTriggers.Trigger trigger) {
		triggers.add(trigger);
	}

	/**
	 * Starts the battle: each side deploys its fleet, and the player's flagship (or else the
	 * player's first ship) is the ship the player flies; every other ship is flown by its AI.
	 */
	public void deployFleets() {
		// Each manager deploys its fleet. Asking for the side's fog at this point creates it, so
		// advance updates every side's fog from the first frame.
		for (CombatFleetManager manager : fleetManagers.values()) {
			manager.deployAll(this);
			getFogOfWar(manager.getOwner());
		}
		CombatFleetManager player = getFleetManager(PLAYER_ID);
		// The first deployed ship becomes the player's and any flagship replaces it, so with
		// several flagships the last one wins. With no player fleet, playerShip is left unchanged.
		for (CombatFleetManager.DeployedFleetMember dfm : player == null ? new ArrayList<CombatFleetManager.DeployedFleetMember>() : player.getDeployed()) {
			if (playerShip == null || dfm.getMember().isFlagship()) playerShip = dfm.getShip();
		}
		for (CombatFleetManager manager : fleetManagers.values()) {
			for (CombatFleetManager.DeployedFleetMember dfm : manager.getDeployed()) {
				// Fighter wings and the player's ship get no BasicShipAI; every other deployed
				// ship gets a fresh one.
				if (dfm.getShip() != playerShip && !dfm.isFighterWing()) dfm.getShip().setAI(new BasicShipAI(dfm.getShip()));
			}
		}
	}

	public ObjectRepository getObjects() {
		return objects;
	}

	public void addObject(Object object) {
		// The object is stored before its init runs. Layered objects also go to the renderer, so
		// they are drawn every frame.
		objects.add(object);
		if (object instanceof BaseEntity) ((BaseEntity) object).init();
		if (object instanceof LayeredRenderable) renderer.add((LayeredRenderable<CombatEngineLayers, CombatViewport>) object);
	}

	public void removeObject(Object object) {
		// Removing an object does not call cleanup; advance calls it for expired objects after
		// removing them.
		objects.remove(object);
		if (object instanceof LayeredRenderable) renderer.remove((LayeredRenderable<CombatEngineLayers, CombatViewport>) object);
	}

	/** Whether the object is in the battle: among its objects, or a fighter wing still flying. */
	public boolean isInPlay(Object object) {
		// && binds tighter than ||, so a wing counts only while it is active and still has a
		// leader.
		return objects.contains(object) || activeFighterWings.contains(object) && ((FighterWing) object).getLeader() != null;
	}

	/** The battle group the ship is in, or null. */
	public BattleGroup2 getBattleGroup(Ship ship) {
		for (CombatFleetManager manager : fleetManagers.values()) {
			// Only each side's admiral battle group is searched; sides without an admiral AI or
			// without a group are skipped.
			if (manager.getAdmiralAI() == null || manager.getAdmiralAI().getBattleGroup() == null) continue;
			for (CombatFleetManager.DeployedFleetMember dfm : manager.getAdmiralAI().getBattleGroup().getMembers()) {
				if (dfm.getShip() == ship) return manager.getAdmiralAI().getBattleGroup();
			}
		}
		return null;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	public CollisionChecker getCollisionChecker() {
		return collisionChecker;
	}

	public ExplosionSystem getExplosionSystem() {
		return explosionSystem;
	}

	/** The particles that drift smoothly: sparks, smoke and debris. */
	public DynamicParticleGroup getSmoothParticles() {
		return smoothParticles;
	}

	/** The damage numbers floating over what took the damage. */
	public BeamEffectManager getFloatingText() {
		return floatingText;
	}

	public void addAnimation(Animation animation) {
		animations.addAnimation(animation);
	}

	/**
	 * Sparks flying from a point: count of them, sizes between the two given, headed within half
	 * the arc of the angle at speeds between the two given, on top of the velocity.
	 */
	public void addSparks(float maxSize, float minSize, float angle, float arc, Vector2f velocity,
			float minSpeed, float maxSpeed, float x, float y, int count, Color color) {
		for (int i = 0; i < count; i++) {
			// The direction is the angle plus up to half the arc either way: angle 90 with arc 60
			// gives 60 to 120 degrees.
			float dir = angle + ((float) Math.random() - 0.5f) * arc;
			float speed = minSpeed + (float) Math.random() * (maxSpeed - minSpeed);
			BaseParticle spark = new BaseParticle();
			// The velocity is the given velocity plus the spark's own speed along dir. The size is
			// uniform between minSize and maxSize, and the fifth value lies between 0.5 and 1.
			spark.init(x, y, velocity.x + (float) Math.cos(Math.toRadians(dir)) * speed,
					velocity.y + (float) Math.sin(Math.toRadians(dir)) * speed,
					0.5f + (float) Math.random() * 0.5f, minSize + (float) Math.random() * (maxSize - minSize), color);
			smoothParticles.addParticle(spark);
		}
	}

	/** The fighter wings in the battle. */
	public Set<FighterWing> getActiveFighterWings() {
		return activeFighterWings;
	}

	/** What the side can see of the battlefield. */
	public FogOfWar getFogOfWar(int owner) {
		// Created on the side's first request, from the combat map current at that moment.
		FogOfWar fog = fogs.get(owner);
		if (fog == null) {
			fog = new FogOfWar(combatMap, owner);
			fogs.put(owner, fog);
		}
		return fog;
	}

	/** What the player's side can see. */
	public FogOfWar getPlayerPOVFog() {
		return getFogOfWar(PLAYER_ID);
	}

	/** The ships seen hiding in a corner of the map in the last RECENT_CORNER_TIME seconds. */
	public Set<Ship> getRecentCornerCheeseTargets() {
		return getCornerCheeseTargets(RECENT_CORNER_TIME);
	}

	/** The ships seen hiding in a corner of the map in the last VERY_RECENT_CORNER_TIME seconds. */
	public Set<Ship> getVeryRecentCornerCheeseTargets() {
		return getCornerCheeseTargets(VERY_RECENT_CORNER_TIME);
	}

	private Set<Ship> getCornerCheeseTargets(float time) {
		Set<Ship> result = new HashSet<Ship>();
		for (Map.Entry<Ship, Float> e : lastSeenInCorner.entrySet()) {
			// For example, with elapsed at 30 and a ship last seen at 25, the gap is 5: within
			// RECENT_CORNER_TIME (10) but not within VERY_RECENT_CORNER_TIME (2).
			if (elapsed - e.getValue() <= time) result.add(e.getKey());
		}
		return result;
	}

	private void trackCornerCheese(List<Ship> ships) {
		for (Ship ship : ships) {
			// Wrecks are not tracked.
			if (ship.isHulk()) continue;
			Vector2f loc = ship.getLocation();
			// Distance to the nearer vertical edge, and on the next line to the nearer horizontal
			// edge. On a map from -5000 to 5000, x = 4000 gives min(9000, 1000) = 1000, which is
			// under CORNER_RANGE.
			float toX = Math.min(Math.abs(loc.x - combatMap.getMinX()), Math.abs(combatMap.getMaxX() - loc.x));
			float toY = Math.min(Math.abs(loc.y - combatMap.getMinY()), Math.abs(combatMap.getMaxY() - loc.y));
			// Both distances must be under CORNER_RANGE, so being near only one edge does not
			// count.
			if (toX < CORNER_RANGE && toY < CORNER_RANGE) lastSeenInCorner.put(ship, elapsed);
		}
	}

	/** The side the player commands. */
	public int getPlayerId() {
		return PLAYER_ID;
	}

	public Ship getPlayerShip() {
		return playerShip;
	}

	/** The screen the battle is shown on, or null when none shows it. */
	public CombatState getCombatUI() {
		return combatUI;
	}

	public void setCombatUI(CombatState combatUI) {
		this.combatUI = combatUI;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** A ship was destroyed: it blows up. The player's command leaves the player's own in a shuttle pod. */
	public void notifyShipDestroyed(Ship ship) {
		// Logs the loss and spawns the explosion. A destroyed pod never launches another pod.
		log.info("[" + ship.getFleetMember().getShipName() + "] of side " + ship.getOriginalOwner() + " was destroyed");
		explosionSystem.spawnExplosion(ship);
		if (ship == playerShip && !ship.isShuttlePod()) launchPod(ship);
	}

	/** A shuttle pod, which the player rides, leaves the wreck for the nearest ship of its side, if any. */
	private void launchPod(Ship wreck) {
		// When no ship of the side is left to take command, no pod launches and playerShip stays
		// on the wreck.
		Ship to = nearestCommandShip(wreck);
		if (to == null) return;
		// The pod is a new fleet member on the wreck's side. It starts where the wreck was, with
		// the wreck's velocity and facing.
		FleetMember member = new FleetMember(FleetMemberType.SHIP, "shuttlepod_Hull");
		member.setOwner(wreck.getOwner());
		pod = new Ship(member);
		pod.getLocation().set(wreck.getLocation());
		pod.getVelocity().set(wreck.getVelocity());
		pod.setFacing(wreck.getFacing());
		podTarget = to;
		podAI = new TransferCommandAI(pod, to);
		pod.setAI(podAI);
		addObject(pod);
		// From here on the view follows the pod, and CombatState stops flying it because it is a
		// shuttle pod.
		playerShip = pod;
	}

	/** The ship of the side nearest the one given that can take the player's command: not a fighter or a pod. */
	private Ship nearestCommandShip(Ship from) {
		Ship best = null;
		for (Object o : objects.getList(Ship.class)) {
			Ship ship = (Ship) o;
			// Skips other sides, dead ships, fighters and pods. Among the rest the strictly
			// nearest wins, so on a tie the earlier ship is kept.
			if (ship.getOwner() != from.getOwner() || !ship.isAlive() || ship.isFighter() || ship.isShuttlePod()) continue;
			if (best == null || Utils.getDistance(ship.getLocation(), from.getLocation()) < Utils.getDistance(best.getLocation(), from.getLocation())) best = ship;
		}
		return best;
	}

	/**
	 * Points the flying pod at the next nearest ship if its own is lost, sets it down on reaching
	 * its ship; landed, it leaves the battle and the player flies that ship in place of its AI.
	 */
	private void advancePod() {
		// Nothing to do when there is no pod or the pod is a wreck.
		if (pod == null || pod.isHulk()) return;
		if (!podTarget.isAlive()) {
			Ship next = nearestCommandShip(pod);
			// With no other ship left, the pod keeps its old target and cannot land this frame.
			if (next == null) return;
			podTarget = next;
			podAI.setTo(next);
		}
		// Landing begins once, when the pod comes within POD_LANDING_RANGE of its ship.
		if (!pod.isLanding() && Utils.getDistance(pod.getLocation(), podTarget.getLocation()) < POD_LANDING_RANGE) pod.beginLanding();
		if (!pod.isLanded()) return;
		// On landing the pod leaves the battle, and the target's AI is cleared so that only the
		// player's input flies the ship.
		removeObject(pod);
		pod = null;
		podTarget.setAI(null);
		playerShip = podTarget;
	}

	/** The battle is over; the side given won it. */
	public void endCombat(int winner) {
		// Only the first call counts; later calls, even in the same frame, leave the winner
		// unchanged.
		if (this.winner != -1) return;
		this.winner = winner;
		log.info("The battle is over; side " + winner + " won");
	}

	public boolean isCombatOver() {
		return winner != -1;
	}

	/** The side that won, or -1 while the battle goes on. */
	public int getWinner() {
		return winner;
	}

	public void advance(float amount, InputEventList events) {
		// A paused or finished battle does not move, so elapsed and the corner times stop too.
		if (paused || isCombatOver()) return;
		for (CombatMapPlugin plugin : combatMap.getPlugins()) {
			plugin.advance(amount, events);
		}
		for (CombatFleetManager manager : fleetManagers.values()) {
			manager.advance(amount);
		}
		// Ships are listed before anything moves, and objectives judge capture against this list.
		List<Ship> ships = objects.getList(Ship.class);
		// Iterates over a copy because advancing may add or remove objects. Each entity moves by
		// its velocity times amount after its own advance: velocity (100, 0) for 0.5 seconds moves
		// it 50 along x.
		for (Object o : new ArrayList<Object>(objects.getList(Object.class))) {
			if (o instanceof BaseEntity) {
				BaseEntity e = (BaseEntity) o;
				e.advance(amount);
				e.getLocation().translate(e.getVelocity().x * amount, e.getVelocity().y * amount);
			} else if (o instanceof RayEntity) {
				((RayEntity) o).advance(amount);
			} else if (o instanceof BattleObjective) {
				((BattleObjective) o).advance(amount, ships);
			}
		}
		// Iterating over a copy lets finished wings be removed inside the loop.
		for (FighterWing wing : new ArrayList<FighterWing>(activeFighterWings)) {
			wing.advance(amount);
			if (wing.isDone()) activeFighterWings.remove(wing);
		}
		if (nebula != null) nebula.advance(amount);
		elapsed += amount;
		// Tracking runs after elapsed is updated, so a ship seen now stays recent for the next
		// RECENT_CORNER_TIME seconds.
		trackCornerCheese(ships);
		for (FogOfWar fog : fogs.values()) {
			fog.updateVisibility();
			fog.advance(amount);
		}
		// Collisions are checked after every object has moved, on the current full list.
		collisionChecker.checkCollisions(objects.getList(Object.class), amount);
		// Expired objects are removed only after collisions, so they can still be hit this frame;
		// each is cleaned up after its removal.
		for (Object o : new ArrayList<Object>(objects.getList(Object.class))) {
			if (o instanceof BaseEntity && ((BaseEntity) o).isExpired()) {
				removeObject(o);
				((BaseEntity) o).cleanup();
			} else if (o instanceof RayEntity && ((RayEntity) o).isExpired()) {
				removeObject(o);
				((RayEntity) o).cleanup();
			}
		}
		animations.advanceAll(amount);
		smoothParticles.advance(amount);
		floatingText.advanceSegments(amount);
		// The pod's retargeting and landing are checked once the frame's movement, collisions and
		// removals are done.
		advancePod();
		// Iterating over a copy lets triggers add triggers while they are being checked.
		for (CombatTriggers.Trigger trigger : new ArrayList<CombatTriggers.Trigger>(triggers)) {
			trigger.check(this);
		}
		for (CombatFleetManager manager : fleetManagers.values()) {
			// A side that deployed something and has no ship left loses. 1 - owner names the other
			// side when sides are 0 and 1: side 0 losing makes side 1 the winner. A side that
			// never deployed is never judged.
			if (!manager.getDeployed().isEmpty() && !manager.hasShipsLeft()) endCombat(1 - manager.getOwner());
		}
	}

	/** Draws the battle in world coordinates, as the viewport shows it. */
	public void render() {
		// The background draws first, so everything else goes over it.
		renderBackground();
		// Layers draw in enum order. The nebula is drawn under and over the ships, the particles
		// and floating text at their own layers, and the map plugins last, on top.
		for (CombatEngineLayers layer : CombatEngineLayers.values()) {
			if (layer == CombatEngineLayers.BELOW_SHIPS_LAYER && nebula != null) nebula.renderBelow(viewport);
			renderer.render(layer, viewport);
			if (layer == CombatEngineLayers.ABOVE_SHIPS_LAYER && nebula != null) nebula.renderAbove(viewport);
			// The particles are drawn at offset (0, 0) because the projection that CombatState
			// sets already maps world coordinates.
			if (layer == CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER) smoothParticles.render(0, 0);
			if (layer == CombatEngineLayers.JUST_BELOW_WIDGETS) floatingText.renderSegments(viewport.getAlphaMult());
		}
		for (CombatMapPlugin plugin : combatMap.getPlugins()) {
			plugin.renderInWorldCoords(viewport);
		}
	}

	/** The background image, drifting a little as the view moves, then its glow over it. */
	private void renderBackground() {
		// The sprite is made once, from the static name at the first render, and sized to
		// planetBgWidth by planetBgHeight.
		if (background == null && backgroundSpriteName != null) {
			background = new Sprite(backgroundSpriteName);
			background.setSize(planetBgWidth, planetBgHeight);
		}
		float x = viewport.getCenterX(), y = viewport.getCenterY();
		if (background != null) {
			background.setAlphaMult(viewport.getAlphaMult());
			// Drawn at 90% of the view centre: with the view centred at (1000, 0), the image is
			// centred at (900, 0), so it lags the view by a tenth of its movement.
			background.renderAtCenter(x * 0.9f, y * 0.9f);
		}
		if (backgroundGlowColor != null) {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			// Additive blending with texturing off paints the glow colour over the whole visible
			// area, brightening everything beneath it.
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			ColorUtil.setGlColor(backgroundGlowColor, viewport.getAlphaMult());
			GL11.glRectf(viewport.getLLX(), viewport.getLLY(), viewport.getLLX() + viewport.getVisibleWidth(),
					viewport.getLLY() + viewport.getVisibleHeight());
		}
	}
}
