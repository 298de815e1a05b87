/*
 * Models armor as a grid of cells laid over the sprite, each starting at armorRating / 15.
 * getCellAt maps a point, given relative to the ship's centre, to a cell and clamps it to the
 * grid. getArmorAt reads the 3×3 block around that cell back as an armor rating, which
 * computeDamageMultiplier turns into the share of damage that passes. damage then strips armor
 * from the same block. The fraction getters compare cells against a full cell.
 */
package com.fs.starfarer.combat.entities.ship;

/**
 * A ship's armor as a grid of cells over its sprite, each holding a share of the armor rating. A
 * hit strikes the cells around its point: they reduce its damage as a whole, then lose armor.
 */
public class ArmorGrid {
	/** The minimum share of a hit's damage that gets through however thick the armor. */
	public static final float MIN_DAMAGE_FRACTION = 0.15f;

	private float gridSize;
	private float armorRating;
	private float cellMax;
	private float[][] cells;
	private float leftOf, below;

	/**
	 * A grid over a sprite of the size, whose centre is the given distance in from the sprite's
	 * left and bottom edges.
	 */
	public ArmorGrid(float armorRating, float spriteWidth, float spriteHeight, float centerX, float centerY, float gridSize) {
		this.armorRating = armorRating;
		this.gridSize = gridSize;
		// Sizes are rounded up so the grid covers the whole sprite, with at least one cell each
		// way. A sprite 100 wide with gridSize 15 gets ceil(6.67) = 7 columns.
		int w = Math.max(1, (int) Math.ceil(spriteWidth / gridSize));
		int h = Math.max(1, (int) Math.ceil(spriteHeight / gridSize));
		cells = new float[w][h];
		// Each cell starts with a fifteenth of the rating. getArmorAt multiplies the mean cell by
		// 15, so an undamaged grid reads back the full rating.
		cellMax = armorRating / 15f;
		for (float[] column : cells) java.util.Arrays.fill(column, cellMax);
		leftOf = centerX;
		below = centerY;
	}

	/** A hit of damage against armor: the share that gets through. */
	public static float computeDamageMultiplier(float damage, float armor) {
		if (damage <= 0) return 0f;
		// Example: 100 damage against 300 armor gives 100 / 400 = 0.25. Against 900 armor it would
		// be 0.1, which is raised to the 0.15 floor.
		return Math.max(MIN_DAMAGE_FRACTION, damage / (damage + armor));
	}

	public float getArmorRating() {
		return armorRating;
	}

	public int getGridWidth() {
		return cells.length;
	}

	public int getGridHeight() {
		return cells[0].length;
	}

	/** The cells' size, in world units. */
	public float getGridSize() {
		return gridSize;
	}

	/** How far the grid reaches left of the ship's centre. */
	public float getLeftOf() {
		return leftOf;
	}

	/** How far the grid reaches below the ship's centre. */
	public float getBelow() {
		return below;
	}

	public float getArmorFraction(int i, int j) {
		// A rating of 0 or less leaves cellMax at or below zero, so 0 is returned instead of
		// dividing by it.
		return cellMax <= 0 ? 0f : cells[i][j] / cellMax;
	}

	public float getAverageArmorFraction() {
		float sum = 0;
		for (float[] column : cells) {
			for (float c : column) sum += c;
		}
		return cellMax <= 0 ? 0f : sum / (cellMax * getGridWidth() * getGridHeight());
	}

	/** The cell under a point given in the sprite's frame, relative to the ship's centre. */
	public int[] getCellAt(float localX, float localY) {
		// Adding leftOf and below moves the origin to the grid's bottom-left corner. With leftOf
		// 50 and gridSize 10, localX -50 lands in column 0 and localX 0 in column 5.
		int i = (int) Math.floor((localX + leftOf) / gridSize);
		int j = (int) Math.floor((localY + below) / gridSize);
		// Points off the sprite are clamped to the edge cells, so a hit always gets a cell inside
		// the grid.
		i = Math.max(0, Math.min(getGridWidth() - 1, i));
		j = Math.max(0, Math.min(getGridHeight() - 1, j));
		return new int[] {i, j};
	}

	/** The armor protecting a cell: that of the cells around it, as an armor rating. */
	public float getArmorAt(int ci, int cj) {
		float sum = 0;
		int n = 0;
		for (int i = ci - 1; i <= ci + 1; i++) {
			for (int j = cj - 1; j <= cj + 1; j++) {
				// Edge and corner cells have fewer neighbours. Only cells inside the grid are
				// summed and counted, so the mean is not diluted by missing cells.
				if (i < 0 || j < 0 || i >= getGridWidth() || j >= getGridHeight()) continue;
				sum += cells[i][j];
				n++;
			}
		}
		// Example: a corner cell averages its 4 cells, and full cells of 20 (rating 300) give 20 *
		// 15 = 300.
		return n == 0 ? 0f : sum / n * 15f;
	}

	/**
	 * Takes up to the damage from the armor around a cell, from each cell in proportion to what it
	 * holds; returns how much was taken.
	 */
	public float damage(int ci, int cj, float damage) {
		float total = 0;
		for (int i = ci - 1; i <= ci + 1; i++) {
			for (int j = cj - 1; j <= cj + 1; j++) {
				if (i < 0 || j < 0 || i >= getGridWidth() || j >= getGridHeight()) continue;
				total += cells[i][j];
			}
		}
		// A block already stripped bare absorbs nothing and returns 0.
		if (total <= 0) return 0f;
		float taken = Math.min(total, damage);
		// share is the fraction of the block removed. For example, 30 damage on a block holding
		// 120 takes a quarter of every cell, and damage beyond the total takes all of it.
		float share = taken / total;
		for (int i = ci - 1; i <= ci + 1; i++) {
			for (int j = cj - 1; j <= cj + 1; j++) {
				if (i < 0 || j < 0 || i >= getGridWidth() || j >= getGridHeight()) continue;
				// Every cell loses the same fraction, so fuller cells lose more and no cell goes
				// below zero.
				cells[i][j] -= cells[i][j] * share;
			}
		}
		return taken;
	}
}
