/*
 * Runs a repeating random flicker: each cycle picks a lifetime, an intensity and an angle, holds
 * alpha at 1 for the first fifth of the lifetime, then lowers it linearly toward zero, and advance
 * starts a new cycle once elapsed time passes the lifetime.
 */
package com.fs.starfarer.renderers.damage;

public class DamageState {
    private float angle;
    private float alpha;

    private float elapsed;
    private float lifetime;
    private float intensity;
    private float maxLifetime = 0.25f;
    private float fadeStart;
    private float fadeDuration;

    public DamageState() {
        reset();
    }

    private void reset() {
        // With maxLifetime 0.25, lifetime falls in 0.0625..0.25.
        lifetime = maxLifetime * 0.25f + (float) Math.random() * maxLifetime * 0.75f;

        // The range is 0.5..1.25 before the clamp, so about a third of cycles run at full
        // intensity 1.
        intensity = 0.5f + (float) Math.random() * 0.75f;
        if (intensity > 1f) intensity = 1f;

        fadeStart = 0f;
        fadeDuration = lifetime / 5f;

        elapsed = 0f;
        angle = (float) Math.random() * 360f;
        alpha = 1f;
    }

    public float getAlpha() {
        return alpha * intensity;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns true when the current cycle has ended and a new one was started.
     */
    public boolean advance(float amount) {
        elapsed += amount;
        if (elapsed > lifetime) {
            reset();
            return true;
        } else if (elapsed > fadeStart + fadeDuration) {
            // Example: lifetime 0.2 gives fadeDuration 0.04 and divisor 0.16, so a 0.016 step
            // removes 0.1 alpha.
            alpha -= amount / (lifetime - fadeStart - fadeDuration);
            if (alpha < 0f) alpha = 0f;
        } else {
            alpha = 1f;
        }

        return false;
    }
}
