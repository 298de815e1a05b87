/*
 * Opens the resource through LoadingUtils, decodes it with ImageIO, and copies its pixels into a
 * direct int buffer that is ready to read from position zero.
 */
package com.fs.starfarer.cursor;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;

/** Reads a cursor image into the ARGB pixels, bottom row first, that LWJGL's cursors take. */
public class CursorLoader {
	public static IntBuffer load(String path) throws IOException {
		InputStream in = LoadingUtils.openResource(path);
		BufferedImage image;
		try {
			image = ImageIO.read(in);
		} finally {
			// Closed in finally, so a failed decode does not leave the stream open.
			in.close();
		}
		IntBuffer pixels = BufferUtils.createIntBuffer(image.getWidth() * image.getHeight());
		// Rows are copied from the last to the first, turning the image's top-down rows into
		// bottom-up order; each int is getRGB's packed ARGB value.
		for (int y = image.getHeight() - 1; y >= 0; y--) {
			for (int x = 0; x < image.getWidth(); x++) {
				pixels.put(image.getRGB(x, y));
			}
		}
		// flip sets the limit to the pixels written and the position to zero, so the caller reads
		// the whole image.
		pixels.flip();
		return pixels;
	}
}
