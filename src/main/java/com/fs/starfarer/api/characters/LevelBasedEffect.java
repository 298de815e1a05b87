package com.fs.starfarer.api.characters;

/** A skill effect that scales with the skill's level. */
public interface LevelBasedEffect {
}
