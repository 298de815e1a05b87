/*
 * Shows a short hit flash: an outer glow in the given colour and a small core whose colour is left
 * unset, both drawn from the same texture with additive blending and faded by one DamageState
 * cycle. advance runs that cycle at half speed, so the flash lasts 0.125..0.5 seconds before
 * isDone turns true. On its first call, advance may also emit one burst of sparks through the
 * combat engine.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.damage.DamageState;
import com.fs.starfarer.util.IntervalTracker;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class HitSparkEffect {

    private Sprite outerGlow;
    private Sprite coreGlow;

    private DamageState flicker = new DamageState();

    private IntervalTracker sparkInterval;
    private Color sparkColor;

    private boolean sparkPending = false;

    private boolean done = false;

    public HitSparkEffect(Color color) {
        this(color, 1f);
    }

    public HitSparkEffect(Color color, float intensity) {
        outerGlow = new Sprite("graphics/fx/hit_glow.png");
        coreGlow = new Sprite("graphics/fx/hit_glow.png");

        outerGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        coreGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        setColor(color);
        setSize(intensity);

        // About two thirds of hits emit sparks.
        sparkPending = (float) Math.random() > 0.33f;
    }

    public void setColor(Color color) {
        sparkColor = color;
        outerGlow.setColor(sparkColor);
        // Only the sparks use this colour, blended three quarters toward white; the outer glow
        // keeps the original.
        sparkColor = ColorUtil.interpolate(sparkColor, Color.white, .75f);
    }

    private void setSize(float intensity) {
        // The base size is 10..30 times intensity; at a base size of 20 the outer glow is 40 wide
        // and the core 5.
        float size = (20f * (float) Math.random() + 10f) * intensity;

        outerGlow.setSize(size * 2f, size * 2f);
        coreGlow.setSize(size * 0.25f, size * 0.25f);
    }

    public void advance(float amount, Vector2f loc, Ship ship) {
        if (flicker.advance(amount * 0.5f)) {
            done = true;
        }

        if (sparkPending) {
            // The spark count is 1..10 and the ship's velocity is read, so ship must be non-null
            // whenever sparks are pending.
            CombatEngine.getInstance().addSparks(7f, 0f, (float) Math.random() * 360f, 30f,
                                                 ship.getVelocity(), 5f, 25f, loc.x, loc.y, (int)(10f * (float) Math.random() + 1), sparkColor);
            sparkPending = false;
        }
    }

    public boolean isDone() {
        return done;
    }

    public void render(Vector2f loc, float alphaMult) {
        float alpha = flicker.getAlpha() * alphaMult;

        outerGlow.setAlphaMult(alpha);
        coreGlow.setAlphaMult(alpha);

        outerGlow.renderAtCenter(loc.x, loc.y);
        coreGlow.renderAtCenter(loc.x, loc.y);
    }
}
