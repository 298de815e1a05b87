package com.fs.starfarer.api.combat;

import java.util.EnumSet;

/** What a ship's AI is doing, raised as flags that other parts read. */
public class ShipwideAIFlags {
	public enum AIFlags {
		BACKING_OFF
	}

	private EnumSet<AIFlags> flags = EnumSet.noneOf(AIFlags.class);

	public boolean hasFlag(AIFlags flag) {
		return flags.contains(flag);
	}
}
