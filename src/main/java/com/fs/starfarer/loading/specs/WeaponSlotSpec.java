/*
 * Describes one weapon slot and turns its hull-relative data into positions and angles on a live
 * entity. computeRelativePosition(entity) rotates the node's location by the entity's facing,
 * computePosition adds the entity's location to that, and computeMidArcAngle adds the slot's angle
 * to the facing. The other computeRelativePosition overload works from the slot's own location
 * field and takes the facing directly. clone makes a deep copy, so a copy's location, anchor and
 * launch points can be changed without touching the original.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A weapon slot of a hull: what it takes (type and size), how it is mounted, where it sits
 * relative to the hull's centre (x forward, y to the left), the direction it faces and the arc it
 * covers, in degrees relative to the hull's facing.
 */
public class WeaponSlotSpec implements WeaponSlotAPI, Cloneable {

	public enum MountType {
		TURRET, HARDPOINT, HIDDEN
	}

	private String id;
	private WeaponType weaponType;
	private WeaponSize slotSize;
	private MountType slotType;
	private Vector2f location;
	private WeaponAnchorSpec anchor;
	private float angle;
	private float arc;
	private float renderOrderMod;
	private List<WeaponAnchorSpec> launchPoints = new ArrayList<WeaponAnchorSpec>();

	public WeaponSlotSpec(String id, WeaponType weaponType, WeaponSize slotSize, MountType slotType,
			Vector2f location, WeaponAnchorSpec anchor, float angle, float arc) {
		this.id = id;
		this.weaponType = weaponType;
		this.slotSize = slotSize;
		this.slotType = slotType;
		this.location = location;
		this.anchor = anchor;
		this.angle = angle;
		this.arc = arc;
	}

	public String getId() {
		return id;
	}

	public WeaponType getWeaponType() {
		return weaponType;
	}

	public void setWeaponType(WeaponType weaponType) {
		this.weaponType = weaponType;
	}

	public WeaponSize getSlotSize() {
		return slotSize;
	}

	public void setSlotSize(WeaponSize slotSize) {
		this.slotSize = slotSize;
	}

	public MountType getSlotType() {
		return slotType;
	}

	public void setSlotType(MountType slotType) {
		this.slotType = slotType;
	}

	public boolean isDecorative() {
		return weaponType == WeaponType.DECORATIVE;
	}

	public boolean isHardpoint() {
		return slotType == MountType.HARDPOINT;
	}

	public boolean isTurret() {
		return slotType == MountType.TURRET;
	}

	public boolean isHidden() {
		return slotType == MountType.HIDDEN;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getArc() {
		return arc;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	public void setRenderOrderMod(float renderOrderMod) {
		this.renderOrderMod = renderOrderMod;
	}

	public void addLaunchPoint(WeaponAnchorSpec point) {
		launchPoints.add(point);
	}

	/**
	 * The slot's place relative to the hull's centre for a hull facing the given way, less the
	 * offset (a module's anchor) when one is given.
	 */
	public Vector2f computeRelativePosition(float facing, Vector2f offset) {
		// A null offset counts as zero, so the slot's own location is rotated unchanged.
		float x = location.x - (offset == null ? 0 : offset.x);
		float y = location.y - (offset == null ? 0 : offset.y);
		double rad = Math.toRadians(facing);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		// A counter-clockwise rotation by the facing: location (10, 0) with facing 90 gives about
		// (0, 10).
		return new Vector2f(x * cos - y * sin, x * sin + y * cos);
	}

	/** The slot's node: the point its weapon sits on. */
	public WeaponAnchorSpec getNode() {
		return anchor;
	}

	/** Where the node is on the entity as it faces now, relative to the entity's centre. */
	public Vector2f computeRelativePosition(CombatEntityAPI entity) {
		// Uses the anchor's location, not the slot's location field. Utils.rotate returns a new
		// vector, so the anchor itself is left untouched.
		return Utils.rotate(anchor.getLocation(), entity.getFacing());
	}

	/** The direction the middle of the slot's arc points on the entity as it faces now. */
	public float computeMidArcAngle(CombatEntityAPI entity) {
		// The sum is not wrapped: facing 350 with angle 20 gives 370.
		return entity.getFacing() + angle;
	}

	/** Where the node is in the world, on the entity. */
	public Vector2f computePosition(CombatEntityAPI entity) {
		// Passing null as the destination makes Vector2f.add return a new vector, so the entity's
		// location is not changed.
		return Vector2f.add(entity.getLocation(), computeRelativePosition(entity), null);
	}

	@Override
	public WeaponSlotSpec clone() {
		try {
			// super.clone copies every field as it stands; the mutable ones are then replaced with
			// copies below.
			WeaponSlotSpec copy = (WeaponSlotSpec) super.clone();
			copy.location = new Vector2f(location);
			// The anchor must be non-null here, or clone throws NullPointerException.
			copy.anchor = anchor.clone();
			// A fresh list rather than the shared reference, so launch points added to the copy
			// leave the original's list alone.
			copy.launchPoints = new ArrayList<WeaponAnchorSpec>();
			for (WeaponAnchorSpec p : launchPoints) {
				copy.launchPoints.add(p.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isLaunchBay() {
		return weaponType == WeaponType.LAUNCH_BAY;
	}
}
