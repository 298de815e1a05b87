/*
 * Loads the core data once per JVM and builds throwaway mod folders for the tests. useMods makes a
 * new temporary folder each call. When given a mod id, it writes enabled_mods.json listing that
 * one mod, the mod's info file, and the given files inside the mod. It then constructs a
 * ModManager on that folder.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.launcher.ModManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/** Loads the core data once for the tests, and writes mods for them. */
public class GameData {
	private static boolean loaded;

	public static void load() {
		// Later calls do nothing, so every test class can call this freely.
		if (loaded) return;
		// An empty mods folder is set first so the core data loads with no mod merged in.
		useMods(null);
		new ResourceLoaderState(null).init(null);
		loaded = true;
	}

	/** Points the file system at a new mods folder holding the given files, or at none. */
	public static File useMods(String modId, String... pathsAndContents) {
		try {
			File dir = Files.createTempDirectory("mods").toFile();
			if (modId != null) {
				write(new File(dir, "enabled_mods.json"), "{\"enabledMods\":[\"" + modId + "\"]}");
				File mod = new File(dir, modId);
				write(new File(mod, "mod_info.json"), "{\"id\":\"" + modId + "\", \"name\":\"Test Mod\"}");
				// Arguments come in path and content pairs. An odd count reads past the array's
				// end, and that error is wrapped in the RuntimeException below.
				for (int i = 0; i < pathsAndContents.length; i += 2) {
					write(new File(mod, pathsAndContents[i]), pathsAndContents[i + 1]);
				}
			}
			new ModManager(dir);
			return dir;
		} catch (Exception e) {
			// Checked I/O failures are wrapped so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	static void write(File file, String text) throws IOException {
		// Parent folders are created so nested paths such as data/config/settings.json can be
		// written.
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}
}
