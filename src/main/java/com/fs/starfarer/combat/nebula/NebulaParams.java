/*
 * Collects everything a battle map is built from: its edges, the cloud textures, and lists of
 * nebula patches, asteroid fields, objectives, background planets and plugins. Missions fill it
 * through initMap and the add methods, and the getters hand back the lists themselves, not copies,
 * so whatever a caller does to a returned list changes the map. The nested classes are plain
 * records of one item each, fixed once built.
 */
package com.fs.starfarer.combat.nebula;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.map.AsteroidField;
import com.fs.starfarer.combat.map.CombatMapPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The battle's map: its bounds (the centre at 0, 0), and what a mission puts on it: nebula
 * patches, asteroid fields, objectives, planets and the plugins that run with it. The engine sets
 * it up with {@code CombatEngine.setCombatMap}.
 */
public class NebulaParams {

	/** A nebula patch: its centre and its size. */
	public static class NebulaPatch {
		public final float x, y, radius;

		NebulaPatch(float x, float y, float radius) {
			this.x = x;
			this.y = y;
			this.radius = radius;
		}
	}

	/** An objective: where, of what type (its name), and how much it matters. */
	public static class ObjectiveParams {
		public final float x, y;
		public final String type;
		public final BattleObjectiveAPI.Importance importance;

		ObjectiveParams(float x, float y, String type, BattleObjectiveAPI.Importance importance) {
			this.x = x;
			this.y = y;
			this.type = type;
			this.importance = importance;
		}
	}

	/** A planet in the background: where, its image, its radius and the image's width. */
	public static class PlanetParams {
		public final float x, y, radius, spriteWidth;
		public final String spriteName;

		PlanetParams(float x, float y, String spriteName, float radius, float spriteWidth) {
			this.x = x;
			this.y = y;
			this.spriteName = spriteName;
			this.radius = radius;
			this.spriteWidth = spriteWidth;
		}
	}

	/**
	 * Until initMap is called the map spans -4000..4000 on both axes, so getWidth and getHeight
	 * give 8000.
	 */
	private float minX = -4000, maxX = 4000, minY = -4000, maxY = 4000;
	private String nebulaTexture = "graphics/terrain/nebula_combat.png";
	private String warroomTexture = "graphics/terrain/nebula_map.png";
	private List<NebulaPatch> nebulae = new ArrayList<NebulaPatch>();
	private List<AsteroidField> asteroidFields = new ArrayList<AsteroidField>();
	private List<ObjectiveParams> objectives = new ArrayList<ObjectiveParams>();
	private List<PlanetParams> planets = new ArrayList<PlanetParams>();
	private List<CombatMapPlugin> plugins = new ArrayList<CombatMapPlugin>();

	/** The map's edges, each a distance from the centre. */
	public void initMap(float left, float right, float top, float bottom) {
		// Each value is stored as given, with no sign change: left becomes minX, right maxX, top
		// maxY and bottom minY, and getWidth is then maxX - minX.
		minX = left;
		maxX = right;
		maxY = top;
		minY = bottom;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	public void addNebula(float x, float y, float radius) {
		nebulae.add(new NebulaPatch(x, y, radius));
	}

	public List<NebulaPatch> getNebulae() {
		return nebulae;
	}

	public void setNebulaTex(String nebulaTex) {
		nebulaTexture = nebulaTex;
	}

	public void setNebulaMapTex(String mapTex) {
		warroomTexture = mapTex;
	}

	/** The clouds' image in battle. */
	public String getNebulaTexture() {
		return nebulaTexture;
	}

	/** The clouds' image on the tactical map. */
	public String getWarroomTexture() {
		return warroomTexture;
	}

	public void addAsteroidField(AsteroidField field) {
		asteroidFields.add(field);
	}

	public List<AsteroidField> getAsteroidFields() {
		return asteroidFields;
	}

	public void addObjective(float x, float y, String type, BattleObjectiveAPI.Importance importance) {
		objectives.add(new ObjectiveParams(x, y, type, importance));
	}

	public List<ObjectiveParams> getObjectives() {
		return objectives;
	}

	/** A planet of the type, drawn with graphics/planets/(type).png. */
	public void addPlanet(float x, float y, String type, float radius, float spriteWidth) {
		// The type becomes part of the path, so type rocky loads graphics/planets/rocky.png; the
		// string is not checked here.
		planets.add(new PlanetParams(x, y, "graphics/planets/" + type + ".png", radius, spriteWidth));
	}

	/** An exploding planet is drawn as any other. */
	public void addPlanet(float x, float y, String type, float radius, float spriteWidth, boolean exploding) {
		// This overload forwards every value but the flag unchanged.
		addPlanet(x, y, type, radius, spriteWidth);
	}

	/** A planet of the sector, drawn as a star or a plain planet. */
	public void addPlanet(float x, float y, PlanetAPI planet, float radius, float spriteWidth, boolean exploding) {
		// Only the sector planet's isStar is read, choosing the type star or planet, so the image
		// is graphics/planets/star.png or graphics/planets/planet.png; place, radius and width
		// come from the arguments.
		addPlanet(x, y, planet.isStar() ? "star" : "planet", radius, spriteWidth);
	}

	public List<PlanetParams> getPlanets() {
		return planets;
	}

	public void addPlugin(CombatMapPlugin plugin) {
		// Plugins are kept in the order added, which is the order getPlugins returns them in.
		plugins.add(plugin);
	}

	public List<CombatMapPlugin> getPlugins() {
		return plugins;
	}
}
