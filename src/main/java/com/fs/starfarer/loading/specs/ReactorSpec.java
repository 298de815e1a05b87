/*
 * Holds a hull's two flux numbers, which HullSpec reads through getFluxCapacity and
 * getFluxDissipation and copies in HullSpec.clone.
 */
package com.fs.starfarer.loading.specs;

/** A hull's flux capacity and dissipation per second. */
public class ReactorSpec implements Cloneable {
	private float maxFlux;
	private float fluxDissipation;

	public float getMaxFlux() {
		return maxFlux;
	}

	public void setMaxFlux(float maxFlux) {
		this.maxFlux = maxFlux;
	}

	public float getFluxDissipation() {
		return fluxDissipation;
	}

	public void setFluxDissipation(float fluxDissipation) {
		this.fluxDissipation = fluxDissipation;
	}

	@Override
	public ReactorSpec clone() {
		try {
			// Both fields are primitive, so the field copy is already independent.
			return (ReactorSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
