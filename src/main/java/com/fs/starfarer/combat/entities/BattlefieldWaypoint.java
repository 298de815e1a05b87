/*
 * A marker at a point on the battlefield that combat tasks can target. The constructor copies the
 * requested point, clamps it into the combat map's rectangle shrunk by a padding setting, and
 * writes it into the inherited location vector. The waypoint never expires, draws nothing, and
 * returns null from applyDamage. It reports no source and no deployed fleet member, and gives the
 * default hull size.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.TextUtils;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

/**
 * A waypoint on the battlefield, kept inside the combat map's borders.
 */
public class BattlefieldWaypoint extends BaseEntity implements TaskTarget {

	private java.lang.String displayName;
	private final boolean ally;

	public BattlefieldWaypoint(int owner, Vector2f loc, boolean ally) {
		this.ally = ally;
		
		// The name is built only from the owner number, so every waypoint of the same owner gets
		// the same display name.
		displayName = "Waypoint " + TextUtils.format(new Integer(owner));
		
		// Copying before clamping keeps the caller's vector unchanged.
		loc = new Vector2f(loc);
		float pad = StarfarerSettings.getFloat("combatMapBorderPadForWaypoints");
		NebulaParams combatMap = CombatEngine.getInstance().getCombatMap();
		float minX = combatMap.getMinX() + pad;
		float maxX = combatMap.getMaxX() - pad;
		float minY = combatMap.getMinY() + pad;
		float maxY = combatMap.getMaxY() - pad;
		
		// With minX -10000 and pad 500 the bound becomes -9500, so a request at x -12000 moves to
		// -9500; if the pad exceeds half the map width, minX exceeds maxX, and the two checks in
		// this order always leave x at maxX (likewise y at maxY).
		if (loc.x < minX) loc.x = minX;
		if (loc.x > maxX) loc.x = maxX;
		if (loc.y < minY) loc.y = minY;
		if (loc.y > maxY) loc.y = maxY;
		
		// The clamped point is copied into the inherited vector rather than passed to setLoc, so
		// the base instance stays the one getLocation hands out.
		getLocation().set(loc);
		
		
		setOwner(owner);
	}
	
	public boolean isAlly() {
		return ally;
	}

	@Override
	public java.lang.String getIconName() {
		return StarfarerSettings.getSpriteName("warroom", "icon_waypoint");
	}

	@Override
	public void advance(float amount) 
	{	
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage,
			boolean forceShields, float amount,
			Object source) {
		return null;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		// These two layers are declared, but render is empty, so nothing is drawn in them.
		return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER, CombatEngineLayers.JUST_BELOW_WIDGETS);
	}

	@Override
	public void init() {
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
	}

	@Override
	public java.lang.String getDisplayName() {
		return displayName;
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}

	@Override
	public CombatFleetManager.DeployedFleetMember getAsDFM() {
		return null;
	}

	@Override
	public ShipAPI.HullSize getTargetSize() {
		return ShipAPI.HullSize.DEFAULT;
	}

	@Override
	public java.lang.String getDisplayNameForTask() {
		return displayName;
	}
	
}
