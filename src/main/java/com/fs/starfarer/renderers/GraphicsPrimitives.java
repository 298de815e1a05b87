/*
 * Immediate-mode OpenGL helpers, built on LWJGL's GL11, that draw flat, gradient, rounded,
 * chamfered and soft-edged rectangles, arcs, borders, sprite glows and animated arrow trails for
 * UI and overlay rendering. Most public methods set the texture, blend and colour state they need
 * and then emit vertices, so they can be called in any order. The exceptions are fillQuadNoBlend
 * and fillGradientRect, which draw with whatever blend or texture state is current, and
 * appendQuadVertices, which must sit inside a caller's glBegin(GL_QUADS). Two shared static
 * sprites, the scanline and the arrow, are built at class load and can be rebuilt with
 * initSprites. renderShapeOutlined uses the framebuffer's alpha channel as a mask, drawn through
 * the nested ShapeRenderer callback, to clip scanlines to an arbitrary shape.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.UiComponent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class GraphicsPrimitives {
  /**
   * Black scanline sprite, sized 32 by 2, tiled over a component in renderShapeOutlined; its alpha
   * multiplier and blend function are overwritten on every such call.
   */
  private static Sprite scanlineSprite = new Sprite(StarfarerSettings.getSpriteName("ui", "scanline11"));
  /**
   * Arrow sprite for drawArrowTrail, which resets its size, colour, angle and alpha multiplier on
   * each call.
   */
  private static Sprite arrowSprite = null;
  /**
   * Fully transparent black; renderShapeOutlined draws it with a (SRC_ALPHA, ZERO) blend to write
   * zero into the alpha channel before stamping a shape.
   */
  public static final Color transparent = new Color(0, 0, 0, 0);

  static {
    scanlineSprite.setColor(java.awt.Color.black);
    scanlineSprite.setSize(32.0F, 2.0F);
    arrowSprite = new Sprite("graphics/warroom/ship_arrow.png");
  }

  /**
   * The additive (SRC_ALPHA, ONE) blend can only brighten what is underneath.
   */
  public static void fillRectAdditive(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float opacity) {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 

    // The alpha byte is the colour's alpha times opacity, truncated: alpha 255 at opacity 0.5
    // gives 127.5, sent as 127. The fills below scale alpha the same way.
    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * opacity));
    GL11.glBegin(GL11.GL_QUADS);
    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glEnd();
  }

  /**
   * Emits one quad's colour and four vertices with no glBegin or glEnd, so it must be called
   * between a caller's glBegin(GL_QUADS) and glEnd; many rectangles can then share one begin/end
   * pair. Texture and blend state are left to the caller.
   */
  public static void appendQuadVertices(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float opacity) {
    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * opacity));
    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
  }

  /**
   * Disables texturing but leaves blending as the caller set it, so the result depends on the
   * current blend function; fillRect is the variant that sets standard alpha blending itself.
   */
  public static void fillQuadNoBlend(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float opacity) {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * opacity));
    GL11.glBegin(GL11.GL_QUADS);
    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glEnd();
  }

  /**
   * Standard alpha-blended fill, src × alpha + dst × (1 − alpha), via fillRectBlended with the
   * additive flag off.
   */
  public static void fillRect(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float opacity) {
    fillRectBlended(a_x, a_y, a_sizeX, a_sizeY, a_color, opacity, false);
  }

  /**
   * The flag picks additive (SRC_ALPHA, ONE) or normal (SRC_ALPHA, ONE_MINUS_SRC_ALPHA) blending;
   * texturing is turned off first so a previously bound texture does not modulate the flat colour.
   * The blend state stays set after return.
   */
  public static void fillRectBlended(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float opacity, boolean a_additive) {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    if (a_additive) {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    }
    else {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
    }

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * opacity));
    GL11.glBegin(GL11.GL_QUADS);
    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glEnd();
  }

  /**
   * Same state setup as fillRectBlended but with four arbitrary corners, which must be given in
   * order around the quad so GL receives a convex polygon.
   */
  public static void fillQuad(float a_xA, float a_yA, float a_xB, float a_yB, float a_xC, float a_yC, float a_xD, float a_yD, Color a_color, float opacity, boolean a_additive) {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    if (a_additive) {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    }
    else {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
    }

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * opacity));
    GL11.glBegin(GL11.GL_QUADS);
    GL11.glVertex2f(a_xA, a_yA);
    GL11.glVertex2f(a_xB, a_yB);
    GL11.glVertex2f(a_xC, a_yC);
    GL11.glVertex2f(a_xD, a_yD);
    GL11.glEnd();
  }

  /**
   * Assigns one colour per corner, each scaled by opacity, in the order top-left, bottom-left,
   * bottom-right, top-right as the parameters name them; with smooth shading GL blends them across
   * the face. Texture and blend state are not touched, so the caller must set them.
   */
  public static void fillGradientRect(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_colorTopLeft, Color a_clrBottomLeft, Color a_colorBottomRight, Color a_colorTopRight, float opacity) {
    GL11.glBegin(GL11.GL_QUADS);

    GL11.glColor4ub((byte) a_colorTopLeft.getRed(),
            (byte) a_colorTopLeft.getGreen(),
            (byte) a_colorTopLeft.getBlue(),
            (byte) (int) (a_colorTopLeft.getAlpha() * opacity));
    GL11.glVertex2f(a_x, a_y);

    GL11.glColor4ub((byte) a_clrBottomLeft.getRed(),
            (byte) a_clrBottomLeft.getGreen(),
            (byte) a_clrBottomLeft.getBlue(),
            (byte) (int) (a_clrBottomLeft.getAlpha() * opacity));
    GL11.glVertex2f(a_x, a_y + a_sizeY);

    GL11.glColor4ub((byte) a_colorBottomRight.getRed(),
            (byte) a_colorBottomRight.getGreen(),
            (byte) a_colorBottomRight.getBlue(),
            (byte) (int) (a_colorBottomRight.getAlpha() * opacity));
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);

    GL11.glColor4ub((byte) a_colorTopRight.getRed(),
            (byte) a_colorTopRight.getGreen(),
            (byte) a_colorTopRight.getBlue(),
            (byte) (int) (a_colorTopRight.getAlpha() * opacity));
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glEnd();
  }

  /**
   * Draws the sprite eight times around the centre at each of three offsets, 24 additive renders
   * in all, then restores the normal alpha blend on the sprite. Nothing is drawn at the centre
   * itself.
   */
  public static void renderSpriteGlow(Sprite a_sprite, float a_centerX, float a_centerY, float a_width, float a_height, float a_power) {
    a_sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    // The alpha multiplier grows with the area passed in: width 4 and height 5 give 0.1 × 20 =
    // 2.0.
    a_sprite.setAlphaMult(0.1F * a_width * a_height);
    // Offsets shrink per ring: width 4 with power 2 gives glowSize 8, so rings sit at 8, 4 and 8 /
    // 2 × 0.25 = 1.
    float glowSize = a_width * a_power;
    renderSpriteNeighbors(a_sprite, a_centerX, a_centerY, glowSize);
    renderSpriteNeighbors(a_sprite, a_centerX, a_centerY, glowSize * 0.5F);
    renderSpriteNeighbors(a_sprite, a_centerX, a_centerY, glowSize / 2.0F * 0.25F);

    a_sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
  }

  /**
   * With a positive offset each loop steps −offset, 0, +offset, a 3 by 3 grid; −offset + offset is
   * exactly 0 in float, so the centre test below matches and eight renders result.
   */
  private static void renderSpriteNeighbors(Sprite a_sprite, float a_centerX, float a_centerY, float a_offset) {
    for (float xPos = -a_offset; xPos <= a_offset; xPos += a_offset) {
      for (float yPos = -a_offset; yPos <= a_offset; yPos += a_offset) {
        if ((xPos != 0.0F) || (yPos != 0.0F)) 
          a_sprite.renderAtCenter(a_centerX + xPos, a_centerY + yPos);
      }
    }
  }

  public static void fillRectNoBlend(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float opacity) {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    // (SRC_ALPHA, ZERO) discards the destination: the pixel becomes colour × alpha, so low opacity
    // darkens toward black instead of showing what is underneath.
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO); 

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * opacity));
    GL11.glBegin(GL11.GL_QUADS);
    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glEnd();
  }

  /**
   * Same replace-style blend as fillRectNoBlend with white: opacity 0.5 writes a grey of about 127
   * whatever the background was.
   */
  public static void fillRectWhite(float a_x, float a_y, float a_sizeX, float a_sizeY, float opacity) {
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);

    // (byte) -1 has the bit pattern of unsigned 255, so all three colour channels are full.
    GL11.glColor4ub((byte)-1, (byte)-1, (byte)-1, (byte)(int)(255.0F * opacity));

    GL11.glBegin(GL11.GL_QUADS);
    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glEnd();
  }

  /**
   * Fixed grey 155, 155, 155 at alpha 127; a_alpha scales it further, so 0.5 gives an alpha byte
   * of 63.
   */
  public static void fillPanelGrey(UiComponent a_component, float a_alpha) {
    fillPanel(a_component, new Color(155, 155, 155, 127), a_alpha);
  }

  public static void fillPanel(UiComponent a_component, Color a_color, float a_alpha) {
    fillRect(a_component.getX(), a_component.getY(), a_component.getWidth(), a_component.getHeight(), a_color, a_alpha);
  }

  public static void fillPanelScaled(UiComponent a_component, Color a_startColor, float a_scaleValue, float a_alpha) {
    // The value handed to ColorUtil.withAlpha grows linearly with the scale: 0 gives 0.1, 1 gives
    // 0.35, 2 gives 0.6; fillPanel then multiplies by a_alpha.
    float colorIntensity = a_scaleValue * 0.25F + 0.1F;
    fillPanel(a_component, ColorUtil.withAlpha(UiColors.highlightColor, colorIntensity), a_alpha);
  }

  /**
   * Rebuilds both shared sprites with the same settings as the static initializer, replacing the
   * instances held in the static fields.
   */
  public static void initSprites() {
    scanlineSprite = new Sprite(StarfarerSettings.getSpriteName("ui", "scanline11"));
    scanlineSprite.setColor(java.awt.Color.black);
    scanlineSprite.setSize(32.0F, 2.0F);
    arrowSprite = new Sprite("graphics/warroom/ship_arrow.png");
  }

  /**
   * Fills a shape with a_color over black scanlines clipped to that shape. Steps: clear
   * destination alpha over the component plus a 1-unit margin, stamp the shape into alpha,
   * multiply that alpha by the scanline texture, draw scanlines into colour weighted by the stored
   * alpha, then fill the shape in colour. The callback runs twice and must draw the same geometry
   * both times. On return the colour mask still blocks alpha writes, and later drawing inherits
   * that.
   */
  public static void renderShapeOutlined(UiComponent a_component, Color a_color, ShapeRenderer a_shape, boolean a_additive, float a_scanlineOpacity, float a_opacity) {
    float x = a_component.getX();
    float y = a_component.getY();
    float width = a_component.getWidth();
    float height = a_component.getHeight();

    GL11.glDisable(GL11.GL_TEXTURE_2D);
    GL11.glEnable(GL11.GL_BLEND);

    // Write only the alpha channel: clear it, then stamp the shape into it
    GL11.glColorMask(false, false, false, true);

    // The one-unit margin on every side clears alpha slightly beyond the component, so the shape's
    // edge pixels start from zero.
    GraphicsPrimitives.fillRectNoBlend(x - 1.0F, y - 1.0F, width + 2.0F, height + 2.0F, transparent, 1.0F);

    // With this blend the stored alpha is the source alpha
    // squared: opacity 0.5 gives byte 127, stored as about 0.25.
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO); 

    GL11.glColor4ub((byte) Color.black.getRed(),
            (byte) Color.black.getGreen(),
            (byte) Color.black.getBlue(),
            (byte) (int) (255.0F * a_opacity));

    // First shape pass writes only alpha, at 255 × a_opacity, marking the pixels the next steps
    // may touch.
    a_shape.renderShape(a_component);

    scanlineSprite.setAlphaMult(a_scanlineOpacity);
    // (ZERO, SRC_ALPHA) multiplies the stored alpha by the scanline's alpha while only alpha is
    // writable, so the mask becomes striped inside the shape and stays zero outside.
    scanlineSprite.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA); 
    // The last two arguments are the component size divided by the 32 by 2 sprite size set in the
    // static block.
    scanlineSprite.renderRegion(x, y, 0.0F, 0.0F, width / 32.0F, height / 2.0F);

    // Draw the scanlines into the color channels, masked by the stored alpha
    GL11.glColorMask(true, true, true, false);

    // GL_DST_ALPHA and GL_ONE_MINUS_DST_ALPHA weight the black scanlines by
    // the mask, so pixels outside the shape, left at alpha 0, keep their colour.
    scanlineSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA); 
    scanlineSprite.renderRegion(x, y, 0.0F, 0.0F, width / 32.0F, height / 2.0F);

    // Texturing and blending are set explicitly again so the final fill is untextured, whatever
    // state the sprite rendering left.
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    GL11.glEnable(GL11.GL_BLEND);

    if (a_additive)
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    else {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
    }

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity));

    // Second shape pass paints a_color over the scanlined area with colour writes only, leaving
    // the alpha mask as it was.
    a_shape.renderShape(a_component);
  }

  /**
   * Builds a soft glow around a rectangle from four quarter-circle arc strips, centred a_radius
   * inside each corner, plus four straight strips along the edges that extend a_spread outward.
   * The strips start a_radius in from each corner so they meet the arcs. A negative radius skips
   * the arcs, but the strips are still placed using that radius.
   */
  public static void drawSoftRoundedRect(float a_x, float a_y, float a_sizeX, float a_sizeY, float a_radius, float a_spread, Color a_color, float a_opacity, boolean a_additive) {
    if (a_radius >= 0.0F) {
      drawArcStrip(a_x + a_radius, a_y + a_radius, a_radius, a_spread, 180.0F, 270.0F, a_color, a_opacity, a_additive);

      drawArcStrip(a_x + a_radius, a_y + a_sizeY - a_radius, a_radius, a_spread, 90.0F, 180.0F, a_color, a_opacity, a_additive);

      drawArcStrip(a_x + a_sizeX - a_radius, a_y + a_sizeY - a_radius, a_radius, a_spread, 0.0F, 90.0F, a_color, a_opacity, a_additive);

      drawArcStrip(a_x + a_sizeX - a_radius, a_y + a_radius, a_radius, a_spread, 270.0F, 360.0F, a_color, a_opacity, a_additive);
    }

    GL11.glEnable(GL11.GL_TEXTURE_2D);
    
    Textures.softEdge.bind();

    GL11.glEnable(GL11.GL_BLEND);

    if (a_additive)
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    else {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
    }

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity));

    // Straight edge strips between the corner arcs; texture fades outward
    GL11.glBegin(GL11.GL_QUADS);
    GL11.glTexCoord2f(0.0F, 0.0F);
    // Left strip: the inner edge at x gets texture v 0 and the outer edge at x − spread gets 0.99;
    // the right, top and bottom strips below follow the same inner-to-outer pattern.
    GL11.glVertex2f(a_x, a_y + a_radius);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x - a_spread, a_y + a_radius);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x - a_spread, a_y + a_sizeY - a_radius);
    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x, a_y + a_sizeY - a_radius);

    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_radius);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x + a_sizeX + a_spread, a_y + a_radius);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x + a_sizeX + a_spread, a_y + a_sizeY - a_radius);
    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY - a_radius);

    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x + a_radius, a_y + a_sizeY);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x + a_radius, a_y + a_sizeY + a_spread);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x + a_sizeX - a_radius, a_y + a_sizeY + a_spread);
    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x + a_sizeX - a_radius, a_y + a_sizeY);

    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x + a_radius, a_y);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x + a_radius, a_y - a_spread);
    GL11.glTexCoord2f(0.0F, 0.99F);
    GL11.glVertex2f(a_x + a_sizeX - a_radius, a_y - a_spread);
    GL11.glTexCoord2f(0.0F, 0.0F);
    GL11.glVertex2f(a_x + a_sizeX - a_radius, a_y);
    GL11.glEnd();
  }

  /**
   * Fills a ring segment around (cx, cy) from the radius out to radius + height, spanning start to
   * end degrees, textured with softEdge so v runs from 0 on the inner edge to 0.99 on the outer.
   * drawSoftRoundedRect uses it for its corners.
   */
  public static void drawArcStrip(float a_cx, float a_cy, float a_radius, float a_height, float a_startDegrees, float a_endDegrees, Color a_color, float a_opacity, boolean a_additive) {
    float startRadians = (float) Math.toRadians(a_startDegrees);
    float endRadians = (float) Math.toRadians(a_endDegrees);
    float deltaAngle = Utils.normalizeAngle(endRadians - startRadians);

    // About one segment per 10 units of arc length plus height, rounded up: a 90-degree span of
    // about 1.571 radians with radius 10 and height 5 gives ceil((15.71 + 5) / 10) = 3 segments of
    // 30 degrees each.
    float vertexCount = (float) Math.ceil((deltaAngle * a_radius + a_height) / 10.0F);

    float angleIncrement = deltaAngle / vertexCount;

    // The translation puts the arc centre at the origin, so the vertex maths below only scales cos
    // and sin; the matrix is popped at the end to restore the caller's transform. Rotating by 0
    // degrees leaves the matrix unchanged.
    GL11.glPushMatrix();
    GL11.glTranslatef(a_cx, a_cy, 0.0F);
    GL11.glRotatef(0.0F, 0.0F, 0.0F, 1.0F);

    GL11.glEnable(GL11.GL_TEXTURE_2D);
    
    Textures.softEdge.bind();

    GL11.glEnable(GL11.GL_BLEND);
    if (a_additive) {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    }
    else {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
    }

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity));

    // Each pair is an inner point at the radius and an outer point at radius
    // plus height.
    GL11.glBegin(GL11.GL_QUAD_STRIP);
    // Runs vertexCount + 1 times so the last pair lands on the end angle: 3 segments emit 4 pairs,
    // at 0, 30, 60 and 90 degrees past the start.
    for (float a = 0.0F; a < vertexCount + 1.0F; a += 1.0F) {
      float theta = startRadians + angleIncrement * a;

      float cos = (float) Math.cos(theta);
      float sin = (float) Math.sin(theta);

      float x1 = cos * a_radius;
      float y1 = sin * a_radius;
      float x2 = cos * (a_radius + a_height);
      float y2 = sin * (a_radius + a_height);

      GL11.glTexCoord2f(0.0F, 0.0F);
      GL11.glVertex2f(x1, y1);
      GL11.glTexCoord2f(0.0F, 0.99F);
      GL11.glVertex2f(x2, y2);
    }
    GL11.glEnd();
    GL11.glPopMatrix();
  }

  /**
   * Draws three nested rectangular frames centred on the given rectangle, each a band a_size wide
   * whose inner corners are cut at 45 degrees, every frame 0.5 units smaller than the last.
   */
  public static void drawCheckerPattern(float a_x, float a_y, float a_sizeX, float a_sizeY, float a_size, Color color, float a_opacity, boolean a_additive) {
    // Fixed scale on the caller's opacity: 1.0 becomes 0.37, so colour alpha 255 gives a byte of
    // 94.
    a_opacity *= 0.37F;
    GL11.glPushMatrix();
    // Centring the origin lets addDiamondVertices work in coordinates symmetric about zero.
    GL11.glTranslatef(a_x + a_sizeX / 2.0F, a_y + a_sizeY / 2.0F, 0.0F);

    GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    if (a_additive) {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
    } else {
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
    }

    GL11.glColor4ub((byte) color.getRed(),
            (byte) color.getGreen(),
            (byte) color.getBlue(),
            (byte) (int) (color.getAlpha() * a_opacity));

    // All three frames go into one quad strip, so the closing pair of one frame and the first pair
    // of the next also form a quad between them.
    GL11.glBegin(GL11.GL_QUAD_STRIP);
    addDiamondVertices(a_sizeX, a_sizeY, a_size);
    addDiamondVertices(a_sizeX - 0.5F, a_sizeY - 0.5F, a_size - 0.5F);
    addDiamondVertices(a_sizeX - 1.0F, a_sizeY - 1.0F, a_size - 1.0F);

    GL11.glEnd();

    GL11.glPopMatrix();
  }

  /**
   * Emits five outer/inner vertex pairs around the rectangle and back to the first corner, which
   * closes the band. Each inner point sits a_size in from its corner on both axes: sizeX 100,
   * sizeY 40 and size 4 give left −50 and top −20, so the first pair is (−50, −20) and (−46, −16).
   */
  private static void addDiamondVertices(float a_sizeX, float a_sizeY, float a_size) {
    float left = -a_sizeX / 2.0F;
    float top = -a_sizeY / 2.0F;
    GL11.glVertex2f(left, top);
    GL11.glVertex2f(left + a_size, top + a_size);

    GL11.glVertex2f(left, top + a_sizeY);
    GL11.glVertex2f(left + a_size, top + a_sizeY - a_size);

    GL11.glVertex2f(left + a_sizeX, top + a_sizeY);
    GL11.glVertex2f(left + a_sizeX - a_size, top + a_sizeY - a_size);

    GL11.glVertex2f(left + a_sizeX, top);
    GL11.glVertex2f(left + a_sizeX - a_size, top + a_size);

    GL11.glVertex2f(left, top);
    GL11.glVertex2f(left + a_size, top + a_size);
  }

  /**
   * Calls fillGradientBarBlended with the flag off, so the highlight layer is drawn additively in
   * the given colour.
   */
  public static void fillGradientBar(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float a_opacity, float a_highlightOpacity) {
    fillGradientBarBlended(a_x, a_y, a_sizeX, a_sizeY, a_color, a_opacity, a_highlightOpacity, false);
  }

  /**
   * Draws two layers. The base is a flat colour lightened toward white and always alpha-blended.
   * Over it goes a highlight whose alpha is zero at the top and bottom edges and full at the
   * middle line. Setting a_additive swaps the highlight for translucent black drawn with normal
   * blending, which darkens the middle instead.
   */
  public static void fillGradientBarBlended(float a_x, float a_y, float a_sizeX, float a_sizeY, Color a_color, float a_opacity, float a_highlightOpacity, boolean a_additive) {
    // Bars 1 unit tall or less draw nothing at all.
    if (a_sizeY <= 1.0F)
      return; GL11.glDisable(GL11.GL_TEXTURE_2D);
    
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 

    // intensity = 0.3 + 0.7 × highlight: highlight 0 gives 0.3 and 1 gives 1.0, so the next step
    // moves the base 15% to 50% of the way toward white.
    float intensity = 0.3F + 0.7F * a_highlightOpacity;

    Color baseColor = ColorUtil.interpolate(a_color, Color.white, intensity * 0.5F);

    // Base alpha gets a further 0.75 factor: alpha 255 at opacity 1 gives 191.
    GL11.glColor4ub((byte) baseColor.getRed(),
            (byte) baseColor.getGreen(),
            (byte) baseColor.getBlue(),
            (byte) (int) (baseColor.getAlpha() * a_opacity * 0.75F));
    // The two quads split the bar at its middle line and together cover it exactly once.
    GL11.glBegin(GL11.GL_QUADS);

    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x + a_sizeX, a_y);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY / 2.0F);
    GL11.glVertex2f(a_x, a_y + a_sizeY / 2.0F);

    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY / 2.0F);
    GL11.glVertex2f(a_x, a_y + a_sizeY / 2.0F);
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glEnd();

    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

    // Opacity 1 with highlight 1 gives 1.0, and with highlight 0 gives 0.75. The factor is
    // multiplied by opacity again below, so opacity 0.5 with highlight 0 yields 0.375 × 0.5 ≈ 0.19
    // of the colour's alpha.
    float opacityFactor = a_opacity * 0.75F + 0.25F * a_highlightOpacity;

    if (a_additive) {
      // In this branch the colour becomes black at alpha 127 and the factor is forced to 1, so the
      // middle alpha is 127 × a_opacity.
      a_color = ColorUtil.withAlpha(Color.black, 127);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); 
      opacityFactor = 1.0F;
    }

    // Highlight that peaks at the middle and fades out toward both edges
    GL11.glBegin(GL11.GL_QUADS);
    // The × 0.0 factor gives the top-edge vertices alpha exactly 0; the middle-line vertices below
    // get the full value.
    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity * opacityFactor * 0.0F));

    GL11.glVertex2f(a_x, a_y);
    GL11.glVertex2f(a_x + a_sizeX, a_y);

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity * opacityFactor));

    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY / 2.0F);
    GL11.glVertex2f(a_x, a_y + a_sizeY / 2.0F);

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity * opacityFactor));

    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY / 2.0F);
    GL11.glVertex2f(a_x, a_y + a_sizeY / 2.0F);

    GL11.glColor4ub((byte) a_color.getRed(),
            (byte) a_color.getGreen(),
            (byte) a_color.getBlue(),
            (byte) (int) (a_color.getAlpha() * a_opacity * opacityFactor * 0.0F));
    GL11.glVertex2f(a_x, a_y + a_sizeY);
    GL11.glVertex2f(a_x + a_sizeX, a_y + a_sizeY);
    GL11.glEnd();
  }

  /**
   * Draws an outline of eight 1-unit lines with 45-degree cut corners, in two passes. The second
   * pass is inset by 1 unit on every side, at half the opacity and with corners 1 unit smaller,
   * giving a stronger outer line and a fainter inner one.
   */
  public static void drawDoubleBorder(float a_x, float a_y, float a_sizeX, float a_sizeY, float a_opacity, Color a_color) {
    float currentOpacity = a_opacity;

    float cornerSize = 3.0F;
    for (int i = 0; i < 2; i++) {
      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x + a_sizeX - cornerSize, a_y, a_x + cornerSize, a_y, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x + cornerSize, a_y, a_x, a_y + cornerSize, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x, a_y + cornerSize, a_x, a_y + a_sizeY - cornerSize, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x, a_y + a_sizeY - cornerSize, a_x + cornerSize, a_y + a_sizeY, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      // The bottom edge uses y + sizeY − 1, and the right edge below uses x + sizeX − 1, so a
      // 1-unit line stays inside the box.
      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x + a_sizeX - cornerSize, a_y + a_sizeY - 1.0F, a_x + cornerSize, a_y + a_sizeY - 1.0F, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x + a_sizeX - cornerSize, a_y, a_x + a_sizeX, a_y + cornerSize, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x + a_sizeX - 1.0F, a_y + cornerSize, a_x + a_sizeX - 1.0F, a_y + a_sizeY - cornerSize, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false); 

      com.fs.starfarer.renderers.ShapeRenderer.drawTexturedLine(a_x + a_sizeX, a_y + a_sizeY - cornerSize, a_x + a_sizeX - cornerSize, a_y + a_sizeY, 1.0F, a_color, currentOpacity, currentOpacity, currentOpacity, false);

      // Example: opacity 0.8 on a 100 by 20 box with corner size 3 gives a second pass at 0.4 on a
      // 98 by 18 box with corner size 2.
      currentOpacity *= 0.5F;
      a_x += 1.0F;
      a_y += 1.0F;
      a_sizeX -= 2.0F;
      a_sizeY -= 2.0F;
      cornerSize -= 1.0F;
    }
  }

  /**
   * Reads the component's bounds and fills with all four corner flags set.
   */
  public static void fillRoundedPanel(UiComponent a_component, float a_radius, Color a_color, float a_opacity) {
    float x = a_component.getX();
    float y = a_component.getY();
    float width = a_component.getWidth();
    float height = a_component.getHeight();
    fillRoundedRectCorners(x, y, width, height, a_radius, true, true, true, true, a_color, a_opacity);
  }

  public static void fillRoundedRect(float a_x, float a_y, float a_width, float a_height, float a_radius, Color a_color, float a_opacity) {
    fillRoundedRectCorners(a_x, a_y, a_width, a_height, a_radius, true, true, true, true, a_color, a_opacity);
  }

  /**
   * Draws only straight rectangles. The top-left flag adds a strip along y + sizeY − radius,
   * bottom-left adds one along y, top-right adds a left column and bottom-right a right column.
   * Each strip is shortened by radius at any end where a column exists, so no area is blended
   * twice. With every flag set and radius 5 on a 100 by 40 box this gives two 90 by 5 strips and
   * two 5 by 40 columns, a frame around an unfilled interior.
   */
  public static void fillRoundedRectCorners(float a_x, float a_y, float a_sizeX, float a_sizeY, float a_radius, boolean a_topLeftRounded, boolean a_topRightRounded, boolean a_bottomLeftRounded, boolean a_bottomRightRounded, Color a_color, float a_opacity) {
    if (a_topLeftRounded) {
      if ((!a_topRightRounded) && (!a_bottomRightRounded)) {
        fillRect(a_x, a_y + a_sizeY - a_radius, a_sizeX, a_radius, a_color, a_opacity);
      }
      else if ((a_topRightRounded) && (!a_bottomRightRounded)) {
        fillRect(a_x + a_radius, a_y + a_sizeY - a_radius, a_sizeX - a_radius, a_radius, a_color, a_opacity);
      }
      else if ((!a_topRightRounded) && (a_bottomRightRounded)) {
        fillRect(a_x, a_y + a_sizeY - a_radius, a_sizeX - a_radius, a_radius, a_color, a_opacity);
      }
      else if ((a_topRightRounded) && (a_bottomRightRounded)) {
        fillRect(a_x + a_radius, a_y + a_sizeY - a_radius, a_sizeX - a_radius * 2.0F, a_radius, a_color, a_opacity);
      }
    }
    if (a_bottomLeftRounded) {
      if ((!a_topRightRounded) && (!a_bottomRightRounded)) {
        fillRect(a_x, a_y, a_sizeX, a_radius, a_color, a_opacity);
      }
      else if ((a_topRightRounded) && (!a_bottomRightRounded)) {
        fillRect(a_x + a_radius, a_y, a_sizeX - a_radius, a_radius, a_color, a_opacity);
      }
      else if ((!a_topRightRounded) && (a_bottomRightRounded)) {
        fillRect(a_x, a_y, a_sizeX - a_radius, a_radius, a_color, a_opacity);
      }
      else if ((a_topRightRounded) && (a_bottomRightRounded)) {
        fillRect(a_x + a_radius, a_y, a_sizeX - a_radius * 2.0F, a_radius, a_color, a_opacity);
      }
    }
    if (a_topRightRounded) {
      fillRect(a_x, a_y, a_radius, a_sizeY, a_color, a_opacity);
    }
    if (a_bottomRightRounded)
      fillRect(a_x + a_sizeX - a_radius, a_y, a_radius, a_sizeY, a_color, a_opacity);
  }

  /**
   * Draws four L-shaped corner brackets, each from a horizontal arm chamferSize long and thickness
   * thick plus a vertical arm that starts below it, so the corner square is filled only once.
   * Thickness 2 and chamfer 10 give a 10 by 2 arm and a 2 by 8 arm, both reaching 10 units from
   * the corner. The middle of each edge stays empty.
   */
  public static void fillChamferedRect(float a_x, float a_y, float a_width, float a_height, float a_thickness, float a_chamferSize, Color a_color, float a_opacity, boolean a_additive) {
    fillRectBlended(a_x, a_y, a_chamferSize, a_thickness, a_color, a_opacity, a_additive);
    fillRectBlended(a_x, a_y + a_thickness, a_thickness, a_chamferSize - a_thickness, a_color, a_opacity, a_additive);

    fillRectBlended(a_x + a_width - a_chamferSize, a_y, a_chamferSize, a_thickness, a_color, a_opacity, a_additive);
    fillRectBlended(a_x + a_width - a_thickness, a_y + a_thickness, a_thickness, a_chamferSize - a_thickness, a_color, a_opacity, a_additive);

    fillRectBlended(a_x + a_width - a_chamferSize, a_y + a_height - a_thickness, a_chamferSize, a_thickness, a_color, a_opacity, a_additive);
    fillRectBlended(a_x + a_width - a_thickness, a_y + a_height - a_chamferSize, a_thickness, a_chamferSize - a_thickness, a_color, a_opacity, a_additive);

    fillRectBlended(a_x, a_y + a_height - a_thickness, a_chamferSize, a_thickness, a_color, a_opacity, a_additive);
    fillRectBlended(a_x, a_y + a_height - a_chamferSize, a_thickness, a_chamferSize - a_thickness, a_color, a_opacity, a_additive);
  }

  /**
   * Draws evenly spaced arrows along the segment from start toward end. a_progress shifts them
   * along the line, so animating it from 0 to 1 scrolls the trail by one full length, and arrows
   * fade near both ends.
   */
  public static void drawArrowTrail(float a_startX, float a_startY, float a_endX, float a_endY, float a_progress, float a_arrowSize, float a_interval, Color a_color, float a_activeOpacity) {
    arrowSprite.setSize(a_arrowSize, a_arrowSize);
    arrowSprite.setColor(a_color);
    arrowSprite.setAlphaMult(a_activeOpacity);

    Vector2f startVec = new Vector2f(a_startX, a_startY);
    Vector2f endVec = new Vector2f(a_endX, a_endY);
    // getAngle's result is treated as degrees: it goes straight into the sprite angle and through
    // Math.toRadians for the direction vector.
    float angle = Utils.getAngle(startVec, endVec);

    arrowSprite.setAngle(angle - 90.0F);

    float cosX = (float) Math.cos(Math.toRadians(angle));
    float sinY = (float) Math.sin(Math.toRadians(angle));
    float totalDistance = Utils.getDistance(startVec, endVec);
    // The count is truncated: distance 200 with arrow size 15 and interval 5 gives 10 arrows. A
    // count of 0 draws nothing.
    float trailArrows = (int) (totalDistance / (a_arrowSize + a_interval));
    float fadeRange = a_arrowSize * 4.0F;

    for (float i = 0.0F; i < trailArrows; i += 1.0F) {
      // Each arrow's fraction is progress plus an equal share per index, wrapped so it is at most
      // 1: progress 0.95 with 10 arrows puts arrow 1 at 1.05, wrapped to 0.05.
      float index = a_progress + i * (1.0F / trailArrows);

      while (index > 1.0F) {
        index -= 1.0F;
      }
      float startOffset = a_arrowSize + 5.0F;
      // Arrows start arrow size plus 5 units out from the start point along the line.
      float arrowPos = startOffset + index * totalDistance;

      float xPos = a_startX + arrowPos * cosX;
      float yPos = a_startY + arrowPos * sinY;

      // Fade arrows in near the start and out near the end of the trail
      float fade = 1.0F;
      // The fade ramps from 0 to 1 over the first 4 * arrow size units and back to 0 over the last 4
      // * arrow size units, clamped at 0 past the end.
      float relativePos = a_arrowSize + index * totalDistance;
      // With arrow size 15 and distance 200 the fade range is 60. Fraction 0.05 gives relativePos
      // 25 and fade 0.42; fraction 0.9 gives 195, past 140, so fade = 1 − 55 / 60 ≈ 0.08.
      if (relativePos < fadeRange) {
        fade = relativePos / fadeRange;
      }
      else if (relativePos > totalDistance - fadeRange) {
        fade = 1.0F - (relativePos - (totalDistance - fadeRange)) / fadeRange;

        if (fade < 0.0F)
          fade = 0.0F;
      }
      // Per-arrow alpha overrides the value set at the top of the method.
      arrowSprite.setAlphaMult(a_activeOpacity * fade);
      arrowSprite.renderAtCenter(xPos, yPos);
    }
  }

  /**
   * UI component that fills its bounds with a fixed tint, white by default, and ignores time and
   * input.
   */
  public static class TintedPanel extends BaseUIComponent {
    private Color tint;

    public TintedPanel() {
      this(Color.white);
    }

    public TintedPanel(Color a_tint) {
      tint = a_tint;
    }

    @Override
    protected void advanceImpl(float a_amount) {
    }

    @Override
    protected void processInputImpl(InputEventList a_events) {
    }

    @Override
    protected void renderImpl(float a_opacity) {
      UiComponent position = getPosition();

      // The 1-unit inset keeps a border free: a 50 by 20 component fills a 48 by 18 area starting
      // at (x + 1, y + 1).
      GraphicsPrimitives.fillRect(position.getX() + 1.0F,
              position.getY() + 1.0F,
              position.getWidth() - 2.0F,
              position.getHeight() - 2.0F,
              tint,
              a_opacity);
    }
  }

  /**
   * Callback that draws a shape for renderShapeOutlined, which calls it twice per use after
   * setting the GL colour and colour mask; implementations should draw with the current colour so
   * the alpha pass and colour pass cover the same pixels.
   */
  public static abstract interface ShapeRenderer {
    public abstract void renderShape(UiComponent component);
  }
}
