/*
 * Draws arcs, pie slices, bars, ribbons and lines in immediate-mode OpenGL through LWJGL, building
 * each shape from quad strips, line strips or triangle fans whose vertex colors carry an alpha
 * that varies along the shape. Most methods push a matrix, then translate and sometimes rotate to
 * the shape's origin, so vertices are computed in a local frame before the matrix is popped. The
 * blend function and texture enable they set are not restored, so they carry over to whatever
 * draws next. Alphas come either as integer start/end values or as fractions of the color's own
 * alpha, scaled by alphaMult before ColorUtil.setGlColor or glColor4ub. drawTexturedArc feeds
 * drawTexturedArcBand, drawTexturedLine and drawDualTexturedLine feed drawRibbon, and
 * drawTwoColorBar calls drawGradientBar twice.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Holds no state; every method is static and issues GL calls directly.
 */
public class ShapeRenderer {

/**
 * drawSampledLine multiplies the returned value by 255 and then by alphaMult, so a return of 1
 * gives full alpha before the multiplier and 0.5 gives 127.
 */
public static interface PointAlphaSampler {
	float sample(float x, float y);
}

/**
 * Draws a textured arc band with a default maximum chord length of 20.
 */
public static void drawTexturedArc(GlTexture segment, float x, float y, float startDegAngle, float arcDegLength, float radius, float width, Color color, int startAlpha, int endAlpha, float alphaMult) {
	// Passes brighten as false, so the band uses ordinary SRC_ALPHA / ONE_MINUS_SRC_ALPHA
	// blending.
	drawTexturedArcBand(segment, x, y, startDegAngle, arcDegLength, 20f, radius, width, color, startAlpha, endAlpha, alphaMult, false);
}	

/**
 * Renders a circular arc band whose segment count is rounded up to a multiple of four.
 * Without a texture, a smoothed line is drawn along the middle of the band instead.
 */
public static void drawTexturedArcBand(GlTexture segment, float x, float y, float startDegAngle, float endDegAngle, float maxChordLength, float radius, float width, Color color, int startAlpha, int endAlpha, float alphaMult, boolean brighten) {
	float startDegAngleRad = (float) Math.toRadians(startDegAngle);
	// The span is the difference between endDegAngle and startDegAngle.
	float arcDegLengthRad = Utils.normalizeAngle((float) Math.toRadians(endDegAngle) - startDegAngleRad);
	// Arc length in world units decides the segment count. Example: radius 100 and a normalized
	// span of 1.5708 rad give about 157.08, so ceil(157.08 / 20) is 8, already a multiple of four;
	// a count of 7 would become 7 / 4 * 4 + 4 = 8.
	float arcLength = arcDegLengthRad * radius;
	
	float segments = (float) Math.ceil(arcLength / maxChordLength);
	if ((int) segments % 4 != 0) {
		segments = (int) segments / 4 * 4 + 4;
	}
	
	// Angular step per segment, measured in the rotated frame so that step 0 sits at
	// startDegAngle.
	float deltaAngle = arcDegLengthRad / segments;
	
	GL11.glPushMatrix();
	GL11.glTranslatef(x, y, 0);
	// The translation puts the arc's center at (x, y), and rotating by startDegAngle lets the
	// loops below start at angle 0.
	GL11.glRotatef(startDegAngle, 0f, 0f, 1f);
	
	// A null texture switches to an untextured smoothed line whose GL line width equals the band
	// width.
	if (segment != null) {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		segment.bind();
	} else {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_LINE_SMOOTH);
		GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);
		GL11.glLineWidth(width);
	}
	GL11.glEnable(GL11.GL_BLEND);
	// brighten selects additive blending, which keeps the destination at full weight; otherwise
	// ordinary alpha blending is used.
	if (brighten) {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	} else {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	if (segment != null) {
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		// Each of the segments + 1 steps emits an outer and an inner vertex. The factor 1 - 2 *
		// min(t, 1 - t), with t = step / segments, is 1 at both ends and 0 in the middle, so with
		// 8 segments, startAlpha 0 and endAlpha 200, steps 0, 2 and 4 get 200, 100 and 0 before
		// alphaMult.
		for (float currDegAngle = 0; currDegAngle < segments + 1f; currDegAngle += 1f) {
			// Alpha goes from startAlpha at both ends to endAlpha in the middle of the arc.
			ColorUtil.setGlColor(color, (int)((startAlpha + (int)((endAlpha - startAlpha) * (1.0f - (2.0f * Math.min(currDegAngle / segments, (segments - currDegAngle)/segments))))) * alphaMult));
			float theta = deltaAngle * currDegAngle;
			
			float ctheta = (float)Math.cos(theta);
			float stheta = (float)Math.sin(theta);
			float x0 = ctheta * radius;
			float y0 = stheta * radius;
			// radius is the outer radius, and the band extends inward by
			// width.
			float x1 = ctheta * (radius - width);
			float y1 = stheta * (radius - width);
			
			// Texture v runs from 0 on the outer edge to 1 on the inner edge while u stays 0, so a
			// single column of the texture is stretched along the whole arc.
			GL11.glTexCoord2f(0f, 0f);
			GL11.glVertex2f(x0, y0);
			GL11.glTexCoord2f(0f, 1f);
			GL11.glVertex2f(x1, y1);
		}
		GL11.glEnd();
	} else {
		// For a full turn, a line loop adds the closing piece from the last vertex back to the
		// first; shorter spans stay open.
		if (Math.abs(startDegAngle - endDegAngle) >= 360f) {
			GL11.glBegin(GL11.GL_LINE_LOOP);
		} else {
			GL11.glBegin(GL11.GL_LINE_STRIP);
		}
		for (float currDegAngle = 0; currDegAngle < segments + 1f; currDegAngle += 1f) {
			ColorUtil.setGlColor(color, (int)((startAlpha + (int)((endAlpha - startAlpha) * (1.0f - (2.0f * Math.min(currDegAngle / segments, (segments - currDegAngle)/segments))))) * alphaMult));
			// The line follows the band's middle radius, radius - width / 2, which is the center
			// of where the textured band would lie.
			float xVert = (float) Math.cos(deltaAngle * currDegAngle) * (radius - width / 2f);
			float yVert = (float) Math.sin(deltaAngle * currDegAngle) * (radius - width / 2f);
			GL11.glVertex2f(xVert, yVert);	
		}
		GL11.glEnd();
	}
	
	GL11.glPopMatrix();
	// Only the untextured path enabled line smoothing, so only it turns smoothing off; blending
	// and the texture enable stay as set.
	if (segment == null) {
		GL11.glDisable(GL11.GL_LINE_SMOOTH);
	}
}


