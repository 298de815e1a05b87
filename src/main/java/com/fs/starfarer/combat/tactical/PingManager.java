/*
 * Keeps short-lived map pings, each a coloured ping sprite at a position. advance counts down each
 * ping's life and drops expired ones, and render draws the rest. Order pings take their colour and
 * position from an OrderTarget. addShipPing turns a ship into an escort or attack order by
 * comparing its owner with the player ship's owner.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tactical.OrderTarget.OrderType;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class PingManager {
	private static final float DEFAULT_SCALE = 1f;
	
	private List<Ping> pings = new LinkedList<Ping>();
	
	public void advance(float dt) {
		float scale = 1f;
		Iterator<Ping> iter = pings.iterator();
		while (iter.hasNext()) {
			Ping p = iter.next();
			p.update(dt);
			if (p.isExpired()) iter.remove();
		}
	}
	
	public void render(float scale, float zoom, float alpha) {
		for (Ping p : pings) {
			p.render(scale, zoom, alpha);
		}
	}
	
	public void addPing(Color c, Vector2f loc) {
		// New pings go to the front of the list, so render draws the newest first.
		pings.add(0, new Ping(c, loc));
	}
	public void addOrderPing(OrderTarget target) {
		pings.add(0, new Ping(target));
	}
	public void addShipPing(Ship target) {
		Ship player = CombatEngine.getInstance().getPlayerShip();
		OrderTarget order = new OrderTarget(OrderType.ESCORT_TARGET, target);
		// Reads the player ship's owner directly, so a player ship must exist when this is called.
		if (target.getOwner() != player.getOwner()) {
			order = new OrderTarget(OrderType.ATTACK_TARGET, target);
		}
		addOrderPing(order);
	}
	
	private class Ping {
		private Color color;
		private ReadableVector2f position;
		private Sprite sprite;
		private float life = 1.25f, size = 64f;
		
		private Ping(OrderTarget target) {
			sprite = new Sprite("graphics/warroom/map_ping.png");
			sprite.setSize(64f, 64f);
			
			OrderType type = target.getType();
			if (type == OrderType.ATTACK_TARGET) {
				color = new Color(255, 0, 0);
			} else if (type == OrderType.ESCORT_TARGET ||
						type == OrderType.RETURN_TO_CARRIER ||
						type == OrderType.CLOSE_ESCORT_TARGET) {
				color = new Color(0, 255, 0);
			} else {
				color = new Color(50, 150, 255);
			}
			if (type == OrderType.ATTACK_TARGET ||
				type == OrderType.ESCORT_TARGET ||
				type == OrderType.RETURN_TO_CARRIER ||
				type == OrderType.CLOSE_ESCORT_TARGET) {
				// Ship-target orders take the ship's location. The other types cast the target to
				// ReadableVector2f and throw ClassCastException if it is not one.
				position = ((Ship) target.getTarget()).getLocation();
			} else {
				position = (ReadableVector2f) target.getTarget();
			}
			sprite.setColor(color);
		}
		public Ping(Color color, Vector2f location) {
			sprite = new Sprite("graphics/warroom/map_ping.png");
			sprite.setSize(64f, 64f);
			
			this.color = color;
			// The vector is stored as given, not copied, so later changes to it move the ping.
			this.position = location;
			sprite.setColor(color);
		}
		
		public void update(float dt) {
			life -= dt / 1f;
		}
		
		public void render(float scale, float zoom, float alpha) {
			sprite.setSize(size / zoom, size / zoom);
			// Life starts at 1.25, so with alpha 1 the ping stays fully opaque until life drops to
			// 1, then fades linearly. At life 0.5 the multiplier is 0.5.
			sprite.setAlphaMult(Math.min(1,life * alpha));
			sprite.renderAtCenter(position.getX() * scale, position.getY() * scale);
		}
		
		public boolean isExpired() {
			if (life <= 0) return true;
			return false;
		}
	}
}
