/*
 * StatusInfo holds no state itself; its one nested type, StatusEntry, is an immutable value whose
 * final fields are all set once by the constructor.
 */
package com.fs.starfarer.effects.scanline;

/** The status lines that ship systems report for the HUD. */
public class StatusInfo {

	/** One status line: who keeps it (key), its icon, its title and text, and whether it is bad news. */
	public static class StatusEntry {
		public final Object key;
		public final String iconSpriteName;
		public final String title;
		public final String text;
		public final boolean isDebuff;

		public StatusEntry(Object key, String iconSpriteName, String title, String text, boolean isDebuff) {
			this.key = key;
			this.iconSpriteName = iconSpriteName;
			this.title = title;
			this.text = text;
			this.isDebuff = isDebuff;
		}
	}
}
