package com.fs.starfarer.combat.entities.terrain;

/**
 * Midpoint-displacement height map generator that uses -1 to mark cells not yet generated.
 */
public class HeightMapGenerator {

	/**
	 * The generated height map is size*size with whatever is input
	 * for size.
	 * 
	 * If a grid is supplied, it is used as is and only its cells holding -1
	 * are filled in; otherwise a new grid is created with its four corners set
	 * to initialValue.
	 * 
	 * The values are normalized to the range 0..1 afterwards.
	 * 
	 * The roughness parameter scales the random displacement at each
	 * subdivision level.
	 */
	public static float[][] generateHeightMap(int size, float initialValue,
			float roughness, float[][] grid) {
		float[][] heightMap;
		if (grid == null) {
			heightMap = new float[size][size];
		} else {
			heightMap = grid;
		}

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				// A supplied grid is never reset, so its -1 cells are the ones generated and all
				// other cells are kept.
				if (heightMap != grid) {
					heightMap[i][j] = -1.0f;
				}
			}
		}

		// With a supplied grid, its corners must already hold values, because displacement
		// averages them.
		if (heightMap != grid) {
			heightMap[0][0] = initialValue;
			heightMap[0][size - 1] = initialValue;
			heightMap[size - 1][0] = initialValue;
			heightMap[size - 1][size - 1] = initialValue;
		}

		subdivide(heightMap, 0, 0, size - 1, size - 1, 1, roughness);

		normalize(heightMap, 0.0f, 1.0f);

		return heightMap;
	}

	private float[][] copyGrid(float[][] grid) {
		float[][] copy = new float[grid.length][grid[0].length];
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[0].length; y++) {
				copy[x][y] = grid[x][y];
			}
		}
		return copy;
	}

	private static void normalize(float[][] grid, float min, float max) {
		float trueMin = 1.0f;
		float trueMax = 0.0f;

		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[0].length; j++) {
				if (grid[i][j] == -1) {
					continue;
				}
				if (grid[i][j] > trueMax) {
					trueMax = grid[i][j];
				}
				if (grid[i][j] < trueMin) {
					trueMin = grid[i][j];
				}
			}
		}

		// Returns with the grid unchanged, including any -1 cells.
		if (trueMin >= trueMax) {
			return; // This is just some bad input, can't normalise to a range
					// with itself.
		}

		float range = trueMax - trueMin;

		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[0].length; j++) {
				if (grid[i][j] != -1) {
					float normalised = min
							+ ((grid[i][j] - trueMin) / range) * (max - min);
					grid[i][j] = normalised;
				} else {
					// this is a generator specific thing, if we hit a
					// un-generated one then just
					// take the nearest cells value
					// Go up if we can
					if (i > 0) {
						// The row above has already been processed in this pass, so the copied
						// value is normalized.
						grid[i][j] = grid[i - 1][j];
					} else if (i < (grid.length - 1)) {
						grid[i][j] = grid[i + 1][j];
					} else {
						grid[i][j] = 0.5f;
					}
				}
			}
		}
	}

	private static void subdivide(float[][] grid, int x1, int y1, int x2,
			int y2, int iteration, float roughness) {
		// Stops once the patch has no interior cell.
		if (x1 + 1 >= x2 || y1 + 1 >= y2)
			return;
		int midpointx = (x1 + x2) / 2;
		int midpointy = (y1 + y2) / 2;

		displaceMidpoint(grid, midpointx, y1, x1, y1, x2, y1, iteration,
				roughness);
		displaceMidpoint(grid, midpointx, y2, x1, y2, x2, y2, iteration,
				roughness);

		displaceMidpoint(grid, x1, midpointy, x1, y1, x1, y2, iteration,
				roughness);
		displaceMidpoint(grid, x2, midpointy, x2, y1, x2, y2, iteration,
				roughness);

		if (grid[midpointx][midpointy] == -1) {
			displaceMidpoint(grid, midpointx, midpointy, midpointx, y1, midpointx,
					y2, iteration, roughness);
			float a = grid[midpointx][midpointy];

			displaceMidpoint(grid, midpointx, midpointy, x1, midpointy, x2,
					midpointy, iteration, roughness);
			float b = grid[midpointx][midpointy];
			grid[midpointx][midpointy] = (a + b) / 2.0f;
		}

		// Actually subdivide the patches now.
		subdivide(grid, x1, y1, midpointx, midpointy, iteration + 1, roughness);
		subdivide(grid, x1, midpointy, midpointx, y2, iteration + 1, roughness);
		subdivide(grid, midpointx, y1, x2, midpointy, iteration + 1, roughness);
		subdivide(grid, midpointx, midpointy, x2, y2, iteration + 1, roughness);
	}

	private static void displaceMidpoint(float[][] heightMap, int midpointx,
			int midpointy, int left, int top, int right, int bottom,
			int iteration, float roughness) {
		// Only fills unset cells, so an edge shared with a neighbouring patch keeps its first
		// value.
		if (heightMap[midpointx][midpointy] == -1.0f) {
			float a = heightMap[left][top];
			float b = heightMap[right][bottom];

			float average = (a + b) / 2.0f;

			float randomness = (float) (Math.random() - 0.5);
			// Offset lies within ±0.5 · roughness^iteration. With roughness 0.5 at iteration 3,
			// that is ±0.0625.
			float power = (float) (Math.pow(roughness, iteration));

			heightMap[midpointx][midpointy] = average + power * randomness;
		}
	}
}
