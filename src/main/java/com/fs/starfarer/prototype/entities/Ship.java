/*
 * A prototype ship that queues commands and applies them in advance. Energy regenerates first, the
 * shield is lowered, then each queued command is carried out in order and the queue is cleared.
 * Movement commands change only velocity and facing. Firing creates one beam Projectile, registers
 * it with the engine and re-aims it each frame, and the beam is dropped once a frame passes
 * without a successful aim. The ship draws itself as a triangle in its owner's colour, plus the
 * shield's arc while the shield is up.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.prototype.CombatEngine2;
import com.fs.starfarer.prototype.RenderLayer;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A prototype ship. Commands given during a frame are carried out by the next advance: thrust and
 * turns, the shield raised toward a point, and the beam fired toward a point. The beam stays in the
 * engine while the ship keeps firing and is removed in the first frame without a FIRE command.
 */
public class Ship implements PhysicalEntity, LayeredRenderable<RenderLayer, Object> {

	public enum ShipCommandType {
		ACCELERATE, DECELERATE, TURN_LEFT, TURN_RIGHT, FIRE, RAISE_SHIELD
	}

	public static class ShipCommand {
		private ShipCommandType type;
		private Vector2f target;

		public ShipCommand(ShipCommandType type, Vector2f target) {
			this.type = type;
			this.target = target;
		}

		public ShipCommandType getType() {
			return type;
		}

		public Vector2f getTarget() {
			return target;
		}
	}

	/**
	 * Units a second squared, used for both thrust and braking.
	 */
	public static final float ACCELERATION = 100f;
	/**
	 * Degrees a second.
	 */
	public static final float TURN_RATE = 120f;
	/**
	 * Beam length in units.
	 */
	public static final float WEAPON_RANGE = 350f;
	/**
	 * Passed to each new beam as its damage rate.
	 */
	public static final float DAMAGE_RATE = 40f;

	/**
	 * Picked by owner modulo the array's length, so owner 6 reuses the first colour.
	 */
	private static final Color[] OWNER_COLORS = {
		new Color(100, 255, 100), new Color(255, 100, 100), new Color(100, 150, 255),
		new Color(255, 220, 80), new Color(220, 100, 255), new Color(80, 230, 230)
	};

	private CombatEngine2 engine;
	private Vector2f location = new Vector2f();
	private Vector2f velocity = new Vector2f();
	private float facing;
	private int owner;
	private float maxSpeed = 100f;
	private float energy = 500f;
	private float maxEnergy = 500f;
	private float energyRegen = 50f;
	private float armor = 200f;
	private float maxArmor = 200f;
	private float weaponCoverage = 90f;
	private float collisionRadius = 20f;
	private Shield shield = new Shield(this);
	private Projectile beam;
	/**
	 * Filled by giveCommand and emptied at the end of every advance, so a command acts in one
	 * frame only.
	 */
	private List<ShipCommand> commands = new ArrayList<ShipCommand>();

	public Ship(CombatEngine2 engine) {
		this.engine = engine;
	}

	public void giveCommand(ShipCommand command) {
		commands.add(command);
	}

	public void advance(float amount) {
		// Regeneration is capped at maxEnergy: at 480 energy in a 0.5 s frame, 480 + 25 = 505
		// becomes 500.
		energy = Math.min(maxEnergy, energy + energyRegen * amount);
		// The shield is lowered before the commands run, so it stays up only in frames that ask
		// for it.
		shield.lower();
		boolean firing = false;

		for (ShipCommand command : commands) {
			switch (command.getType()) {
			case ACCELERATE:
				// Thrust acts along the current facing, so a turn earlier in the same command list
				// already counts.
				Vector2f dir = new Vector2f((float) Math.cos(Math.toRadians(facing)), (float) Math.sin(Math.toRadians(facing)));
				velocity.x += dir.x * ACCELERATION * amount;
				velocity.y += dir.y * ACCELERATION * amount;
				float speed = velocity.length();
				// Speed is capped as a magnitude: the whole vector is scaled down and keeps its
				// direction.
				if (speed > maxSpeed) {
					velocity.scale(maxSpeed / speed);
				}
				break;
			case DECELERATE:
				float len = velocity.length();
				if (len > 0) {
					// Braking takes ACCELERATION*amount off the speed without reversing it: speed
					// 30 in a 0.5 s frame drops to 0, not to -20.
					velocity.scale(Math.max(0f, len - ACCELERATION * amount) / len);
				}
				break;
			case TURN_LEFT:
				// Counter-clockwise is positive, matching the angles in Utils.
				facing += TURN_RATE * amount;
				break;
			case TURN_RIGHT:
				facing -= TURN_RATE * amount;
				break;
			case RAISE_SHIELD:
				// The shield is not raised when energy is at 0 or below.
				if (energy > 0) {
					shield.raise(command.getTarget());
				}
				break;
			case FIRE:
				// aim runs for every FIRE command, even once firing is true, because it comes
				// before the ||. The last target in the arc sets the beam.
				firing = aim(command.getTarget()) || firing;
				break;
			}
		}
		commands.clear();
		// Wraps facing into [0, 360): -30 gives 330.
		facing = (facing % 360f + 360f) % 360f;

		// A frame with no FIRE command, or none whose target is in the arc, removes the beam from
		// the engine.
		if (!firing) {
			stopFire(engine);
		}
	}

