/*
 * Draws panel shapes in OpenGL immediate mode from one texture. render draws a band of border and
 * center quads through drawBand, then a second glow band once glow colors are set, and drawBox and
 * drawFrame offer a four-corner fan and a vertical fade instead. Every quad goes through emitQuad,
 * which reads the shared additive flag, panel size and texture, so setters take effect on the next
 * draw. A sweep exists only after enableSweep, moves only when advanceSweep is called, and makes
 * render clip to the panel rectangle.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.GlTexture;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.ClipUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws a panel as textured quads: optional border strips on the left and right, a center strip,
 * an optional glow pass and an optional moving sweep band. The alphaMult value passed through
 * every draw call scales vertex alpha.
 */
public class GlowPanel {

    private GlTexture main;
    private float width;
    private float height;
    /**
     * Width of each side border strip; at 0 the side quads are skipped and the center quad covers
     * the full width.
     */
    private float outerWidth = 0;
    private Color outerUpper = new Color(30, 114, 132, 255);
    private Color outerLower = new Color(10, 38, 44, 255);
    private Color glowUpper = new Color(30, 114, 132, 155);
    private Color glowLower = new Color(10, 38, 44, 155);
    private Sweep sweep;
    private boolean glow = false;
    /**
     * Package-private and true by default, so quads add light (GL_ONE destination factor) unless
     * setAdditiveBlend(false) switches to ordinary alpha blending.
     */
    boolean additive = true;
    /**
     * Hides only the band quads in drawBand; the sweep, drawBox, drawFrame and drawGradientQuad
     * still draw.
     */
    private boolean visible = true;

