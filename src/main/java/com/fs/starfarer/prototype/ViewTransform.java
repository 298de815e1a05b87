/*
 * Maps between world coordinates and a screen rectangle with y pointing down, using a per-axis
 * scale of screen size over world size fixed at construction. centerOn moves the view origin
 * without changing the scale, and intersectsView tests a circle against the visible world
 * rectangle. main prints a worked example.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

public class ViewTransform {

    private Vector2f screenOrigin = new Vector2f();
    private Vector2f screenSize = new Vector2f();
    private Vector2f viewOrigin = new Vector2f();
    private Vector2f worldSize = new Vector2f();
    /**
     * Screen pixels per world unit on each axis; e.g. a 100-pixel screen over 200 world units
     * gives 0.5.
     */
    private Vector2f scale = new Vector2f();

    public ViewTransform(float screenOriginX, float screenOriginY, float screenWidth, float screenHeight, float worldOriginX, float worldOriginY, float worldWidth, float worldHeight) {
        this.screenOrigin.x = screenOriginX;
        this.screenOrigin.y = screenOriginY;
        this.screenSize.x = screenWidth;
        this.screenSize.y = screenHeight;
        this.viewOrigin.x = worldOriginX;
        this.viewOrigin.y = worldOriginY;
        this.worldSize.x = worldWidth;
        this.worldSize.y = worldHeight;
        scale.x = screenSize.x / worldSize.x;
        scale.y = screenSize.y / worldSize.y;
    }

    public float worldToScreenX(float x) {
        return (x - viewOrigin.x) * scale.x;
    }

    /**
     * Y is flipped: the view's bottom edge maps to screenSize.y and its top to 0.
     */
    public float worldToScreenY(float y) {
        return screenSize.y - (y-viewOrigin.y) * scale.y;
    }

    public float screenToWorldX(int x) {
        return ((x - screenOrigin.x) * 1.0f / scale.x) + viewOrigin.x;
    }

    /**
     * Inverts worldToScreenY: screen y 0 gives the view's top edge, viewOrigin.y + worldSize.y.
     */
    public float screenToWorldY(int y) {
        return worldSize.y - ((y - screenOrigin.y)  * 1.0f / scale.y) + viewOrigin.y;
    }

    public float toPixelsX(float x) {
        return x * scale.x;
    }

    public float toPixelsY(float y) {
        return y * scale.y;
    }

    /** Set view origin so the specified point is centered. */
    public void centerOn(float x, float y){
        viewOrigin.x = x - worldSize.x/2;
        viewOrigin.y = y - worldSize.y/2;
    }

    /**
     * Compares the circle's bounding box with the view rectangle, so a circle just touching an
     * edge counts as visible, and one near a corner can report true without overlapping the view.
     */
    public boolean intersectsView(float x, float y, float radius) {
        if (x+radius < viewOrigin.x) return false;
        if (x-radius > viewOrigin.x+worldSize.x) return false;
        if (y+radius < viewOrigin.y) return false;
        if (y-radius > viewOrigin.y+worldSize.y) return false;
        
        return true;
    }

    /**
     * With scale 0.5, world 100 maps to screen x 50 and y 100-50=50, while screen 100 maps back to
     * world x 200 and y 200-200+0=0.
     */
    public static void main(String args[]) {
        ViewTransform view = new ViewTransform(0,0,100,100,0,0,200,200);
        System.out.println(view.worldToScreenX(100));
        System.out.println(view.worldToScreenY(100));
        System.out.println(view.screenToWorldX(100));
        System.out.println(view.screenToWorldY(100));
    }



}
