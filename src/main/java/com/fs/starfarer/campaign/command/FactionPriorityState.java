/*
 * Takes a snapshot of a faction's priority weapon, fighter and ship ids and of its doctrine, and
 * restore later writes that snapshot back onto the same faction. The constructor copies the ids
 * into the object's own hash sets and clones the doctrine, so changes made to the faction
 * afterwards leave the snapshot as it was. Equality and hashing look only at the saved doctrine
 * and the three sets.
 */
package com.fs.starfarer.campaign.command;

import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.loading.specs.FactionDoctrine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FactionPriorityState {
	private Set<String> priorityWeapons = new HashSet();
	private Set<String> priorityFighters = new HashSet();
	private Set<String> priorityShips = new HashSet();
	/**
	 * The object's own clone of the doctrine. restore copies it onto the faction's live doctrine
	 * object and does not replace that object.
	 */
	private FactionDoctrine doctrine;
	private Faction faction;

	public FactionPriorityState(Faction faction) {
		this.faction = faction;
		this.doctrine = faction.getDoctrine().clone();

		this.priorityWeapons.addAll(faction.getPriorityWeapons());
		this.priorityFighters.addAll(faction.getPriorityFighters());
		this.priorityShips.addAll(faction.getPriorityShips());
	}

	// Replaces the faction's current priorities and doctrine with the saved ones
	public void restore() {
		// Each loop runs over a copy of the faction's list, so removing from the faction cannot
		// disturb the iteration. All three kinds are cleared before any are added, so ids the
		// faction gained after the snapshot are dropped.
		for (String id : new ArrayList<String>(this.faction.getPriorityWeapons())) {
			this.faction.removePriorityWeapon(id);
		}
		for (String id : new ArrayList<String>(this.faction.getPriorityFighters())) {
			this.faction.removePriorityFighter(id);
		}
		for (String id : new ArrayList<String>(this.faction.getPriorityShips())) {
			this.faction.removePriorityShip(id);
		}
		for (String id : this.priorityWeapons) {
			this.faction.addPriorityWeapon(id);
		}
		for (String id : this.priorityFighters) {
			this.faction.addPriorityFighter(id);
		}
		for (String id : this.priorityShips) {
			this.faction.addPriorityShip(id);
		}
		this.doctrine.copyTo(this.faction.getDoctrine());
	}

	/**
	 * The faction is not part of the hash or of equals, so snapshots of two factions with the same
	 * doctrine and priorities hash alike and compare equal.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (this.doctrine == null ? 0 : this.doctrine.hashCode());
		result = prime * result + (this.priorityFighters == null ? 0 : this.priorityFighters.hashCode());
		result = prime * result + (this.priorityShips == null ? 0 : this.priorityShips.hashCode());
		result = prime * result + (this.priorityWeapons == null ? 0 : this.priorityWeapons.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FactionPriorityState other = (FactionPriorityState) obj;
		if (this.doctrine == null) {
			if (other.doctrine != null) {
				return false;
			}
		} else if (!this.doctrine.equals(other.doctrine)) {
			return false;
		}
		if (this.priorityFighters == null) {
			if (other.priorityFighters != null) {
				return false;
			}
		} else if (!this.priorityFighters.equals(other.priorityFighters)) {
			return false;
		}
		if (this.priorityShips == null) {
			if (other.priorityShips != null) {
				return false;
			}
		} else if (!this.priorityShips.equals(other.priorityShips)) {
			return false;
		}
		if (this.priorityWeapons == null) {
			if (other.priorityWeapons != null) {
				return false;
			}
		} else if (!this.priorityWeapons.equals(other.priorityWeapons)) {
			return false;
		}
		return true;
	}

	/**
	 * Set equality goes by contents, so this prints true even though the two sets received their
	 * elements in different orders.
	 */
	public static void main(String[] args) {
		HashSet first = new HashSet();
		HashSet second = new HashSet();
		first.add("1");
		first.add("2");
		first.add("3");
		second.add("2");
		second.add("1");
		second.add("3");
		System.out.println(first.equals(second));
	}
}
