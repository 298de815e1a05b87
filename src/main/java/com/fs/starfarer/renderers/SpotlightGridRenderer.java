/*
 * Draws a sprite overlaid with a spotlight glow and a grid, using the framebuffer's alpha channel
 * as a per-pixel mask so the glow and grid show only where sprite and spotlight overlap. Each
 * render call clears alpha under the target area, writes the sprite's alpha, multiplies it by the
 * spotlight's alpha, then draws the spotlight (optionally) and the grid with destination-alpha
 * additive blending. When useMask is on, a stencil rectangle limits this to the sprite's area and
 * alpha is refilled with opaque white afterward. renderMasked works from a center point,
 * renderMaskedQuad from four corners.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.renderers.damage.StencilMask;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SpotlightGridRenderer
{

    private Sprite spotlightSprite;
    private Sprite gridSprite;
    private float gridWidth;
    /**
     * Transparent black, used with no-blend fills to zero the alpha channel.
     */
    public static final Color CLEAR = new Color(0, 0, 0, 0);
    private boolean useMask = false;

    public SpotlightGridRenderer()
    {
               spotlightSprite = new Sprite(TextureLoader.getTexture("graphics/hud/spotlight_small.png"));
               spotlightSprite.setColor(new Color(255, 255, 0));
               // GL_DST_ALPHA/GL_ONE draws additively, scaled by the alpha
               // already in the framebuffer.
               spotlightSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
               gridSprite = new Sprite(TextureLoader.getTexture("graphics/hud/grid_small.png"));
               gridSprite.setColor(new Color(255, 210, 0));
               gridSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
               // Base grid size that fitToSprite scales from; only setGridSize changes it.
               gridWidth = gridSprite.getWidth();
               useMask = true;
    }

   public void setGridSize(float w)
   {
       gridWidth = w;
               gridSprite.setSize(w, w);
   }

   public void setColors(Color gridColor, Color spotlightColor)
   {
               spotlightSprite.setColor(spotlightColor);
               gridSprite.setColor(gridColor);
   }

   public void setSpotlightColor(Color c)
   {
               spotlightSprite.setColor(c);
   }

   public void setGridColor(Color c)
   {
               gridSprite.setColor(c);
   }
   public Color getSpotlightColor()
   {
       return spotlightSprite.getColor();
   }

   public void fitToSprite(Sprite sprite, float scale)
   {
               // Scales from gridWidth rather than the current sprite size, so repeated calls
               // don't compound.
               gridSprite.setSize(gridWidth * scale, gridWidth * scale);
               spotlightSprite.setSize(sprite.getWidth() * 1.25F, sprite.getHeight() * 1.25F);
   }

   public void renderMasked(Sprite sprite, float cx, float cy, float alpha, boolean additive)
   {
       // The grid rectangle is grown by 2 and the sprite rectangle shrunk by 2; the stencil bounds
       // add 5 more per side around the grid.
       float gsw = gridSprite.getWidth() + 2;
       float gsh = gridSprite.getHeight() + 2;
       float sw = sprite.getWidth() - 2;
       float sh = sprite.getHeight() - 2;

// Stencil mask restricted to the sprite's rectangle
       if(useMask)
       {
       StencilMask.begin((int)(cx - gsw / 2.0F - 5.0F), (int)(cy - gsh / 2.0F - 5.0F), (int)gsw + 10, (int)gsh + 10, 1);
       GraphicsPrimitives.fillRect(cx - sw / 2.0F, cy - sh / 2.0F, sw , sh , Color.white, 1.0f);
              StencilMask.apply();
   }

// Write only the alpha channel and clear it under the drawn area
       GL11.glColorMask(false, false, false, true);
   if(useMask)
   {
       GraphicsPrimitives.fillRectNoBlend(cx - sw / 2.0F, cy - sh / 2.0F, sw , sh , CLEAR, 1.0f);
   }
   else
   {
       GraphicsPrimitives.fillRectNoBlend(cx - gsw / 2.0F, cy - gsh / 2.0F, gsw , gsh , CLEAR, 1.0f);
   }

   sprite.setAlphaMult(alpha);
               // With only alpha writable, SRC_ALPHA/ZERO replaces the stored alpha with the
               // sprite's alpha times itself, discarding what was there.
               sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
               sprite.renderAtCenter(cx, cy);

   spotlightSprite.setAlphaMult(alpha);
               // ZERO/SRC_ALPHA multiplies the stored alpha by the spotlight's alpha, so alpha
               // stays nonzero only where both sprite and spotlight cover the pixel.
               spotlightSprite.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
               spotlightSprite.renderAtCenter(cx, cy);

       // Restore color writes; alpha stays writable only while masking
   GL11.glColorMask(true, true, true, useMask);

   // Puts the sprite back on standard alpha blending after the mask pass.
   sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

   if(additive)
   {
               // DST_ALPHA/ONE adds the spotlight color weighted by the alpha built above.
               spotlightSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
               spotlightSprite.renderAtCenter(cx, cy);
   }
   // The grid keeps the DST_ALPHA/ONE blend set in the constructor, so it shows only inside the
   // alpha mask; y is truncated to a whole value and x shifted by half a pixel.
   gridSprite.renderAtCenter(cx - 0.5F, (int)cy);
       if(useMask)
       {
   // Write only the alpha channel, filling the masked rectangle with white
           GL11.glColorMask(false, false, false, true);
              // Leaves opaque alpha over the sprite area instead of the mask values.
              GraphicsPrimitives.fillRect(cx - sw / 2.0F, cy - sh / 2.0F, sw , sh , Color.white, 1.0f);
           GL11.glColorMask(true, true, true, true);
   }

       if(useMask)
       {
           StencilMask.end();
   }

   }

   public void renderMaskedQuad(Sprite sprite, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float alpha, boolean additive)
   {
       float gsw = gridSprite.getWidth() + 2;
       float gsh = gridSprite.getHeight() + 2;
       // Corners (0,0),(0,100),(80,100),(80,0) give center (40,50), sw 76 and sh 96; the formulas
       // take corner 1 as above corner 0 and corner 3 as right of it.
       float cx = (x0 + x1 + x2 + x3) / 4f;
       float cy = (y0 + y1 + y2 + y3) / 4f;
       float sw = (x3 - x0 + x2 - x1)/2 - 4;
       float sh = (y1 - y0 + y2 - y3)/2 - 4;


// Stencil mask restricted to a rectangle inside the quad
       if(useMask)
       {
           // The stencil bounds pad 50 per side around the grid, against 5 in renderMasked.
           StencilMask.begin((int)(cx - gsw / 2.0f - 50.0f), (int)(cy - gsh / 2.0f - 50.0f), (int)gsw + 100, (int)gsh + 100, 1);

           GraphicsPrimitives.fillRect(cx - sw / 2.0F, cy - sh / 2.0F, sw , sh , Color.white, 1.0f);
           StencilMask.apply();
       }

       // Write only the alpha channel and clear it under the drawn area
           GL11.glColorMask(false, false, false, true);

   if(useMask)
   {
       GraphicsPrimitives.fillRectNoBlend(cx - sw / 2.0F, cy - sh / 2.0F, sw , sh , CLEAR, 1.0f);
   }
   else
   {
       GraphicsPrimitives.fillRectNoBlend(cx - gsw / 2.0F, cy - gsh / 2.0F, gsw , gsh , CLEAR, 1.0f);
   }

       if(sprite != null)
       {      
         sprite.setAlphaMult(alpha);
         sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);

         sprite.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
       }
       else // without a sprite, draw a triangle fan over the quad
       {
           // Fans from the corners' centroid through all four corners and back to the first,
           // covering the quad in untextured white so alpha is written as a sprite would write it.
           GL11.glPushMatrix();
           Color color = Color.white;
           // The byte cast takes 255 times alpha, so alpha is expected in 0 to 1.
           GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)((color.getAlpha() * alpha) * 1f));

           GL11.glDisable(GL11.GL_TEXTURE_2D);

           GL11.glEnable(GL11.GL_BLEND);
           GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
   
           float midX = (x0 + x1 + x2 + x3)/4;
           float midY = (y0 + y1 + y2 + y3)/4;

           GL11.glBegin(GL11.GL_TRIANGLE_FAN);
           GL11.glVertex2f(midX, midY);

           GL11.glVertex2f(x0, y0);
           GL11.glVertex2f(x1, y1);
           GL11.glVertex2f(x2, y2);
           GL11.glVertex2f(x3, y3);
           GL11.glVertex2f(x0, y0);
           
           GL11.glEnd();

           GL11.glDisable(GL11.GL_BLEND);

           GL11.glPopMatrix();
       }

   spotlightSprite.setAlphaMult(alpha);
               spotlightSprite.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
               spotlightSprite.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);

       // Restore color writes; alpha stays writable only while masking
   GL11.glColorMask(true, true, true, useMask);

       // The sprite's blend is only restored when a sprite was drawn.
       if(sprite != null)
           sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

   if(additive)
   {
               spotlightSprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
               spotlightSprite.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
   }
   // The grid is stretched over the same corners with its DST_ALPHA/ONE blend.
   gridSprite.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
       if(useMask)
       {
   // Write only the alpha channel, filling the masked rectangle with white
           GL11.glColorMask(false, false, false, true);
           GraphicsPrimitives.fillRect(cx - sw / 2.0F, cy - sh / 2.0F, sw , sh , Color.white, 1.0f);
           GL11.glColorMask(true, true, true, true);
   }

       if(useMask)
       {
           StencilMask.end();
   }

   }

    public boolean isUseMask() {
        return useMask;
    }

    /**
     * Toggles the stencil pass and the final alpha refill in both render methods.
     */
    public void setUseMask(boolean useMask) {
        this.useMask = useMask;
    }
}