/**
 * No texturing. When a secondary color is given, the arc is drawn as line pieces that
 * alternate between the two colors.
 */
public static void drawTwoToneArc(float x, float y, float startDegAngle, float endDegAngle, float maxChordLength, float radius, float width, Color colorPrimary, Color colorSecondary, int lengthScale, int startAlpha, int endAlpha, float alphaMult, boolean brighten) {
	float startDegAngleRad = (float) Math.toRadians(startDegAngle);
	// The segment count comes from arc length exactly as in drawTexturedArcBand.
	float arcDegLengthRad = Utils.normalizeAngle((float) Math.toRadians(endDegAngle) - startDegAngleRad);
	float arcLength = arcDegLengthRad * radius;
	
	float segments = (float) Math.ceil(arcLength / maxChordLength);
	
	// Guards the modulo and the division by lengthScale below, since an int modulo by zero would
	// throw ArithmeticException.
	if (lengthScale <= 0) {
		lengthScale = 1;
	}
	
	// Round the segment count up to a multiple of lengthScale (two colors) or of four (one color).
	if (colorSecondary != null) {
		// Example: 7 segments with lengthScale 3 round up to 7 / 3 * 3 + 3 = 9, so the arc splits
		// into 3 runs of 3 segments.
		if ((int) segments % lengthScale != 0) {
			segments = (int) segments / lengthScale * lengthScale + lengthScale;
		}
	} else {
		if ((int) segments % 4 != 0) {
			segments = (int) segments / 4 * 4 + 4;
		} 
	}
	
	
	float deltaAngle = arcDegLengthRad / segments;
	
	GL11.glPushMatrix();
	GL11.glTranslatef(x, y, 0);
	GL11.glRotatef(startDegAngle, 0f, 0f, 1f);
	
	GL11.glDisable(GL11.GL_TEXTURE_2D);
	GL11.glEnable(GL11.GL_LINE_SMOOTH);
	GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);
	GL11.glLineWidth(width);
	GL11.glEnable(GL11.GL_BLEND);
	if (brighten) {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	} else {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
	
		// With one color, this draws the same smoothed line strip and alpha curve as the
		// untextured path of drawTexturedArcBand.
		if (colorSecondary == null) {
			if (Math.abs(startDegAngle - endDegAngle) >= 360f) {
				GL11.glBegin(GL11.GL_LINE_LOOP);
			} else {
				GL11.glBegin(GL11.GL_LINE_STRIP);
			}
			for (float currDegAngle = 0; currDegAngle < segments + 1f; currDegAngle += 1f) {
				ColorUtil.setGlColor(colorPrimary, (int)((startAlpha + (int)((endAlpha - startAlpha) * (1.0f - (2.0f * Math.min(currDegAngle / segments, (segments - currDegAngle)/segments))))) * alphaMult));
				float xVert = (float) Math.cos(deltaAngle * currDegAngle) * (radius - width / 2f);
				float yVert = (float) Math.sin(deltaAngle * currDegAngle) * (radius - width / 2f);
				GL11.glVertex2f(xVert, yVert);	
			}
			GL11.glEnd();
		} else {
			
			// GL_LINES pairs consecutive vertices, so each step emits its point twice, once to end
			// one piece and once to start the next, and both vertices of a piece carry the same
			// color.
			GL11.glBegin(GL11.GL_LINES);
			
			Color currentColor = colorSecondary;
			// Clamping keeps segments / lengthScale at 1 or more, so the swap test below has a
			// nonzero divisor whenever segments is positive.
			if (lengthScale > segments) {
				lengthScale = (int)segments;
			}
			
			for (float currDegAngle = 0; currDegAngle < segments + 1f; currDegAngle += 1f) {
				int alpha = (int)((startAlpha + (int)((endAlpha - startAlpha) * (1.0f - (2.0f * Math.min(currDegAngle / segments, (segments - currDegAngle)/segments))))) * alphaMult);
				float theta = deltaAngle * currDegAngle;
				
				float ctheta = (float)Math.cos(theta);
				float stheta = (float)Math.sin(theta);
				float x0 = ctheta * (radius - width / 2f);
				float y0 = stheta * (radius - width / 2f);
				
				// The extra copy at step 0 shifts the GL_LINES pairing by one: the first pair is a
				// zero-length line at the start point, and every later pair joins point i - 1 to
				// point i.
				if (currDegAngle == 0) {
					ColorUtil.setGlColor(currentColor, alpha);
					GL11.glVertex2f(x0, y0);	
				}
				
				ColorUtil.setGlColor(currentColor, alpha);
				GL11.glVertex2f(x0, y0);	
				// Swap colors every (segments / lengthScale) segments.
				if (currDegAngle % (int)(segments / lengthScale) == 0) {
					// Step 0 always swaps, so the first run uses colorPrimary, and the colors are
					// compared by reference. Example: 8 segments with lengthScale 4 give a run
					// length of 2, so pieces 0-2 are primary, 2-4 secondary, 4-6 primary and 6-8
					// secondary.
					if (currentColor == colorSecondary) {
						currentColor = colorPrimary;
					} else if (currentColor == colorPrimary) {
						currentColor = colorSecondary;
					}
				}
				// The last point only closes the final pair, since another copy would leave an odd
				// vertex count; the total is 2 * segments + 2 vertices.
				if (currDegAngle != segments) {
					ColorUtil.setGlColor(currentColor, alpha);
					GL11.glVertex2f(x0, y0);	
				}
			}
			Math.abs(startDegAngle - endDegAngle);
			GL11.glEnd();
		}
	
	GL11.glPopMatrix();
	// Line smoothing is turned off again, while blending and the disabled texture state remain.
	GL11.glDisable(GL11.GL_LINE_SMOOTH);
}


