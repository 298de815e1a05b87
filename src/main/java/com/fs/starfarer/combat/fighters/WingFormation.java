/*
 * Lays out a fighter wing as a V: getPosition gives each fighter's offset from the leader in world
 * units, and getSprites draws the same pattern as small pictures, one per fighter count. Both put
 * index 0 on the leader, then odd indices to one side and even ones to the other, one rank further
 * back for each pair.
 */
package com.fs.starfarer.combat.fighters;

import com.fs.graphics.GlTexture;
import com.fs.graphics.Sprite;
import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.awt.image.BufferedImage;

import org.lwjgl.util.vector.Vector2f;

/** How a wing's fighters fly together: a V behind the leader. */
public class WingFormation {
	/** Pixels between neighbouring fighters in the pictures, and the size of a fighter's dot. */
	private static final int STEP = 6, DOT = 4;

	/**
	 * Pictures of the wing's formation, indexed by the number of fighters shown (0 to the wing's
	 * size): white dots on a clear ground, the leader at the top. Each call makes new sprites.
	 */
	public static Sprite[] getSprites(FighterWingSpec spec) {
		int num = spec.getNumFighters();
		Sprite[] sprites = new Sprite[num + 1];
		for (int n = 0; n <= num; n++) {
			sprites[n] = new Sprite(new GlTexture("wing formation " + n + "/" + num, draw(n, num)));
		}
		return sprites;
	}

	/**
	 * Where the wing's i-th fighter flies relative to the leader, for a leader facing along x:
	 * behind it by rank, left and right in turn, step apart.
	 */
	public static Vector2f getPosition(int index, float step) {
		// Index 3 with step 50 gives rank 2 and side -1, so (-100, -100); index 0 stays on the
		// leader at (0, 0).
		int rank = (index + 1) / 2;
		int side = index == 0 ? 0 : (index % 2 == 1 ? -1 : 1);
		return new Vector2f(-rank * step, side * rank * step);
	}

	/** n dots of a formation of num, in a picture sized for num. */
	private static BufferedImage draw(int n, int num) {
		int ranks = num / 2;
		// The picture holds num/2 ranks plus a dot's margin; for num 4 that is 8 + 24 + 4 = 36
		// pixels square, with the centre column at 16.
		int size = DOT * 2 + STEP * ranks * 2 + DOT;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		int centre = size / 2 - DOT / 2;
		for (int i = 0; i < n; i++) {
			// The leader first, then the others by rank, left and right in turn.
			int rank = (i + 1) / 2;
			int side = i == 0 ? 0 : (i % 2 == 1 ? -1 : 1);
			int x = centre + side * rank * STEP;
			int y = DOT + rank * STEP;
			for (int dy = 0; dy < DOT; dy++) {
				for (int dx = 0; dx < DOT; dx++) {
					image.setRGB(x + dx, y + dy, 0xffffffff);
				}
			}
		}
		return image;
	}
}
