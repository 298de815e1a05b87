/*
 * Holds the mutable shield settings that HullSpec owns and clones with the hull: type, arc,
 * radius, centre, colours, and the flux costs for upkeep, absorbed damage and phasing. Everything
 * is set through setters after construction, and a field that is never set keeps its default.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;

import java.awt.Color;

/** A hull's shield or phase cloak: its type, size and colours, and what it costs in flux. */
public class ShieldSpec implements Cloneable {
	/**
	 * Starts as NONE, so a spec nobody configured has a defined type rather than null.
	 */
	private ShieldType type = ShieldType.NONE;
	private float arc;
	private float radius;
	private float centerX, centerY;
	private Color ringColor, innerColor;
	private float upkeepCost;
	/**
	 * Defaults to 1, while every other cost defaults to 0.
	 */
	private float fluxPerDamageAbsorbed = 1f;
	private float phaseCost;
	private float phaseUpkeep;

	public ShieldType getType() {
		return type;
	}

	public void setType(ShieldType type) {
		this.type = type;
	}

	public float getArc() {
		return arc;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public Color getRingColor() {
		return ringColor;
	}

	public void setRingColor(Color ringColor) {
		this.ringColor = ringColor;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(Color innerColor) {
		this.innerColor = innerColor;
	}

	public float getUpkeepCost() {
		return upkeepCost;
	}

	public void setUpkeepCost(float upkeepCost) {
		this.upkeepCost = upkeepCost;
	}

	public float getFluxPerDamageAbsorbed() {
		return fluxPerDamageAbsorbed;
	}

	public void setFluxPerDamageAbsorbed(float fluxPerDamageAbsorbed) {
		this.fluxPerDamageAbsorbed = fluxPerDamageAbsorbed;
	}

	public void setPhaseCost(float phaseCost) {
		this.phaseCost = phaseCost;
	}

	public void setPhaseUpkeep(float phaseUpkeep) {
		this.phaseUpkeep = phaseUpkeep;
	}

	@Override
	public ShieldSpec clone() {
		try {
			// The fields are floats, an enum and immutable Colors only, so the field copy shares
			// nothing that can change.
			return (ShieldSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
