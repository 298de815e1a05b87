/*
 * Holds a fleet's members in order, with its commander, and links each added member back to the
 * fleet so the member can reach the commander. Crew sharing, burn level and stat refresh all walk
 * the members in that order.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.rpg.Person;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The members of a fleet, the flagship first. */
public class FleetData implements FleetDataAPI, Serializable {
	private List<FleetMember> members = new ArrayList<FleetMember>();
	private Person commander;

	public List<FleetMember> getMembers() {
		// The live list, so changes made to it change the fleet.
		return members;
	}

	public List<FleetMemberAPI> getMembersListCopy() {
		return new ArrayList<FleetMemberAPI>(members);
	}

	public void addFleetMember(FleetMember member) {
		members.add(member);
		member.setFleetData(this);
	}

	public void removeFleetMember(FleetMember member) {
		members.remove(member);
	}

	/** The lowest max burn of the members; 0 for an empty fleet. */
	public int getBurnLevel() {
		int burn = Integer.MAX_VALUE;
		for (FleetMember member : members) {
			burn = Math.min(burn, (int) member.getHullSpec().getMaxBurn());
		}
		// E.g. burns of 9 and 7 give 7; with no members the Integer.MAX_VALUE start is not
		// returned.
		return members.isEmpty() ? 0 : burn;
	}

	/** The fleet's commander, whom the members serve under. */
	public Person getCommander() {
		return commander;
	}

	public void setCommander(Person commander) {
		this.commander = commander;
	}

	/** Shares the crew out, each member in turn taking up to the crew its hull needs. */
	public void assignCrew(float totalCrew) {
		for (FleetMember member : members) {
			// Earlier members fill first; e.g. 30 crew over needs of 20 and 15 gives 20 and 10,
			// and crew beyond all needs goes unassigned.
			float crew = Math.min(totalCrew, member.getMinCrew());
			member.getCrewComposition().setCrew(crew);
			totalCrew -= crew;
		}
	}

	/** Makes every member's stats again, with their buffs. */
	public void syncStats() {
		for (FleetMember member : members) {
			member.updateStats();
		}
	}
}
