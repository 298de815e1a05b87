package com.fs.starfarer.renderers;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;

/** Textures shared by the drawing helpers, read when the class is first used. */
public class Textures {
	/** A strip that fades from its edge (v = 0) outwards (v = 1), for soft glows. */
	public static final GlTexture softEdge = TextureLoader.getTexture("graphics/fx/soft_edge.png");
}
