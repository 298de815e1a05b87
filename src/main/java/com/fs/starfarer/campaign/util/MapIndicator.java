/*
 * Draws a ring-shaped map marker around a sector entity, with a main fade and an additive
 * highlight pulse. Each frame, advance steps both faders and runs shape and color transitions: the
 * marker fades out, the pending values are swapped in, and it fades back in. render then draws the
 * marker at a screen position. It uses ShapeRenderer arc bands, or raw textured OpenGL quad strips
 * when the band offset exceeds 3 or simpleRender is set. Radius and offset are re-derived on every
 * draw, and one-shot pending values are consumed by the draw that uses them.
 */
package com.fs.starfarer.campaign.util;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.graphics.util.ColorUtil;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.renderers.ShapeRenderer;

import java.awt.Color;
import java.io.Serializable;

import org.lwjgl.opengl.GL11;

public class MapIndicator implements Serializable {

	/**
	 * Main visibility fader: its brightness multiplies the render alpha and, on the direct OpenGL
	 * path, also scales the geometry about the marker's centre.
	 */
	private Fader fader = new Fader (0f, 0.25f, 0.25f);
	private Color color;
	private Color outlineColor = null;
	private IndicatorShape shape;
	private IndicatorShape pendingShape = null;
	private Color pendingColor;
	private float radius;
	private float offset;
	/**
	 * Cached display-list handle, replaced by beginDisplayList and invalidated by the setters and
	 * the shape swap so the next compile uses new geometry.
	 */
	private transient GLListManager.GLListToken displayList;
	private transient GlTexture lineTexture;
	
	private Fader bounceFader = new Fader(0f, 0.25f, 0.5f);
	private final SectorEntityToken entity;
	/**
	 * One-shot overrides: a positive pendingRadius or pendingOffset is used by a single draw and
	 * then reset to zero.
	 */
	private float pendingRadius = 0f;
	private boolean outlineOnly = false;
	private float radiusScale = 1f;
	private float pendingOffset = 0f;
	private boolean simpleRender = false;
	private int renderMode;
	
	public MapIndicator(SectorEntityToken entity) {
		this.entity = entity;
		this.offset = 3f;
		this.shape = IndicatorShape.CIRCLE;
		// Alpha 0 keeps the main ring invisible (mainItensity 0) until setColors supplies a
		// visible color.
		this.color = new Color(255, 255, 255, 0);
		this.fader.fadeIn();
		lineTexture = TextureLoader.getTexture("graphics/hud/line8x8.png");
	}
	
	// transient state is rebuilt after deserialization
	Object readResolve() {
		lineTexture = TextureLoader.getTexture("graphics/hud/line8x8.png");
		displayList = null;
		return this;
	}
	
	public void setRadius(float radius) {
		if (this.radius == radius) return;
		this.radius = radius;
		
		GLListManager.invalidateList(displayList);
	}
	
	public Color getColor() {
		return color;
	}
	public void setColors(Color color, Color outlineColor, int renderMode) {
		// A null color falls back to a semi-transparent grey, since drawing reads the color's
		// components.
		if (color == null) {
			color = new Color(155, 155, 155, 155);
		}
		
		// The list is invalidated only on a real change; outlineColor and renderMode are always
		// overwritten and are read only by the arc path.
		if (!color.equals(this.color)) {
			GLListManager.invalidateList(displayList);
			this.color = color;
		}
		this.outlineColor = outlineColor;
		this.renderMode = renderMode;
	}
	public Fader getFader() {
		return fader;
	}
	public Fader getBounceFader() {
		return bounceFader;
	}

	public void setOffset(float offset) {
		if (this.offset == offset) return;
		this.offset = offset;
		GLListManager.invalidateList(displayList);
	}
	
	public void advance(float amount) {
		// While a shape is pending, the fader is told to fade out. On the first call after it
		// reports faded out, shape and color are swapped, the pending shape is cleared and a
		// fade-in starts.
		if (pendingShape != null && fader.isFadedOut()) {
			GLListManager.invalidateList(displayList);
			shape = pendingShape;
			color = pendingColor;
			pendingShape = null;
			fader.fadeIn();
		} else if (pendingShape != null) {
			fader.fadeOut();
		}
		
		fader.advance(amount);
		bounceFader.advance(amount);
	}

