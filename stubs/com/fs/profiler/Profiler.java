// Stand-in for the engine library's profiler (com.fs.profiler), which no registry serves.
package com.fs.profiler;

import java.util.ArrayDeque;
import java.util.Deque;

/** Named sections, begun and ended in nested pairs on each thread. It measures nothing. */
public class Profiler {
	private static final ThreadLocal<Deque<String>> open = new ThreadLocal<Deque<String>>() {
		@Override
		protected Deque<String> initialValue() {
			return new ArrayDeque<String>();
		}
	};

	public static void begin(String name) {
		open.get().push(name);
	}

	/** Ends the innermost section begun; an end with none open is ignored. */
	public static void end() {
		open.get().poll();
	}
}
