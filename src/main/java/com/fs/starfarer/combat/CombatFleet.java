/*
 * Holds one battle side's fleet: a side number, a name, an optional tagline and an ordered member
 * list. Members added through addMember or createMember are stamped with the fleet's side as owner
 * before they are stored.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.ArrayList;
import java.util.List;

/** One side's ships for a battle: its name, tagline and members. */
public class CombatFleet {
	private int side;
	private String fleetName;
	private String tagline;
	/**
	 * getMembers returns this list itself, so anything added straight to it skips the owner stamp
	 * in addMember.
	 */
	private List<FleetMember> members = new ArrayList<FleetMember>();

	public CombatFleet(int side, String fleetName) {
		this.side = side;
		this.fleetName = fleetName;
	}

	public int getSide() {
		return side;
	}

	public String getFleetName() {
		return fleetName;
	}

	public String getTagline() {
		return tagline;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public List<FleetMember> getMembers() {
		return members;
	}

	public void addMember(FleetMember member) {
		member.setOwner(side);
		members.add(member);
	}

	/** Adds a member of the variant (or wing); the first ship named flagship commands the side. */
	public FleetMember createMember(String specId, String name, FleetMemberType type, boolean mothballed) {
		FleetMember member = new FleetMember(type, specId);
		member.setShipName(name);
		member.getRepairTracker().setCrashMothballed(mothballed);
		// hasShip runs before addMember, so the new member is not yet counted; members of other
		// types never take the flag, and a ship added through addMember alone never gets it.
		if (type == FleetMemberType.SHIP && !hasShip()) member.setFlagship(true);
		addMember(member);
		return member;
	}

	private boolean hasShip() {
		for (FleetMember m : members) {
			if (m.getType() == FleetMemberType.SHIP) return true;
		}
		return false;
	}
}
