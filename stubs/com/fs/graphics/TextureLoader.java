// Stand-in for the engine library's texture loader (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import com.fs.util.VirtualFileSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Reads images through the VirtualFileSystem, once each; no GL is needed until a texture is bound. */
public class TextureLoader {
	private static Map<String, GlTexture> textures = new HashMap<String, GlTexture>();

	public static GlTexture getTexture(String path) {
		GlTexture texture = textures.get(path);
		if (texture == null) {
			try {
				InputStream in = VirtualFileSystem.getInstance().openStream(path);
				BufferedImage image;
				try {
					image = ImageIO.read(in);
				} finally {
					in.close();
				}
				if (image == null) throw new IOException("[" + path + "] is not an image");
				texture = new GlTexture(path, image);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			textures.put(path, texture);
		}
		return texture;
	}
}
