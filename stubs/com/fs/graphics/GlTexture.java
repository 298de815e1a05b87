// Stand-in for the engine library's texture (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * An image for drawing. The pixels are kept; they are uploaded to GL when the texture is first
 * bound, so textures can be loaded and measured without a display. The image is uploaded at its
 * own size (no padding to a power of two), so it fills the texture: the used fraction is 1.
 */
public class GlTexture {
	private String name;
	private BufferedImage image;
	private int textureId;

	/** name is the path it was loaded from (or any label for a made image). */
	public GlTexture(String name, BufferedImage image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	/** The width of the image in pixels. */
	public int getWidth() {
		return image.getWidth();
	}

	/** The height of the image in pixels. */
	public int getHeight() {
		return image.getHeight();
	}

	/** The fraction of the texture's width that the image fills (texture coordinate of its right edge): always 1. */
	public float getTextureWidth() {
		return 1f;
	}

	/** The fraction of the texture's height that the image fills (texture coordinate of its top edge): always 1. */
	public float getTextureHeight() {
		return 1f;
	}

	/** The GL texture name; 0 until the texture is first bound. */
	public int getTextureId() {
		return textureId;
	}

	/** The pixels, for the stand-ins that read them (Sprite's average colour). */
	BufferedImage getImage() {
		return image;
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

	/** Binds no texture. */
	public void unbind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
	}

	/**
	 * Frees the GL texture, if it was uploaded; a later bind() uploads it again. The stand-ins'
	 * text labels call it when they drop a rasterised text.
	 */
	public void delete() {
		if (textureId != 0) {
			GL11.glDeleteTextures(textureId);
			textureId = 0;
		}
	}
}
