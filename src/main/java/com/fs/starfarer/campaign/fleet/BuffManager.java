/*
 * Keeps one buff per id for a fleet member, in insertion order; a buff whose id is already present
 * replaces the old one. advance ages the buffs, drops the expired ones and reports whether any
 * expired. The package-private applyAll applies every remaining buff to the member.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A fleet member's buffs, by id; each is applied when the member's stats are made. */
public class BuffManager implements BuffManagerAPI, Serializable {
	private FleetMember member;
	private Map<String, Buff> buffs = new LinkedHashMap<String, Buff>();

	public BuffManager(FleetMember member) {
		this.member = member;
	}

	public void addBuff(Buff buff) {
		buffs.put(buff.getId(), buff);
	}

	public Buff getBuff(String id) {
		return buffs.get(id);
	}

	/** Runs the buffs' time; true when one expired, so the member's stats must be made again. */
	public boolean advance(float days) {
		boolean expired = false;
		// Iterates over a copy so expired buffs can be removed from the map during the loop.
		for (Buff buff : new ArrayList<Buff>(buffs.values())) {
			buff.advance(days);
			if (buff.isExpired()) {
				buffs.remove(buff.getId());
				expired = true;
			}
		}
		return expired;
	}

	void applyAll() {
		// Also iterates over a copy, so a buff's apply can change the map without breaking the
		// loop.
		for (Buff buff : new ArrayList<Buff>(buffs.values())) {
			buff.apply(member);
		}
	}
}
