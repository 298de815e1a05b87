/*
 * Draws a flickering, additively blended EMP arc texture over a ship, masked to the ship's shape.
 * The arc sprite is sized from the ship sprite's larger side, clamped to 128..256, and ships
 * larger than 256 get four rotated copies instead of one. Each frame the caller runs advance to
 * step the DamageState flicker and render to draw. render masks with the ship's exact bounds when
 * it has them, and otherwise with the cloned ship sprite. It then removes that mask before popping
 * its matrix.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.collision.ExactBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcRenderer {
    private static final float MIN_SIZE = 128f;
    private static final float MAX_SIZE = 256f;

    public static interface ShipView {
        ExactBounds getVisualBounds_2();
        float getFacing();
        Sprite getSprite();
    }

    private ShipView ship;
    private Sprite shipSprite;
    private Sprite arcSprite = null;

    private DamageState flicker;
    private boolean large = false;

    public EmpArcRenderer(ShipView ship) {
        this.ship = ship;
        // The clone is drawn as a mask inside the matrix already rotated by facing, so its own
        // angle is zeroed to avoid turning it twice.
        shipSprite = ship.getSprite().clone();
        shipSprite.setAngle(0f);
        arcSprite = new Sprite("graphics/fx/emp_arcs.png");
        // Example: a 300x180 sprite gives 300, which is clamped to 256 with large set; a 100x60
        // sprite gives 128.
        float size = Math.max(shipSprite.getWidth(), shipSprite.getHeight());
        if (size < MIN_SIZE) size = MIN_SIZE;
        else if (size > MAX_SIZE) {
            size = MAX_SIZE;
            large = true;
        }
        arcSprite.setSize(size, size);
        resetColor();
        arcSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        flicker = new DamageState();
    }

    public Color getColor() {
        return arcSprite.getColor();
    }
    public void setColor(Color color) {
        arcSprite.setColor(color);
    }
    public void resetColor() {
        arcSprite.setColor(new Color(150, 150, 255));
    }

    public void render(float alpha) {
        GL11.glPushMatrix();

        if (ship.getVisualBounds_2() != null) {
            GL11.glPushMatrix();
            // The ShipView must be a Ship here. The clip is set up inside its own push/pop so the
            // render-offset translation does not move the arcs.
            Vector2f offset = Utils.rotate(((Ship)ship).getRenderOffset(), ship.getFacing());
            GL11.glTranslatef(-offset.x, -offset.y, 0);
            ((Ship)ship).clipToBounds(0, 0, false);
            GL11.glPopMatrix();
        }

        GL11.glRotatef(ship.getFacing() - 90f, 0, 0, 1);
        if (ship.getVisualBounds_2() == null) {
            // no exact bounds: mask the arcs with the ship's sprite instead
            SpriteMask.applyMask(shipSprite, 0, 0, 1);
        }
        arcSprite.setAlphaMult(flicker.getAlpha() * alpha);

        if (large) {
            // large ships get four arc sprites, one per quadrant
            float offset = 96f;
            arcSprite.setAngle(flicker.getAngle());
            arcSprite.renderAtCenter(-offset, -offset);
            arcSprite.setAngle(flicker.getAngle() + 90f);
            arcSprite.renderAtCenter(-offset, offset);
            arcSprite.setAngle(flicker.getAngle() + 180f);
            arcSprite.renderAtCenter(offset, offset);
            arcSprite.setAngle(flicker.getAngle() + 270f);
            arcSprite.renderAtCenter(offset, -offset);
        } else {
            arcSprite.setAngle(flicker.getAngle());
            arcSprite.renderAtCenter(0, 0);
        }

        if (ship.getVisualBounds_2() != null) {
            ((Ship)ship).unclipToShip();
        } else {
            SpriteMask.clearMask();
        }
        GL11.glPopMatrix();
    }

    public void advance(float amount) {
        flicker.advance(amount);
    }

    public float getAlpha() {
        return flicker.getAlpha();
    }
}
