package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Ring of 12 trails radiating from the shield centre and turning with the ship.
 */
public class ShipSparkRing {
   private List<ProjectileTrailRenderer> sparks = new ArrayList();
   private final Ship ship;
    private Vector2f center;
    private Color primaryColor = null;
    private Color secondaryColor = null;
    private GlTexture primaryFont = TextureLoader.getTexture(BeamRenderer.BeamStyle.CHUNKY.getFringePath());
    private GlTexture secondaryFont = TextureLoader.getTexture(BeamRenderer.BeamStyle.CHUNKY.getCorePath());

    public ShipSparkRing(Ship ship) {
        this.ship = ship;
        center = new Vector2f(ship.getSpec().getHullSpec().getShieldSpec().getCenterX(), ship.getSpec().getHullSpec().getShieldSpec().getCenterY());
        // Station modules ignore the shield centre and sit at the origin.
        if(ship.isStationModule())
        {
            center = new Vector2f(0, 0);
        }
   }

   public void respawnSparks() {
      sparks.clear();

      int i;
      // One spark every 30°, 12 in all; any earlier sparks are discarded.
      for(i = 0; i < 360; i += 30) {
         sparks.add(createSpark((float)i));
      }

      Iterator iterator = sparks.iterator();

      while(iterator.hasNext()) {
         ProjectileTrailRenderer spark = (ProjectileTrailRenderer)iterator.next();
         spark.restart();
      }

   }

   public void render(float alphaMult) {
      GL11.glPushMatrix();
      // Only rotation and offset are applied here, so the caller's matrix must already be at the
      // ship. Rotating first turns the offset with the facing.
      GL11.glRotatef(ship.getFacing(), 0.0F, 0.0F, 1.0F);
      GL11.glTranslatef(center.x, center.y, 0.0F);
      float ad = alphaMult * 1.0F;

      ProjectileTrailRenderer spark;
      // The update clause renders the spark fetched in the body, so each one draws once.
      for(Iterator iterator = sparks.iterator(); iterator.hasNext(); spark.render(ad)) {
         spark = (ProjectileTrailRenderer)iterator.next();
      }

      GL11.glPopMatrix();
   }

   public void advance(float amount) {
      Iterator iterator = sparks.iterator();

      while(iterator.hasNext()) {
         ProjectileTrailRenderer spark = (ProjectileTrailRenderer)iterator.next();
         spark.advance(amount);
      }

   }

   private ProjectileTrailRenderer createSpark(float angle) {
      float rr = (float)Math.toRadians((double)angle);
      float sin = (float)Math.sin((double)rr);
      float cos = (float)Math.cos((double)rr);
      float radius = computeRadius(ship);
      // This equals computeRadius at full flux. It only sets headWidth, since length is replaced
      // below. Example: a 200-unit sprite gives 230, so headWidth is 57.5, ×1.25 for cruisers and
      // ×1.5 for capitals.
      float length = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75F * 0.35F * 2.0F + 125.0F;
      if(ship.isFighter()) {
         length -= 75.0F;
      }

      float headWidth = length * 0.25F;
      if(ship.isCruiser()) {
         headWidth *= 1.25F;
      }

      if(ship.isCapital()) {
         headWidth *= 1.5F;
      }

      // Random 75–100% of the current radius. If that falls below headWidth, it becomes 1.5×
      // headWidth.
      length = radius * 0.75F + 0.25F * (float)Math.random() * radius;
      if(length < headWidth) {
         length = headWidth * 1.5F;
      }

      ProjectileTrailRenderer r = new ProjectileTrailRenderer(new Vector2f(cos, sin), length, headWidth, this);
      radius *= 1.0F;
      float w1 = radius * 0.75F;
      float w2 = radius;
      // Replaces the constructor's widths: head 56–75% of radius, body 75–100%.
      r.setHeadWidth(w1 * 0.75F + 0.25F * (float)Math.random() * w1);
      r.setBodyWidth(w2 * 0.75F + 0.25F * (float)Math.random() * w2);
      return r;
   }

   public Color getPrimaryColor() {
      // Read from the hull style on first use and cached. Setting null makes the next call read it
      // again.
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

   public void setSecondaryFont(String font) {
      this.secondaryFont = TextureLoader.getTexture(font);
   }

   public void setPrimaryFont(String font) {
      this.primaryFont = TextureLoader.getTexture(font);
   }

   public String getPrimaryFontName() {
      return this.primaryFont.getName();
   }

   public String getSecondaryFontName() {
      return this.secondaryFont.getName();
   }

   public GlTexture getPrimaryFont() {
      return this.primaryFont;
   }

   public GlTexture getSecondaryFont() {
      return this.secondaryFont;
   }

   public void setPrimaryColor(Color color) {
      this.primaryColor = color;
   }

   public void setSecondaryColor(Color color) {
      this.secondaryColor = color;
   }

   public static float computeRadius(Ship ship) {
      // Grows with flux: a 200-unit sprite gives 177.5 at zero flux and 230 at full. Fighters get
      // 75 less.
      float radius = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75F * 0.35F * (1.0F + ship.getFluxLevel()) + 125.0F;
      if(ship.isFighter()) {
         radius -= 75.0F;
      }

      return radius;
   }
}
