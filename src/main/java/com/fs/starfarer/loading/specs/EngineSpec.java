package com.fs.starfarer.loading.specs;

/** A hull's speed, acceleration and turning. */
public class EngineSpec implements Cloneable {
	private float maxSpeed;
	private float acceleration;
	private float deceleration;
	private float maxTurnRate;
	private float turnAcceleration;

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public void setDeceleration(float deceleration) {
		this.deceleration = deceleration;
	}

	public void setMaxTurnRate(float maxTurnRate) {
		this.maxTurnRate = maxTurnRate;
	}

	public void setTurnAcceleration(float turnAcceleration) {
		this.turnAcceleration = turnAcceleration;
	}

	@Override
	public EngineSpec clone() {
		try {
			return (EngineSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public float getAcceleration() {
		return acceleration;
	}

	public float getDeceleration() {
		return deceleration;
	}
}
