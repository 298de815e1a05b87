/*
 * Draws a horizontal line of width 1 through the component's vertical centre, inset 10 units from
 * each side, in a colour that defaults to UiColors.LINE_COLOR unless one is given to the
 * constructor; advancing and input handling do nothing.
 */
package com.fs.starfarer.title.Object;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.renderers.ShapeRenderer;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class HorizontalLineRenderer extends BaseUIComponent
{
    private Color color = UiColors.LINE_COLOR;

    public HorizontalLineRenderer()
    {
    }

    public HorizontalLineRenderer(Color color)
    {
        this.color = color;
    }

    @Override
    protected void advanceImpl(float amount)
    {
    }

    @Override
    protected void processInputImpl(InputEventList events)
    {
    }

    @Override
    protected void renderImpl(float alphaMult)
    {
        // A 10-unit inset on each side: a component at x 50 that is 200 wide gives a line from 60
        // to 240, which is 180 long.
        float w = getPosition().getWidth() - 20f;
        float x = getPosition().getX() + 10f;
        float cy = getPosition().getCenterY();

        // Texturing is turned off and standard alpha blending is set, so the untextured bar's
        // alpha values blend it over whatever is already drawn.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // The alphas are 0, alphaMult and 0, so the two outer values stay zero whatever the fade
        // and only the middle value follows alphaMult.
        ShapeRenderer.drawGradientBar(x, cy, x + w, cy, 1f,
                color, 0f * alphaMult, 1f * alphaMult, 0f * alphaMult);
    }
}