/**
 * Fills a wedge from (x, y) between two absolute angles in degrees. It sets no color, texture or
 * blend state, so the current GL state applies.
 */
public static void fillPieSlice(float x, float y, float radius, float startAngle, float endAngle) {
	float startAngleRad = (float)Math.toRadians(startAngle);
	float endAngleRad = (float)Math.toRadians(endAngle);
	float deltaAngle = (float)Math.toRadians(endAngle - startAngle);
	// At most 20 degrees (in radians) per segment.
	float segments = (float)Math.ceil(deltaAngle / 0.34906587f);
	
	// There are at least 2 segments, so a zero or negative span still emits 3 rim vertices.
	// Example: a 90 degree span gives ceil(1.5708 / 0.349) = 5 segments and 6 rim vertices around
	// the center.
	if (segments < 2) {
		segments = 2;
	}
	
	float deltaAngleSegment = deltaAngle / segments;
	GL11.glPushMatrix();
	GL11.glTranslatef(x, y, 0);
	GL11.glBegin(GL11.GL_TRIANGLE_FAN);
	// The center vertex starts the fan, and each following rim vertex forms a triangle with it and
	// the previous rim vertex.
	GL11.glVertex2f(0f, 0f);
	for (float currSegment = 0; currSegment < segments + 1f; currSegment += 1f) {
		// No rotation is pushed, so startAngleRad is added to each angle directly.
		float theta = deltaAngleSegment * currSegment + startAngleRad;
		
		float x0 = radius * (float)Math.cos(theta);
		float y0 = radius * (float)Math.sin(theta);
		
		GL11.glVertex2f(x0, y0);	
	}
	GL11.glEnd();
	GL11.glPopMatrix();
}