    public GlowPanel(GlTexture main, float width, float height) {
        this.main = main;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves width and height at 0, so setSize must be called before render or drawFrame give a
     * usable size.
     */
    public GlowPanel(GlTexture main) {
        this.main = main;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean f) {
        visible = f;
    }

    public void render(float x, float y, float alphaMult) {
        if (sweep != null) {
            // The sweep runs from left of the panel to past its right edge, so the clip confines
            // it to the panel rectangle; without a sweep no clip is set.
            ClipUtil.beginClip((int) x, (int) y, (int) width, (int) height);
        }

        drawBand(outerUpper, outerLower, x, y, alphaMult, 0);
        if (glow) {
            // The glow pass starts one unit higher and is one unit shorter (leadSpace -1), so it
            // ends at the same edge: with y 10 and height 40 it covers 11 to 50.
            drawBand(glowUpper, glowLower, x, y + 1, alphaMult, -1);
        }

        if (sweep != null) {
            ClipUtil.endClip();
        }
    }

    private void drawBand(Color upper, Color lower, float x, float y, float alphaMult, float leadSpace) {
        if (visible) {
            // Border gradients run horizontally: the left strip goes from upper at its outer edge
            // to lower at its inner edge, and the right strip mirrors it, so both meet the center
            // in the lower color. With width 100 and outerWidth 10 the strips start at x and x+90
            // and the center spans 80 from x+10.
            if (outerWidth > 0) {
                // left side:
                emitQuad(upper, lower, upper, lower, alphaMult,
                        x, y,
                        0, 0,
                        outerWidth / main.getWidth(), (height + leadSpace) / main.getHeight());
                // right side:
                emitQuad(lower, upper, lower, upper, alphaMult,
                        x + width - outerWidth, y,
                        0, 0,
                        outerWidth / main.getWidth(), (height + leadSpace) / main.getHeight());

            }
            // center quad
            emitQuad(lower, lower, lower, lower, alphaMult,
                        x + outerWidth, y,
                        0, 0,
                        (width - outerWidth * 2f) / main.getWidth(), (height + leadSpace) / main.getHeight());

        }
        // Both band passes call this, so with glow enabled the sweep is drawn twice, once per
        // pass.
        if (sweep != null) {
            sweep.draw(x, y, alphaMult);
        }
    }

    public void drawBox(float ulx, float uly, float urx, float ury, float blx, float bly, float brx, float bry, float alphaMult) {
        // Corners must come in perimeter order as the fan visits them, since emitFan joins them
        // around a center point in exactly that sequence.
        emitFan(outerLower, alphaMult, ulx, uly, urx, ury, blx, bly, brx, bry);
        if (glow) {
            emitFan(glowLower, alphaMult, ulx, uly + 1f, urx, ury + 1f, blx, bly + 1f, brx, bry + 1f);
        }
    }

    public void advanceSweep(float amount) {
        if (sweep != null) {
            sweep.advance(amount);
        }
    }

    public void drawFrame(float x, float y, float alphaMult) {
        Color clMid = this.outerLower;
        Color clClear = ColorUtil.withAlpha(clMid, 0);

        // Unlike render, this always clips, and it draws only the center width, with no side
        // strips or sweep.
        ClipUtil.beginClip((int) x, (int) y, (int) width, (int) height);

        // The upper vertices (y plus height) take the full color and the lower ones (y) the same
        // color at alpha 0, giving a vertical fade toward y.
        emitQuad(clMid, clMid, clClear, clClear,
                alphaMult, x + outerWidth, y,
                0, 0,
                (width - outerWidth * 2f) / main.getWidth(), height / main.getHeight());

        if (glow) {
            Color clGlowMid = this.glowLower;
            Color clGlowClear = ColorUtil.withAlpha(clGlowMid, 0);
            emitQuad(clGlowMid, clGlowMid, clGlowClear, clGlowClear,
                    alphaMult, x + outerWidth, y,
                    0, 0,
                    (width - outerWidth * 2f) / main.getWidth(), height / main.getHeight());
        }

        ClipUtil.endClip();
    }

    public void drawGradientQuad(Color topLeft, Color topRight, Color bottomLeft, Color bottomRight, float alphaMult, float x, float y, float width, float h) {
        // Sizes become fractions of the texture size here and emitQuad multiplies them back by the
        // same getWidth and getHeight, so width and h end up as pixel extents.
        emitQuad(topLeft, topRight, bottomLeft, bottomRight, alphaMult, x, y, 0, 0, width / main.getWidth(), h / main.getHeight());
    }

    /**
     * Sizes arrive as fractions of main's width and height; vertex positions multiply them back by
     * those values and texture coordinates by getTextureWidth and getTextureHeight. Vertices run
     * lower-left, upper-left, upper-right, lower-right, where lower means the smaller y, so the
     * down colors sit at y and the up colors at y plus the height.
     */
    private void emitQuad(Color upNx, Color upPx, Color downNx, Color downPx, float alphaMult, float x, float y, float texx, float texy, float texw, float texh) {
        main.bind();
        float texsw = main.getTextureWidth();
        float texsh = main.getTextureHeight();
        float tw = main.getWidth();
        float th = main.getHeight();
        // small inset that keeps texture lookups off the texture edges
        final float tfudge = .001f;
        // glPopMatrix undoes the translation so the caller's matrix is unchanged; blending is
        // disabled again at the end while GL_TEXTURE_2D stays enabled.
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0f);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        {
            if (additive) {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            } else {
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            }
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glTexCoord2f(texx * texsw + tfudge, texy * texsh + tfudge);
            // Vertex alpha is the color's alpha times alphaMult, e.g. 200 at alphaMult 0.5 gives
            // 100; bytes above 127 are negative in Java, but glColor4ub reads them as unsigned.
            GL11.glColor4ub(
                    (byte) (downNx.getRed()),
                    (byte) (downNx.getGreen()),
                    (byte) (downNx.getBlue()),
                    (byte) (downNx.getAlpha() * alphaMult));
            GL11.glVertex2f(texx * tw, texy * th);
            GL11.glTexCoord2f(texx * texsw + tfudge, (texy + texh) * texsh - tfudge);
            GL11.glColor4ub(
                    (byte) (upNx.getRed()),
                    (byte) (upNx.getGreen()),
                    (byte) (upNx.getBlue()),
                    (byte) (upNx.getAlpha() * alphaMult));
            GL11.glVertex2f(texx * tw, (texy + texh) * th);
            GL11.glTexCoord2f((texx + texw) * texsw - tfudge, (texy + texh) * texsh - tfudge);
            GL11.glColor4ub(
                    (byte) (upPx.getRed()),
                    (byte) (upPx.getGreen()),
                    (byte) (upPx.getBlue()),
                    (byte) (upPx.getAlpha() * alphaMult));
            GL11.glVertex2f((texx + texw) * tw, (texy + texh) * th);
            GL11.glTexCoord2f((texx + texw) * texsw - tfudge, texy * texsh + tfudge);
            GL11.glColor4ub(
                    (byte) (downPx.getRed()),
                    (byte) (downPx.getGreen()),
                    (byte) (downPx.getBlue()),
                    (byte) (downPx.getAlpha() * alphaMult));
            GL11.glVertex2f((texx + texw) * tw, texy * th);
        }
        GL11.glEnd();

        GL11.glDisable(GL11.GL_BLEND);
        GL11.glPopMatrix();
    }

