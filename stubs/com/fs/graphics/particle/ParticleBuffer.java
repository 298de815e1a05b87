// Stand-in for the engine library's point buffer (com.fs.graphics.particle), which no registry serves.
package com.fs.graphics.particle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/** Points plotted once and drawn together on each flush, shifted by the offset. */
public class ParticleBuffer {
	private List<float[]> points = new ArrayList<float[]>();
	private float offsetX, offsetY;

	public void plot(float x, float y, Color c, float size) {
		points.add(new float[] {x, y, c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, size});
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void flush() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		for (float[] p : points) {
			float x = p[0] + offsetX, y = p[1] + offsetY, s = p[5];
			GL11.glColor3f(p[2], p[3], p[4]);
			GL11.glVertex2f(x, y);
			GL11.glVertex2f(x + s, y);
			GL11.glVertex2f(x + s, y + s);
			GL11.glVertex2f(x, y + s);
		}
		GL11.glEnd();
	}
}
