/*
 * Draws a textured fill bar whose length and color follow a 0 to 1 value, plus an optional
 * percentage label. render crops the quad and its texture coordinates to the fill level and colors
 * it green when empty, shading to red when full. When setShip has supplied a ship, render adds a
 * faint additive white pass while the ship is EMPed, and then a thin white marker at the minimum
 * flux fraction.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.text.FontData;
import com.fs.graphics.text.FontLoader;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class StatusBar {
	private GlTexture texture;
	private float barLength;
	private float barWidth;
	private ProgressBar.Orientation orientation;
	private TextLabel label;
	private float fillLevel;
	private Color baseColor;
	private Color currentColor = new Color(255, 255, 255, 255);

	private Ship ship;
	
	/**
	 * The label is created only when labelFont is non-null, and updateLabel uses it, so only bars
	 * built with a font can show a label.
	 */
	public StatusBar(String texString, String labelFont, Color baseColor, float width, float length, ProgressBar.Orientation orientation) {
		this.texture = TextureLoader.getTexture(texString);
		this.barLength = length;
		this.barWidth = width;
		this.orientation = orientation;
		this.baseColor = baseColor;
		
		if (labelFont != null) {
			FontData font = FontLoader.getFont(labelFont);
			this.label = new TextLabel(font);
		}
	}
	
	public void setShip(Ship ship) {
		this.ship = ship;
	}
	
	/**
	 * For value 0.756 the rounded number is 76 and the space-flagged width-4 format yields "
	 * 76%", while value 1 yields " 100%".
	 */
	public void updateLabel(float value, float x, float y, float alpha) {
		int labelValue = Math.round(value * 100);
		String valueStr = String.format("% 4d", labelValue) + "%";
		this.label.setColor(ColorUtil.withAlpha(this.baseColor, (int)(255 * alpha)));
		this.label.setText(valueStr);
		this.label.renderBottomLeft(x, y);
		this.label.renderBottomLeft(x, y);
	}
	
	
	public void render(float value, float x, float y, float alpha) {
		this.fillLevel = value;
		
	    GL11.glEnable(GL11.GL_TEXTURE_2D);
	    texture.bind();
	    
	    GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		// The color comes from the empty fraction: fill 0.25 gives level 0.75 and red 127, so
		// (127, 255, 0), and a full bar gives pure red.
		currentColor = pickColorForLevel(1 - fillLevel);
		GL11.glColor4ub((byte)currentColor.getRed(), (byte)currentColor.getGreen(), 
				(byte)currentColor.getBlue(), (byte) (currentColor.getAlpha() * alpha));
		
		
		float x2 = x + barWidth;
		float y2 = y + barLength * fillLevel;
		
		float textureX2 = texture.getTextureWidth();
		// Texture coordinates shrink with the fill so the image is cut off, not squashed, and a
		// horizontal bar swaps which axis carries the length.
		float textureY2 = fillLevel * texture.getTextureHeight();
		if (orientation == ProgressBar.Orientation.HORIZONTAL) {
			x2 = x + barLength * fillLevel;
			y2 = y + barWidth;
			
			textureX2 = fillLevel * texture.getTextureWidth();
			textureY2 = texture.getTextureHeight();
		}
		
		GL11.glBegin(GL11.GL_QUAD_STRIP);
        GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
        GL11.glTexCoord2f(textureX2, 0);
        GL11.glVertex2f(x2, y);
        GL11.glTexCoord2f(0, textureY2);
        GL11.glVertex2f(x, y2);
        GL11.glTexCoord2f(textureX2, textureY2);
        GL11.glVertex2f(x2, y2);
    	GL11.glEnd();
    	
    	if (ship != null) {
    		if (ship.isEMPed()) {
    			float mult = ship.getEmpDecal().getAlpha();
    			
    			// additive white overlay while the ship is EMPed
    			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    			currentColor = Color.white;
    			// With alpha 1 and decal alpha 1 the overlay opacity is 255 times 0.25, about 63,
    			// drawn over the same quad.
    			GL11.glColor4ub((byte)currentColor.getRed(), (byte)currentColor.getGreen(), 
	    				(byte)currentColor.getBlue(), (byte) (currentColor.getAlpha() * alpha * .25f * mult));

    	    	GL11.glBegin(GL11.GL_QUAD_STRIP);
    	        GL11.glTexCoord2f(0, 0);
    			GL11.glVertex2f(x, y);
    	        GL11.glTexCoord2f(textureX2, 0);
    	        GL11.glVertex2f(x2, y);
    	        GL11.glTexCoord2f(0, textureY2);
    	        GL11.glVertex2f(x, y2);
    	        GL11.glTexCoord2f(textureX2, textureY2);
    	        GL11.glVertex2f(x2, y2);
    	    	GL11.glEnd();
    		} 
    		
    		renderMinFluxMarker(x, y, alpha);
    	}
    	
	}
	
	private void renderMinFluxMarker(float x, float y, float alpha) {
		// Min flux 200 of max 1000 places the marker a fifth of barLength up from y, measured
		// along y in both orientations.
		float percent = ship.getMinFlux() / ship.getMaxFlux();
		float x2 = x + barWidth;
		float y2 = y + barLength * percent;
		
		// Texturing is turned off and normal blending restored, so the marker is a flat white
		// strip 3 units thick that ends at the min-flux level.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		Color color = Color.white;
		
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), 
					(byte)color.getBlue(), (byte)(color.getAlpha() * alpha));
		
		float height = 3f;
		
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		GL11.glVertex2f(x, y2 - height);
		GL11.glVertex2f(x2, y2 - height);
		GL11.glVertex2f(x, y2);
		GL11.glVertex2f(x2, y2);
		
		GL11.glEnd();
	}
	
	
	/**
	 * Level must lie within 0 to 1. Above 0.5, red rises from 0 at level 1 to 255 at 0.5, and
	 * below it green falls to 0. Outside that range a component falls outside 0 to 255 and the
	 * Color constructor throws.
	 */
	private Color pickColorForLevel(float level) {
		if (level >= 0.5f) {
			return new Color((int) (255 * (1 - level) * 2), 255, 0);
		}
		return new Color(255, (int) (255 * level * 2), 0);
	}
}