    private void emitFan(Color cl, float alphaMult, float ulx, float uly, float urx, float ury, float blx, float bly, float brx, float bry) {
        main.bind();
        main.getTextureWidth();
        main.getTextureHeight();
        float tw = main.getWidth();
        float th = main.getHeight();
        // Texture extent is the mean of the two diagonal spans over the texture size: corners
        // ul(0,0), ur(0,50), bl(100,50), br(100,0) with a 100 by 100 texture give t1x 1 and t1y
        // 0.5.
        float t1x = ((brx - ulx) + (blx - urx)) / tw / 2;
        float t1y = ((ury - uly) + (bly - bry)) / th / 2;

        // small inset that keeps texture lookups off the texture edges
        final float tfudge = .001f;
        GL11.glPushMatrix();
        {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            {
                if (additive) {
                    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                } else {
                    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                }
                // One color is set for every vertex of the fan, with alphaMult scaling its alpha.
                GL11.glColor4ub(
                        (byte) (cl.getRed()),
                        (byte) (cl.getGreen()),
                        (byte) (cl.getBlue()),
                        (byte) (cl.getAlpha() * alphaMult));
                GL11.glBegin(GL11.GL_TRIANGLE_FAN);
                {
                    // center vertex first, then the corners, closing on the first corner
                    GL11.glTexCoord2f(t1x / 2, t1y / 2);
                    GL11.glVertex2f((ulx + urx + blx + brx) / 4, (uly + ury + bly + bry) / 4);
                    GL11.glTexCoord2f(0 + tfudge, 0 + tfudge);
                    GL11.glVertex2f(ulx, uly);
                    GL11.glTexCoord2f(0 + tfudge, t1y - tfudge);
                    GL11.glVertex2f(urx, ury);
                    GL11.glTexCoord2f(t1x - tfudge, t1y - tfudge);
                    GL11.glVertex2f(blx, bly);
                    GL11.glTexCoord2f(t1x - tfudge, 0 + tfudge);
                    GL11.glVertex2f(brx, bry);
                    GL11.glTexCoord2f(0 + tfudge, 0 + tfudge);
                    // Repeating the first corner closes the fan, so the last triangle, from br
                    // back to ul, is drawn.
                    GL11.glVertex2f(ulx, uly);
                }
                GL11.glEnd();
            }
            GL11.glDisable(GL11.GL_BLEND);
        }
        GL11.glPopMatrix();
    }

    public void setAdditiveBlend(boolean b) {
        this.additive = b;
    }

