/*
 * Builds the ordered list of scenario entries that getScenarios returns, holding nine entries in
 * the order of the add calls; init does nothing, so nothing needs to be called first.
 */
package com.fs.starfarer.scenarios;

import java.util.ArrayList;
import java.util.List;

public class ScenarioList {

	public static void init() {
	}

	public static List<Scenario> getScenarios() {
		Scenario sunderTest = new Scenario("Sunder Test");
		Scenario frigateVsCruiser = new Scenario("Frigate vs Cruiser Test");
		new Scenario("Nebula Ambush");

		Scenario alphaDefense = new Scenario("Defense at Alpha Perseus");
		Scenario trap = new Scenario("It's a Trap!");
		new Scenario("Blockade Run");

		// A new list is built on every call, so a caller that changes it does not affect the list
		// returned by later calls.
		List<Scenario> list = new ArrayList<Scenario>();

		list.add(sunderTest);
		list.add(frigateVsCruiser);
		list.add(new Scenario("Destroyer vs Frigate Test"));
		list.add(new Scenario("Destroyer vs Cruiser Test"));
		list.add(new Scenario("Destroyer vs Capital Ship Test"));

		list.add(new Scenario("Planetarium"));
		list.add(new Scenario("Bloodbath"));

		list.add(alphaDefense);
		list.add(trap);

		return list;
	}
	
}