	public void transitionTo(IndicatorShape shape, Color color) {
		pendingShape = shape;
		pendingColor = color;
	}

	public void restartFade() {
		fader.forceOut();
		fader.fadeIn();
	}
	
	public void render(float x, float y, float alphaMult) {
		// Example: alphaMult 0.8 with fader brightness 0.5 gives alpha 0.4 for every pass below.
		float alpha = alphaMult * fader.getBrightness();

		Profiler.begin("Rendering UI indicatorsV2");
		drawIndicator(x, y, alpha);
		Profiler.end();
	}

	public void bounce() {
		bounceFader.setBounceDown(true);
		bounceFader.fadeIn();
	}
	
	public void setPendingRadius(float radius) {
		this.pendingRadius = radius;
	}
	
	public float getDefaultOffset() {
		return 1.75f;
	}

	public boolean isOutlineOnly() {
		return outlineOnly;
	}

	public void setOutlineOnly(boolean outlineOnly) {
		this.outlineOnly = outlineOnly;
	}

	public void setRadiusScale(float radiusScale) {
		this.radiusScale = radiusScale;
	}

	public boolean isSimpleRender() {
		return simpleRender;
	}

	public void setSimpleRender(boolean simpleRender) {
		this.simpleRender = simpleRender;
	}

	public void setPendingOffset(float pendingOffset) {
		this.pendingOffset = pendingOffset;
	}

	private void drawIndicator(float x, float y, float alpha) {
		// Example: color alpha 200 with alpha 0.5 gives mainItensity 100; bounceIntensity is 255
		// scaled by the bounce brightness and the same alpha.
		int mainItensity = (int)(color.getAlpha() * alpha);
		int bounceIntensity = (int)(255f * bounceFader.getBrightness() * alpha * 1f);
		
		// Returning here leaves pendingRadius and pendingOffset unconsumed until a visible draw.
		if (mainItensity <= 0 && bounceIntensity <= 0) return;

		// offset is reset to the default on every draw, so a value from setOffset is overwritten
		// here. A pending offset is scaled once, e.g. 2.5 with radiusScale 1.5 gives 3.75.
		offset = getDefaultOffset();
		if (pendingOffset > 0) {
			offset = pendingOffset * radiusScale;
			pendingOffset = 0f;
		}

		// With the default 1.75, this arc branch is taken unless simpleRender is set or a scaled
		// pending offset exceeds 3, as 3.75 does.
		if (offset <= 3f && !simpleRender) {
			float a = 0.75f * alpha;
			 
			float arcPoints = 6f;
			
			if (entity != null) {
				radius = entity.getRadius();
			}
			if (pendingRadius > 0) {
				radius = pendingRadius;
				pendingRadius = 0f;
			}

			if (outlineColor != null) {
				ShapeRenderer.drawTwoToneArc(
						x, 
						y,
						0f,
						360f,
						arcPoints,
						radius,
						offset,
						color, outlineColor,
						renderMode,
						color.getAlpha(), color.getAlpha(), a, false
					);
				
				// The highlight pass reuses the same band with the last argument true and alpha at
				// 35% of bounceIntensity, e.g. 255 gives 0.35.
				if (bounceIntensity > 0) {
					ShapeRenderer.drawTwoToneArc(
							x, 
							y,
							0f,
							360f,
							arcPoints,
							radius,
							offset,
							color, outlineColor,
							renderMode,
							255, 255, bounceIntensity / 255f * 0.35f, true
						);
				}

			} else {
				
				ShapeRenderer.drawTexturedArcBand(null, 
						x, 
						y,
						0f,
						360f,
						arcPoints,
						radius,
						offset,
						color,
						color.getAlpha(), color.getAlpha(), a, false
					);

				if (bounceIntensity > 0) {
					ShapeRenderer.drawTexturedArcBand(null, 
							x, 
							y,
							0f,
							360f,
							arcPoints,
							radius,
							offset,
							color,
							255, 255, bounceIntensity / 255f * 0.35f, true
						);
				}

			}
			return;
		}
		
		if (entity != null) {
			radius = entity.getRadius();
		}
		if (pendingRadius > 0) {
			radius = pendingRadius;
			pendingRadius = 0f;
		}
		
		
		// Translating and then scaling by fader brightness makes the ring grow from its centre as
		// it fades in; the matrix is popped at the end.
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		
		float f = fader.getBrightness();
		GL11.glScalef(f, f, 1f);
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		lineTexture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		
		// Three rings share one quad strip: half-intensity rings 0.5 inside and outside the
		// radius, then a full-intensity ring on top.
		if (mainItensity > 0) {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			
			if (!outlineOnly) {
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(mainItensity * 0.5f));
				drawRing(radius - .5f, offset);
				drawRing(radius + .5f, offset);
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(mainItensity));
				drawRing(radius, offset);
			} else {
				// Outline mode passes a color so that each ring fades from transparent at its
				// outer edge to the given alpha at its inner edge.
				Color c = ColorUtil.withAlpha(color, (int)(mainItensity * 0.5f));
				drawColoredRing(radius - .5f, offset, c);
				drawColoredRing(radius + .5f, offset, c);
				
				c = ColorUtil.withAlpha(color, mainItensity);
				drawColoredRing(radius, offset, c);
			}
			