    public void setBorderWidth(float w) {
        this.outerWidth = w;
    }

    public void setColors(Color outerUpper, Color outerLower) {
        this.outerUpper = outerUpper;
        this.outerLower = outerLower;
    }

    public void setGlowColors(Color glowUpper, Color glowLower) {
        this.glowUpper = glowUpper;
        this.glowLower = glowLower;
        // Setting glow colors is the only way the glow pass turns on, and nothing in this class
        // turns it off.
        this.glow = true;
    }

    public void enableSweep(float sweepLeadWidth, float sweepTrailWidth, Color sweepBrightColor, Color sweepDarkColor, float sweepPixelsPerSec) {
        // Replaces any existing sweep, restarting its position at minus the lead width.
        sweep = new Sweep(sweepLeadWidth, sweepTrailWidth, sweepBrightColor, sweepDarkColor, sweepPixelsPerSec);
    }

    // light band that moves across the panel
    private class Sweep {

        private float sweepLeadWidth = 5;
        private float sweepTrailWidth = 20;
        private Color sweepBrightColor = new Color(60, 228, 255, 55);
        private Color sweepDarkColor = new Color(0, 0, 0, 55);
        private float sweepOffset = 0;
        private float sweepPixelsPerSec = 100;
        private Fader sweepFader = new Fader(0, .2f, 3);

        public Sweep(float sweepLeadWidth, float sweepTrailWidth,
                Color sweepBrightColor, Color sweepDarkColor,
                float sweepPixelsPerSec) {
            this();
            this.sweepLeadWidth = sweepLeadWidth;
            this.sweepTrailWidth = sweepTrailWidth;
            this.sweepBrightColor = sweepBrightColor;
            this.sweepDarkColor = sweepDarkColor;
            this.sweepPixelsPerSec = sweepPixelsPerSec;

            // Starting at minus the lead width puts the leading quad just left of the panel, so
            // the band enters from the left edge.
            sweepOffset = -sweepLeadWidth;
        }

        public Sweep() {
            sweepFader.setBounceDown(true);
            sweepFader.setBounceUp(true);
            sweepFader.fadeIn();

        }

        public void advance(float lastFrameElapsed) {
            sweepOffset += lastFrameElapsed * sweepPixelsPerSec;
            // Wraps once the trailing quad has passed the right edge: with width 100, trail 20,
            // lead 5 and 100 pixels per second, the offset goes from -5 past 120 after about 1.25
            // seconds and resets to -5.
            if (sweepOffset > width + sweepTrailWidth) {
                sweepOffset = 0 - sweepLeadWidth;
            }
            sweepFader.advance(lastFrameElapsed);
        }

        public void draw(float x, float y, float alphaMult) {
            // The band splits at sweepOffset, bright at the split and dark at both outer ends; for
            // positive speed the trail width lies behind (left) and the lead ahead (right), for
            // negative speed the reverse, and at speed 0 both halves use the trail width.
            float leftWidth = sweepPixelsPerSec < 0 ? sweepLeadWidth : sweepTrailWidth;
            emitQuad(sweepDarkColor, sweepBrightColor,
                    sweepDarkColor, sweepBrightColor,
                    alphaMult,
                    x + sweepOffset - leftWidth, y,
                    0, 0,
                    leftWidth / main.getWidth(), height / main.getHeight());

            float rightWidth = sweepPixelsPerSec > 0 ? sweepLeadWidth : sweepTrailWidth;
            emitQuad(sweepBrightColor, sweepDarkColor,
                    sweepBrightColor, sweepDarkColor,
                    alphaMult,
                    x + sweepOffset, y,
                    0, 0,
                    rightWidth / main.getWidth(), height / main.getHeight());
        }

        /**
         * Moves the band directly; later advance calls continue from here and wrap by the same
         * rule.
         */
        public void setOffset(float newOffset) {
            sweepOffset = newOffset;
        }

    }

}
