/*
 * Draws one beam between two points with additive blending in immediate-mode OpenGL, using the
 * textures and scroll phase held by a TrailTextures instance. drawBeam builds the beam's edges
 * from the start-to-end direction and half the width, plus a tail that reaches back behind the
 * start. TrailTextures supplies the trail, body and optional overlay textures, and a phase that
 * shifts every U coordinate. With an overlay, the beam is the overlay quad behind the start plus
 * one trail-textured strip. Without one, it is two trail-textured fans plus a body-textured core
 * drawn twice. Calling TrailTextures.advance between draws shifts the phase, so the pattern
 * scrolls.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BeamTrailRenderer
{
  private static boolean initialized = false;
  private static Color defaultColor = new Color(255, 255, 255, 255);

  public static void drawBeam(TrailTextures textures, Vector2f projectileDirection, Color outerColor, Color innerColor, Vector2f start, Vector2f end, float beamWidth, float brightness) {
    float halfCoreW = beamWidth / 2.0F;

    float phase = textures.getPhase();

    Color trailTransparent = ColorUtil.withAlpha(outerColor, 0);
    Color transparent = new Color(0, 0, 0, 0);
    // brightness is taken as 0..1 and turned into a 0..255 alpha. The center and start fill colors
    // get half of it, weighted by the input color's own alpha. With brightness 0.5 and opaque
    // colors, brightnessAlpha is 127 and both of these alphas are 63.
    int brightnessAlpha = (int)(brightness * 255.0F);
    Color centerColor = ColorUtil.withAlpha(innerColor, (int)(brightnessAlpha * (innerColor.getAlpha() / 255.0F)) / 2);
    Color startColor = ColorUtil.withAlpha(outerColor, (int)(brightnessAlpha * (outerColor.getAlpha() / 255.0F)) / 2);

    // The rim colors fall off with the square of brightness, so dim beams lose their edges faster:
    // brightness 0.5 gives 255 * 0.498^2, about 63, while 1.0 keeps 255. innerColor and outerColor
    // are overwritten here, so every later use sees these squared alphas.
    int rimAlpha = (int)(255.0D * Math.pow(brightnessAlpha / 255.0F, 2.0D));
    innerColor = ColorUtil.withAlpha(innerColor, (int)(rimAlpha * (innerColor.getAlpha() / 255.0F)));
    outerColor = ColorUtil.withAlpha(outerColor, (int)(rimAlpha * (outerColor.getAlpha() / 255.0F)));

    Vector2f dirVec = new Vector2f(end.x - start.x, end.y - start.y);
    float length = dirVec.length();
    boolean zeroLength = false;

    if ((dirVec.x == 0.0D) && (dirVec.y == 0.0D)) {
      // No span between the ends: point back along the projectile and draw only the overlay
      zeroLength = true;
      dirVec = Utils.normalize(new Vector2f(projectileDirection));
      dirVec.negate();
    } else {
      dirVec.normalise();
    }

    // The normal is perpendicular to the beam and scaled so that start ± normal and end ± normal
    // are the two long edges, one full beamWidth apart.
    Vector2f normal = new Vector2f(-dirVec.y, dirVec.x);
    normal.scale(halfCoreW);

    // The tail behind start is 20% of the beam length, but never shorter than half the width. An
    // overlay replaces this with its aspect ratio times the width, so a 64x32 overlay on a 10-wide
    // beam gives a 20-long tail.
    float trailLength = Math.max(halfCoreW, length * 0.2F);
    if (textures.getOverlayTexture() != null) {
      trailLength = (float)textures.getOverlayTexture().getWidth() / textures.getOverlayTexture().getHeight() * beamWidth;
    }

    // U advances one texture repeat per 128 units and is shifted by the phase. A 256-long beam at
    // phase 0.25 spans U 0.25 to 2.25, and the tail continues below startU by trailLength / 128.
    float endU = Vector2f.sub(end, start, new Vector2f()).length() / 128.0F + phase;
    float trailU = phase - trailLength / 128.0F;
    float startU = phase;

    float leftX = start.x - normal.x;
    float rightX = start.x + normal.x;
    float leftY = start.y - normal.y;
    float rightY = start.y + normal.y;

    float endLeftX = end.x - normal.x;
    float endRightX = end.x + normal.x;
    float endLeftY = end.y - normal.y;
    float endRightY = end.y + normal.y;

    // These are the full-width corners one trailLength behind start, opposite the beam direction.
    float side2X = start.x - normal.x - dirVec.x * trailLength;
    float side2EndX = start.x + normal.x - dirVec.x * trailLength;
    float side2Y = start.y - normal.y - dirVec.y * trailLength;
    float side2EndY = start.y + normal.y - dirVec.y * trailLength;

    // These half-width corners at the end taper the non-overlay fans toward the tip.
    float endHalfLeftX = end.x - normal.x * 0.5F;
    float endHalfRightX = end.x + normal.x * 0.5F;
    float endHalfLeftY = end.y - normal.y * 0.5F;
    float endHalfRightY = end.y + normal.y * 0.5F;

    // These half-width corners behind start form the tapered back end of the non-overlay tail
    // fans.
    float shortSide2X = start.x - normal.x * 0.5F - dirVec.x * trailLength;
    float shortSide2EndX = start.x + normal.x * 0.5F - dirVec.x * trailLength;
    float shortSide2Y = start.y - normal.y * 0.5F - dirVec.y * trailLength;
    float shortSide2EndY = start.y + normal.y * 0.5F - dirVec.y * trailLength;

    GL11.glEnable(GL11.GL_TEXTURE_2D);
    GL11.glEnable(GL11.GL_BLEND);
    // With additive blending every layer adds light, so overlapping passes brighten each other
    // rather than covering one another.
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

    GlTexture texture = textures.getOverlayTexture();

    // The overlay quad runs from the tail edge (V at vMax) to the start edge (V 0), with U across
    // the width. It is tinted by the inner color with its squared alpha.
    if (texture != null) {
      texture.bind();

      float uMax = texture.getTextureWidth();
      float vMax = texture.getTextureHeight();

      ColorUtil.setGlColor(innerColor);
      GL11.glBegin(GL11.GL_QUAD_STRIP);
      GL11.glTexCoord2f(0.0F, vMax);
      GL11.glVertex2f(side2X, side2Y);

      GL11.glTexCoord2f(uMax, vMax);
      GL11.glVertex2f(side2EndX, side2EndY);

      GL11.glTexCoord2f(0.0F, 0.0F);
      GL11.glVertex2f(leftX, leftY);

      GL11.glTexCoord2f(uMax, 0.0F);
      GL11.glVertex2f(rightX, rightY);
      GL11.glEnd();
    }

    // A zero-length beam stops after the overlay, so with no overlay it draws nothing.
    if (zeroLength) {
      return;
    }

    // With an overlay, one trail-textured strip runs tail, start, end. It carries outerColor only
    // at the start edge and is fully transparent at both far ends, so the glow fades along the
    // tail and toward the end.
    if (texture != null) {
      textures.getTrailTexture().bind();
      GL11.glBegin(GL11.GL_QUAD_STRIP);
      ColorUtil.setGlColor(trailTransparent);

      GL11.glTexCoord2f(trailU, 0.0F);
      GL11.glVertex2f(side2X, side2Y);

      GL11.glTexCoord2f(trailU, 1.0F);
      GL11.glVertex2f(side2EndX, side2EndY);

      ColorUtil.setGlColor(outerColor);

      GL11.glTexCoord2f(startU, 0.0F);
      GL11.glVertex2f(leftX, leftY);

      GL11.glTexCoord2f(startU, 1.0F);
      GL11.glVertex2f(rightX, rightY);

      ColorUtil.setGlColor(trailTransparent);

      GL11.glTexCoord2f(endU, 0.0F);
      GL11.glVertex2f(endLeftX, endLeftY);

      GL11.glTexCoord2f(endU, 1.0F);
      GL11.glVertex2f(endRightX, endRightY);
      GL11.glEnd();
    }

    // Without an overlay, the glow is two fans: one over the beam from start to a half-width end,
    // and one over the tail from start to a half-width back end. Each is centered on the average
    // of its four corners and colored startColor.
    if (texture == null) {
      textures.getTrailTexture().bind();
      GL11.glBegin(GL11.GL_TRIANGLE_FAN);
      ColorUtil.setGlColor(startColor);
      GL11.glTexCoord2f((endU + startU) / 2.0F, 0.5F);
      GL11.glVertex2f((leftX + endLeftX + rightX + endRightX) / 4.0F, (leftY + endLeftY + rightY + endRightY) / 4.0F);

      ColorUtil.setGlColor(outerColor);
      GL11.glTexCoord2f(startU, 0.0F);
      GL11.glVertex2f(leftX, leftY);

      GL11.glTexCoord2f(startU, 1.0F);
      GL11.glVertex2f(rightX, rightY);

      ColorUtil.setGlColor(trailTransparent);
      GL11.glTexCoord2f(endU, 1.0F);
      GL11.glVertex2f(endHalfRightX, endHalfRightY);

      GL11.glTexCoord2f(endU, 0.0F);
      GL11.glVertex2f(endHalfLeftX, endHalfLeftY);

      // Repeating the first rim vertex closes the fan around its center.
      ColorUtil.setGlColor(outerColor);
      GL11.glTexCoord2f(startU, 0.0F);
      GL11.glVertex2f(leftX, leftY);
      GL11.glEnd();

      GL11.glBegin(GL11.GL_TRIANGLE_FAN);
      ColorUtil.setGlColor(startColor);
      GL11.glTexCoord2f((trailU + startU) / 2.0F, 0.5F);
      GL11.glVertex2f((shortSide2X + shortSide2EndX + leftX + rightX) / 4.0F, (shortSide2Y + shortSide2EndY + leftY + rightY) / 4.0F);

      ColorUtil.setGlColor(trailTransparent);
      GL11.glTexCoord2f(trailU, 0.0F);
      GL11.glVertex2f(shortSide2X, shortSide2Y);

      GL11.glTexCoord2f(trailU, 1.0F);
      GL11.glVertex2f(shortSide2EndX, shortSide2EndY);

      ColorUtil.setGlColor(outerColor);
      GL11.glTexCoord2f(startU, 1.0F);
      GL11.glVertex2f(rightX, rightY);

      GL11.glTexCoord2f(startU, 0.0F);
      GL11.glVertex2f(leftX, leftY);

      ColorUtil.setGlColor(trailTransparent);
      GL11.glTexCoord2f(trailU, 0.0F);
      GL11.glVertex2f(shortSide2X, shortSide2Y);
      GL11.glEnd();

      // The core uses the body texture and the inner colors, fading to fully transparent at both
      // tapered ends.
      textures.getBodyTexture().bind();

      // The core fans are drawn twice; under additive blending this adds their light twice, about
      // doubling the core's brightness until it clamps.
      for (int x = 0; x < 2; x++) {
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        ColorUtil.setGlColor(centerColor);
        GL11.glTexCoord2f((endU + startU) / 2.0F, 0.5F);
        GL11.glVertex2f((leftX + endLeftX + rightX + endRightX) / 4.0F, (leftY + endLeftY + rightY + endRightY) / 4.0F);

        ColorUtil.setGlColor(innerColor);
        GL11.glTexCoord2f(startU, 0.0F);
        GL11.glVertex2f(leftX, leftY);

        GL11.glTexCoord2f(startU, 1.0F);
        GL11.glVertex2f(rightX, rightY);

        ColorUtil.setGlColor(transparent);
        GL11.glTexCoord2f(endU, 1.0F);
        GL11.glVertex2f(endHalfRightX, endHalfRightY);
        GL11.glTexCoord2f(endU, 0.0F);
        GL11.glVertex2f(endHalfLeftX, endHalfLeftY);

        ColorUtil.setGlColor(innerColor);
        GL11.glTexCoord2f(startU, 0.0F);
        GL11.glVertex2f(leftX, leftY);
        GL11.glEnd();

        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        ColorUtil.setGlColor(centerColor);
        GL11.glTexCoord2f((trailU + startU) / 2.0F, 0.5F);
        GL11.glVertex2f((shortSide2X + shortSide2EndX + leftX + rightX) / 4.0F, (shortSide2Y + shortSide2EndY + leftY + rightY) / 4.0F);

        ColorUtil.setGlColor(transparent);
        GL11.glTexCoord2f(trailU, 0.0F);
        GL11.glVertex2f(shortSide2X, shortSide2Y);

        GL11.glTexCoord2f(trailU, 1.0F);
        GL11.glVertex2f(shortSide2EndX, shortSide2EndY);

        ColorUtil.setGlColor(innerColor);
        GL11.glTexCoord2f(startU, 1.0F);
        GL11.glVertex2f(rightX, rightY);

        GL11.glTexCoord2f(startU, 0.0F);
        GL11.glVertex2f(leftX, leftY);

        ColorUtil.setGlColor(transparent);
        GL11.glTexCoord2f(trailU, 0.0F);
        GL11.glVertex2f(shortSide2X, shortSide2Y);

        GL11.glEnd();
      }
    }
  }

  /**
   * Holds the per-beam texture set and scroll state passed to drawBeam. The overlay is loaded only
   * when a path is given; otherwise getOverlayTexture returns null and drawBeam uses its
   * non-overlay layout.
   */
  public static class TrailTextures
  {
    public GlTexture trailTexture;
    public GlTexture bodyTexture;

    GlTexture overlayTexture = null;

    /**
     * This offset is added to every U coordinate in drawBeam. It starts at 1.0.
     */
    private float phase = 1.0F;

    public TrailTextures(String overlayPath) {
      trailTexture = TextureLoader.getTexture("graphics/fx/projtrail.png");
      bodyTexture = TextureLoader.getTexture("graphics/fx/projbody.png");
      if (overlayPath != null) {
        overlayTexture = TextureLoader.getTexture(overlayPath);
      }
    }

    public GlTexture getOverlayTexture() {
      return this.overlayTexture;
    }

    public GlTexture getTrailTexture() {
      return this.trailTexture;
    }

    public GlTexture getBodyTexture() {
      return this.bodyTexture;
    }

    public float getPhase() {
      return this.phase;
    }

    /**
     * Lowers the phase by amount times boost and wraps it into 0..1 once it drops below zero. For
     * example, phase 0.1 advanced by 0.5 at boost 1 becomes -0.4, then 0.6. A negative product
     * raises the phase without any wrap.
     */
    public void advance(float amount, float boost) {
      this.phase -= amount * boost;

      while (this.phase < 0.0F)
        this.phase += 1.0F;
    }
  }
}
