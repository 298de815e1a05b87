/*
 * Builds and draws a ring of twelve spark trails around a ship, spaced 30 degrees apart, whose
 * sizes follow the ship's sprite size, hull class and flux level. The spark list starts empty, so
 * render and advance do nothing until respawnSparks has filled it. Each spark is handed this ring,
 * which exposes the colors and textures kept here. render places the ring in the ship's rotated
 * frame at the shield center.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShipSparkRing {
   private List<ProjectileTrailRenderer> sparks = new ArrayList<>();
   private final Ship ship;
    private Vector2f center;
    private Color primaryColor = null;
    private Color secondaryColor = null;
    private GlTexture primaryTexture = TextureLoader.getTexture(BeamRenderer.BeamStyle.CHUNKY.getFringePath());
    private GlTexture secondaryTexture = TextureLoader.getTexture(BeamRenderer.BeamStyle.CHUNKY.getCorePath());

    public ShipSparkRing(Ship ship) {
        this.ship = ship;
        center = new Vector2f(ship.getSpec().getHullSpec().getShieldSpec().getCenterX(), ship.getSpec().getHullSpec().getShieldSpec().getCenterY());
        // Station modules draw at the ship origin instead of the shield center.
        if(ship.isStationModule())
        {
            center = new Vector2f(0, 0);
        }
   }

   public void respawnSparks() {
      sparks.clear();

      int i;
      for(i = 0; i < 360; i += 30) {
         sparks.add(createSpark(i));
      }

      for(ProjectileTrailRenderer spark : sparks) {
         spark.restart();
      }

   }

   public void render(float alphaMult) {
      GL11.glPushMatrix();
      // Rotation comes before translation, so the center offset is applied in the ship's rotated
      // frame and the ring turns with the ship.
      GL11.glRotatef(ship.getFacing(), 0.0F, 0.0F, 1.0F);
      GL11.glTranslatef(center.x, center.y, 0.0F);

      for(ProjectileTrailRenderer spark : sparks) {
         spark.render(alphaMult);
      }

      GL11.glPopMatrix();
   }

   public void advance(float amount) {
      for(ProjectileTrailRenderer spark : sparks) {
         spark.advance(amount);
      }

   }

   private ProjectileTrailRenderer createSpark(float angle) {
      float rr = (float)Math.toRadians(angle);
      float sin = (float)Math.sin(rr);
      float cos = (float)Math.cos(rr);
      float radius = computeRadius(ship);
      // This sprite-based length only sets headWidth and is replaced below. For a 200x100 sprite
      // it is 200*0.2625*2+125 = 230, so headWidth = 57.5.
      float length = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75F * 0.35F * 2.0F + 125.0F;
      if(ship.isFighter()) {
         length -= 75.0F;
      }

      float headWidth = length * 0.25F;
      if(ship.isCruiser()) {
         headWidth *= 1.25F;
      }

      // The cruiser and capital factors stack if both checks hold, giving 1.875.
      if(ship.isCapital()) {
         headWidth *= 1.5F;
      }

      // The length is a random 0.75 to 1.0 of the radius, raised to 1.5 times headWidth if it
      // falls below headWidth.
      length = radius * 0.75F + 0.25F * (float)Math.random() * radius;
      if(length < headWidth) {
         length = headWidth * 1.5F;
      }

      ProjectileTrailRenderer r = new ProjectileTrailRenderer(new Vector2f(cos, sin), length, headWidth, this);
      float w1 = radius * 0.75F;
      // Overrides the head width given to the constructor with a random 0.5625 to 0.75 of the
      // radius; the body width is a random 0.75 to 1.0 of the radius.
      r.setHeadWidth(w1 * 0.75F + 0.25F * (float)Math.random() * w1);
      r.setBodyWidth(radius * 0.75F + 0.25F * (float)Math.random() * radius);
      return r;
   }

   /**
    * Read lazily from the hull style; setting null makes the next call read it again.
    */
   public Color getPrimaryColor() {
      if(this.primaryColor == null) {
         this.primaryColor = this.ship.getHullStyle().getPrimaryColor();
      }

      return this.primaryColor;
   }

   public Color getSecondaryColor() {
      if(this.secondaryColor == null) {
         this.secondaryColor = this.ship.getHullStyle().getSecondaryColor();
      }

      return this.secondaryColor;
   }

   public void setSecondaryTexture(String path) {
      this.secondaryTexture = TextureLoader.getTexture(path);
   }

   public void setPrimaryTexture(String path) {
      this.primaryTexture = TextureLoader.getTexture(path);
   }

   public String getPrimaryTextureName() {
      return this.primaryTexture.getName();
   }

   public String getSecondaryTextureName() {
      return this.secondaryTexture.getName();
   }

   public GlTexture getPrimaryTexture() {
      return this.primaryTexture;
   }

   public GlTexture getSecondaryTexture() {
      return this.secondaryTexture;
   }

   public void setPrimaryColor(Color color) {
      this.primaryColor = color;
   }

   public void setSecondaryColor(Color color) {
      this.secondaryColor = color;
   }

   /**
    * Grows with flux: a 200x100 non-fighter sprite gives 52.5+125 = 177.5 at flux level 0 and 230
    * at flux level 1.
    */
   public static float computeRadius(Ship ship) {
      float radius = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75F * 0.35F * (1.0F + ship.getFluxLevel()) + 125.0F;
      if(ship.isFighter()) {
         radius -= 75.0F;
      }

      return radius;
   }
}
