/*
 * Draws a sprite's texture as a lit, raised mesh. renderRelief lays the texture over a 10 by 10
 * grid of quads whose corners take their depth from a fixed 11 by 11 height table. It gives each
 * corner a normal from computeNormal, so GL_LIGHT0 shades the relief smoothly. computeNormal
 * builds that normal from edgeVector, which measures from one table point to a neighbour, and main
 * prints the normal for one point of a small test table.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector3f;

public class SpriteBumpRenderer {

	/**
	 * Points per side of the height table; renderRelief draws GRID_SIZE - 1 quads per side.
	 */
	private static final int GRID_SIZE = 11;
	
	public static void renderRelief(float x, float y, Sprite sprite) {
		
		// Indexed as height[ix][iy], with ix along the sprite's width and iy along its height;
		// each value becomes the z of that vertex.
		float [][] height = new float[][] {
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7},
				{0, 0, 0, 0, 0, 0, 0, 0, 7, 9, 7},
				{0, 0, 0, 0, 0, 0, 0, 0, 7, 9, 7},
				{0, 7, 7, 0, 0, 0, 0, 7, 9, 9, 9},
				{5, 8, 8, 5, 5, 5, 5, 7, 9, 9, 9},
				{0, 7, 7, 0, 0, 0, 0, 7, 9, 9, 9},
				{0, 0, 0, 0, 0, 0, 0, 0, 7, 9, 7},
				{0, 0, 0, 0, 0, 0, 0, 0, 7, 9, 7},
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7},
				{0, 0, 0, 0, 0, 0, 0, 0, 0,0, 0},
		};
		
		// Lower-left corner when the sprite is centred on (x, y).
		float ox = x - sprite.getWidth()/2;
		float oy = y - sprite.getHeight()/2;
		
		GL11.glEnable(GL11.GL_LIGHTING);
		GL11.glEnable(GL11.GL_COLOR_MATERIAL);
		GL11.glShadeModel(GL11.GL_SMOOTH);
		
		FloatBuffer lightAmbient = BufferUtils.createFloatBuffer(4);
		lightAmbient.put(new float[] { .25f, .25f, .25f, 1.0f }).flip();
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_AMBIENT, lightAmbient);
		
		FloatBuffer lightDiffuse = BufferUtils.createFloatBuffer(4);
		lightDiffuse.put(new float[] { 1, 1, 1, 1.0f }).flip();
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, lightDiffuse);
		
		FloatBuffer lightSpecular = BufferUtils.createFloatBuffer(4);
		lightSpecular.put(new float[] { 1, 1, 1, 1.0f }).flip();
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_SPECULAR, lightSpecular);
		
		FloatBuffer lightPos = BufferUtils.createFloatBuffer(4);
		// A fourth component of 0 makes GL_LIGHT0 a directional light, so only the direction (100,
		// 100, 0) matters, not a distance.
		lightPos.put(new float[] { 100, 100, 0, 0.0f }).flip();
		GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, lightPos);
		
		GL11.glEnable(GL11.GL_LIGHT0);
		
		
		FloatBuffer specularColor = BufferUtils.createFloatBuffer(4);
		specularColor.put(new float[] { 1, 1, 1, 1 }).flip();
		GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, specularColor);
		GL11.glMateriali(GL11.GL_FRONT_AND_BACK, GL11.GL_SHININESS, 128);
		
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPushMatrix();
		
		sprite.getTexture().bind();
		
		// 255 in each channel (the byte -1); with GL_COLOR_MATERIAL enabled this sets the
		// material's ambient and diffuse colour to white.
		GL11.glColor3ub((byte)-1, (byte)-1, (byte)-1);
		GL11.glTranslatef(ox + sprite.getOffsetX(), oy + sprite.getOffsetY(), 0f);
		
		// With neither offset equal to -1, the mesh is tilted 45 degrees about the x axis before
		// it is rotated by the sprite's angle and shifted by its centre; otherwise it is just
		// rotated by the angle around the sprite's middle.
		if (sprite.getOffsetX() != -1 && sprite.getOffsetY() != -1) {
			GL11.glTranslatef(sprite.getWidth()/2, sprite.getHeight()/2, 0f);
			GL11.glRotatef(-45f, 1f, 0f, 0f);
			GL11.glRotatef(sprite.getAngle(), 0f, 0f, 1f);
			GL11.glTranslatef(-sprite.getCenterX(), sprite.getCenterY() - sprite.getHeight(), 0f);
		} else {
			GL11.glTranslatef(sprite.getWidth()/2, sprite.getHeight()/2, 0f);
			GL11.glRotatef(sprite.getAngle(), 0f, 0f, 1f);
			GL11.glTranslatef(-sprite.getWidth()/2, -sprite.getHeight()/2, 0f);
		}

		
		float tw = sprite.getTexture().getTextureWidth();
		float th = sprite.getTexture().getTextureHeight();
		float w = sprite.getWidth();
		float h = sprite.getHeight();
		// s = 10 cells per side; each cell spans w / s by h / s on screen and tw / s by th / s of
		// the texture, so a 100-wide sprite gets 10-unit cells.
		int s = GRID_SIZE - 1;;
		
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		GL11.glBegin(GL11.GL_QUADS);
		
		float gridX;
		float gridY;
		for (gridX = 0; gridX < s; gridX += 1) {
			for (gridY = 0; gridY < s; gridY += 1) {
				int ix = (int)gridX;
				int iy = (int)gridY;
				// Corners are emitted in the order (ix, iy), (ix, iy + 1), (ix + 1, iy + 1), (ix +
				// 1, iy), each with a normal, texture coordinate and height from its own table
				// point, so neighbouring quads share corner values and the shading stays
				// continuous.
				Vector3f a = computeNormal(height, ix, iy);
				GL11.glNormal3f(a.x, a.y, a.z);
				GL11.glTexCoord2f(gridX * (tw / s), gridY * (th / s));
				GL11.glVertex3f(gridX * (w / s), gridY * (h / s), height[ix][iy]);
				
				Vector3f b = computeNormal(height, ix, iy + 1);
				GL11.glNormal3f(b.x, b.y, b.z);
				GL11.glTexCoord2f(gridX * (tw / s), (gridY + 1) * (th / s));
				GL11.glVertex3f(gridX * (w / s), (gridY + 1) * (h / s), height[ix][iy + 1]);
				
				
				Vector3f c = computeNormal(height, ix + 1, iy + 1);
				GL11.glNormal3f(c.x, c.y, c.z);
				GL11.glTexCoord2f((gridX + 1) * (tw / s), (gridY + 1) * (th / s));
				GL11.glVertex3f((gridX + 1) * (w / s), (gridY + 1) * (h / s), height[ix + 1][iy + 1]);
				
				Vector3f d = computeNormal(height, ix + 1, iy);
				GL11.glNormal3f(d.x, d.y, d.z);
				GL11.glTexCoord2f((gridX + 1) * (tw / s), gridY * (th / s));
				GL11.glVertex3f((gridX + 1) * (w / s), gridY * (h / s), height[ix + 1][iy]);
				
			}
		}	
		
		GL11.glEnd();
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_LIGHTING);
		
		GL11.glPopMatrix();
	}
	
	/**
	 * Vector from height-map point (x, y) to (cx, cy), or null if either lies outside the map.
	 */
	private static Vector3f edgeVector(float [][] height, float x, float y, float cx, float cy) {
		// Both points must lie inside the table; a neighbour past an edge yields null, so
		// computeNormal keeps the default for that quadrant.
		if (x < 0 || x >= height.length || y < 0 || y >= height[0].length) return null;
		if (cx < 0 || cx >= height.length || cy < 0 || cy >= height[0].length) return null;
		// Grid steps are scaled by this factor into x and y before the heights are subtracted;
		// from (3, 3) at height 5 to (3, 4) at height 9 the result is (0, s, 4).
		float s = 4.5454545f;
		float xv = cx * s;
		float yv = cy * s;
		float fromHeight = height[(int)x][(int)y];
		float toHeight = height[(int)cx][(int)cy];
		
		Vector3f normal = new Vector3f();
		Vector3f.sub(new Vector3f(xv, yv, toHeight), new Vector3f(x * s, y * s, fromHeight), normal);
		return normal;
	}
	
	/**
	 * Averages the normals of the four quadrants around a height-map point.
	 */
	private static Vector3f computeNormal(float [][] height, float x, float y) {
		// A quadrant whose neighbours fall outside the map keeps (0, 0, -1), like the computed
		// quadrants before the final negation, so edge and corner points still get a normal.
		Vector3f normal = new Vector3f(0, 0, 1);
		
		// bot-left
		Vector3f a = edgeVector(height, x, y, x, y - 1);
		// Each quadrant crosses two edge vectors from this point and normalises the product in
		// place in that quadrant's own vector.
		Vector3f left = edgeVector(height, x, y, x - 1, y);
		Vector3f bl = new Vector3f(0, 0, -1);
		if (a != null && left != null) {
			Vector3f.cross(a, left, bl).normalise();
		}
		
		// bot-right
		Vector3f b = edgeVector(height, x, y, x + 1, y);
		Vector3f down = edgeVector(height, x, y, x, y - 1);
		Vector3f br = new Vector3f(0, 0, -1);
		if (b != null && down != null) {
			Vector3f.cross(b, down, br).normalise();
		}
		
		// top-right
		Vector3f c = edgeVector(height, x, y, x - 1, y);
		Vector3f up = edgeVector(height, x, y, x, y + 1);
		Vector3f tr = new Vector3f(0, 0, -1);
		if (c != null && up != null) {
			Vector3f.cross(c, up, tr).normalise();
		}
		
		// top-left
		Vector3f d = edgeVector(height, x, y, x, y + 1);
		Vector3f right = edgeVector(height, x, y, x + 1, y);
		Vector3f tl = new Vector3f(0, 0, -1);
		if (d != null && right != null) {
			Vector3f.cross(d, right, tl).normalise();
		}
		
		// The four quadrant normals are summed, then normalised and negated; on a flat spot every
		// cross product is (0, 0, -s*s), which normalises to (0, 0, -1), so the result is (0, 0,
		// 1).
		Vector3f.add(bl, br, normal);
		Vector3f.add(normal, tr, normal);
		Vector3f.add(normal, tl, normal);
		
		// A zero sum cannot be normalised, so a zero vector is returned instead.
		if (normal.length() == 0) return new Vector3f(0, 0, 0);
		normal.normalise();
		normal.negate();
		return normal;
	}

	public static void main(String[] args) {
		float[][] height = new float[][] {
				{0, 0, 0, 0, 9},
				{0, 0, 0, 5, 9},
				{9, 9, 9, 9, 9},
				{0, 0, 0, 5, 9},
				{0, 0, 0, 0, 9},
				};
		
		// Prints the normal at (3, 3) of this 5 by 5 table.
		Vector3f tl = computeNormal(height, 3, 3);
		System.out.println(tl);
	}

}