/**
 * Draws a textured bar of eight segments starting at the given radius from the center,
 * with alpha going from startAlpha to endAlpha. When dashed, segments alternate between
 * visible and hidden every dashLength.
 */
public static void drawSegmentedBar(GlTexture segment, float centerX, float centerY, float rightAngleDeg, boolean dashed, float dashLength, float radius, float arcWidth, float lineWidth, Color color, int startAlpha, int endAlpha, float alphaMult) {
	// Nine vertex pairs at evenly spaced steps, each step arcWidth / 8 long.
	final float segments = 8f;
	
	float arcLength = arcWidth / segments;
	GL11.glPushMatrix();
	GL11.glTranslatef(centerX, centerY, 0);
	// After the rotation by rightAngleDeg, translating by radius places the bar's start radius
	// units from the center in that direction; the bar then runs arcWidth along the local x axis.
	GL11.glRotatef(rightAngleDeg, 0f, 0f, 1f);
	GL11.glTranslatef(radius, 0, 0);
	
	GL11.glEnable(GL11.GL_TEXTURE_2D);
	// segment is bound without a null check, so a texture is required.
	segment.bind();
	GL11.glEnable(GL11.GL_BLEND);
	GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	
	GL11.glBegin(GL11.GL_QUAD_STRIP);
	
	float dashRun = 0;
	boolean dashVisible = false;
	int alpha;
	for (float currSegment = 0; currSegment < segments + 1f; currSegment += 1f) { 
		if (dashed) {
			dashRun += arcLength;
			// dashVisible starts false, so the bar is hidden until one dashLength has built up.
			// Example: step 10 and dashLength 20 give a hidden pair at step 0, then visibility
			// toggles at step 1, 3, 5 and so on. Alpha is interpolated across each quad, so the
			// dash edges fade over one segment.
			if (dashRun >= dashLength) {
				dashVisible = dashVisible ? false : true;
				dashRun = 0f;
			}
		}
		// Alpha moves linearly from startAlpha at step 0 to endAlpha at step 8. Example: 0 to 160
		// gives 80 at step 4, before alphaMult.
		alpha = (int)((startAlpha + (int)((endAlpha - startAlpha) * currSegment / segments)) * alphaMult);
		if (dashed) {
			if (!dashVisible) {
				alpha = 0;		
			}
		}
		ColorUtil.setGlColor(color, alpha);
		
		float x0 = currSegment * arcLength;
		// lineWidth is the bar's thickness, split evenly above and below the local x axis.
		float y0 = 0 - lineWidth / 2f;
		float x1 = currSegment * arcLength;
		float y1 = 0 + lineWidth / 2f;
		
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(x0, y0);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(x1, y1);
		
	}
	GL11.glEnd();
	GL11.glPopMatrix();
}


