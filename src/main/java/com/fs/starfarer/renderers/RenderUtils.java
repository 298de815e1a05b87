/*
 * Holds shared textures loaded by loadTextures and a helper that fills a box. The texture fields
 * stay null until loadTextures runs. drawFrame draws without a texture, using standard alpha
 * blending rather than the additive mode.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class RenderUtils {
  public static enum Orientation {
    VERTICAL, HORIZONTAL;
  }

  public static GlTexture lineTexture;
  public static GlTexture roughTexture;
  public static GlTexture atmosphereTexture;
  public static GlTexture atmosphereTexture2;

  public static void loadTextures() { lineTexture =
	  TextureLoader.getTexture("graphics/hud/line4x4.png");
    roughTexture = TextureLoader.getTexture(BeamRenderer.BeamStyle.ROUGH.getFringePath());
    atmosphereTexture = StarfarerSettings.getSprite("planets", "atmosphere");
    atmosphereTexture2 = StarfarerSettings.getSprite("planets", "atmosphere2");
  }

  /**
   * Fills the box from (x,y) to (x1,y1) with both corners on the x side cut diagonally. The first
   * strip covers the band xInset wide, beveled xInset by yInset at each end, and the second fills
   * x+xInset to x1 at full height. With insets of 5, two 5-by-5 corner triangles stay empty.
   */
  public static void drawFrame(float x, float y, float x1, float y1, float xInset, float yInset, Color color, float alpha)
  {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    ColorUtil.setGlColor(color, alpha);
    GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
    GL11.glVertex2f(x + xInset, y);
    GL11.glVertex2f(x, y + yInset);
    GL11.glVertex2f(x + xInset, y + yInset);
    GL11.glVertex2f(x, y1 - yInset);
    GL11.glVertex2f(x + xInset, y1 - yInset);
    GL11.glVertex2f(x + xInset, y1);
    GL11.glEnd();

    GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
    GL11.glVertex2f(x + xInset, y);
    GL11.glVertex2f(x1, y);
    GL11.glVertex2f(x + xInset, y1);
    GL11.glVertex2f(x1, y1);
    GL11.glEnd();
  }
}
