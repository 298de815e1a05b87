/*
 * Holds a Ship or a FighterWing and draws it on the tactical map each render. Position and facing
 * come from the ship or from the wing's leader, scaled by the map scale, and brightness comes from
 * the inherited faders. The setters store target and move-order points, which render turns into
 * arrow trails.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.GraphicsPrimitives;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship, or a fighter wing, on the tactical map: an arrow in its side's colour pointing its way,
 * with a line to its target and arrows to where it is ordered, fading in while it is seen and out
 * when it is lost from sight.
 */
public class ShipIcon extends FadingEntity implements EntityIcon {
	private static final float ARROW_SIZE = 24f;

	/**
	 * Must be a Ship or a FighterWing; getShip casts anything else to Ship.
	 */
	private Object source;
	private Sprite arrow = new Sprite("graphics/warroom/ship_arrow.png");
	private boolean hasTarget, hasMoveOrder;
	private Vector2f target = new Vector2f(), aim = new Vector2f(), destination = new Vector2f();

	/** The icon of a ship or of a fighter wing. */
	public ShipIcon(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	private Ship getShip() {
		// A wing is drawn at its leader, which may be null; render then draws nothing.
		return source instanceof FighterWing ? ((FighterWing) source).getLeader() : (Ship) source;
	}

	public Vector2f getPosition() {
		Ship ship = getShip();
		return ship == null ? new Vector2f() : ship.getLocation();
	}

	/** How many craft the icon stands for: a wing's fighters, else one ship. */
	public int getCount() {
		return source instanceof FighterWing ? ((FighterWing) source).getMembers().size() : 1;
	}

	/** The size of the icon's ring on a map drawn at the scale. */
	public float getWeight(float scale) {
		Ship ship = getShip();
		// Example: a collision radius of 200 at scale 0.1 gives 24 + 20 = 44; with no ship, the
		// weight is just 24.
		return ARROW_SIZE + (ship == null ? 0 : ship.getCollisionRadius() * scale);
	}

	public void setTargetPosition(boolean hasLock, float x, float y) {
		hasTarget = hasLock;
		target.set(x, y);
	}

	public void setAimPoint(boolean hasLock, float x, float y) {
		aim.set(x, y);
	}

	public void setMoveOrder(boolean hasMoveOrder, float destX, float destY) {
		this.hasMoveOrder = hasMoveOrder;
		destination.set(destX, destY);
	}

	/** Draws the icon on a map drawn at the scale. */
	public void render(float scale, float alphaMult) {
		Ship ship = getShip();
		float alpha = getFader().getBrightness() * alphaMult;
		if (ship == null || alpha <= 0) return;
		float x = ship.getLocation().x * scale, y = ship.getLocation().y * scale;
		java.awt.Color color = Utils.getColorForOwner(ship.getOwner());
		if (hasTarget) {
			// The target line is drawn at half the icon's alpha, the move order at full alpha.
			GraphicsPrimitives.drawArrowTrail(x, y, target.x * scale, target.y * scale, 0f, 8f, 16f, color, alpha * 0.5f);
		}
		if (hasMoveOrder) {
			GraphicsPrimitives.drawArrowTrail(x, y, destination.x * scale, destination.y * scale, 0f, 8f, 16f, color, alpha);
		}
		// The secondary fader grows the arrow from 18 at brightness 0 to 24 at brightness 1.
		float size = ARROW_SIZE * (0.75f + 0.25f * getSecondaryFader().getBrightness());
		arrow.setSize(size, size);
		arrow.setColor(color);
		arrow.setAlphaMult(alpha);
		arrow.setAngle(ship.getFacing() - 90f);
		arrow.renderAtCenter(x, y);
	}
}
