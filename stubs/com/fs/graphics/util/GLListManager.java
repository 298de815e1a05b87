// Stand-in for the engine library's display-list manager (com.fs.graphics.util), which no registry serves.
package com.fs.graphics.util;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Cached GL display lists. beginList() starts recording a list (its commands are drawn as they
 * are recorded) and endList() closes it; callList() replays a valid one. invalidateList() only
 * marks a list stale, so it can be called without a GL context; stale lists are deleted at the
 * next beginList().
 */
public class GLListManager {

	/** One recorded list. */
	public static class GLListToken {
		private final int id;
		private boolean valid = true;

		private GLListToken(int id) {
			this.id = id;
		}
	}

	private static final List<Integer> stale = new ArrayList<Integer>();

	public static GLListToken beginList() {
		synchronized (stale) {
			for (int id : stale) {
				GL11.glDeleteLists(id, 1);
			}
			stale.clear();
		}
		int id = GL11.glGenLists(1);
		GL11.glNewList(id, GL11.GL_COMPILE_AND_EXECUTE);
		return new GLListToken(id);
	}

	public static void endList() {
		GL11.glEndList();
	}

	/** Replays the list and returns true, or returns false if there is none or it is stale. */
	public static boolean callList(GLListToken token) {
		if (token == null || !token.valid) return false;
		GL11.glCallList(token.id);
		return true;
	}

	/** Marks the list stale (null is ignored). */
	public static void invalidateList(GLListToken token) {
		if (token == null || !token.valid) return;
		token.valid = false;
		synchronized (stale) {
			stale.add(token.id);
		}
	}
}
