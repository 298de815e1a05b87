/*
 * Draws textured beams between two points in immediate-mode OpenGL, in two passes. The first pass
 * draws color1 on the fringe texture with additive blending. The second draws color2 on the core
 * texture and can switch to normal alpha blending. drawBeam is drawBeamFull with
 * drawFullTriangleStrip off, and drawTaperedBeam draws a variant whose far end is half as wide.
 * BeamTextures holds the two textures and their scroll offsets, which callers move with
 * scrollOffsets between draws to slide the texture along the beam. BeamStyle names image pairs
 * that a BeamTextures can load.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BeamRenderer {
    /**
     * Draws the body and start cap at full glow along their whole length.
     */
    public static void drawBeam(BeamTextures beamTextures, Color color1, Color color2, boolean switchBlend,
            Vector2f start, Vector2f end, float width, float tilesPerWidth, float brightness) {
        drawBeamFull(beamTextures, color1, color2, switchBlend, start, end, width, tilesPerWidth, brightness, false);
    }

    /**
     * Each pass draws an end cap, then the body as a quad strip, then a start cap. u counts
     * repeats of a 128-unit tile scaled by tilesPerWidth, and v runs from 0 to 1 across the width.
     * With drawFullTriangleStrip set, the body ramps from transparent at its start edge to glow at
     * its end edge, and the start caps are drawn fully transparent.
     */
    public static void drawBeamFull(BeamTextures beamTextures, Color color1, Color color2, boolean switchBlend,
            Vector2f start, Vector2f end, float width, float tilesPerWidth, float brightness, boolean drawFullTriangleStrip) {
        GlTexture fringeTexture = beamTextures.getFringeTexture();
        GlTexture coreTexture = beamTextures.getCoreTexture();
        float fringeOffset = beamTextures.getFringeOffset();
        float coreOffset = beamTextures.getCoreOffset();

        // Fully transparent copies of the colours, which the cap edges fade to.
        Color color1Transp = ColorUtil.withAlpha(color1, 0);
        Color color2Transp = ColorUtil.withAlpha(color2, 0);

        int brightnessInt = (int) (255.0F * brightness);
        float alpha1 = color1.getAlpha() / 255.0F;
        float alpha2 = color2.getAlpha() / 255.0F;

        // Glow is brightness squared, taken after truncating brightness to 0–255. Example:
        // brightness 0.5 gives brightnessInt 127 and glowAlpha (int)(255 × 0.248) = 63; with
        // color1 alpha 200, color1Glow gets (int)(63 × 0.784) = 49.
        int glowAlpha = (int) (255.0F * Math.pow(brightnessInt / 255.0F, 2.0));

        Color color1Glow = ColorUtil.withAlpha(color1, (int) (glowAlpha * alpha1));
        Color color2Glow = ColorUtil.withAlpha(color2, (int) (glowAlpha * alpha2));

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blend: the source times its alpha is added to what is already drawn, so
        // overlapping beams brighten.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        Vector2f lengthVector = new Vector2f(end.x - start.x, end.y - start.y);
        // A zero-length beam has no direction to normalise, so nothing is drawn. Texturing and
        // blending are already enabled at this point and stay enabled.
        if (lengthVector.x == 0.0F && lengthVector.y == 0.0F) return;

        lengthVector.normalise();
        // Half the width long and rotated 90° counter-clockwise from the direction; minus gives
        // the v=0 edge and plus gives the v=1 edge.
        Vector2f perpVector = new Vector2f(-lengthVector.y * width / 2.0F, lengthVector.x * width / 2.0F);

        // Example for width 30: caps are 30 long and the inset triangleWidth is 10.
        float triangleLength = width;
        float triangleWidth = width / 3.0F;

        float length = Vector2f.sub(end, start, new Vector2f()).length();

        float beamBodyLength = (length - triangleWidth * 2.0F);
        // Example: length 200, width 30, tilesPerWidth 1 gives beamBodyLength 200 − 20 = 180 and
        // beamBodyTextureX 180 / 128 = 1.40625 repeats.
        float beamBodyTextureX = beamBodyLength / (tilesPerWidth * 128.0F);
        float triBodyTextureWidth = triangleLength / (tilesPerWidth * 128.0F);
        float triWidthTextureX = triangleWidth * 2.0F / (tilesPerWidth * 128.0F);
        float triLengthTextureY = triangleWidth / (tilesPerWidth * 128.0F);


        // The start edge of the body sits triangleWidth ahead of start, spanning the full width.
        Vector2f startPoint1 = new Vector2f(start.x - perpVector.x + lengthVector.x * triangleWidth,
                start.y - perpVector.y + lengthVector.y * triangleWidth);
        Vector2f startPoint2 = new Vector2f(start.x + perpVector.x + lengthVector.x * triangleWidth,
                start.y + perpVector.y + lengthVector.y * triangleWidth);

        // The end edge sits triangleWidth/2 short of end; dividing perpVector by 1 keeps the full
        // width, where drawTaperedBeam halves it.
        Vector2f endPoint1 = new Vector2f(end.x - perpVector.x / 1.0F - lengthVector.x * triangleWidth / 2.0F,
                end.y - perpVector.y / 1.0F - lengthVector.y * triangleWidth / 2.0F);
        Vector2f endPoint2 = new Vector2f(end.x + perpVector.x / 1.0F - lengthVector.x * triangleWidth / 2.0F,
                end.y + perpVector.y / 1.0F - lengthVector.y * triangleWidth / 2.0F);

        // The fringe texture is bound, but u comes from coreOffset, so the coreExtraScrollFactor
        // in scrollOffsets sets this texture's scroll.
        fringeTexture.bind();

        // End cap: a quad from the end edge forward by triangleLength − triangleWidth/2, fading to
        // transparent. For width 30 it reaches 25 past the end edge, which is 20 beyond end.
        GL11.glBegin(GL11.GL_QUADS);

        ColorUtil.setGlColor(color1Glow);
        GL11.glTexCoord2f(coreOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);

        GL11.glTexCoord2f(coreOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);

        ColorUtil.setGlColor(color1Transp);
        GL11.glTexCoord2f(coreOffset + beamBodyTextureX + triBodyTextureWidth, 1.0F);
        GL11.glVertex2f(endPoint2.x + lengthVector.x * (triangleLength - triangleWidth / 2.0F),
                endPoint2.y + lengthVector.y * (triangleLength - triangleWidth / 2.0F));

        GL11.glTexCoord2f(coreOffset + beamBodyTextureX + triBodyTextureWidth, 0.0F);
        GL11.glVertex2f(endPoint1.x + lengthVector.x * (triangleLength - triangleWidth / 2.0F),
                endPoint1.y + lengthVector.y * (triangleLength - triangleWidth / 2.0F));

        GL11.glEnd();

        // Colour at the body's start edge: transparent in full-strip mode, otherwise glow.
        if (drawFullTriangleStrip) {
            ColorUtil.setGlColor(color1Transp);
        } else {
            ColorUtil.setGlColor(color1Glow);
        }

        GL11.glBegin(GL11.GL_QUAD_STRIP);
        GL11.glTexCoord2f(coreOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glTexCoord2f(coreOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);

        if (drawFullTriangleStrip) {
            // GL colour is current state, so switching here colours only the end-edge vertices.
            ColorUtil.setGlColor(color1Glow);
        }

        GL11.glTexCoord2f(coreOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);
        GL11.glTexCoord2f(coreOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);
        GL11.glEnd();

        // With glow replaced by transparent, the start cap below draws invisibly in full-strip
        // mode.
        if (drawFullTriangleStrip) {
            color1Glow = color1Transp;
        }

        // Start cap: two triangles that share the centreline from the start edge's midpoint to
        // triangleWidth behind start, forming a point. For width 30 the tip lies 20 behind the
        // start edge, and u reaches back by 20/128.
        GL11.glBegin(GL11.GL_TRIANGLES);

        ColorUtil.setGlColor(color1Glow);

        GL11.glTexCoord2f(coreOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);


        GL11.glTexCoord2f(coreOffset, 0.5F);
        GL11.glVertex2f(start.x + lengthVector.x * triangleWidth, start.y + lengthVector.y * triangleWidth);


        ColorUtil.setGlColor(color1Glow);

        GL11.glTexCoord2f(coreOffset - triWidthTextureX, 0.0F);
        GL11.glVertex2f(start.x - lengthVector.x * triangleWidth, start.y - lengthVector.y * triangleWidth);


        ColorUtil.setGlColor(color1Glow);

        GL11.glTexCoord2f(coreOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);


        GL11.glTexCoord2f(coreOffset, 0.5F);
        GL11.glVertex2f(start.x + lengthVector.x * triangleWidth, start.y + lengthVector.y * triangleWidth);


        ColorUtil.setGlColor(color1Glow);

        GL11.glTexCoord2f(coreOffset - triWidthTextureX, 1.0F);
        GL11.glVertex2f(start.x - lengthVector.x * triangleWidth, start.y - lengthVector.y * triangleWidth);

        GL11.glEnd();

        // If switchBlend is set, the second pass blends by normal alpha instead of adding, and
        // that function stays in effect after return.
        if (switchBlend) GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // The core texture is bound with fringeOffset for u, and this pass's caps reach only
        // triangleWidth past the body edges.
        coreTexture.bind();

        GL11.glBegin(GL11.GL_QUADS);
        ColorUtil.setGlColor(color2Glow);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);

        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);

        ColorUtil.setGlColor(color2Transp);
        // Advances u by the cap length triangleWidth in tile units, 10/128 for width 30.
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX + triLengthTextureY, 1.0F);
        GL11.glVertex2f(endPoint2.x + lengthVector.x * triangleWidth,
                endPoint2.y + lengthVector.y * triangleWidth);

        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX + triLengthTextureY, 0.0F);
        GL11.glVertex2f(endPoint1.x + lengthVector.x * triangleWidth,
                endPoint1.y + lengthVector.y * triangleWidth);

        GL11.glEnd();

        // Same colour ramp as the first body strip, using color2.
        if (drawFullTriangleStrip) {
            ColorUtil.setGlColor(color2Transp);
        } else {
            ColorUtil.setGlColor(color2Glow);
        }

        GL11.glBegin(GL11.GL_QUAD_STRIP);
        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glTexCoord2f(fringeOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);
        if (drawFullTriangleStrip) {
            ColorUtil.setGlColor(color2Glow);
        }
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);
        GL11.glEnd();

        // Replacing glow with transparent here makes the core start cap invisible in full-strip
        // mode.
        if (drawFullTriangleStrip) {
            color2Glow = color2Transp;
        }

        // Start cap as a quad running triangleWidth back from the start edge, which for width 30
        // ends exactly at start, fading to transparent.
        GL11.glBegin(GL11.GL_QUADS);
        ColorUtil.setGlColor(color2Glow);

        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glTexCoord2f(fringeOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);
        ColorUtil.setGlColor(color2Transp);
        GL11.glTexCoord2f(fringeOffset - triLengthTextureY, 1.0F);
        GL11.glVertex2f(startPoint2.x - lengthVector.x * triangleWidth, startPoint2.y - lengthVector.y * triangleWidth);

        GL11.glTexCoord2f(fringeOffset - triLengthTextureY, 0.0F);
        GL11.glVertex2f(startPoint1.x - lengthVector.x * triangleWidth, startPoint1.y - lengthVector.y * triangleWidth);
        GL11.glEnd();

        // Only texturing is turned off; GL_BLEND and the last blend function remain set for the
        // caller.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Like drawBeamFull, but with these differences: the end edge is half as wide, one tile spans
     * tilesPerWidth × 3 units instead of × 128, and glow alpha ignores the colours' own alpha.
     * Also, only fringeOffset is read, for both textures. The trapezoid body is drawn as a
     * triangle fan, and each pass draws its end cap before its start cap.
     */
    public static void drawTaperedBeam(BeamTextures beamTextures, Color color1, Color color2, boolean switchBlend,
            Vector2f start, Vector2f end, float width, float tilesPerWidth, float brightness) {
        GlTexture fringeTexture = beamTextures.getFringeTexture();
        GlTexture coreTexture = beamTextures.getCoreTexture();
        float fringeOffset = beamTextures.getFringeOffset();

        Color color1Transp = ColorUtil.withAlpha(color1, 0);
        Color color2Transp = ColorUtil.withAlpha(color2, 0);

        int brightnessInt = (int) (255.0F * brightness);

        // Same squared curve as drawBeamFull; brightness 0.5 gives 63, which is used directly as
        // alpha.
        int glowAlpha = (int) (255.0F * Math.pow(brightnessInt / 255.0F, 2.0));

        Color color1Glow = ColorUtil.withAlpha(color1, glowAlpha);
        Color color2Glow = ColorUtil.withAlpha(color2, glowAlpha);

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        Vector2f lengthVector = new Vector2f(end.x - start.x, end.y - start.y);
        // Returns before any geometry, with texturing and blending already enabled, as in
        // drawBeamFull.
        if (lengthVector.x == 0.0F && lengthVector.y == 0.0F) return;

        lengthVector.normalise();
        Vector2f perpVector = new Vector2f(-lengthVector.y * width / 2.0F, lengthVector.x * width / 2.0F);

        float triangleLength = width;
        float triangleWidth = width / 3.0F;

        float length = Vector2f.sub(end, start, new Vector2f()).length();
        float beamBodyLength = (length - triangleWidth * 2.0F);
        // Example: length 200, width 30, tilesPerWidth 1 gives 180 / 3 = 60 repeats along the
        // body.
        float beamBodyTextureX = beamBodyLength / (tilesPerWidth * 3.0F);
        float triBodyTextureWidth = triangleLength / (tilesPerWidth * 3.0F);
        float triWidthTextureX = triangleWidth * 2.0F / (tilesPerWidth * 3.0F);

        Vector2f startPoint1 = new Vector2f(start.x - perpVector.x + lengthVector.x * triangleWidth,
                start.y - perpVector.y + lengthVector.y * triangleWidth);
        Vector2f startPoint2 = new Vector2f(start.x + perpVector.x + lengthVector.x * triangleWidth,
                start.y + perpVector.y + lengthVector.y * triangleWidth);

        // the far end is half as wide as the start
        Vector2f endPoint1 = new Vector2f(end.x - perpVector.x / 2.0F - lengthVector.x * triangleWidth / 2.0F,
                end.y - perpVector.y / 2.0F - lengthVector.y * triangleWidth / 2.0F);
        Vector2f endPoint2 = new Vector2f(end.x + perpVector.x / 2.0F - lengthVector.x * triangleWidth / 2.0F,
                end.y + perpVector.y / 2.0F - lengthVector.y * triangleWidth / 2.0F);

        // Fringe pass: the body fan first, then the end cap, then the start cap, all with color1.
        fringeTexture.bind();

        ColorUtil.setGlColor(color1Glow);
        // A fan from the centroid through s1, s2, e2, e1 and back to s1 gives four triangles
        // covering the trapezoid. The centre takes the middle u and v 0.5.
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX / 2.0F, 0.5F);
        GL11.glVertex2f((startPoint1.x + startPoint2.x + endPoint1.x + endPoint2.x) / 4.0F,
                (startPoint1.y + startPoint2.y + endPoint1.y + endPoint2.y) / 4.0F);

        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);

        GL11.glTexCoord2f(fringeOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);

        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);

        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);

        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glEnd();


        // End cap: two triangles, each from an end corner to the end edge's midpoint and to a tip
        // triangleLength − triangleWidth/2 past that midpoint, with only the tip transparent. For
        // width 30 the tip lands 25 beyond end.
        GL11.glBegin(GL11.GL_TRIANGLES);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.5F);
        GL11.glVertex2f(end.x - lengthVector.x * triangleWidth / 2.0F, end.y - lengthVector.y * triangleWidth / 2.0F);

        ColorUtil.setGlColor(color1Transp);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX + triBodyTextureWidth, 0.0F);
        GL11.glVertex2f(end.x + lengthVector.x * (triangleLength - triangleWidth / 2.0F),
                end.y + lengthVector.y * (triangleLength - triangleWidth / 2.0F));

        // The previous vertex left the GL colour transparent; without this reset endPoint2 would
        // be transparent too.
        ColorUtil.setGlColor(color1Glow);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.5F);
        GL11.glVertex2f(end.x - lengthVector.x * triangleWidth / 2.0F, end.y - lengthVector.y * triangleWidth / 2.0F);
        ColorUtil.setGlColor(color1Transp);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX + triBodyTextureWidth, 1.0F);
        GL11.glVertex2f(end.x + lengthVector.x * (triangleLength - triangleWidth / 2.0F),
                end.y + lengthVector.y * (triangleLength - triangleWidth / 2.0F));
        GL11.glEnd();

        // Start cap triangles, the same shape as in drawBeamFull and always at glow.
        GL11.glBegin(GL11.GL_TRIANGLES);
        ColorUtil.setGlColor(color1Glow);
        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glTexCoord2f(fringeOffset, 0.5F);
        GL11.glVertex2f(start.x + lengthVector.x * triangleWidth, start.y + lengthVector.y * triangleWidth);

        ColorUtil.setGlColor(color1Glow);
        GL11.glTexCoord2f(fringeOffset - triWidthTextureX, 0.0F);
        GL11.glVertex2f(start.x - lengthVector.x * triangleWidth, start.y - lengthVector.y * triangleWidth);

        ColorUtil.setGlColor(color1Glow);
        GL11.glTexCoord2f(fringeOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);
        GL11.glTexCoord2f(fringeOffset, 0.5F);
        GL11.glVertex2f(start.x + lengthVector.x * triangleWidth, start.y + lengthVector.y * triangleWidth);

        ColorUtil.setGlColor(color1Glow);
        GL11.glTexCoord2f(fringeOffset - triWidthTextureX, 1.0F);
        GL11.glVertex2f(start.x - lengthVector.x * triangleWidth, start.y - lengthVector.y * triangleWidth);
        GL11.glEnd();

        // The optional switch to normal alpha blending lasts past return, as in drawBeamFull.
        if (switchBlend) GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        coreTexture.bind();

        ColorUtil.setGlColor(color2Glow);
        // The core body reuses the fringe pass's fan geometry and u coordinates, with color2.
        GL11.glBegin(GL11.GL_TRIANGLE_FAN);
        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX / 2.0F, 0.5F);
        GL11.glVertex2f((startPoint1.x + startPoint2.x + endPoint1.x + endPoint2.x) / 4.0F,
                (startPoint1.y + startPoint2.y + endPoint1.y + endPoint2.y) / 4.0F);

        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);

        GL11.glTexCoord2f(fringeOffset, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);

        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);

        GL11.glTexCoord2f(fringeOffset + beamBodyTextureX, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);

        GL11.glTexCoord2f(fringeOffset, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glEnd();

        // The end cap quad always spans u 0.01 to 0.99, whatever the offset or length. It
        // stretches one image across triangleWidth past the end edge, fading to transparent.
        GL11.glBegin(GL11.GL_QUADS);

        ColorUtil.setGlColor(color2Glow);
        GL11.glTexCoord2f(0.01F, 0.0F);
        GL11.glVertex2f(endPoint1.x, endPoint1.y);
        GL11.glTexCoord2f(0.01F, 1.0F);
        GL11.glVertex2f(endPoint2.x, endPoint2.y);
        ColorUtil.setGlColor(color2Transp);
        GL11.glTexCoord2f(0.99F, 1.0F);
        GL11.glVertex2f(endPoint2.x + lengthVector.x * triangleWidth, endPoint2.y + lengthVector.y * triangleWidth);
        GL11.glTexCoord2f(0.99F, 0.0F);
        GL11.glVertex2f(endPoint1.x + lengthVector.x * triangleWidth, endPoint1.y + lengthVector.y * triangleWidth);

        GL11.glEnd();

        // Start cap quad mirrors the end cap, reaching triangleWidth back from the start edge.
        GL11.glBegin(GL11.GL_QUADS);
        ColorUtil.setGlColor(color2Glow);

        GL11.glTexCoord2f(0.01F, 0.0F);
        GL11.glVertex2f(startPoint1.x, startPoint1.y);
        GL11.glTexCoord2f(0.01F, 1.0F);
        GL11.glVertex2f(startPoint2.x, startPoint2.y);
        ColorUtil.setGlColor(color2Transp);
        GL11.glTexCoord2f(0.99F, 1.0F);
        GL11.glVertex2f(startPoint2.x - lengthVector.x * triangleWidth, startPoint2.y - lengthVector.y * triangleWidth);
        GL11.glTexCoord2f(0.99F, 0.0F);
        GL11.glVertex2f(startPoint1.x - lengthVector.x * triangleWidth, startPoint1.y - lengthVector.y * triangleWidth);
        GL11.glEnd();

        // As in drawBeamFull, blending stays enabled after return.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Pairs a fringe and a core texture with scroll offsets that start at 1.0. Only scrollOffsets
     * and randomizeFringeOffset change the offsets.
     */
    public static class BeamTextures {

        private GlTexture fringeTexture;
        private GlTexture coreTexture;
        private float fringeOffset = 1.0F;
        private float coreOffset = 1.0F;

        /**
         * Loads both textures through TextureLoader from the style's two paths.
         */
        public BeamTextures(BeamRenderer.BeamStyle beamStyle) {
            this.fringeTexture = TextureLoader.getTexture(beamStyle.getFringePath());
            this.coreTexture = TextureLoader.getTexture(beamStyle.getCorePath());
        }

        public void randomizeFringeOffset() {
            // Sets the fringe offset to a value in [0, 1) and leaves the core offset unchanged.
            this.fringeOffset = (float) Math.random();
        }

        public BeamTextures(String fringePath, String corePath) {
            this.fringeTexture = TextureLoader.getTexture(fringePath);
            this.coreTexture = TextureLoader.getTexture(corePath);
        }

        public GlTexture getFringeTexture() {
            return fringeTexture;
        }

        public GlTexture getCoreTexture() {
            return coreTexture;
        }

        public float getFringeOffset() {
            return fringeOffset;
        }

        public float getCoreOffset() {
            return coreOffset;
        }

        /**
         * Swapping a texture keeps both current offsets.
         */
        public void setFringeTexture(GlTexture texture) {
            this.fringeTexture = texture;
        }

        public void setCoreTexture(GlTexture texture) {
            this.coreTexture = texture;
        }

        /**
         * Uses a factor of 1, so both offsets move by the same step.
         */
        public void scrollOffsets(float amount, float tilesPerWidth) {
            scrollOffsets(amount, tilesPerWidth, 1.0f);
        }

        /**
         * Lowers each offset by amount × tilesPerWidth / 128, then adds whole units until it is
         * not below 0. The core step is also multiplied by coreExtraScrollFactor. Example:
         * fringeOffset 0.005, amount 1, tilesPerWidth 1 gives 0.005 − 0.0078125 = −0.0028125,
         * which wraps to 0.9971875. A negative amount raises the offsets with no upper wrap.
         */
        public void scrollOffsets(float amount, float tilesPerWidth, float coreExtraScrollFactor) {
            this.fringeOffset -= amount * (tilesPerWidth / 128.0F);
            while (this.fringeOffset < 0)
                this.fringeOffset += 1.0f;

            this.coreOffset -= amount * (tilesPerWidth / 128.0F) * coreExtraScrollFactor;
            while (this.coreOffset < 0)
                this.coreOffset += 1.0f;
        }
    }

    /**
     * Each constant pairs a fringe image path with a core image path for the
     * BeamTextures(BeamStyle) constructor.
     */
    public enum BeamStyle {
        SMOOTH("graphics/fx/beamfringeb.png", "graphics/fx/beamcoreb.png"),
        MEDIUM("graphics/fx/beamfringec.png", "graphics/fx/beamcorec.png"),
        ROUGH("graphics/fx/beamfringe.png", "graphics/fx/beamcore.png"),
        CHUNKY("graphics/fx/beam_chunky_fringe.png", "graphics/fx/beam_chunky_core.png"),
        ROUGH2("graphics/fx/beam_rough2_fringe.png", "graphics/fx/beam_rough2_core.png"),
        WEAVE("graphics/fx/beam_weave_fringe.png", "graphics/fx/beam_weave_core.png"),
        LASER("graphics/fx/beam_laser_fringe.png", "graphics/fx/beam_laser_core.png");

        private String fringePath;
        private String corePath;

        BeamStyle(String fringePath, String corePath) {
            this.fringePath = fringePath;
            this.corePath = corePath;
        }

        public String getFringePath() {
            return this.fringePath;
        }

        public String getCorePath() {
            return this.corePath;
        }

    }
}
