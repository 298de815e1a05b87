/*
 * Resolves script class names through one lazily made class loader, which clear drops, and
 * instantiates them.
 */
package com.fs.starfarer.loading.scripts;

import com.fs.starfarer.loading.StringResourceFinder;

import org.apache.log4j.Logger;
import org.codehaus.janino.JavaSourceClassLoader;

/**
 * Makes instances of the game's scripts by class name. A class that the game itself holds is used
 * as it is; any other is compiled with janino from its source in the data (the class
 * "data.scripts.Foo" from "data/scripts/Foo.java"), found through the mods and the core data.
 */
public class ScriptStore {
	private static Logger log = Logger.getLogger(ScriptStore.class);

	private static ClassLoader loader;

	private static ClassLoader getLoader() {
		if (loader == null) {
			// The game's own loader is the parent, so its classes are found there first and only
			// the rest are compiled from source, read as UTF-8.
			loader = new JavaSourceClassLoader(ScriptStore.class.getClassLoader(), new StringResourceFinder(), "UTF-8");
		}
		return loader;
	}

	/** Drops the compiled scripts, so the next load compiles them again from the current data. */
	public static void clear() {
		// Instances already made keep their classes; only later loads go through a new loader.
		loader = null;
	}

	/** A new instance of the named script class, made with its no-argument constructor. */
	public static Object load(String className) {
		try {
			// Initialising the class runs its static initialisers here, so their failures also
			// land in the catch below.
			Class<?> c = Class.forName(className, true, getLoader());
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Any failure, including a missing class or no-argument constructor, is logged and
			// rethrown unchecked, so callers never get null.
			log.error("Failed to load script [" + className + "]", e);
			throw new RuntimeException("Failed to load script [" + className + "]", e);
		}
	}
}
