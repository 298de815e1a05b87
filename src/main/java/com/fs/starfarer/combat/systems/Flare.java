/*
 * A combat entity with no behaviour: advance, init, cleanup and render do nothing. It never
 * expires, returns a null damage result, and reports null for both its active layers and its
 * source.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Flare extends BaseEntity {

	@Override
	public void advance(float amount) {
		
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields,
			float amount, Object source) {
		return null;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		// The null here contrasts with EmpArcEntity, which returns a real layer set.
		return null;
	}

	public CombatEntity getSource() {
		return null;
	}

	@Override
	public void init() {
		
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
	}

}
