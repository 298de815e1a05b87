/*
 * Holds a scenario's name, which the title menu shows as the button text.
 */
package com.fs.starfarer.scenarios;

/** A named test battle listed on the title screen after the missions. */
public class Scenario {
	private String name;

	public Scenario(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