public static void drawTexturedFan(GlTexture segment, float x, float y, float startDegAngle, float arcDegLength, float radius, float width, Color color, int alpha, float alphaMult) {
	float startDegAngleRad = (float)Math.toRadians(startDegAngle);
	float arcDegLengthRad = (float)Math.toRadians(arcDegLength);
	float arcLength = arcDegLengthRad * radius;
	// This is radians per unit of length, which is 1 / radius. Times width, it gives
	// the angle that one band width covers at that radius. Example: radius 100 and width 10 give
	// 0.1 rad.
	float deltaAngle = arcDegLengthRad / arcLength;
	
	// Short arcs are widened to 15 units of length. Example: radius 100 and 5 degrees give 8.73
	// units, so the span becomes 15 / 100 = 0.15 rad, while deltaAngle stays 1 / radius.
	if (arcLength < 15f) {
		arcLength = 15f;
		arcDegLengthRad = arcLength / radius;
		deltaAngle = arcDegLengthRad / arcLength;
	}
	
	GL11.glPushMatrix();
	GL11.glTranslatef(x, y, 0);
	
	GL11.glEnable(GL11.GL_TEXTURE_2D);
	segment.bind();
	
	GL11.glEnable(GL11.GL_BLEND);
	GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	// One color and alpha are set for both strips, so this shape has no alpha gradient.
	ColorUtil.setGlColor(color, (int)(alpha * alphaMult));

	// One strip at each end of the arc.
	for (int currFan = 0; currFan < 2; currFan++) {
		// startDegAngle is the middle of the arc, and the strips sit half the span to either side
		// of it.
		float theta = startDegAngleRad;
		if (currFan == 0) {
			theta = startDegAngleRad - arcDegLengthRad / 2f;
		}
		if (currFan == 1) {
			theta = startDegAngleRad + arcDegLengthRad / 2f;
		}
		GL11.glBegin(GL11.GL_QUAD_STRIP);
	
		// Strip 0 steps through 0 and 1, so its single quad runs from the lower end toward the
		// middle; strip 1 steps through -1 and 0, so its quad ends exactly at the upper end. Each
		// quad covers width / radius rad.
		for (float currSegment = 0 - currFan; currSegment < 2 - currFan; currSegment += 1f) { 
			float segmentTheta = theta + currSegment * (deltaAngle * width);
			float ctheta = (float)Math.cos(segmentTheta);
			float stheta = (float)Math.sin(segmentTheta);
					
			float x0 = ctheta * radius;
			float y0 = stheta * radius;
			float x1 = ctheta * (radius - width);
			float y1 = stheta * (radius - width);
			
			GL11.glTexCoord2f(0f, 0f);
			GL11.glVertex2f(x0, y0);
			GL11.glTexCoord2f(0f, 1f);
			GL11.glVertex2f(x1, y1);
		}
		GL11.glEnd();
	}
	
	GL11.glPopMatrix();
	
}


/**
 * Draws a square with side length, centered on (x, y), using the full texture and no matrix
 * change; alpha is the color's own alpha times alphaMult.
 */
public static void drawTexturedSquare(GlTexture segment, float x, float y, float length, Color color, float alphaMult) {
	GL11.glEnable(GL11.GL_TEXTURE_2D);
	segment.bind();
	
	GL11.glEnable(GL11.GL_BLEND);
	GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	ColorUtil.setGlColor(color, (int)(color.getAlpha() * alphaMult));
	
	GL11.glBegin(GL11.GL_QUADS);
	GL11.glTexCoord2f(0f, 0f);
	GL11.glVertex2f(x - length/2f, y - length/2f);
	GL11.glTexCoord2f(1f, 0f);
	GL11.glVertex2f(x + length/2f, y - length/2f);
		
	GL11.glTexCoord2f(1f, 1f);
	GL11.glVertex2f(x + length/2f, y + length/2f);
	GL11.glTexCoord2f(0f, 1f);
	GL11.glVertex2f(x - length/2f, y + length/2f);
	GL11.glEnd();
	
}


