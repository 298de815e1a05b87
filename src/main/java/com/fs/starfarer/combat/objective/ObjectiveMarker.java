/*
 * Draws a battle objective's marker as a ring of the given size, tinted with the colour of the
 * objective's owner, and lets callers switch the tint between that owner colour and white.
 */
package com.fs.starfarer.combat.objective;

import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.ui.widgets.ObjectiveRing;

import java.awt.Color;

public class ObjectiveMarker implements Marker {
	
	private float size;
	private ObjectiveRing ring;
	private Color ownerColor;
	
	public ObjectiveMarker(BattleObjective ref, float size) {
		this.size = size;
		ring = new ObjectiveRing(ref);
		ring.setSize(size, size);
		// The owner colour is read once here, so a later change of owner is not reflected by
		// applyOwnerColor.
		ownerColor = Utils.getColorForOwner(ref.getOwner());
		ring.setColor(ownerColor);
	}
	
	/**
	 * Scale and size are the same stored value.
	 */
	public float getScale() {
		return size;
	}

	public float getSize() {
		return size;
	}

	public void setPosition(float x, float y, float z) {
		ring.setPosition(x, y, z);
	}
	
	public void applyOwnerColor() {
		ring.setColor(ownerColor);
	}

	public void applyWhite() {
		ring.setColor(Color.white);
	}

	public void render(float alphaMult) {
		ring.render(alphaMult);
	}
}
