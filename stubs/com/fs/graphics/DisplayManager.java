// Stand-in for the engine library's display manager (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/** Lists the screen's display modes through LWJGL. */
public class DisplayManager {
	private static DisplayManager instance = new DisplayManager();

	public static DisplayManager getInstance() {
		return instance;
	}

	/** LWJGL's available display modes, in a new list each call. Needs LWJGL's natives. */
	public List<DisplayMode> getDisplayModes() {
		try {
			return new ArrayList<DisplayMode>(Arrays.asList(Display.getAvailableDisplayModes()));
		} catch (LWJGLException e) {
			throw new RuntimeException(e);
		}
	}
}
