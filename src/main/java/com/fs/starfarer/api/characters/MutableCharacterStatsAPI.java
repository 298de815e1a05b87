package com.fs.starfarer.api.characters;

/** A character's statistics. */
public interface MutableCharacterStatsAPI {
}
