/*
 * Holds an original and a current screen size and converts coordinates between them by
 * proportional scaling. Setting the current width or height also passes that value, truncated to
 * int, to StarfarerSettings. The scale field is only stored and returned; the conversions never
 * use it.
 */
package com.fs.starfarer.settings;

public class DisplayScale {
   private float originalWidth;
   private float originalHeight;
   private float width;
   private float height;
   private float scale;

   /**
    * Maps an x in current space back to original space: with originalWidth 1280 and width 1920, x
    * 960 becomes 640. While width is zero, the division gives infinity or NaN.
    */
   public float toOriginalX(float x) {
      return x * this.originalWidth / this.width;
   }

   public float toOriginalY(float y) {
      return y * this.originalHeight / this.height;
   }

   /**
    * Inverse of toOriginalX: multiplies by width and divides by originalWidth, so with the sizes
    * above 640 maps back to 960.
    */
   public float toCurrentX(float x) {
      return x * this.width / this.originalWidth;
   }

   public float toCurrentY(float y) {
      return y * this.height / this.originalHeight;
   }

   /**
    * Truncates the stored float toward zero.
    */
   public int getOriginalWidth() {
      return (int)this.originalWidth;
   }

   public void setOriginalWidth(int originalWidth) {
      this.originalWidth = originalWidth;
   }

   public int getOriginalHeight() {
      return (int)this.originalHeight;
   }

   public void setOriginalHeight(int originalHeight) {
      this.originalHeight = originalHeight;
   }

   public float getWidth() {
      return this.width;
   }

   /**
    * The exact float is kept here, while StarfarerSettings gets it cast to int, so 1919.7 reaches
    * the settings as 1919.
    */
   public void setWidth(float width) {
      this.width = width;
      StarfarerSettings.setScreenWidth((int)width);
   }

   public float getHeight() {
      return this.height;
   }

   public void setHeight(float height) {
      this.height = height;
      StarfarerSettings.setScreenHeight((int)height);
   }

   public float getScale() {
      return this.scale;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }
}
