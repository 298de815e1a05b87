/*
 * A single instance, made on the first call to getInstance, wraps the user Preferences node for
 * this package. The serial and the launcher's options are plain keys in that node. Absent keys
 * read back as null for text and false for flags. The public constructor lets a different node be
 * supplied.
 */
package com.fs.starfarer.launcher;

import java.util.prefs.Preferences;

/**
 * The licence check and the store of the launcher's settings (resolution, fullscreen, sound),
 * kept in the user's preferences. No serial is valid: this copy of the game holds no way to
 * check one, so activation always fails.
 */
public class LicenseManager {
	private static LicenseManager instance;

	private Preferences prefs;

	public LicenseManager(Preferences prefs) {
		this.prefs = prefs;
	}

	public static LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager(Preferences.userNodeForPackage(LicenseManager.class));
		}
		return instance;
	}

	public void setSerial(String serial) {
		// Stored as given; isSerialValid never reads it.
		prefs.put("serial", serial);
	}

	/** Always false: no serial can be checked, so none is accepted. */
	public boolean isSerialValid() {
		return false;
	}

	/** The stored text, or null. */
	public String getString(String key) {
		return prefs.get(key, null);
	}

	public void setString(String key, String value) {
		prefs.put(key, value);
	}

	public boolean getBoolean(String key) {
		// An absent key reads as false.
		return prefs.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
	}
}
