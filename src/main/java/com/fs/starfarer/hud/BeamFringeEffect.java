/*
 * Draws a scrolling textured quad centered on the current origin that fades out half a second
 * after construction or the last reset. advance accumulates time and scrolls the texture, render
 * stops drawing once time passes duration, and reset restarts the fade.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.loading.specs.SoundSample;
import com.fs.starfarer.renderers.damage.DamageState;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import sound.Sound;

public class BeamFringeEffect {

	private static final float SIZE = 1024;
	
	private GlTexture texture;
	private float width, height;
	private Color color;
	private float duration = 0.5f;
	private float time = 0;
	private float texOffset = 0;
	private SoundSample soundSpec = new SoundSample ("sounds/fx/ui/wr_select_target01.ogg", 1, 1);
	private Sound sound = null;
	private DamageState renderState = new DamageState();
	
	public BeamFringeEffect(float width, float height, Color color) {
		texture = TextureLoader.getTexture("graphics/fx/beamfringe.png");
		this.width = width;
		this.height = height;
		this.color = color;
		sound = soundSpec.createSound();
	}
	
	public void advance (float elapsed) {
		time += elapsed;
		// Scrolls eight texture units per second, and the loop wraps the offset back into the
		// range 0 to 1.
		texOffset -= elapsed * 8;
		while (texOffset < 0) texOffset += 1;
	}
	
	public void reset () {
		time = 0;
	}
	
	public void render (float alpha) {
		if (time > duration) return;
		// Linear fade: at time 0.25 with duration 0.5, fade is 0.5, so the color's alpha is halved
		// before the caller's alpha is applied.
		float fade = 1 - time / duration;
		if (fade < 0) fade = 0;
		float finalAlpha = fade * alpha;
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
	    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	    GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), 
	    				(byte)((int)(color.getAlpha() * finalAlpha)));
	    // u runs from texOffset to texOffset + 0.5 along the height and v covers 0.25 to 0.75
	    // across the width, so scrolling moves the pattern along the height.
	    GL11.glBegin(GL11.GL_QUAD_STRIP);
	 	GL11.glTexCoord2f(texOffset, 0.25f);
	    GL11.glVertex2f(-width / 2, -height / 2);
	 	GL11.glTexCoord2f(texOffset, 0.75f);
	    GL11.glVertex2f(width / 2, -height / 2);
	 	GL11.glTexCoord2f(0.5f + texOffset, 0.25f);
	    GL11.glVertex2f(-width / 2, height / 2);
	 	GL11.glTexCoord2f(0.5f + texOffset, 0.75f);
	    GL11.glVertex2f(width / 2, height / 2);
	    GL11.glEnd();
	}
}
