/*
 * Built once, by getInstance or by a direct call to the constructor, which scans the folder, reads
 * the enabled ids and passes the enabled mods to the VirtualFileSystem. Two collections are kept:
 * available, every mod found in the folder, and enabled, the ids from enabled_mods.json.
 * getEnabledMods joins the two, so an enabled id with no matching folder stays in the set but is
 * never listed or loaded. setEnabled changes the set, rewrites the file and passes the list again,
 * keeping the file, the set and the file system in step.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;
import com.fs.util.VirtualFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mods in the mods folder: each folder with a mod_info.json is a mod, and those listed in
 * enabled_mods.json are enabled. The enabled mods' folders are handed to the VirtualFileSystem, so
 * their files are found before the core data's.
 */
public class ModManager {

	/** A mod, as its mod_info.json describes it. */
	public static class ModSpec {
		private String id;
		private String name;
		private File dir;
		private boolean totalConversion;
		/**
		 * Filled from the "replace" array; it stays empty when that array is absent.
		 */
		private Set<String> fullOverrides = new HashSet<String>();

		public ModSpec(File dir, JSONObject info) throws JSONException {
			this.dir = dir;
			id = info.getString("id");
			// The name falls back to the id, but id is required: a mod_info.json without it makes
			// getString throw JSONException, which aborts the whole scan.
			name = info.optString("name", id);
			totalConversion = info.optBoolean("totalConversion", false);
			JSONArray replace = info.optJSONArray("replace");
			for (int i = 0; replace != null && i < replace.length(); i++) {
				fullOverrides.add(replace.getString(i));
			}
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isTotalConversion() {
			return totalConversion;
		}

		/** The paths this mod's files replace outright instead of merging into. */
		public Set<String> getFullOverrides() {
			return fullOverrides;
		}
	}

	private static ModManager instance;

	private File modsDir;
	private List<ModSpec> available = new ArrayList<ModSpec>();
	private Set<String> enabled = new HashSet<String>();

	/** Reads the mods in the folder and hands the enabled ones to the VirtualFileSystem. */
	public ModManager(File modsDir) throws IOException, JSONException {
		this.modsDir = modsDir;
		// listFiles returns null when the folder is missing or unreadable, which leaves no mods.
		File[] dirs = modsDir.listFiles();
		if (dirs != null) {
			// Sorted by path, so the available list, and the enabled list drawn from it, keep the
			// same order on every run.
			java.util.Arrays.sort(dirs);
			for (File dir : dirs) {
				File info = new File(dir, "mod_info.json");
				// Plain files, and folders without a mod_info.json, are skipped.
				if (info.isFile()) {
					available.add(new ModSpec(dir, LoadingUtils.loadJsonFromStream(info.getPath(), new FileInputStream(info))));
				}
			}
		}
		File enabledFile = new File(modsDir, "enabled_mods.json");
		// With no enabled_mods.json, no mod is enabled.
		if (enabledFile.isFile()) {
			JSONArray ids = LoadingUtils.loadJsonFromStream(enabledFile.getPath(), new FileInputStream(enabledFile)).getJSONArray("enabledMods");
			for (int i = 0; i < ids.length(); i++) {
				enabled.add(ids.getString(i));
			}
		}
		applyToFileSystem();
		// Set only after everything above has succeeded; if the constructor throws, instance keeps
		// its old value.
		instance = this;
	}

	private void applyToFileSystem() {
		List<VirtualFileSystem.Entry> entries = new ArrayList<VirtualFileSystem.Entry>();
		for (ModSpec mod : getEnabledMods()) {
			// One entry for each enabled mod, with its name and folder path, in available order.
			entries.add(new VirtualFileSystem.Entry(true, mod, mod.getName(), mod.dir.getPath()));
		}
		VirtualFileSystem.getInstance().setMods(entries);
	}

	/** The manager of the "mods" folder of the working directory, read on first use. */
	public static ModManager getInstance() {
		if (instance == null) {
			try {
				// The constructor stores itself in instance, so the new object needs no assignment
				// here; any failure is rethrown unchecked.
				new ModManager(new File("mods"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public List<ModSpec> getAvailableMods() {
		return available;
	}

	public boolean isEnabled(ModSpec mod) {
		return enabled.contains(mod.getId());
	}

	/**
	 * Turns a mod on or off: saves enabled_mods.json and hands the enabled mods to the
	 * VirtualFileSystem, so data loaded from now on merges them.
	 */
	public void setEnabled(ModSpec mod, boolean on) throws IOException, JSONException {
		if (on) {
			enabled.add(mod.getId());
		} else {
			// Removing an id that is not in the set changes nothing, but the file is still
			// rewritten.
			enabled.remove(mod.getId());
		}
		// Only ids of mods found on disk are written, so a rewrite drops ids whose folder is gone,
		// even though they remain in the in-memory set.
		JSONArray ids = new JSONArray();
		for (ModSpec m : getEnabledMods()) {
			ids.put(m.getId());
		}
		JSONObject json = new JSONObject();
		json.put("enabledMods", ids);
		LoadingUtils.writeTextFile(json.toString(2), new File(modsDir, "enabled_mods.json").getPath(), true);
		// Reached only if the write succeeds; when the write throws, the set already holds the
		// change while the file system keeps the old list.
		applyToFileSystem();
	}

	public List<ModSpec> getEnabledMods() {
		List<ModSpec> result = new ArrayList<ModSpec>();
		for (ModSpec mod : available) {
			// Order follows available, not the order in which ids were enabled.
			if (enabled.contains(mod.getId())) result.add(mod);
		}
		return result;
	}
}
