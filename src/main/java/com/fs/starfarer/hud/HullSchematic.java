/*
 * Shows a ship's hull with its armor grid overlaid as colored cells, a spotlight and fading grid
 * lines, all clipped by the stencil buffer to the hull's shape. setShip builds per-cell fill
 * values and the layout. advance grows those fills outward from the grid center until every cell
 * is full, and it rebuilds everything when the ship's armor grid object changes. render draws the
 * layers in a fixed order, and the fader restarts its fade-in for each new ship or layout move.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.GlTexture;
import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.renderers.ShapeRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class HullSchematic {

	// the stencil area's radius, as a multiple of the ship's collision radius
	private static final float COLLISION_MULT = 4f;
	private static final float SCAN_SPEED = 5; // fill fraction gained per second
	
	private Ship ship;
	private ArmorGrid armorGrid;
	private Sprite hullSprite;
	private float scale; // hull sprite scale relative to the ship's sprite
	private Vector2f position = new Vector2f(); // bottom left corner of hull sprite
	private Sprite spotlight;
	private float width, height, maxSize;
	/**
	 * Per-cell scan fill: it starts at or below zero, rises during the scan and is capped at 1,
	 * and drawCell scales each cell's size and alpha by it.
	 */
	private float[][] armorValues;
	private GlTexture armorPlateTexture;
	private boolean fullScale = false; // always render at 1:1 ship scale
	private boolean hasVisualBounds = false;
	private Fader fader = new Fader (0f, 1f, 1f);
	private boolean scanComplete = false;
	private Allegiance allegiance;
	private Color colorOverride = null;
	
	public HullSchematic (float width, float height) {
		this.width = width;
		this.height = height;
		maxSize = width * 0.85f;
		spotlight = new Sprite (TextureLoader.getTexture("graphics/hud/spotlight.png"));
		spotlight.setColor (new Color (0xFF, 0xFF, 0, 0xBF));
		spotlight.setBlendFunc (GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		armorPlateTexture = StarfarerSettings.getSprite ("ui", "armor_plate");
	}
	
	public Sprite getSpotlight () {
		return spotlight;
	}

	public Ship getShip () {
		return ship;
	}

	public float getWidth () {
		return width;
	}

	public float getHeight () {
		return height;
	}

	public void setFullScale (boolean fullScale) {
		this.fullScale = fullScale;
	}
	
	public void setShip (Ship ship) {
		this.ship = ship;
		if (ship == null) return;
		hasVisualBounds = ship.getVisualBounds_2() != null;
		fader.forceOut();
		fader.fadeIn();
		armorGrid = ship.getArmorGrid();
		armorValues = new float[armorGrid.getGridWidth()][armorGrid.getGridHeight()];
		float gridW = armorGrid.getGridWidth();
		float gridH = armorGrid.getGridHeight();
		// Cells start at minus maxValue times their normalized distance from the center, so the
		// scan reveals them outward. For a 10 by 10 grid, maxDistance is about 7.07 and maxValue
		// is 3, so a corner cell starts near -2.7 and reaches 1 after about 0.74 s at SCAN_SPEED
		// 5, while the central cells take about 0.26 s.
		float maxDistance = (float) Math.sqrt (gridW / 2 * gridW / 2 + gridH / 2 * gridH / 2);
		float maxValue = gridW * gridH * 0.03f;
		for (int i = 0; i < armorGrid.getGridWidth(); i++) {
			for (int j = 0; j < armorGrid.getGridHeight(); j++) {
				float dx = Math.abs (i + 0.5f - gridW / 2);
				float dy = Math.abs (j + 0.5f - gridH / 2);
				float distance = (float) Math.sqrt (dx * dx + dy * dy) / maxDistance;
				armorValues[i][j] = -maxValue * distance;
			}
		}
		scanComplete = false;
		Sprite sprite = ship.getSprite();
		hullSprite = new Sprite (sprite.getTexture());
		updateLayout();
	}

	/**
	 * Sizes the hull sprite and spotlight and places position from the ship sprite's center
	 * offset, scaled by the same factor. A move of more than 0.01 restarts the fade-in.
	 * setFullScale does not call this, so the change shows after the next call.
	 */
	public void updateLayout () {
		if (ship == null) return;
		Vector2f oldPosition = new Vector2f(position); 
		Sprite sprite = ship.getSprite();
		if (fullScale) {
			float spriteWidth = sprite.getWidth();
			float spriteHeight = sprite.getHeight();
			hullSprite.setSize (spriteWidth, spriteHeight);
			scale = 1;
			float centerX = sprite.getCenterX() * scale;
			float centerY = sprite.getCenterY() * scale;
			position.x = centerX - spriteWidth / 2;
			position.y = centerY - spriteHeight / 2;
			hullSprite.setCenter (centerX, centerY);
			spotlight.setSize (spriteWidth * 1.5f, spriteWidth * 1.5f);
		}
		else {
			float spriteWidth = sprite.getWidth();
			float spriteHeight = sprite.getHeight();
			// With widget width 200, maxSize is 170, so a 340 by 100 sprite gets scale 0.5, while
			// a 50 by 40 sprite would get 3.4 and is capped at 2.
			scale = Math.min (maxSize / Math.max(spriteWidth, spriteHeight), 2); // limit scaling to 200%
			float scaledWidth = spriteWidth * scale;
			float scaledHeight = spriteHeight * scale;
			hullSprite.setSize (scaledWidth, scaledHeight);			
			float centerX = sprite.getCenterX() * scale;
			float centerY = sprite.getCenterY() * scale;
			position.x = centerX - scaledWidth / 2;
			position.y = centerY - scaledHeight / 2;
			hullSprite.setCenter (centerX, centerY);
			spotlight.setSize (width, height);
		}
		if (Utils.getDistance(oldPosition, position) > 0.01f) {
			fader.forceOut();
			fader.fadeIn();
		}
	}


	public void advance (float amount) {
		fader.advance (amount);
		// Each cell gains amount * SCAN_SPEED, capped at 1, so the total can only reach the cell
		// count once every cell is full, which ends the scan.
		if (ship != null && !scanComplete) {
			float total = 0;
			for (int i = 0; i < armorGrid.getGridWidth(); i++) {
				for (int j = 0; j < armorGrid.getGridHeight(); j++) {
					armorValues[i][j] += amount * SCAN_SPEED;
					if (armorValues[i][j] > 1) {
						armorValues[i][j] = 1;
					}
					total += armorValues[i][j];
				}
			}
			if (total >= armorGrid.getGridWidth() * armorGrid.getGridHeight()) {
				scanComplete = true;
			}
		}
		// A different armor grid object makes setShip rebuild the fills and restart the scan and
		// fade.
		if (ship != null && armorGrid != ship.getArmorGrid()) {
			setShip (ship);
		}
	}

	public void render (float alpha) {
		if (ship == null) return;
		if (alpha <= 0) return;
		Profiler.begin ("Hull schematic widget");
		GL11.glPushMatrix();
		if (ship.getVisualBounds_2() != null) {
			GL11.glTranslatef (-position.x, -position.y, 0f);
		}
		// Must come first, because it writes the hull-shaped stencil mask that clips every later
		// layer until endStencil.
		drawMaskedSprite();
		hullSprite.setAlphaMult (0.25f * alpha * fader.getBrightness());
		hullSprite.renderAtCenter (position.x, position.y);
		float cellSize = armorGrid.getGridSize() * scale;
		// The grid origin sits getLeftOf and getBelow whole cells away from position, so cell (i,
		// j) starts at originX + i * cellSize.
		float originX = position.x - cellSize * armorGrid.getLeftOf();
		float originY = position.y - cellSize * armorGrid.getBelow();
		GL11.glDisable (GL11.GL_TEXTURE_2D);
		GL11.glEnable (GL11.GL_BLEND);
		GL11.glBlendFunc (GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// An owner of 100 counts as neutral, any other owner that isn't the engine's player id
		// counts as enemy, and the rest count as friend; armorColor reads this field.
		allegiance = Allegiance.FRIEND;
		if (ship.getOwner() == 100) {
			allegiance = Allegiance.NEUTRAL;
		}
		else if (ship.getOwner() != CombatEngine.getInstance().getPlayerId()) {
			allegiance = Allegiance.ENEMY;
		}
		for (int i = 0; i < armorGrid.getGridWidth(); i++) {
			for (int j = 0; j < armorGrid.getGridHeight(); j++) {
				float x = originX + i * cellSize;
				float y = originY + j * cellSize;
				// Color follows the ship's real armor fraction, while drawCell takes size and
				// alpha from the scan fill.
				drawCell (i, j, x, y, cellSize, cellSize, armorColor (armorGrid.getArmorFraction (i, j)), alpha);
			}
		}
		float hitpointFraction = ship.getHitpoints() / ship.getMaxHitpoints ();
		// At half hitpoints the spotlight gets half the alpha.
		spotlight.setAlphaMult (alpha * hitpointFraction);
		spotlight.renderAtCenter (0, 0);
		drawGrid (originX, originY, cellSize * armorGrid.getGridWidth(), cellSize*armorGrid.getGridHeight(), cellSize, alpha * 0.5f);
		endStencil();
		GL11.glPopMatrix();
		Profiler.end();
	}

	
	private enum Allegiance {
		FRIEND, ENEMY, NEUTRAL
	}

	/**
	 * Clamps fraction to 0..1. An override color is just scaled by fraction. Otherwise each
	 * channel rises linearly from 0x19 with a slope set by allegiance, and alpha stays at 0x66
	 * (0.4 of 0xFF). For example, a non-ally friend at full armor gets (0x64, 0xFF, 0x19).
	 */
	private Color armorColor (float fraction) {
		if (fraction > 1) fraction = 1;
		if (fraction < 0) fraction = 0;
		if (colorOverride != null) {
			return ColorUtil.scaleColor (colorOverride, fraction);
		}
		float alphaFactor = 0.4f;
		if (allegiance == Allegiance.FRIEND) {
			if (ship.isAlly()) {
				return new Color ((int)(fraction * 0xE6 + 0x19), (int)(fraction * 0xBE + 0x19), 0x19, (int)(0xFF * alphaFactor));
			}
			else {
				return new Color ((int)(fraction * 0x4B + 0x19), (int)(fraction * 0xE6 + 0x19), 0x19, (int)(0xFF * alphaFactor));
			}
		}
		else if (allegiance == Allegiance.ENEMY) {
			return new Color ((int)(fraction * 0xE6 + 0x19), (int)(fraction * 0x4B + 0x19), 0x19, (int)(0xFF * alphaFactor));				
		}
		else if (allegiance == Allegiance.NEUTRAL) {
			return new Color ((int)(fraction * 0x2D + 0x19), (int)(fraction * 0xAF + 0x19), (int)(fraction * 0xE6 + 0x19), (int)(0xFF * alphaFactor));			
		}
		else {
			if (fraction >= 0.5f) {
				return new Color ((int)(0xFF * (1 - fraction)*2), (int)(0xFF * alphaFactor), 0);
			} else {
				return new Color (0xFF, (int)(0xFF * fraction*2), 0);
			}
		}
	}
	
	public void setColorOverride (Color colorOverride) {
		this.colorOverride = colorOverride;
	}
	
	/**
	 * First pass: GL_NEVER fails every fragment, so nothing reaches the color buffer, but REPLACE
	 * on stencil failure writes 0 over a square whose half-side is four scaled collision radii,
	 * clearing the mask there.
	 */
	private void drawMaskedSprite() {
		GL11.glEnable (GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		GL11.glStencilFunc (GL11.GL_NEVER, 0, 1);
		GL11.glStencilOp (GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		float radius = ship.getCollisionRadius() * COLLISION_MULT * scale;
		GraphicsPrimitives.fillRect(position.x - radius, position.y - radius, radius * 2, radius * 2, Color.white, 1f);
		// set up alpha testing & stencil test for sprite rendering
		GL11.glAlphaFunc (GL11.GL_NOTEQUAL, 0);
		// Second pass: the alpha test drops transparent hull pixels. The rest fail EQUAL 1 against
		// the cleared zeros, so again no color is drawn, but REPLACE on failure writes 1 under the
		// opaque hull shape.
		GL11.glStencilFunc (GL11.GL_EQUAL, 1, 1);
		GL11.glStencilOp (GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		hullSprite.setAlphaMult (1.0F);
		// When enlarged, the mask is drawn two units smaller, and the size is then restored for
		// the visible hull draw.
		if (scale > 1) {
			float spriteWidth = hullSprite.getWidth();
			float spriteHeight = hullSprite.getHeight();
			hullSprite.setSize(spriteWidth - 2, spriteHeight - 2);
			hullSprite.renderAtCenter(position.x, position.y);
			hullSprite.setSize(spriteWidth, spriteHeight);
		} else {
			hullSprite.renderAtCenter(position.x, position.y);
		}
		//render mask & clip
		GL11.glStencilOp (GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		GL11.glDisable(GL11.GL_ALPHA_TEST);
		// KEEP freezes the mask, and the test stays EQUAL 1, so later drawing lands only where the
		// mask is 1. clipToBounds then runs under a transform that puts the ship at position,
		// rotated by 90 minus its facing and scaled by scale.
		if (ship.getVisualBounds_2() != null) {			
			GL11.glPushMatrix();
			GL11.glTranslatef (position.x, position.y, 0);
			GL11.glRotatef (-ship.getFacing() + 90, 0, 0, 1);
			GL11.glScalef (scale, scale, 1f);
			ship.clipToBounds (0, 0, false);
			GL11.glPopMatrix();
		}
	}
	
	private void endStencil() {
		GL11.glDisable (GL11.GL_STENCIL_TEST);
	}
	
	private void drawColorMaskPass() {
		GL11.glColorMask (false, false, false, true);
		hullSprite.setAlphaMult (0.39215687F);
		hullSprite.setBlendFunc (GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
		hullSprite.renderAtCenter (position.x, position.y);
		GL11.glColorMask (true, true, true, false);
	}
	
	private void reset () {
	}
	
	private void drawGrid (float originX, float originY, float gridWidth, float gridHeight, float cellSize, float alpha) {
		Color fadeToColor = new Color (0xFF, 0xD2, 0x00);
		float cols = armorGrid.getGridWidth();
		float rows = armorGrid.getGridHeight();
		float halfCols = cols / 2;
		float halfRows = rows / 2;
		GL11.glPushMatrix();
		GL11.glTranslatef (originX, originY, 0);
		GL11.glDisable (GL11.GL_TEXTURE_2D);
		GL11.glEnable (GL11.GL_BLEND);
		GL11.glBlendFunc (GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		for (float i = 0; i <= rows; ++i) {
			float delta = 1 - Math.abs (i - halfRows) / halfRows;
			delta *= 0.75f;
			ShapeRenderer.drawGradientBar(	0, gridHeight / rows * i, gridWidth, gridHeight / rows * i, 1, 
											fadeToColor, 0, delta * delta * alpha, 0);
		}		
		for (float i = 0; i <= cols; ++i) {
			float delta = 1 - Math.abs (i - halfCols) / halfCols;
			delta *= 0.75f;
			ShapeRenderer.drawGradientBar( 	gridWidth / cols * i, 0, gridWidth / cols * i, gridHeight, 
											1, fadeToColor, 0, delta * delta * alpha, 0);
		}
		GL11.glPopMatrix();
	}
	
	/**
	 * Shrinks the cell about its center by the scan fill, with negative fill treated as 0, and
	 * multiplies alpha by the same fill. With cellSize 10 and fill 0.5, it draws a 5 by 5 square
	 * inset by 2.5 at half alpha.
	 */
	private void drawCell (int col, int row, float x, float y, float cellWidth, float cellHeight, Color color, float alpha) {
		float baseAlpha = 1 * alpha;
		float fill = armorValues[col][row];
		if (fill < 0) fill = 0;
		baseAlpha *= fill;
		float drawnWidth = cellWidth * fill;
		float drawnHeight = cellHeight * fill;
		float offsetX = (cellWidth - drawnWidth) / 2;
		float offsetY = (cellHeight - drawnHeight) / 2;
		GL11.glColor4ub ((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)((int)(color.getAlpha()*baseAlpha)));
		GL11.glBegin (GL11.GL_QUAD_STRIP);
		GL11.glTexCoord2f (0.0F, 0.0F);
		GL11.glVertex2f (x + offsetX, y + offsetY);
		GL11.glTexCoord2f (1.0F, 0.0F);
		GL11.glVertex2f (x + offsetX + drawnWidth, y + offsetY);
		GL11.glTexCoord2f (0.0F, 1.0F);
		GL11.glVertex2f (x + offsetX, y + drawnHeight + offsetY);
		GL11.glTexCoord2f (1.0F, 1.0F);
		GL11.glVertex2f (x + offsetX + drawnWidth, y + drawnHeight + offsetY);
		GL11.glEnd();
	}

}
