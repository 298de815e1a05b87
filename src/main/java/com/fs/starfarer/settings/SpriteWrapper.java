/*
 * Adapts a Sprite to the SpriteAPI interface by forwarding each call to the wrapped instance, so
 * API code can size, colour, blend and draw a sprite without using the Sprite type. setSprite
 * swaps the wrapped sprite, and every later forwarded call acts on the new one. Only getTextureId
 * checks for a missing sprite or texture; the other methods dereference them directly.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;

public class SpriteWrapper implements SpriteAPI {
   /**
    * Target of every forwarded call; setSprite can replace it.
    */
   private Sprite sprite;

   public SpriteWrapper(Sprite sprite) {
      this.sprite = sprite;
   }

   public Sprite getSprite() {
      return this.sprite;
   }

   public void setSprite(Sprite sprite) {
      this.sprite = sprite;
   }

   public void setTexX(float texX) {
      this.sprite.setTexX(texX);
   }

   public void setTexY(float texY) {
      this.sprite.setTexY(texY);
   }

   public void setTexWidth(float texWidth) {
      this.sprite.setTexWidth(texWidth);
   }

   public void setTexHeight(float texHeight) {
      this.sprite.setTexHeight(texHeight);
   }

   /**
    * Binds the texture that Sprite.getTexture returns. Unlike getTextureId, this throws
    * NullPointerException when the sprite has no texture.
    */
   public void bindTexture() {
      this.sprite.getTexture().bind();
   }

   public float getAlphaMult() {
      return this.sprite.getAlphaMult();
   }

   public float getAngle() {
      return this.sprite.getAngle();
   }

   public float getCenterX() {
      return this.sprite.getCenterX();
   }

   public float getCenterY() {
      return this.sprite.getCenterY();
   }

   public Color getColor() {
      return this.sprite.getColor();
   }

   public float getHeight() {
      return this.sprite.getHeight();
   }

   /**
    * Returns 0 when the sprite or its texture is null; otherwise returns the texture's own id.
    */
   public int getTextureId() {
      return this.sprite != null && this.sprite.getTexture() != null ? this.sprite.getTexture().getTextureId() : 0;
   }

   public float getWidth() {
      return this.sprite.getWidth();
   }

   public void render(float x, float y) {
      this.sprite.render(x, y);
   }

   /**
    * Passes the four corner points on as x,y pairs, unchanged and in the same order.
    */
   public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
      this.sprite.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
   }

   public void renderAtCenter(float x, float y) {
      this.sprite.renderAtCenter(x, y);
   }

   /**
    * Both region calls forward all six arguments unchanged; the AtCenter form differs only in
    * which Sprite method it calls.
    */
   public void renderRegion(float x, float y, float tx, float ty, float width, float height) {
      this.sprite.renderRegion(x, y, tx, ty, width, height);
   }

   public void renderRegionAtCenter(float x, float y, float tx, float ty, float width, float height) {
      this.sprite.renderRegionAtCenter(x, y, tx, ty, width, height);
   }

   public void setAdditiveBlend() {
      this.sprite.setAdditiveBlend();
   }

   public void setAlphaMult(float alphaMult) {
      this.sprite.setAlphaMult(alphaMult);
   }

   public void setAngle(float angle) {
      this.sprite.setAngle(angle);
   }

   /**
    * Passes the source and destination blend factors to Sprite as given; setAdditiveBlend and
    * setNormalBlend are the fixed alternatives.
    */
   public void setBlendFunc(int src, int dst) {
      this.sprite.setBlendFunc(src, dst);
   }

   public void setCenter(float x, float y) {
      this.sprite.setCenter(x, y);
   }

   public void setColor(Color c) {
      this.sprite.setColor(c);
   }

   public void setHeight(float height) {
      this.sprite.setHeight(height);
   }

   public void setNormalBlend() {
      this.sprite.setNormalBlend();
   }

   public void setSize(float width, float height) {
      this.sprite.setSize(width, height);
   }

   public void setWidth(float width) {
      this.sprite.setWidth(width);
   }

   /**
    * Reads the size from the texture rather than from the sprite, so the result can differ from
    * getWidth and getHeight. A missing texture throws NullPointerException.
    */
   public float getTextureHeight() {
      return this.sprite.getTexture().getTextureHeight();
   }

   public float getTextureWidth() {
      return this.sprite.getTexture().getTextureWidth();
   }

   public void setCenterY(float centerY) {
      this.sprite.setCenterY(centerY);
   }

   public void setCenterX(float centerX) {
      this.sprite.setCenterX(centerX);
   }

   /**
    * Sprite computes the average colour; nothing is cached in this wrapper.
    */
   public Color getAverageColor() {
      return this.sprite.getAverageColor();
   }
}
