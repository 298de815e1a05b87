/*
 * Loads the blue and red cursor images into pixel buffers, then sets the native mouse cursor to
 * one of them on request. setCursor does nothing when the requested type is already current, and
 * loadCursors must run before it.
 */
package com.fs.starfarer.cursor;

import com.fs.starfarer.combat.CombatState;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

public class CursorManager {
	
	private static Logger log = Logger.getLogger(CombatState.class);

	public enum CursorType         {
		STANDARD,
		RED
	}
	private static Map<CursorType, IntBuffer> cursors = new HashMap<CursorType, IntBuffer>();
	private static CursorType current = null;
	
	public static void loadCursors() throws IOException {
		cursors.put(CursorType.STANDARD, CursorLoader.load("graphics/cursors/cursor_blue.png"));
		cursors.put(CursorType.RED, CursorLoader.load("graphics/cursors/cursor_red.png"));		
	}
	
	public static void setCursor(CursorType type) {
		if (current == type)
			return;
		IntBuffer buffer = cursors.get(type);
		
		try {
			// The cursor is a single 32×32 image with its hotspot at (0, 31) and no animation
			// delays.
			Mouse.setNativeCursor(new Cursor(32, 32, 0, 31, 1, buffer, null));
		} catch (LWJGLException e) {
			log.error(e);
		}
		
		// current is set even if setting the cursor failed, so a repeat call with the same type
		// will not retry.
		current = type;
	}
}
