/*
 * Looks up missiles near a point by scanning every missile in the engine's object list on each
 * call and collecting those inside an axis-aligned box, edges included; the iterator walks a list
 * built for that call.
 */
package com.fs.starfarer.combat.base;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Missile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/** The battle's missiles, for the AI to look up those near a point. */
public class MissileGrid {
	private CombatEngine engine;

	public MissileGrid(CombatEngine engine) {
		this.engine = engine;
	}

	/** The missiles within the box of the width and height centred on the point. */
	public Iterator<Object> getCheckIterator(Vector2f center, float width, float height) {
		List<Object> found = new ArrayList<Object>();
		List<Missile> missiles = engine.getObjects().getList(Missile.class);
		for (Missile m : missiles) {
			if (Math.abs(m.getLocation().x - center.x) <= width / 2f && Math.abs(m.getLocation().y - center.y) <= height / 2f) {
				found.add(m);
			}
		}
		return found.iterator();
	}
}
