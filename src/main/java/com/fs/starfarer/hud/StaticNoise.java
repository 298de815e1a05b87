/*
 * Draws a tinted noise texture over a rectangle at a random texture offset each frame, with
 * opacity driven by a Fader and a DamageState that advance steps forward. getNoiseLevel combines
 * the two into a multiplier, and render scales the caller's alpha by it, skipping the draw when
 * the setting is off or the result is not positive. drawNoise then draws the quad with additive
 * blending.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.GlTexture;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.renderers.damage.DamageState;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class StaticNoise {
	private GlTexture texture;
	private float width;
	private float height;
	private Color tint = new Color(255, 255, 255, 255);
	private DamageState damageState;
	private Fader fader;
	private Color backColor = Color.black;
	public StaticNoise(GlTexture texture, float width, float height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
		damageState = new DamageState();
		fader = new Fader(0f, 1f, 1f);
		fader.setBounceDown(true);
	}
	
	public Fader getFader() {
		return fader;
	}
	
	public float getNoiseLevel() {
		// Ranges from half to full strength with damage alpha, then scales by the fade. Damage
		// alpha 0 with brightness 1 gives 0.5, damage alpha 1 gives 1.0, and brightness 0 gives 0
		// whatever the damage.
		return (0.5f + 0.5f * damageState.getAlpha()) * fader.getBrightness();
	}
	
	public float getBrightness() {
		return fader.getBrightness();
	}
	
	public void fadeIn(float duration) {
		fader.setDurationIn(duration);
		fader.fadeIn();	
	}
	
	public void fadeOut(float duration) {
		fader.setDurationOut(duration);
		fader.fadeOut();	
	}
	
	public void fadeIn(float in, float out) {
		fader.setDuration(in, out);
		fader.fadeIn();	
	}
	
	public boolean isFullyVisible() {
		// Exact float comparison, so this is true only once the fader reports a brightness of
		// exactly 1.
		if (fader.getBrightness() == 1) return true;
		return false;
	}
	
	public void setTint(Color tint) {
		this.tint = tint;
	}
	/**
	 * Both timers move only here, so without a call each frame the noise level and any fade stay
	 * frozen.
	 */
	public void advance(float amount) {
		damageState.advance(amount);
		fader.advance(amount);
	}
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
	public void render(float x, float y, float alpha) {
		if (!StarfarerSettings.getBoolean("enableUIStaticNoise")) return;
		
		// A caller alpha of 0.8 with noise level 0.5 draws at 0.4, while a fully faded-out fader
		// gives 0 and returns before anything is bound.
		alpha *= getNoiseLevel();
		if (alpha <= 0) return;

		float alphaFadeIn = fader.getBrightness();
		// random texture offset so the noise changes every frame
		drawNoise(texture, alpha, x, y, 
				(float) Math.random(), (float) Math.random(), 1f * width / texture.getWidth(), 1f * height / texture.getHeight());
	}
	
	private void drawNoise(GlTexture texture, float alpha, float x, float y, float tx, float ty, float tx2, float ty2) {
		texture.bind();
		// texWidth and texHeight scale texture coordinates, while this.width and this.height size
		// the quad.
		float texWidth = texture.getTextureWidth();
		float texHeight = texture.getTextureHeight();
		
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);

	    GL11.glEnable(GL11.GL_TEXTURE_2D);
	    GL11.glEnable(GL11.GL_BLEND);
	    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	    // This later call replaces the one above, so the noise blends additively and only
	    // brightens what lies beneath.
	    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		// With tint alpha 255 and alpha 0.5 the product 127.5 truncates to 127, and values above
		// 127 wrap to negative bytes that GL reads back as unsigned.
		GL11.glColor4ub((byte)tint.getRed(), (byte)tint.getGreen(), 
						(byte)tint.getBlue(), (byte) (tint.getAlpha() * alpha));
				    		
		GL11.glBegin(GL11.GL_QUADS);
		float margin = 0.001f;
		GL11.glTexCoord2f((tx) * texWidth + margin, (ty) * texHeight + margin);
		GL11.glVertex2f(0, 0);
		GL11.glTexCoord2f((tx) * texWidth + margin, (ty + ty2) * texHeight - margin);
		GL11.glVertex2f(0, this.height);
		GL11.glTexCoord2f((tx + tx2) * texWidth - margin, (ty + ty2) * texHeight - margin);
		GL11.glVertex2f(this.width, this.height);
		GL11.glTexCoord2f((tx + tx2) * texWidth - margin, (ty) * texHeight + margin);
		GL11.glVertex2f(this.width, 0);
		GL11.glEnd();
		
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glPopMatrix();
	}
}
