// Stand-in for the engine library's GL helpers (com.fs.graphics.util), which no registry serves.
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/** Small GL11 helpers: clearing, orthographic projections pushed and popped, a millisecond clock. */
public class GLUtils {

	public static void clearScreen() {
		GL11.glClearColor(0f, 0f, 0f, 1f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}

	/** Pushes both matrices and sets a projection that shows left..right by bottom..top. */
	public static void pushOrtho(float left, float right, float bottom, float top, float depth) {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glOrtho(left, right, bottom, top, -depth, depth);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
	}

	/** A projection of one unit a pixel with the origin at the bottom left. */
	public static void pushScreenOrtho(float width, float height, float depth) {
		pushOrtho(0, width, 0, height, depth);
	}

	public static void popOrtho() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
	}

	public static long getTimeMillis() {
		return System.nanoTime() / 1000000L;
	}
}
