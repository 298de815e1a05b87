// Stand-in for the engine library's clipping helper (com.fs.graphics.util), which no registry serves.
package com.fs.graphics.util;

import java.nio.DoubleBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Limits drawing to a rectangle, given in the current model-view coordinates, with four GL clip
 * planes (so it follows translations and scaling). Calls do not nest.
 */
public class ClipUtil {
	private static final DoubleBuffer plane = BufferUtils.createDoubleBuffer(4);

	public static void beginClip(int x, int y, int width, int height) {
		setPlane(GL11.GL_CLIP_PLANE0, 1, 0, -x);
		setPlane(GL11.GL_CLIP_PLANE1, -1, 0, x + width);
		setPlane(GL11.GL_CLIP_PLANE2, 0, 1, -y);
		setPlane(GL11.GL_CLIP_PLANE3, 0, -1, y + height);
	}

	public static void endClip() {
		GL11.glDisable(GL11.GL_CLIP_PLANE0);
		GL11.glDisable(GL11.GL_CLIP_PLANE1);
		GL11.glDisable(GL11.GL_CLIP_PLANE2);
		GL11.glDisable(GL11.GL_CLIP_PLANE3);
	}

	/** Keeps the points where a * x + b * y + d >= 0. */
	private static void setPlane(int id, double a, double b, double d) {
		plane.clear();
		plane.put(a).put(b).put(0).put(d).flip();
		GL11.glClipPlane(id, plane);
		GL11.glEnable(id);
	}
}