/**
 * Draws a ribbon using the default line texture.
 */
public static void drawTexturedLine(float x0, float y0, float x1, float y1, float width, Color color, float alphaFrom, float alphaMid, float alphaTo, boolean brighten) {
	// The texture comes from RenderUtils.lineTexture, and brighten becomes drawRibbon's additive
	// flag.
	drawRibbon(RenderUtils.lineTexture, x0, y0, x1, y1, width, color, alphaFrom, alphaMid, alphaTo, brighten);
}


public static void drawRibbon(GlTexture crossection, float x0, float y0, float x1, float y1, float width, Color color, float alphaFrom, float alphaMid, float alphaTo,boolean additive) {
	GL11.glPushMatrix();
	// A null cross-section texture gives a flat-colored ribbon.
	if (crossection != null) {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		crossection.bind();
	} else {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	GL11.glEnable(GL11.GL_BLEND);
	if (additive) {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	} else {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
		
	// Half-width vector perpendicular to the line.
	Vector2f u = new Vector2f(x1 - x0, y1 - y0);
	Utils.normalize(u);
	// Swapping to (y, -x) turns the unit direction a quarter turn, and the scale makes it half the
	// width, so the edges sit at plus and minus u from the center line. Example: (0,0) to (10,0)
	// with width 4 gives u = (0, -2).
	u.set(u.y, -u.x);
	u.scale(width * 0.5f);
				
	GL11.glBegin(GL11.GL_QUAD_STRIP);
	// Vertex alphas are fractions of the color's alpha. The float-to-byte cast keeps the low 8
	// bits of the integer value, so a product above 255 wraps around instead of clamping.
	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaFrom));
	GL11.glTexCoord2f(0f, 0f);
	GL11.glVertex2f(x0 - u.x, y0 - u.y);
	GL11.glTexCoord2f(0f, 1f);
	GL11.glVertex2f(x0 + u.x, y0 + u.y);

	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaMid));
	// Texture u follows the length through 0, 0.5 and 1 while v spans the width, so the texture's
	// cross-section is stretched along the ribbon; the midpoint pair carries alphaMid.
	GL11.glTexCoord2f(0.5f, 0f);
	GL11.glVertex2f((x1 + x0) * 0.5f - u.x, (y1 + y0) * 0.5f - u.y);
	GL11.glTexCoord2f(0.5f, 1f);
	GL11.glVertex2f((x1 + x0) * 0.5f + u.x, (y1 + y0) * 0.5f + u.y);
	
	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaTo));
	GL11.glTexCoord2f(1f, 0f);
	GL11.glVertex2f(x1 - u.x, y1 - u.y);
	GL11.glTexCoord2f(1f, 1f);
	GL11.glVertex2f(x1 + u.x, y1 + u.y);

	GL11.glEnd();

	GL11.glPopMatrix();
}

