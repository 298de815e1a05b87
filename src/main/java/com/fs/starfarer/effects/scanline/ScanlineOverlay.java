/*
 * Draws darkening gradient quads with a drop shadow through one non-additive GlowPanel. Each
 * public method picks which corners are opaque black and hands them to drawGradient, which draws
 * the quad and then a translucent copy offset one unit in y.
 */
package com.fs.starfarer.effects.scanline;

import com.fs.starfarer.hud.GlowPanel;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.UiComponent;

import java.awt.Color;

public class ScanlineOverlay {
	    private Color blackColor = new Color( 0, 0, 0, 255 );
	    private Color transparentColor = new Color( 0, 0, 0, 0 );
	    private Color shadowColor = new Color( 0, 0, 0, 200 );
	    private Color transparentShadow = new Color( 0, 0, 0,0 );
	    
	    /**
	     * Its size stays zero because drawGradientQuad takes the width and height on every call.
	     */
	    private GlowPanel scanlinePanel = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), 0,0);

	    public ScanlineOverlay() {
	    	// Additive blending would add nothing for black, so ordinary alpha blending is needed
	    	// for these quads to darken what lies under them.
	    	scanlinePanel.setAdditiveBlend( false );
	    }
	    
	    public void drawLeftFade (float x, float y, float w, float h, float alpha) {
	    	drawGradient(transparentColor, transparentColor, blackColor, transparentColor, alpha, x, y, w, h);
	    }
	    
	    public void drawRightFade (float x, float y, float w, float h, float alpha) {
	    	drawGradient(blackColor, transparentColor, transparentColor, transparentColor, alpha, x, y, w, h);
	    }
	    
	    public void drawBottomFade (float x, float y, float w, float h, float alpha) {
	    	drawGradient(transparentColor, blackColor, transparentColor, transparentColor, alpha, x, y, w, h);
	    }

	    public void drawAround (UiComponent rect, float a) {
	    	float x = rect.getX();
	    	float y = rect.getY();
	    	float w = rect.getWidth();
	    	float h = rect.getHeight();

	    	drawGradient(blackColor, blackColor, blackColor, blackColor, a, x, y, w, h);
	    }
	    
	    private void drawGradient (Color a, Color b, Color c, Color d, float alpha, float x, float y, float w, float h) {
		    scanlinePanel.drawGradientQuad( a, b, c, d, alpha, x, y, w, h );
		    a = colorFor(a);
		    b = colorFor(b);
		    c = colorFor(c);
		    d = colorFor(d);
		    // draw the shadow 1px below
		    scanlinePanel.drawGradientQuad( a, b, c, d, alpha, x, y - 1, w, h );
	    }
	    
	    private Color colorFor (Color c) {
	    	// Matched by identity, not equality: only the transparentColor instance maps to the
	    	// clear shadow, while any other color, black included, gets the alpha-200 shadow.
	    	return (c == transparentColor) ? transparentShadow : shadowColor;
	    }
	}
