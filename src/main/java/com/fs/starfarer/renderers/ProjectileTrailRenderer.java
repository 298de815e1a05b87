/*
 * Draws a tapering streak along a fixed direction, from a head point to a tail point that moves
 * outward as a fader brightens, as two additively blended triangle fans. The constructor fixes
 * direction, length, scale and the ShipSparkRing that supplies two textures and two colors.
 * restart begins a fade-in. advance scrolls the grain offset, steps the fader and, while it is
 * fading in, recomputes the head and tail points. render draws between whatever points the last
 * advance left, so both stay at the origin until advance runs during a fade-in.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ProjectileTrailRenderer {
  /**
   * The grain supplies only the scrolling value used as each segment's texture phase.
   */
  private BeamRenderer.BeamTextures grain = new BeamRenderer.BeamTextures(BeamRenderer.BeamStyle.CHUNKY);
  private float segmentLength = 100.0F;
  private float segmentSpacing = 4.0F;
  private Vector2f offset = new Vector2f();
  private Vector2f tailPoint = new Vector2f();
  private float headWidth = 50.0F;
  private float bodyWidth = 200.0F;

  private Fader fader;
  private final float length;
  private final Vector2f direction;
  private final float scale;
  private final ShipSparkRing sprites;

  public ProjectileTrailRenderer(Vector2f direction, float length, float scale, ShipSparkRing sprites)
  {
    this.direction = direction;
    this.length = length;
    this.scale = scale;
    this.sprites = sprites;
    // Short trails halve segmentLength so the length spans exactly two segments. Length 150 gives
    // 1.5 segments, so segmentLength becomes 75.
    if (length / this.segmentLength < 2.0F) {
      this.segmentLength = (length * 0.5F);
    }
    // The fader's second argument is half the segment count: 1.0 in that example, and 2.0 for
    // length 400 with the default of 100.
    this.fader = new Fader(0.0F, length / this.segmentLength * 0.5F);
    this.grain.randomizeFringeOffset();
  }

  public void restart()
  {
    this.fader.forceOut();
    this.fader.fadeIn();
  }

  public void advance(float amount)
  {
    // The grain scrolls on every call, so the texture keeps moving even when the points stop
    // updating.
    this.grain.scrollOffsets(amount, this.segmentLength);

    // Once the fader is not fading in, offset and tailPoint keep their last values.
    if (!this.fader.isFadingIn()) {
      return;
    }
    this.fader.advance(amount);

    // The head sits at direction times scale.
    this.offset.set(this.direction);
    this.offset.scale(this.scale);
    this.tailPoint.set(this.direction);
    // The tail sits at direction*(scale + brightness*(length - scale)). With scale 10, length 110 and
    // brightness 0.5 it is at direction*60, reaching direction*length at full brightness.
    float tailDistance = (this.fader.getBrightness() * 1.0F + 0.0F) * (this.length - this.scale);
    this.tailPoint.scale(tailDistance);
    this.tailPoint.x += this.offset.x;
    this.tailPoint.y += this.offset.y;
  }

  /**
   * Both getters return the live fields, which the next advance overwrites in place.
   */
  public Vector2f getOffset() {
    return this.offset;
  }

  public Vector2f getTailPoint() {
    return this.tailPoint;
  }

  public void render(float alpha) {
    // Only each fan's center vertex gets alpha; every rim vertex gets 0, so a segment is brightest
    // at its midpoint and fades toward its outline.
    alpha *= this.fader.getBrightness();

    GL11.glEnable(GL11.GL_TEXTURE_2D);
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

    // The two passes cross the pairs: the primary texture is tinted with the secondary color, and
    // the secondary texture with the primary color.
    drawSegment(this.sprites.getPrimaryTexture(), this.offset.x, this.offset.y, this.tailPoint.x, this.tailPoint.y, this.headWidth, this.bodyWidth, this.sprites.getSecondaryColor(), this.grain.getFringeOffset(), 0.0F * alpha, 1.0F * alpha, 0.0F * alpha);
    drawSegment(this.sprites.getSecondaryTexture(), this.offset.x, this.offset.y, this.tailPoint.x, this.tailPoint.y, this.headWidth, this.bodyWidth, this.sprites.getPrimaryColor(), this.grain.getFringeOffset(), 0.0F * alpha, 1.0F * alpha, 0.0F * alpha);
  }

  /**
   * Fans out from the segment midpoint through a head corner, the head tip and the other head
   * corner (width1/2 either side of x1,y1), then the tail corners (width2/2 either side of x2,y2)
   * and tail tip, and back to the first head corner. The byte cast keeps only the low eight bits
   * of alpha*255, so 0..1 is the usable alpha range.
   */
  private void drawSegment(GlTexture page, float x1, float y1, float x2, float y2, float width1, float width2, Color color, float phase, float sideAlpha, float midAlpha, float endAlpha)
  {
    page.bind();
    Vector2f normal = new Vector2f(x2 - x1, y2 - y1);
    float length = normal.length();
    float start = phase;
    // U spans length over texture height times segmentSpacing. A 200-long segment on a 50-high
    // texture with spacing 4 spans 1.0.
    float end = phase + length / page.getHeight() / this.segmentSpacing;
    float mid = (start + end) / 2.0F;

    // Turn the segment direction into its perpendicular
    Utils.normalize(normal);
    normal.set(normal.y, -normal.x);
    Vector2f offset1 = new Vector2f(normal);
    normal.scale(width1 * 0.5F);
    offset1.scale(width2 * 0.5F);
    // The tips stick out along direction, not along the segment, and the two shares sum to 1. Widths
    // 50 and 200 push the head tip back 30 and the tail tip forward 120, times direction's length.
    float diff = Math.abs(width2 - width1);
    float headShare = width1 / (width2 + width1);
    float tailShare = width2 / (width2 + width1);
    GL11.glBegin(GL11.GL_TRIANGLE_FAN);
    GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)(midAlpha * 255.0F));
    GL11.glTexCoord2f(mid, 0.5F);
    GL11.glVertex2f((x2 + x1) * 0.5F, (y2 + y1) * 0.5F);
    GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)(sideAlpha * 255.0F));
    GL11.glTexCoord2f(start, 0.0F);
    GL11.glVertex2f(x1 - normal.x, y1 - normal.y);
    GL11.glTexCoord2f(start, 0.5F);
    GL11.glVertex2f(x1 - this.direction.x * diff * headShare, y1 - this.direction.y * diff * headShare);
    GL11.glTexCoord2f(start, 1.0F);
    GL11.glVertex2f(x1 + normal.x, y1 + normal.y);
    GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)(endAlpha * 255.0F));
    GL11.glTexCoord2f(end, 1.0F);
    GL11.glVertex2f(x2 + offset1.x, y2 + offset1.y);
    GL11.glTexCoord2f(end, 0.5F);
    GL11.glVertex2f(x2 + this.direction.x * diff * tailShare, y2 + this.direction.y * diff * tailShare);
    GL11.glTexCoord2f(end, 0.0F);
    GL11.glVertex2f(x2 - offset1.x, y2 - offset1.y);
    GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(int)(sideAlpha * 255.0F));
    GL11.glTexCoord2f(start, 0.0F);
    GL11.glVertex2f(x1 - normal.x, y1 - normal.y);
    GL11.glEnd();
  }

  public void setHeadWidth(float headWidth)
  {
    this.headWidth = headWidth;
  }

  public void setBodyWidth(float bodyWidth) {
    this.bodyWidth = bodyWidth;
  }
}
