// Stand-in for the engine library's texture (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * An image for drawing. The pixels are kept until the texture is first bound, which uploads them
 * to GL; so textures can be loaded without a display.
 */
public class GlTexture {
	private BufferedImage image;
	private int textureId;

	public GlTexture(BufferedImage image) {
		this.image = image;
	}

	public void bind() {
		if (textureId == 0) {
			int w = image.getWidth(), h = image.getHeight();
			ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
			// GL's rows run bottom to top.
			for (int y = h - 1; y >= 0; y--) {
				for (int x = 0; x < w; x++) {
					int argb = image.getRGB(x, y);
					pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
				}
			}
			pixels.flip();
			textureId = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		} else {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		}
	}
}
