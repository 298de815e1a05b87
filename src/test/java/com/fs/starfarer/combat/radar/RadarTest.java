/*
 * Drives RadarRibbonManager through its advance calls and checks which things have an icon. Every
 * non-fighter ship has one, an active fighter wing has one in place of its fighters, missiles and
 * battle objectives have one, and a thing's icon goes once it leaves play.
 */
package com.fs.starfarer.combat.radar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.combat.Battles;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/** The radar keeps an icon for each thing in play, and drops it when the thing leaves. */
public class RadarTest extends Battles {

	@Test
	public void theRadarKeepsOneIconPerThingInPlay() {
		CombatEngine engine = fight("carrier_strike");
		// Three seconds in, the carriers have launched their wings.
		run(engine, 3f);
		RadarRibbonManager radar = new RadarRibbonManager();
		Ship harrier = ship(engine, 1, "harrier");
		Weapon torpedo = null;
		for (Weapon w : harrier.getAllWeapons()) {
			if (w.getId().equals("torpedo")) torpedo = w;
		}
		Missile missile = new Missile(torpedo, new Vector2f(2500, 2500), 0, null);
		engine.addObject(missile);
		radar.advance(0.1f);
		for (Object o : engine.getObjects().getList(Ship.class)) {
			if (!((Ship) o).isFighter()) assertNotNull(radar.getIcon(o));
		}
		FighterWing wing = engine.getActiveFighterWings().iterator().next();
		assertNotNull(radar.getIcon(wing));
		assertNotNull(radar.getIcon(missile));
		// The wing's leader has no icon of its own, since the wing's icon stands for it.
		assertNull(radar.getIcon(wing.getLeader()));

		// a wing whose fighters are all lost stays with its carrier, but leaves the radar
		for (Ship fighter : wing.getMembers()) engine.removeObject(fighter);
		// The engine ticks once after the fighters are removed, then the radar advances twice
		// before the wing's icon is checked.
		run(engine, 1 / 60f);
		radar.advance(0.1f);
		radar.advance(0.1f);
		assertNull(radar.getIcon(wing));
		// The emptied wing is still in the engine's active list; only the radar drops it.
		assertTrue(engine.getActiveFighterWings().contains(wing));

		engine.removeObject(missile);
		radar.advance(0.1f);
		assertNull(radar.getIcon(missile));

		engine = fight("ambush");
		// A radar made after the new ambush engine picks up that battle's objective.
		radar = new RadarRibbonManager();
		radar.advance(0.1f);
		assertNotNull(radar.getIcon(engine.getObjects().getList(BattleObjective.class).get(0)));
	}
}
