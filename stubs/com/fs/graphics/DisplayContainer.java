// Stand-in for the engine library's display container (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;

/**
 * Describes the game window. The last container made is the one AppDriver.begin() creates the
 * LWJGL display from.
 */
public class DisplayContainer {
	private static DisplayContainer last;

	private boolean fullscreen;
	private int width = 1024;
	private int height = 768;
	private boolean vsync;
	private boolean resizable;
	private boolean centered = true;
	private int windowX;
	private int windowY;

	public DisplayContainer() {
		last = this;
	}

	public static DisplayContainer getLast() {
		return last;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVsync(boolean vsync) {
		this.vsync = vsync;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/** With fixed false the window is centred; otherwise it goes to x, y. */
	public void setWindowPosition(boolean fixed, int x, int y) {
		this.centered = !fixed;
		this.windowX = x;
		this.windowY = y;
	}

	/** Opens the LWJGL display with these settings, with alpha and stencil bits. */
	public void create() {
		try {
			DisplayMode mode = new DisplayMode(width, height);
			if (fullscreen) {
				for (DisplayMode m : Display.getAvailableDisplayModes()) {
					if (m.getWidth() == width && m.getHeight() == height && m.isFullscreenCapable()) {
						mode = m;
						break;
					}
				}
			}
			Display.setDisplayMode(mode);
			Display.setFullscreen(fullscreen && mode.isFullscreenCapable());
			Display.setVSyncEnabled(vsync);
			Display.setResizable(resizable);
			if (!centered) {
				Display.setLocation(windowX, windowY);
			}
			// destination alpha and a stencil buffer, which the game's masks draw with
			Display.create(new PixelFormat(8, 8, 8));
		} catch (LWJGLException e) {
			throw new RuntimeException(e);
		}
	}
}
