/*
 * Tracks which side holds a capture point and draws it. advance must be given the battle's ships
 * each frame. It finds the single side that has non-wrecked, non-fighter ships in range, lets that
 * side's uninterrupted presence build captureProgress, and hands the point over at CAPTURE_TIME.
 * render reads the same progress to flash the marker.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.objective.ObjectiveMarker;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;
import com.fs.starfarer.prototype.Utils;

import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * An objective on the battlefield. It starts held by no side (owner -1); a side takes it by
 * keeping ships within range, with no enemy ship there, for CAPTURE_TIME seconds.
 */
public class BattleObjective implements BattleObjectiveAPI, TaskTarget, LayeredRenderable<CombatEngineLayers, CombatViewport> {
	public static final float CAPTURE_RANGE = 500f;
	public static final float CAPTURE_TIME = 5f;

	private Vector2f location;
	private String type;
	private Importance importance;
	/**
	 * -1 means no side; only a capture in advance changes it.
	 */
	private int owner = -1;
	private float captureProgress;
	private ObjectiveMarker marker;

	public BattleObjective(String type, Vector2f location, Importance importance) {
		this.type = type;
		this.location = location;
		this.importance = importance;
		marker = new ObjectiveMarker(this, CAPTURE_RANGE * 2f);
	}

	public Vector2f getLocation() {
		return location;
	}

	public String getType() {
		return type;
	}

	public Importance getImportance() {
		return importance;
	}

	/** The objective's kind, as its icon is named. */
	public String getIconName() {
		return type;
	}

	public String getDisplayName() {
		return type.replace('_', ' ');
	}

	public String getDisplayNameForTask() {
		return getDisplayName();
	}

	/** An objective is no entity in the battle. */
	public CombatEntity getSource() {
		return null;
	}

	/** An objective is no fleet member. */
	public CombatFleetManager.DeployedFleetMember getAsDFM() {
		return null;
	}

	public ShipAPI.HullSize getTargetSize() {
		return ShipAPI.HullSize.DEFAULT;
	}

	public int getOwner() {
		return owner;
	}

	public void advance(float amount, List<Ship> ships) {
		// Stays -1 until the first counted ship, then holds that ship's owner; a ship exactly at
		// CAPTURE_RANGE still counts.
		int side = -1;
		for (Ship ship : ships) {
			if (ship.isHulk() || ship.isFighter()) continue;
			if (Utils.getDistance(ship.getLocation(), location) > CAPTURE_RANGE) continue;
			// A second owner in range makes the point contested: progress resets and the frame
			// ends here.
			if (side != -1 && side != ship.getOwner()) {
				captureProgress = 0;
				return;
			}
			side = ship.getOwner();
		}
		// With no ship in range, or only the holder's ships, progress also resets, so a capture
		// must be continuous and one empty frame starts it over.
		if (side == -1 || side == owner) {
			captureProgress = 0;
			return;
		}
		// Example: with frames of 0.5 s and side 0 alone in range, progress reaches 5 on the tenth
		// frame, and side 0 takes the point.
		captureProgress += amount;
		if (captureProgress >= CAPTURE_TIME) {
			owner = side;
			captureProgress = 0;
			// Progress returns to 0 and the marker is rebuilt at the same size once the owner
			// changes.
			marker = new ObjectiveMarker(this, CAPTURE_RANGE * 2f);
		}
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
	}

	/** A ring in the owner's colour, flashing white while a side is taking it. */
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Progress times 4, truncated, alternates parity every quarter second: 0.1 gives 0
		// (white), 0.3 gives 1 (owner colour), 0.6 gives 2 (white). At no progress the owner
		// colour shows.
		if (captureProgress > 0 && (int) (captureProgress * 4) % 2 == 0) {
			marker.applyWhite();
		} else {
			marker.applyOwnerColor();
		}
		marker.setPosition(location.x, location.y, 0);
		marker.render(0.6f * viewport.getAlphaMult());
	}
}
