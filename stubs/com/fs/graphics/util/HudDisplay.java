// Stand-in for the engine library's debug HUD (com.fs.graphics.util), which no registry serves.
package com.fs.graphics.util;

/**
 * The frame-rate readout. It counts frames over time and draws nothing.
 */
public class HudDisplay {
	private float elapsed;
	private int frames;
	private float fps;

	public void advance(float amount) {
		elapsed += amount;
		frames++;
		if (elapsed >= 1f) {
			fps = frames / elapsed;
			elapsed = 0f;
			frames = 0;
		}
	}

	public void render(int x, int y) {
	}
}
