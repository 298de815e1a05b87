/*
 * Draws a line in a fixed color between two star nodes, plus an optional pulsing glow. activate
 * restarts a bouncing fader from its dark end, and advanceBounce must be called each frame to move
 * it. draw then adds a wider additive line whose width and strength follow the fader's brightness.
 */
package com.fs.starfarer.campaign.ui.pulse;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.renderers.ShapeRenderer;

import java.awt.Color;

public class StarLinkHighlight {

	boolean active = false;
	
	Fader bounceFader = new Fader(0, 0.25f, 0.25f);

	
	StarNode nodeA;
	StarNode nodeB;
	
	private Color color;
	
	public StarLinkHighlight(StarNode nodeA, StarNode nodeB, Color color) {
		super();
		this.nodeA = nodeA;
		this.nodeB = nodeB;
		this.color = color;
	}

	public void activate() {
		active = true;
		bounceFader.setBounce(true, true);
		// Starting from the faded-out end makes each activation pulse up from nothing.
		bounceFader.forceOut();
	}
	
	public void deactivate() {
		bounceFader.setBounce(false, true);
		active = false;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void advanceBounce(float amount) {
		bounceFader.advance(amount);
	}

	public void draw(float progress) {
		float x = nodeA.getCenterX();
		float y = nodeA.getCenterY();
		
		float ex = nodeB.getCenterX();
		float ey = nodeB.getCenterY();
		
		Color cs1 = nodeA.star.getSpec().getIconColor();
		Color cs2 = nodeB.star.getSpec().getIconColor();
		
		// The glow pass adds up to 2 units of width, so at brightness 0.5 it is drawn 4 wide.
		float width = 3;
		
		ShapeRenderer.drawDualTexturedLine(x, y, ex, ey, width, width,
				   color, color, progress * 1f, false);

		float bounce = bounceFader.getBrightness();
		if (bounce > 0) {
			// wider additive pass while the link is pulsing
			ShapeRenderer.drawDualTexturedLine(x, y, ex, ey, width + 2 * bounce, width + 2 * bounce,
					   color, color, progress * bounce, true);
		}
		
	}
}