public static void drawTexturedTriangleRibbon(GlTexture crossection, float x0, float y0, float x1, float y1, float widthAtOrigin, float widthAtDest, Color color, float alphaFrom, float alphaMid, float alphaTo, boolean additive) {
	GL11.glPushMatrix();
	GL11.glEnable(GL11.GL_TEXTURE_2D);
	// crossection must be non-null here, because this method has no untextured fallback.
	crossection.bind();
	
	GL11.glEnable(GL11.GL_BLEND);
	if (additive) {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	} else {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
			
	// Uses the same perpendicular as drawRibbon, copied before scaling so that each end gets its
	// own half width.
	Vector2f normalAtOrigin = new Vector2f(x1 - x0, y1 - y0);
	Utils.normalize(normalAtOrigin);
	normalAtOrigin.set(normalAtOrigin.y, -normalAtOrigin.x);
	Vector2f normalAtDest = new Vector2f(normalAtOrigin);
	normalAtOrigin.scale(widthAtOrigin * 0.5f);
	normalAtDest.scale(widthAtDest * 0.5f);
		
	// The fan centers on the midpoint with alphaMid and walks the four corners, repeating the
	// first corner to close the shape; this gives four triangles forming a quad that tapers from
	// widthAtOrigin to widthAtDest.
	GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		
	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaMid));
	GL11.glTexCoord2f(0.5f, 0.5f);
	GL11.glVertex2f((x1 + x0) * 0.5f, (y1 + y0) * 0.5f);
	
	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaFrom));
	GL11.glTexCoord2f(0f, 0f);
	GL11.glVertex2f(x0 - normalAtOrigin.x, y0 - normalAtOrigin.y);
	GL11.glTexCoord2f(0f, 1f);
	GL11.glVertex2f(x0 + normalAtOrigin.x, y0 + normalAtOrigin.y);
	
	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaTo));
	GL11.glTexCoord2f(1f, 1f);
	GL11.glVertex2f(x1 + normalAtDest.x, y1 + normalAtDest.y);
	GL11.glTexCoord2f(1f, 0f);
	GL11.glVertex2f(x1 - normalAtDest.x, y1 - normalAtDest.y);
	
	GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaFrom));
	GL11.glTexCoord2f(0f, 0f);
	GL11.glVertex2f(x0 - normalAtOrigin.x, y0 - normalAtOrigin.y);
		
	GL11.glEnd();

	GL11.glPopMatrix();
}

public static void drawGradientBar(float x0, float y0, float x1, float y1, float width, Color color, float alphaFrom, float alphaMid, float alphaTo) {
	// Only two orientations are handled: equal x means vertical, and anything else is offset in y
	// as if horizontal, so a diagonal line yields a parallelogram with vertical ends.
	boolean vertical = (x0 == x1);
	
	float halfX = 0;
	float halfY = width / 2f;

	if (vertical) {
		halfX = width / 2f;
		halfY = 0;
	}
				
	// No texture, blend or matrix state is set here, so the caller's state applies.
	GL11.glBegin(GL11.GL_QUAD_STRIP);
	if (alphaFrom == alphaMid && alphaTo == alphaMid && alphaFrom == alphaTo) {	
		// Uniform alpha: no midpoint needed.
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(alphaFrom * color.getAlpha()));
		GL11.glVertex2f(x0 - halfX, y0 - halfY);
		GL11.glVertex2f(x0 + halfX, y0 + halfY);
	
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(alphaTo * color.getAlpha()));
		GL11.glVertex2f(x1 - halfX, y1 - halfY);
		GL11.glVertex2f(x1 + halfX, y1 + halfY);
	} else {
		// Gradient case
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(alphaFrom * color.getAlpha()));
		GL11.glVertex2f(x0 - halfX, y0 - halfY);
		GL11.glVertex2f(x0 + halfX, y0 + halfY);

		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(alphaMid * color.getAlpha()));
		// The midpoint pair is each start edge shifted by half the vector from start to end.
		GL11.glVertex2f(x0 - halfX + (x1 - x0) / 2f, y0 - halfY + (y1 - y0) / 2f);
		GL11.glVertex2f(x0 + halfX + (x1 - x0) / 2f, y0 + halfY + (y1 - y0) / 2f);
		
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(alphaTo * color.getAlpha()));
		GL11.glVertex2f(x1 - halfX, y1 - halfY);
		GL11.glVertex2f(x1 + halfX, y1 + halfY);
	}

	GL11.glEnd();
}

public static void drawTwoColorBar(float x0, float y0, float x1, float y1, float width, float height, Color borderColor, Color spineColor, float alphaFrom, float alphaMid, float alphaTo) {
	// The border is drawn first at width, then the spine at height over it with the same alphas,
	// so a smaller height leaves the border showing on both sides.
	drawGradientBar(x0, y0,  x1,  y1, width,  borderColor, alphaFrom, alphaMid, alphaTo);
	drawGradientBar(x0, y0,  x1,  y1, height, spineColor,  alphaFrom,          alphaMid,          alphaTo);
}

/**
 * Draws an untextured, additively blended line whose alpha goes from startAlpha at the ends
 * to endAlpha in the middle.
 */