	/**
	 * Points the beam at the target if it lies within the weapon coverage, adding the beam to the
	 * engine when it starts.
	 */
	private boolean aim(Vector2f target) {
		if (!Utils.isInArc(facing, weaponCoverage, location, target)) {
			return false;
		}
		// Only the first successful aim creates and registers the beam; later frames reuse it.
		if (beam == null) {
			beam = new Projectile(this, DAMAGE_RATE);
			engine.addEntity(beam);
		}
		Vector2f dir = Utils.getDirection(location, target);
		beam.getSegmentStart().set(location);
		// The segment runs the full weapon range toward the target, and past it when the target is
		// nearer.
		beam.getSegmentEnd().set(location.x + dir.x * WEAPON_RANGE, location.y + dir.y * WEAPON_RANGE);
		// Cleared so that a hit from an earlier frame is not drawn; the engine sets it again if
		// the beam hits something.
		beam.setImpactPoint(null);
		return true;
	}

	public void stopFire(CombatEngine2 engine) {
		if (beam != null) {
			// A second call finds beam null and does nothing.
			Projectile old = beam;
			beam = null;
			engine.removeEntity(old);
		}
	}

	public EnumSet<RenderLayer> getActiveLayers() {
		return EnumSet.of(RenderLayer.SHIPS);
	}

	public void render(RenderLayer layer, Object viewport) {
		// Math.abs keeps negative owners in range: owner -1 picks index 1.
		Color c = OWNER_COLORS[Math.abs(owner) % OWNER_COLORS.length];
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPushMatrix();
		GL11.glTranslatef(location.x, location.y, 0);
		// The inner matrix rotates only the hull. The shield is drawn after its pop, unrotated,
		// because the shield's facing is already a world angle.
		GL11.glPushMatrix();
		GL11.glRotatef(facing, 0, 0, 1);
		GL11.glColor3ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue());
		GL11.glBegin(GL11.GL_TRIANGLES);
		// The triangle points along +x, the facing, with its nose at the collision radius.
		GL11.glVertex2f(collisionRadius, 0);
		GL11.glVertex2f(-collisionRadius, collisionRadius * 0.7f);
		GL11.glVertex2f(-collisionRadius, -collisionRadius * 0.7f);
		GL11.glEnd();
		GL11.glPopMatrix();

		if (shield.isActive()) {
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			GL11.glColor4f(0.4f, 0.7f, 1f, 0.8f);
			GL11.glLineWidth(2f);
			GL11.glBegin(GL11.GL_LINE_STRIP);
			float r = getShieldRadius();
			// 21 points make 20 segments over the arc: with arc 90, each step is 4.5 degrees,
			// running from facing-45 to facing+45.
			for (int i = 0; i <= 20; i++) {
				double a = Math.toRadians(shield.getFacing() - shield.getArc() / 2f + shield.getArc() * i / 20f);
				GL11.glVertex2f((float) Math.cos(a) * r, (float) Math.sin(a) * r);
			}
			GL11.glEnd();
		}
		GL11.glPopMatrix();
	}

	public Vector2f getLocation() {
		return location;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	public float getShieldRadius() {
		// Always 10 units beyond the collision radius.
		return collisionRadius + 10f;
	}

	public Shield getShield() {
		return shield;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public float getMaxEnergy() {
		return maxEnergy;
	}

	public void setEnergyRegen(float energyRegen) {
		this.energyRegen = energyRegen;
	}

	public float getArmor() {
		return armor;
	}

	public void setArmor(float armor) {
		this.armor = armor;
	}

	public float getMaxArmor() {
		return maxArmor;
	}

	public void setMaxArmor(float maxArmor) {
		this.maxArmor = maxArmor;
	}

	public float getWeaponCoverage() {
		return weaponCoverage;
	}

	public void setWeaponCoverage(float weaponCoverage) {
		this.weaponCoverage = weaponCoverage;
	}
}