			GL11.glEnd();
		}
		
		if (bounceIntensity > 0) {
			// Additive blending brightens whatever lies beneath; in outline mode no vertices are
			// emitted between begin and end.
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			
			GL11.glColor4ub((byte)255, (byte)255, (byte)255, (byte)(bounceIntensity * 0.35f));
			if (!outlineOnly) {
				drawRing(radius, offset);
				drawRing(radius - .25f, offset - .5f);
			}
			
			GL11.glEnd();
			
		}
		
		GL11.glPopMatrix();
	}
	
	private void drawDiamond(float x, float y, float multiplier) {
		// beginDisplayList pushes a matrix that endDisplayList pops, so the two calls must pair;
		// geometry is emitted only when a new list was begun.
		boolean list = beginDisplayList(x, y, multiplier, 0f, false);
		
		if (!list) {
			GL11.glBegin(GL11.GL_QUAD_STRIP);
	
			// Three nested outlines, each 0.25 smaller in radius and 0.5 narrower in band width.
			drawDiamondShape(radius, offset);
			drawDiamondShape(radius - 0.25f, offset - 0.5f);
			drawDiamondShape(radius - 0.5f, offset - 1f);
			
			GL11.glEnd();
		}
		endDisplayList(list);
	}
	
	
	private void drawSquare(float x, float y, float multiplier) {
		boolean list = beginDisplayList(x, y, multiplier, 0f, false);
		
		if (!list) {
			GL11.glBegin(GL11.GL_QUAD_STRIP);
	
			drawSquareShape(radius, offset);
			drawSquareShape(radius - 0.25f, offset - 0.5f);
			drawSquareShape(radius - 0.5f, offset - 1f);
			
			GL11.glEnd();
		}
		endDisplayList(list);
	}
	
	private void drawCircle(float x, float y, float multiplier) {
		boolean list = beginDisplayList(x, y, multiplier, 0f, false);
		
		if (!list) {
			GL11.glBegin(GL11.GL_QUAD_STRIP);
	
			drawColoredRing(radius, offset, null);
			drawColoredRing(radius - 0.25f, offset - 0.5f, null);
			drawColoredRing(radius - 0.5f, offset - 1f, null);
			
			GL11.glEnd();
		}
		endDisplayList(list);
	}

	
	private void drawRing(float radius, float offset) {
		drawColoredRing(radius, offset, null);
	}
	private void drawColoredRing(float radius, float offset, Color c) {
		// One segment per 15 units of circumference, with a floor of 36: radius 100 gives 41
		// segments and radius 50 gives 36. Outline mode doubles the count.
		int points = (int)Math.max((int)(radius * 2f * (float) Math.PI / 15f), 36f);
		if (outlineOnly) points *= 2;
		
		float angInc = 2f * (float) Math.PI / points;
		// The loop runs points + 1 times, so the last pair repeats angle 0 and closes the strip.
		for (float segment = 0; segment < points + 1; segment+=1) {
			float angle = segment * angInc;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			float x1 = cos * radius;
			float y1 = sin * radius;
			// Each vertex pair spans from the radius inward to radius - offset, with texture v at
			// 0 on the outer edge and 1 on the inner edge.
			float len = radius - offset;
			float x2 = cos * len;
			float y2 = sin * len;
			
			if (c != null && outlineOnly) {
				GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)0);
				GL11.glTexCoord2f(0f, 0f);
				GL11.glVertex2f(x1, y1);
				GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)c.getAlpha());
				GL11.glTexCoord2f(0f, 1f);
				GL11.glVertex2f(x2, y2);
			} else {
				GL11.glTexCoord2f(0f, 0f);
				GL11.glVertex2f(x1, y1);
				GL11.glTexCoord2f(0f, 1f);
				GL11.glVertex2f(x2, y2);
			}
		}
	}

	
	private void drawDiamondShape(float r, float o) {
		// Points lie on the axes at 1.3 times r, and the band width o is scaled by 1.414; the
		// fifth pair repeats the first to close the strip.
		float r1 = r * 1.3f;
		float r2 = r1;
		float o2 = o * 1.414f;
		GL11.glVertex2f(-r1, 0f);
		GL11.glVertex2f(-r1 + o2, 0f);
		
		GL11.glVertex2f(0, r2);
		GL11.glVertex2f(0, r2 - o2);
		
		GL11.glVertex2f(r1, 0f);
		GL11.glVertex2f(r1 - o2, 0f);
		
		GL11.glVertex2f(0, -r2);
		GL11.glVertex2f(0, -r2 + o2);
		
		GL11.glVertex2f(-r1, 0f);
		GL11.glVertex2f(-r1 + o2, 0f);
	}
	
	
	private void drawSquareShape(float r, float o) {
		// A square of side 2r centred on the origin, with inner corners inset by o; the first
		// corner pair is repeated to close the strip.
		float offsetX = -r;
		float offsetY = -r;
		float width = r * 2f;
		GL11.glVertex2f(offsetX + 0, offsetY + 0);
		GL11.glVertex2f(offsetX + o, offsetY + o);
		
		GL11.glVertex2f(offsetX + 0, offsetY + width);
		GL11.glVertex2f(offsetX + o, offsetY + width - o);
		
		GL11.glVertex2f(offsetX + width, offsetY + width);
		GL11.glVertex2f(offsetX + width - o, offsetY + width - o);
			
		GL11.glVertex2f(offsetX + width, offsetY + 0);
		GL11.glVertex2f(offsetX + width - o, offsetY + o);
		
		GL11.glVertex2f(offsetX + 0, offsetY + 0);
		GL11.glVertex2f(offsetX + o, offsetY + o);
	}
	
	private void endDisplayList(boolean dlCompiled) {
		// The list is closed only if one was begun; the matrix pop always runs.
		if (!dlCompiled) GLListManager.endList();
		GL11.glPopMatrix();
		return;
	}
	
	// returns true if the cached display list was replayed, false if a new one was started
	private boolean beginDisplayList(float x, float y, float multiplier, float rangeRadius, boolean alreadyPushedAttribs) {
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		float ff = fader.getBrightness();
		GL11.glScalef(ff, ff, 1f);
		
			if (1 != 0) {
				GL11.glEnable(GL11.GL_TEXTURE_2D);
				lineTexture.bind();
			} else {
				GL11.glDisable(GL11.GL_TEXTURE_2D);
			}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		// Color is set before the list is replayed or begun, so a cached list draws with the
		// current color and multiplier.
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * multiplier));
		
		if (GLListManager.callList(displayList)) {
			return true;
		}
		
		displayList = GLListManager.beginList();
		return false;
	}
	
	
	public static enum IndicatorShape {
		SQUARE,
		DIAMOND,
		CIRCLE,
	}
}
