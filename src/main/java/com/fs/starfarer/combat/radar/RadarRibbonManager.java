/*
 * Keeps one radar icon per combat object, keyed by the object itself. Each advance scans the
 * engine's ships, active fighter wings, objectives and missiles, and creates icons for any object
 * not yet tracked. It then advances each icon whose key is still in play and drops the rest.
 * render draws the icons in the map's insertion order.
 */
package com.fs.starfarer.combat.radar;

import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RadarRibbonManager {
	private LinkedHashMap<Object, RadarIcon> icons = new LinkedHashMap<Object, RadarIcon>();
	
	public void advance(float amount) {
		Profiler.begin("RadarRibbonIconManager.advance()");
		CombatEngine engine = CombatEngine.getInstance();
		List<Ship> shipsList = engine.getObjects().getList(Ship.class);
		List<Asteroid> asteroidsList = engine.getObjects().getList(Asteroid.class);
		List<Planet> planetList = engine.getObjects().getList(Planet.class);
		List<Missile> missileList = engine.getObjects().getList(Missile.class);
		List<BattleObjective> objectivesList = engine.getObjects().getList(BattleObjective.class);
		
		// weed out fighters from the list of ships
		List<Ship> ships = new LinkedList<Ship>();
		// Fighters are left out here because they are shown through their wing's icon instead.
		for (Ship ship : shipsList) {
			if (!ship.isFighter()) {
				ships.add(ship);
			}
		}
		
		Set<FighterWing> fighterWings = engine.getActiveFighterWings();
		
		// add icons for all ships
		for (Ship ship : ships) {
			addIcon(ship);
		}
		
		
		for (FighterWing wing: fighterWings) {
			// A wing only gets an icon while the engine reports it as in play.
			if (engine.isInPlay(wing)) addIcon(wing);
		}
		
		// add icons for all objectives
		for (BattleObjective objective: objectivesList) {
			addIcon(objective);
		}
		
		// add icons for all missiles
		for (Missile missile: missileList) {
			// Flares never get an icon.
			if (missile.isFlare()) {
				continue;
			}
			
			addIcon(missile);
		}
		
		List<Object> toRemove = new ArrayList<Object>();
		
		// advance icons still in play, collect the rest for removal
		for (Object key : icons.keySet()) {
			RadarIcon icon = icons.get(key);
			if (engine.isInPlay(key)) {
				icon.advance(amount);
			} else {
				toRemove.add(key);
			}
		}
		
		// Removal happens after the scan because removing keys while iterating keySet would throw
		// ConcurrentModificationException.
		for (Object key : toRemove) {
			icons.remove(key);
		}
		
		Profiler.end();
	}
	
	/**
	 * Returns null for objects that have no icon.
	 */
	public RadarIcon getIcon(Object key) {
		return icons.get(key);
	}
	
	public void render(float intensity) {
		for (RadarIcon icon : icons.values()) {
			icon.render(intensity);
		}
	}
	
	private void addIcon(Object object) {
		// The containsKey check makes repeated calls each frame cheap, and an object's icon is
		// created only once.
		if (icons.containsKey(object)) {
			return;
		}
		
		RadarIcon newIcon = null;
		
		if (object instanceof Ship) {
			// A ship without a ribbon icon gets no map entry, so it is checked again on every
			// advance.
			if (((Ship) object).hasRadarRibbonIcon()) {
				newIcon = new ShipRadarIcon((Ship) object, 30f);
			}
		} else if (object instanceof FighterWing) {
			newIcon = new FighterWingRadarIcon((FighterWing) object, 30f);
		} else if (object instanceof BattleObjective) {
			newIcon = new ObjectiveRadarIcon((BattleObjective) object, 30f);
		} else if (object instanceof Missile) {
			// Missiles use a 15-unit icon, and every other kind uses 30.
			newIcon = new MissileRadarIcon((Missile) object, 15f);
		}
		
		if (newIcon != null) {
			icons.put(object, newIcon);
		}
	}
}
