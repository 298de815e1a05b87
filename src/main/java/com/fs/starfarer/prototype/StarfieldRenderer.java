/*
 * Builds a fixed field of 2000 stars once, when the renderer is constructed, and draws it each
 * frame by flushing that particle buffer. generateStarfield scatters stars of size 3 or 4 over a
 * 3072x2304 area with random brightness, and drawStar turns each size into a small cluster of
 * plotted points. offsetView shifts the buffer by the constants -WIDTH and -HEIGHT.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.particle.ParticleBuffer;

import java.awt.Color;

public class StarfieldRenderer {
    private static final int WIDTH = 1024;
    private static final int HEIGHT = 768;

    private static final int TEXTURE_WIDTH = 3072;
    private static final int TEXTURE_HEIGHT = 2304;

    ParticleBuffer layer;

    /**
     * Generated at construction, so each instance gets its own random layout.
     */
    ParticleBuffer starfield = generateStarfield(TEXTURE_WIDTH, TEXTURE_HEIGHT, 2000);

    ParticleBuffer buffer;

    public void draw() {
        starfield.flush();
    }

    public void offsetView(float x, float y) {
        starfield.setOffset(-WIDTH, -HEIGHT);
    }

    public static ParticleBuffer generateStarfield(int width, int height, int num) {
        Color colors[] = {
                new Color(255,255,255)
        };
        ParticleBuffer result = new ParticleBuffer();

        for (int x=0; x<num; ++x) {
            // (int)(random*2) is 0 or 1, so r is always 3 or 4 here and the other sizes in
            // drawStar are not produced.
            int r = (int) (Math.random()*2) + 3;
            // Keeps stars r pixels from each edge; e.g. r=4 on width 3072 gives x from 4 to 3067.
            int starX = (int) (Math.random() * (width-r*2)) + r;
            int starY = (int) (Math.random() * (height-r*2)) + r;
            Color c = colors[(int) (Math.random() * colors.length)];
            float brightness = (float) Math.random();
            // Brightness is clamped to [0.75, 1), so a white star's channels range from 191 to
            // 254.
            if (brightness < 0.75f) {
                brightness = 0.75f;
            }
            int redVal = (int) (c.getRed() * brightness);
            int greenVal = (int) (c.getGreen() * brightness);
            int blueVal = (int) (c.getBlue() * brightness);
            Color adjustColor = new Color(redVal, greenVal, blueVal);
            drawStar(result, starX, starY, adjustColor, r);
        }

        return result;
    }

    /**
     * Sizes 1 and above 4 plot one point of size r, and 2 draws a full-colour centre with four
     * half-colour neighbours. Sizes 3 and 4 draw a 2x2 block of half-colour points of size r-1,
     * and 4 adds four size-2 points two pixels out on each axis.
     */
    public static void drawStar(ParticleBuffer g, int x, int y, Color c, int r) {
        if (r == 1) {
            g.plot(x,y,c,r);
        } else if (r == 2) {
            Color sc = new Color(c.getRed()/2, c.getGreen()/2, c.getBlue()/2);
            g.plot(x, y, c, 1);
            g.plot(x+1, y, sc, 1);
            g.plot(x-1, y, sc, 1);
            g.plot(x, y+1, sc, 1);
            g.plot(x, y-1, sc, 1);
        } else if (r == 3) {
            Color sc = new Color(c.getRed()/2, c.getGreen()/2, c.getBlue()/2);
            g.plot(x, y, sc, 2);
            g.plot(x-1, y, sc, 2);
            g.plot(x, y-1, sc, 2);
            g.plot(x-1, y-1, sc, 2);
        } else if (r == 4){
            Color sc = new Color(c.getRed()/2, c.getGreen()/2, c.getBlue()/2);
            g.plot(x, y, sc, 3);
            g.plot(x-1, y, sc, 3);
            g.plot(x, y-1, sc, 3);
            g.plot(x-1, y-1, sc, 3);
            g.plot(x+2, y, sc, 2);
            g.plot(x-2, y, sc, 2);
            g.plot(x, y+2, sc, 2);
            g.plot(x, y-2, sc, 2);
            g.plot(x, y, sc, 2);
        } else {
            g.plot(x,y,c,r);
        }
    }

}
