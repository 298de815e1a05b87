/*
 * Extends the remnant assignment behaviour of a fleet so that every member carries a shared combat
 * buff while this script keeps advancing. Each advance converts frame time to days for an interval
 * tracker. When the interval elapses, the buff is added to all members and the fleet is synced.
 * After that step, every call resets each member's buff duration to 0.2 or adds the buff where it
 * is missing. The nested buff counts its duration down and reports itself expired at zero or
 * below.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.procgen.themes.RemnantAssignmentAI;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

public class ArrivalBuffScript extends RemnantAssignmentAI {

	private static final String arrivalBuffId = "Knight_arrivalFBA";
	protected IntervalTracker interval = new IntervalTracker(0.1f, 0.15f);
	
	public ArrivalBuffScript(CampaignFleetAPI fleet, StarSystemAPI system, SectorEntityToken assignmentTarget) {
		super(fleet, system, assignmentTarget);
		// Forcing the interval means the very first advance already takes the add-to-all-and-sync
		// branch.
		interval.forceIntervalElapsed();
	}



	@Override
	public void advance(float amount) {
		super.advance(amount);
		
		// The tracker's bounds are in days, so frame time is converted before it is advanced.
		float daysPassed = Global.getSector().getClock().convertToDays(amount);
		interval.advance(daysPassed);
		
		if(interval.intervalElapsed()){
			for (FleetMemberAPI member: fleet.getFleetData().getMembersListCopy()) {
				member.getBuffManager().addBuff(new ArrivalBuff(arrivalBuffId, 0.2f));
			}
			fleet.forceSync();
			
		}
	
		boolean needSync = false;
		for (FleetMemberAPI member: fleet.getFleetData().getMembersListCopy()) {
			BuffManagerAPI.Buff buff = member.getBuffManager().getBuff(arrivalBuffId);
			
			// Resetting an existing buff to 0.2 on every call keeps it from counting down to
			// expiry. Only members whose buff is missing or of another type get a new instance,
			// and only then is a sync needed.
			if (buff instanceof ArrivalBuff) {
				((ArrivalBuff)buff).setDur(0.2f);
			}
			else {
				member.getBuffManager().addBuff(new ArrivalBuff(arrivalBuffId, 0.2f));
				needSync = true;
			}
		}
		if (needSync) {
			fleet.forceSync();
		}
	}

	public class ArrivalBuff implements BuffManagerAPI.Buff {

		private static final float DAMAGE_BONUS_PERCENT = 20f;
		private static final float DAMAGE_REDUCTION_PERCENT = 20f;
		private static final float WEAPON_BONUS_PERCENT = 20f;
		private String buffId;
		private float duration;
		
		public ArrivalBuff(String buffId, float duration){
			this.buffId = buffId;
			this.duration = duration;  
		}
		
		public void advance(float amount) {
			duration -= amount;
		}

		public void apply(FleetMemberAPI member) {
			// Hull bonus gets a multiplier of 100. The four damage-taken stats drop by 20 percent,
			// and energy, missile and ballistic weapon damage rise by 20 percent. Every
			// modification is keyed by the buff id.
			member.getStats().getHullBonus().modifyMult(getId(), 100f);
			
			member.getStats().getEnergyDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION_PERCENT);
			member.getStats().getHighExplosiveDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION_PERCENT);
			member.getStats().getKineticDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION_PERCENT);
			member.getStats().getFragmentationDamageTakenMult().modifyPercent(getId(), -DAMAGE_REDUCTION_PERCENT);
			
			member.getStats().getEnergyWeaponDamageMult().modifyPercent(getId(), WEAPON_BONUS_PERCENT);
			member.getStats().getMissileWeaponDamageMult().modifyPercent(getId(), WEAPON_BONUS_PERCENT);
			member.getStats().getBallisticWeaponDamageMult().modifyPercent(getId(), WEAPON_BONUS_PERCENT);
		}

		public String getId() {
			return buffId; 
		}

		public boolean isExpired() {
			if (duration <= 0) return true;
			return false;
		}

		public float getDur() {
			return duration;
		}
		public void setDur(float duration) {
			this.duration = duration;
		}
	}
}
