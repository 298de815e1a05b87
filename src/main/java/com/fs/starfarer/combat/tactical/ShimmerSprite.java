/*
 * A fading sprite that draws one randomly chosen cell of a 4 by 4 texture grid as a square centred
 * on its position. The public constructor picks the cell and creates the fader. update advances
 * the fader and caches its brightness, and render emits the quad's four textured vertices.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.graphics.util.Fader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShimmerSprite {
	private GridKey cell;
	private Vector2f position = new Vector2f();
	private float brightness = 0;
	private Fader fader;
	private int originX, originY;
	
	public ShimmerSprite(int originX, int originY, float x, float y) {
		this(x, y);
		this.originX = originX;
		this.originY = originY;
		
		fader = new Fader(1f, 2f, 2f);
	}
	private ShimmerSprite(float x, float y) {
		// Each axis picks 0 to 3, so the cell is one of 16.
		int cellX = (int) (Math.random() * 4);
		int cellY = (int) (Math.random() * 4);
				
		cell = new GridKey(cellX, cellY);
		
		position.set(x, y);
	}

	public Vector2f getPosition() {
		return position;
	}

	public void update(float dt) {
		fader.advance(dt);
		brightness = fader.getBrightness();
	}

	public boolean isFadedOut() {
		if (fader.getBrightness() == 0) return true;
		return false;
	}
	public void fadeOut() {
		fader.fadeOut();
	}
	public void fadeIn() {
		fader.fadeIn();
	}
	public void forceVisible() {
		fader.forceIn();
	}
	
	public void render(float zoom) {
		// The quad is 1250 wide before zoom and centred on position. Cell (2, 1) maps to texture
		// coordinates 0.5 to 0.75 in x and 0.25 to 0.5 in y.
		float iconSize = 1250 * zoom;
		drawQuad(position.x * zoom - iconSize / 2f, position.y * zoom - iconSize / 2f, 
				 iconSize, iconSize, cell.cellX * 0.25f, cell.cellY * 0.25f, 0.25f, 0.25f);
	}
	
	private void drawQuad(float x, float y, float width, float height, float texx, float texy, float texw, float texh) {
		// Only vertex calls are made here, so this must run between glBegin and glEnd, with the
		// texture bound by the caller.
		GL11.glTexCoord2f(texx, texy);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(texx, texy + texh);
		GL11.glVertex2f(x, y + height);
		GL11.glTexCoord2f(texx + texw, texy + texh);
		GL11.glVertex2f(x + width, y + height);
		GL11.glTexCoord2f(texx + texw, texy);
		GL11.glVertex2f(x + width, y);
	}
	
	/**
	 * Returns the value cached by the last update, or 0 before the first update.
	 */
	public float getBrightness() {
		return brightness;
	}
	
	public static class GridKey {
		int cellX, cellY;
		
		public GridKey(int cellX, int cellY) {
			this.cellX = cellX;
			this.cellY = cellY;
		}

		/**
		 * Cell (2, 1) hashes to 31 * (31 + 2) + 1 = 1024. Equal cells give equal hashes, as
		 * hash-based maps need.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + cellX;
			result = prime * result + cellY;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GridKey other = (GridKey) obj;
			if (cellX != other.cellX)
				return false;
			if (cellY != other.cellY)
				return false;
			return true;
		}
	}
}