public static void drawGradientLine(float x, float y, float rightAngleDeg, float arcWidth, float lineWidth, Color color, int startAlpha, int endAlpha, float alphaMult) {
	float arcLength = 10f;
	// Example: arcWidth 35 gives ceil(3.5) = 4 segments, and each is then resized to 8.75 so the
	// segments span the width exactly.
	final float segments = (float)Math.ceil(arcWidth / arcLength);
	arcLength = arcWidth / segments;
	GL11.glPushMatrix();
	GL11.glTranslatef(x, y, 0);
	GL11.glRotatef(rightAngleDeg, 0f, 0f, 1f);
	
	GL11.glDisable(GL11.GL_TEXTURE_2D);
	
	GL11.glEnable(GL11.GL_BLEND);
	// This line is always blended additively.
	GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	
	GL11.glBegin(GL11.GL_QUAD_STRIP);
	
	int alpha;
	for (float currSegment = 0; currSegment < segments + 1f; currSegment += 1f) { 
		// The factor 1 - |segments / 2 - step| / (segments / 2) is 0 at both ends and 1 in the
		// middle. With 4 segments, steps 0, 1 and 2 give startAlpha, the halfway value and
		// endAlpha.
		alpha = (int)((int)((1.0f - Math.abs(segments / 2f - currSegment) / (segments / 2f)) * (endAlpha - startAlpha) + startAlpha) * alphaMult);
		ColorUtil.setGlColor(color, alpha);
		
		float x0 = currSegment * arcLength;
		float y0 = 0 - lineWidth / 2f;
		float x1 = currSegment * arcLength;
		float y1 = 0 + lineWidth / 2f;
		GL11.glVertex2f(x0, y0);
		GL11.glVertex2f(x1, y1);	
	}
	GL11.glEnd();
	GL11.glPopMatrix();
}




public static void drawSampledLine(float x, float y, float rightAngleDeg, float arcWidth, float lineWidth, Color color, PointAlphaSampler alphas, float alphaMult) {
	float arcLength = 10f;
	final float segments = (float)Math.ceil(arcWidth / arcLength);
	arcLength = arcWidth / segments;
	
	GL11.glPushMatrix();
	GL11.glTranslatef(x, y, 0);
	GL11.glRotatef(rightAngleDeg, 0f, 0f, 1f);
	
	GL11.glDisable(GL11.GL_TEXTURE_2D);
	
	GL11.glEnable(GL11.GL_BLEND);
	GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	
	GL11.glBegin(GL11.GL_QUAD_STRIP);
	
	for (float currSegment = 0; currSegment < segments + 1f; currSegment += 1f) { 
		// Alpha is sampled at the far end of the line, in world coordinates.
		float sinAngle = (float)Math.sin(Math.toRadians(rightAngleDeg));
		// The sample point is (x, y) plus arcWidth along rightAngleDeg and does not depend on the
		// step, so every vertex gets the same alpha.
		ColorUtil.setGlColor(color, (int)((int)(255f * alphas.sample(segments * arcLength * (float)Math.cos(Math.toRadians(rightAngleDeg)) + x, segments * arcLength * sinAngle + y)) * alphaMult));
		
		float x0 = currSegment * arcLength;
		float y0 = 0 - lineWidth / 2f;
		float x1 = currSegment * arcLength;
		float y1 = 0 + lineWidth / 2f;
		GL11.glVertex2f(x0, y0);
		GL11.glVertex2f(x1, y1);	
	}
	GL11.glEnd();
	GL11.glPopMatrix();
}





public static void drawDualTexturedLine(float x0, float y0, float x1, float y1, float innerWidth, float outerWidth, Color innerColor, Color outerColor, float alpha, boolean brighten) {		
	// The inner ribbon is drawn first with the line texture, then the outer ribbon with the rough
	// texture over it; both use one alpha at all three points.
	drawRibbon(RenderUtils.lineTexture, x0,y0,x1,y1, innerWidth, innerColor, alpha,alpha,alpha, brighten);
	drawRibbon(RenderUtils.roughTexture, x0,y0,x1,y1, outerWidth, outerColor, alpha,alpha,alpha, brighten);
}






};
