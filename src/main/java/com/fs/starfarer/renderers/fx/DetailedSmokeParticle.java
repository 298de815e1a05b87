/*
 * Renders one smoke puff as a textured quad centred on the particle. The quad grows or shrinks
 * linearly from origSize to endSize over the particle's age and is tinted by its colour, with
 * alpha scaled by brightness. All instances share one texture, loaded by the first constructor
 * call. render neither binds the texture nor sets blending, so it relies on preBatch having run
 * first; postBatch turns texturing back off.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.particle.BaseParticle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class DetailedSmokeParticle extends BaseParticle {
    private Color color;
    private float origSize;
    private float endSize;
    private float size;

    private static GlTexture texture = null;
    private float offsetX;
    private float offsetY;

    public DetailedSmokeParticle(Color color, float origSize, float endSize) {
        this.color = color;
        this.origSize = origSize;
        this.endSize = endSize;
        setSize(origSize);

        if (texture == null) {
            texture = TextureLoader.getTexture("graphics/fx/smoke32.png");
        }
    }

    @Override
    public void advance(float amount) {
        super.advance(amount);

        // Example: origSize 20, endSize 60 and an age at half the max age give a size of 40.
        setSize(origSize + (endSize - origSize) * getAge() / getMaxAge());
    }

    public void preBatch() {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        texture.bind();
    }

    public void preBatch(int index) {
        preBatch();
    }

    public void postBatch() {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    public void render() {

        float brightness = getBrightness();
        // Byte casts keep the low 8 bits, which glColor4ub reads as unsigned, so a channel of 200
        // stays 200. An alpha of 200 at brightness 0.5 becomes 100.
        GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(),
                        (byte) color.getBlue(), (byte)(int) (color.getAlpha() * brightness));

        float x = getX(), y = getY();

        GL11.glPushMatrix();
        float angle = getAngle();

        GL11.glTranslatef(x, y, 0);
        GL11.glRotatef(angle, 0.0F, 0.0F, 1.0F);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0f, 0f);
        GL11.glVertex2f(offsetX, offsetY);
        GL11.glTexCoord2f(0f, 1f);
        GL11.glVertex2f(offsetX, offsetY + size);
        GL11.glTexCoord2f(1f, 1f);
        GL11.glVertex2f(offsetX + size, offsetY + size);
        GL11.glTexCoord2f(1f, 0f);
        GL11.glVertex2f(offsetX + size, offsetY);
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    public float getSize() {
        return size;
    }

    /**
     * Offsets are half the size negated, so a size of 40 spans -20..20 around the particle
     * position.
     */
    public void setSize(float size) {
        this.size = size;
        this.offsetX = -size/2f;
        this.offsetY = -size/2f;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public Color getColor() {
        return color;
    }
}
