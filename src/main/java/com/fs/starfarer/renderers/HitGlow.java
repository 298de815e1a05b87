/*
 * Draws a two-layer additive glow centred on a point. The first layer is tinted and 2 × startSize
 * across at full strength; the second is white, endSize across, at half strength. Both are scaled
 * by the caller's alpha and the stored intensity.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class HitGlow {
    private Sprite sprite;
    private float startSize;
    private float endSize;
    private Color color;
    private float intensity = 1.0f;

    public HitGlow(float startSize, float endSize, Color color) {
        this.startSize = startSize;
        this.endSize = endSize;
        this.color = color;

        // Each instance loads its own Sprite and sets additive blending once.
        sprite = new Sprite("graphics/fx/hit_glow.png");
        sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    }

    /**
     * Both layers share one sprite, so each draw sets size, colour and alpha before rendering.
     * Example: startSize 20, endSize 15, alpha 0.8, intensity 0.5 draws a 40×40 tinted layer at
     * 0.4 and a 15×15 white layer at 0.2.
     */
    public void render(float x, float y, float alpha) {
        alpha *= this.intensity;

        sprite.setSize(this.startSize * 2.0f, this.startSize * 2.0f);
        sprite.setColor(this.color);
        sprite.setAlphaMult(1.0f * alpha);
        sprite.renderAtCenter(x, y);

        sprite.setSize(this.endSize, this.endSize);
        sprite.setColor(Color.white);
        sprite.setAlphaMult(0.5f * alpha);
        sprite.renderAtCenter(x, y);
    }

    public float getIntensity() {
        return this.intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
