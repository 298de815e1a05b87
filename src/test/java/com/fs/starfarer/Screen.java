/*
 * Gives render tests a fixed 256-pixel window. open creates it or skips the test, begin and end
 * bracket the drawing in screen coordinates, and pixel and brightness read back what was drawn.
 * end must run before reading, since glFinish completes all queued GL work.
 */
package com.fs.starfarer;

import static org.junit.Assume.assumeTrue;

import com.fs.graphics.util.GLUtils;

import java.awt.GraphicsEnvironment;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/** A small window to draw in and read back, for the tests of what is drawn (under Xvfb). */
public class Screen {
	public static final int SIZE = 256;

	private static boolean shown;

	public static void open() throws Exception {
		// Needs a non-headless AWT environment and a DISPLAY variable; otherwise assumeTrue marks
		// the test skipped instead of failed.
		shown = !GraphicsEnvironment.isHeadless() && System.getenv("DISPLAY") != null;
		assumeTrue(shown);
		Display.setDisplayMode(new DisplayMode(SIZE, SIZE));
		Display.create(new PixelFormat(8, 8, 8));
	}

	public static void close() {
		// After a skipped open, shown is false, so this does nothing.
		if (shown && Display.isCreated()) Display.destroy();
	}

	/** Clears the window and sets up screen coordinates, the origin at the bottom left. */
	public static void begin() {
		GLUtils.clearScreen();
		GLUtils.pushScreenOrtho(SIZE, SIZE, 1);
	}

	public static void end() {
		GLUtils.popOrtho();
		GL11.glFinish();
	}

	/** The colour at the point, {red, green, blue}. */
	public static int[] pixel(int x, int y) {
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		// & 0xff turns Java's signed bytes into 0–255; the alpha byte is read but dropped.
		return new int[] {b.get(0) & 0xff, b.get(1) & 0xff, b.get(2) & 0xff};
	}

	/** The sum of red, green and blue over the whole window. */
	public static long brightness() {
		ByteBuffer b = BufferUtils.createByteBuffer(SIZE * SIZE * 4);
		GL11.glReadPixels(0, 0, SIZE, SIZE, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		long sum = 0;
		for (int i = 0; i < SIZE * SIZE * 4; i++) {
			// Every fourth byte is alpha and is skipped. The largest possible sum, 256 × 256 × 3 ×
			// 255, is about 50 million.
			if (i % 4 != 3) sum += b.get(i) & 0xff;
		}
		return sum;
	}
}
