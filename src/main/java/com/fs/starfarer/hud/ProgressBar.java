/*
 * Draws a rectangular bar that fills from (x, y) along its length axis, optionally textured, plus
 * an optional percentage label. The constructor loads a texture or font only for a non-null path.
 * render runs each frame with the current fill fraction and alpha, and drawLabel draws the text
 * separately.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.text.FontData;
import com.fs.graphics.text.FontLoader;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ProgressBar {

	private GlTexture texture = null;
	private float length, width; //how big is this bar?
	private Orientation orientation;
	private TextLabel label;
	/**
	 * Holds the fill fraction from the most recent render call.
	 */
	private float fillFraction;
	private Color color;
	private Color fillColor = new Color (0xFF, 0xFF, 0xFF, 0xFF);
	private Color backColor = new Color (0x64, 0x64, 0x64, 0x9B);
	
	public static enum Orientation { HORIZONTAL, VERTICAL }
	
	public ProgressBar (String texturePath, String fontPath, Color color, float width, float length, Orientation orientation) {
		if (texturePath != null) {
			texture = TextureLoader.getTexture(texturePath);
		}
		this.length = length;
		this.width = width;
		this.orientation = orientation;
		this.color = color;
		if (fontPath != null) {
			FontData font = FontLoader.getFont(fontPath);
			label = new TextLabel (font);
		}
	}
	
	/**
	 * Needs a font path at construction, since label is only created then. The value is rounded to
	 * a whole percent and formatted with a space flag and width 4, so 0.456 becomes "  46%".
	 */
	public void drawLabel (float fraction, float x, float y, float alpha) {
		int percent = Math.round (fraction * 100);
		String text = String.format ("% 4d", percent) + "%";
		label.setColor (ColorUtil.withAlpha(color, (int)(0xFF * alpha)));
		label.setText (text);
		label.renderBottomLeft(x, y);
		label.renderBottomLeft(x, y);
	}
	
	//alpha is 0 - 1
	public void render (float fillFraction, float x, float y, float alpha) {
		this.fillFraction = fillFraction;
		// Textured bars draw only the filled part. Untextured bars draw backColor over the full
		// length and then the fill on top.
		if (texture != null) {
			GL11.glEnable (GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable (GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable (GL11.GL_BLEND);
		GL11.glBlendFunc (GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		float endX = x + width;
		float endY = y + length * this.fillFraction;
		float backEndX = endX, backEndY = y + length;
		// Vertical bars fill length * fillFraction along y, with width along x. Horizontal
		// bars swap the axes. The background covers the full length.
		if (orientation == Orientation.HORIZONTAL) {
			// Horizontal, length 100, width 10, fill 0.3 at (0, 0): the fill spans x 0 to 30 and y
			// 0 to 10, and the background spans x 0 to 100.
			endX = x + length * this.fillFraction;
			endY = y + width;
			backEndX = x + length;
			backEndY = endY;
		}
		if (texture != null) {
			GL11.glColor4ub ((byte)fillColor.getRed(), (byte)fillColor.getGreen(), 
							 (byte)fillColor.getBlue(), (byte)(fillColor.getAlpha() * alpha));
			float texU = texture.getTextureWidth();
			// Texture coordinates shrink with the fill, so the texture is cropped rather than
			// squeezed. A vertical bar at 0.3 fill maps 30 percent of getTextureHeight() along v.
			float texV = this.fillFraction * texture.getTextureHeight();
			if (orientation == Orientation.HORIZONTAL) {
				texU = this.fillFraction * texture.getTextureWidth();
				texV = texture.getTextureHeight();
			}
			GL11.glBegin (GL11.GL_QUAD_STRIP);
			GL11.glTexCoord2f (0.0F, 0.0F);
			GL11.glVertex2f (x, y);
			GL11.glTexCoord2f (texU, 0.0F);
			GL11.glVertex2f (endX, y);
			GL11.glTexCoord2f (0.0F, texV);
			GL11.glVertex2f (x, endY);
			GL11.glTexCoord2f (texU, texV);
			GL11.glVertex2f (endX, endY);
			GL11.glEnd();
		} else {
			GL11.glColor4ub ((byte)backColor.getRed(), (byte)backColor.getGreen(), 
							 (byte)backColor.getBlue(), (byte)(backColor.getAlpha() * alpha));
			GL11.glBegin (GL11.GL_QUAD_STRIP);
			GL11.glVertex2f (x, y);
			GL11.glVertex2f (backEndX, y);
			GL11.glVertex2f (x, backEndY);
			GL11.glVertex2f (backEndX, backEndY);
			GL11.glEnd();		
			GL11.glColor4ub ((byte)fillColor.getRed(), (byte)fillColor.getGreen(), 
					 		 (byte)fillColor.getBlue(), (byte)(fillColor.getAlpha() * alpha));
			GL11.glBegin (GL11.GL_QUAD_STRIP);
			GL11.glVertex2f (x, y);
			GL11.glVertex2f (endX, y);
			GL11.glVertex2f (x, endY);
			GL11.glVertex2f (endX, endY);
			GL11.glEnd();
		}
	}

	public float getLength() {
		return length;
	}

	public float getWidth() {
		return width;
	}
	
	public void setBackColor (Color backColor) {
		this.backColor = backColor;
	}
	
	public void setFillColor (Color color) {
		fillColor = color;
	}
}
