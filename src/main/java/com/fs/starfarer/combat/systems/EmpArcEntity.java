/*
 * Builds a one-shot EMP arc. The constructor stores the damage settings, moves the start point
 * into the anchor's local frame when there is an anchor, picks a weighted random target through
 * findTarget, and builds the arc graphic toward it. The first advance call applies the damage once
 * to the chosen module or entity. Later frames only fade the flicker, and isExpired becomes true
 * once that fade reaches zero after the damage. render redraws the arc every frame and recomputes
 * the relative positions so it follows a moving anchor.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.loading.specs.WeaponAnchorSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.DamageState;
import com.fs.util.Geometry;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcEntity extends BaseEntity implements CombatEntityAPI {

	/**
	 * The flicker's alpha sets both the arc's drawn brightness and when the entity expires.
	 */
	private DamageState flicker = new DamageState();
	private EmpArc.Graphic graphic;
	private WeaponSlotSpec slot;
	private Ship source;
	private Vector2f offset; //if pointAnchor param is null, this is final world position
	private CombatEntityAPI pointAnchor;
	private EmpArc.Target target;
	
	private Color fringe;
	private Color core;
	private SoundSpec impactSet;
	
	/**
	 * These values are fixed at construction and read by target selection and doDamage.
	 */
	private final boolean pierceTargetShields;
	private final float damAmount;
	private final DamageType damageType;
	private final float empDamAmount;
	private final float maxRange;
	private final CombatEntityAPI empTargetEntity;
	
	
	/**
	 * Ensures doDamage runs at most once, on the first advance.
	 */
	private boolean didDamage = false;
	
	private EnumSet<CombatEngineLayers> layers = EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
	
	/**
	 * @param source Who "fired" this arc.
	 * @param offset Starting position for the arc graphic. Can be a world position if anchor is null
	 * @param pointAnchor If not null, offset will be relative to this entity's position and facing
	 * @param empTargetEntity Desired target for this arc. Can be a missile, ship, etc. If ship, will randomly pick an engine or module.
	 * @param impactSetId Sound spec's ID, null for no sound
	 * @param pierceTargetShields when arcing at ships
	 */
	public EmpArcEntity(Ship source, Vector2f offset, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
			DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSetId, float duration, 
			Color fringe, Color core, boolean pierceTargetShields) 
	{
		this.source = source;
		this.pointAnchor = pointAnchor;
		this.empTargetEntity = empTargetEntity;
		this.damageType = damageType;
		this.damAmount = damAmount;
		this.empDamAmount = empDamAmount;
		this.maxRange = maxRange;
		this.fringe = fringe;
		this.core = core;
		this.pierceTargetShields = pierceTargetShields;
		if (impactSetId != null)
			this.impactSet = SpecStore.getSpec(SoundSpec.class, impactSetId);
		
		if (pointAnchor != null) {
			this.offset = Vector2f.sub(offset, pointAnchor.getLocation(), new Vector2f()); //copy before using, in case offset param is a re-used vector
			// Rotating by the negative of the anchor's facing stores the offset in the anchor's
			// own frame, so it can be turned back by the facing the anchor has later.
			this.offset = Utils.rotate(this.offset, -(pointAnchor.getFacing()));
		}
		else
			this.offset = offset;
		
		//Slot to compute relative starting position of graphic
		slot = new WeaponSlotSpec("blah", WeaponAPI.WeaponType.SYSTEM, WeaponAPI.WeaponSize.SMALL, WeaponSlotSpec.MountType.HIDDEN,
				new Vector2f(), new WeaponAnchorSpec("blah", this.offset), 0, 90); 
		
		// findTarget falls back to a random end point when nothing can be hit, so target is set
		// after this call.
		findTarget();
		if (target != null) {
			//straight local offset to relative destination
			if (pointAnchor != null)
				graphic = new EmpArc.Graphic(slot.computeRelativePosition(pointAnchor), target.getRelativeDestination(pointAnchor),
							fringe, core);
			else
				graphic = new EmpArc.Graphic(this.offset, target.getDestination(),
							fringe, core);
				
			graphic.setDuration(duration);
			graphic.setActive(true);	
			
			// The entity's own location becomes the arc's end point.
			getLocation().set(target.getDestination());
		}
		else {
			getLocation().set(offset);
		}	
	}
	
	@Override
	public void advance(float amount) {
		// Advancing the flicker at 0.8 times the frame time stretches its fade.
		flicker.advance(amount * 0.8f);
		// Damage waits for the first advance rather than happening in the constructor, then is
		// latched off.
		if (!didDamage) {
			doDamage();
			didDamage = true;
		}
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Drawing is skipped when the anchor, or the world start point, is more than maxRange plus
		// 500 from the viewport.
		if (pointAnchor != null) {
			if (!viewport.isNearViewport(pointAnchor.getLocation(), maxRange + 500)) return;
		} 
		else {
			if (!viewport.isNearViewport(offset, maxRange + 500)) return;
		}
		
		float alphaMult = viewport.getAlphaMult();
		// Brightness is later scaled by 1.5 and capped at 1, so alpha 0.5 draws at 0.75 and alpha
		// 0.8 draws at full.
		float brightness = flicker.getAlpha() * alphaMult;
		
		if (graphic != null) {
			// Translating to the anchor's location lets the graphic use positions relative to the
			// anchor.
			if (pointAnchor != null) {
				GL11.glPushMatrix();
				GL11.glTranslatef(pointAnchor.getLocation().x, pointAnchor.getLocation().y, 0);
				graphic.render(slot.computeRelativePosition(pointAnchor), target.getRelativeDestination(pointAnchor),
						Math.min(1f, brightness * 1.5f));
				GL11.glPopMatrix();
			}
			else
				graphic.render(offset, target.getDestination(),
						Math.min(1f, brightness * 1.5f));
		}
	}
	
	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields,
			float amount, Object source) {

		// The arc itself never takes damage.
		return null;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return layers;
	}
	

	@Override
	public void init() {
	}

	@Override
	public boolean isExpired() {
		
		// Expiry needs both the damage to be done and the flicker to be faded, so the arc can't
		// vanish before it hits.
		if (flicker.getAlpha() <= 0 && didDamage) {
			return true;
		}
		
		return false;
	}

	public CombatEntity getSource() {
		return source;
	}

	private void doDamage() {
		DamageInfo info;
		Vector2f damPoint; //Can be world or local positions, depending on params when constructing arc
		
		// Builds the world impact point: the anchor's location plus the target's relative
		// destination, or the stored destination when there is no anchor.
		if (pointAnchor != null) 
			damPoint = Vector2f.add(pointAnchor.getLocation(), target.getRelativeDestination(pointAnchor), new Vector2f());
		else 
			damPoint = target.getDestination();
		
	    // The anchor's mutable stats go into the DamageInfo only when the anchor is a ShipAPI.
	    if ((this.pointAnchor instanceof ShipAPI)) {
	    	info = new DamageInfo(this.damAmount, false, this.damageType, ((ShipAPI)this.pointAnchor).getMutableStats());
	    } else {
	    	info = new DamageInfo(this.damAmount, false, this.damageType, null);
	    }
	    // The EMP amount travels as the flux component of the same DamageInfo as the normal
	    // damage.
	    info.setFluxComponent(this.empDamAmount);
	    // A module with no EMP resistance left is flamed out, and otherwise loses one step of
	    // resistance. Either way it then takes the damage without forcing shields.
	    if (target.module != null) {
			if (target.module.getEmpResistance() <= 0 ) {
				target.module.flameOut();
			}
			else {
				target.module.decrEMPResistance();
			}
			
			target.module.applyDamage(damPoint, info, false, 1, pointAnchor);
			if (impactSet != null)
				SoundPlayer.playSound(impactSet.getSoundId(), 1, 1, damPoint.x, damPoint.y, 0, 0);
			
	    } else if (target.entity != null) {
	    	// Shield-hit targets pass forceShields true so the damage lands on the shield; other
	    	// entity hits pass false.
	    	if (target.hitType == EmpArc.HitType.SHIELD_HIT) {
	    		target.entity.applyDamage(damPoint, info, true, 1, pointAnchor);
	    		if (impactSet != null)
		    		SoundPlayer.playSound(impactSet.getSoundId(), 1, 1, damPoint.x, damPoint.y, 0, 0);
		    }
	    	else {
		    	target.entity.applyDamage(damPoint, info, false, 1, pointAnchor);
		    	if (impactSet != null)
		    		SoundPlayer.playSound(impactSet.getSoundId(), 1, 1, damPoint.x, damPoint.y, 0, 0);
		    }
	    }


	}
	
	/**
	 * Collects candidate targets into a picker weighted by inverse distance. A missile in range is
	 * one candidate. For a ship, candidates are its engines and damageable modules in range, with
	 * shield-blocked points handled separately. Any other entity is a single default-weight
	 * candidate at its location, with no range check.
	 */
	public WeightedRandomPicker<EmpArc.Target> getPotentialTargets(boolean includeShields) {
		source.getOriginalOwner();
		  WeightedRandomPicker<EmpArc.Target> randomPicker = new WeightedRandomPicker();
		  
		  Vector2f origin;
		  	  
		  if (pointAnchor != null)
			  origin = slot.computePosition(pointAnchor);
		  else
			  origin = offset;
		  
		  if (this.empTargetEntity instanceof Missile) {
			  Missile e = (Missile)empTargetEntity;
			  
			      if (Utils.getDistance(origin, e.getLocation()) <= maxRange) {
			    	  	EmpArc.Target curr = new EmpArc.Target(e);
			    	  	float weight = computeWeight(curr, slot);
			    	  	
 			    	  	// A fizzling missile keeps only a tenth of its weight.
 			    	  	if (e.isFizzling()) {
			    	  		weight *= 0.1f;
			    	  	}
							randomPicker.add(curr, weight);
			      }
		      } else {
	      
		  		if (this.empTargetEntity instanceof Ship) {
			  		Ship ship = (Ship)empTargetEntity;
			
				    Utils.getDistance(origin, ship.getLocation());
				    
				    //Check engines
				    List<EngineSlotSpec> engines = ship.getEngineLocations();
				    
				    for (EngineSlotSpec engine : engines) {
				    	// With the shield up and piercing off, a segment is cast from the engine
				    	// toward the origin, 3 times the collision radius long, and tested against
				    	// the shield circle. A hit inside the shield arc blocks the engine. With
				    	// includeShields, a shield-hit point relative to the ship centre is added
				    	// instead, with no range check; the engine is skipped either way.
				    	if (ship.isShieldOn() && !pierceTargetShields) {
				    		Vector2f enginePos = engine.computePosition(ship.getLocation(), ship.getFacing());
	
					        Vector2f beamEndPoint = Vector2f.sub(origin, enginePos, new Vector2f());
					    	Utils.normalize(beamEndPoint);
					    	//Just want a unit vector, but need it long enough to find intersection
					    	beamEndPoint.scale(ship.getCollisionRadius() * 3f);
					    	Vector2f.add(beamEndPoint, enginePos, beamEndPoint);
							
				    		Vector2f collisionPoint = Geometry.intersectSegmentCircle(beamEndPoint, enginePos, ship.getShield().getLocation(), 
				    												ship.getShield().getRadius());
					        if ((collisionPoint != null) && (ship.getShield().isWithinArc(collisionPoint))) {
					        	if (includeShields) {
					        		EmpArc.Target curr = new EmpArc.Target(Vector2f.sub(collisionPoint, ship.getLocation(), new Vector2f()), ship);
					        		randomPicker.add(curr, computeWeight(curr, slot));
					        	}
					        	continue;
					        }
				    	}
				        
				        // An unblocked engine counts only within maxRange of the arc origin.
				        if (Utils.getDistance(engine.computePosition(ship.getLocation(), ship.getFacing()), origin) <= maxRange) {
				        	EmpArc.Target curr = new EmpArc.Target(engine, ship);
				        	randomPicker.add(curr, computeWeight(curr, slot));
				        }
				    }
				    
			        //Check modules
		            List<ShipModule> modules = ship.getModules();
		            for (ShipModule m : modules) {
		                //Skip modules that can't be damaged
		                if (!m.isDamageable()) {
		                    continue;
		                }
		            	// Modules get the same shield-blocking test as engines, using their slot
		            	// position.
		            	if (ship.isShieldOn() && !pierceTargetShields) {
		            		Vector2f modulePos = m.getSlot().computePosition(ship);
	
					        Vector2f beamEndPoint = Vector2f.sub(origin, modulePos, new Vector2f());
					    	Utils.normalize(beamEndPoint);
					    	//Just want a unit vector, but need it long enough to find intersection
					    	beamEndPoint.scale(ship.getCollisionRadius() * 3f);
					    	Vector2f.add(beamEndPoint, modulePos, beamEndPoint);
							
				    		Vector2f collisionPoint = Geometry.intersectSegmentCircle(beamEndPoint, modulePos, ship.getShield().getLocation(), 
				    												ship.getShield().getRadius());
					        if ((collisionPoint != null) && (ship.getShield().isWithinArc(collisionPoint))) {
					        	if (includeShields) {
					        		EmpArc.Target curr = new EmpArc.Target(Vector2f.sub(collisionPoint, ship.getLocation(), new Vector2f()), ship);
					        		randomPicker.add(curr, computeWeight(curr, slot));
					        	}
					        	continue;
					        }
		            	}
			            
			            if (Utils.getDistance(m.getSlot().computePosition(ship), origin) <= maxRange) {
			            	EmpArc.Target curr = new EmpArc.Target(m, ship);
			            	randomPicker.add(curr, computeWeight(curr, slot));
			            }
		            }
		        } else {
		        	//Aim straight at the CombatEntity
		        	if (pointAnchor != null)
		        		randomPicker.add(new EmpArc.Target(Vector2f.sub(empTargetEntity.getLocation(), pointAnchor.getLocation(), new Vector2f())));
		        	else
		        		randomPicker.add(new EmpArc.Target(empTargetEntity.getLocation()));
		        }
	      }
	      return randomPicker;
	  }
	  
	/**
	 * Weight is the inverse of the distance from the arc start to the target, so a target at 50
	 * units (weight 0.02) is twice as likely as one at 100 (weight 0.01).
	 */
	private float computeWeight(EmpArc.Target t, WeaponSlotSpec slot) {
		float dist;
		if (pointAnchor != null) {
			dist = t.getVectorFrom(slot.getNode().getLocation(), pointAnchor).length();
		}
		else {
			dist = Utils.getDistance(offset, t.getDestination());
		}
		return 1f / dist;
	}
	
	  private void findTarget() {
		  // Shield points are included, so a fully shielded ship can still draw the arc onto its
		  // shield.
		  target = getPotentialTargets(true).pick();
		  
		  if (target == null) {
			  //Nowhere to point the arc, just fizzle out in a random place
			  float randAngle = (float)Math.random() * 360f;
			  float MISSILE_FIZZLE_DISTANCE = 300f;
			  Vector2f endPoint = Utils.getUnitVector(randAngle);
			  endPoint.scale(MISSILE_FIZZLE_DISTANCE);
			  if (pointAnchor == null)
				  Vector2f.add(endPoint, offset, endPoint);
			  target = new EmpArc.Target(endPoint);
		  }
	  }
}
