package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.prototype.Utils;

/** A side's (or its allies') tasks, and the command points that issuing them costs. */
public class CombatTaskManager {
	private MutableStat commandPoints = new MutableStat(3f);

	public MutableStat getCommandPointsStat() {
		return commandPoints;
	}

	/** Seconds for the member to reach the target at its top speed. */
	public static float computeEta(CombatFleetManager.DeployedFleetMember dfm, CombatTask.TaskTarget target) {
		if (dfm == null || dfm.getShip() == null || target == null || target.getSource() == null) return Float.MAX_VALUE;
		float speed = Math.max(1f, dfm.getShip().getMaxSpeed());
		return Utils.getDistance(dfm.getShip().getLocation(), target.getSource().getLocation()) / speed;
	}
}
