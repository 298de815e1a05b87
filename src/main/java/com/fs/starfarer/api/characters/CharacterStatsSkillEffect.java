package com.fs.starfarer.api.characters;

/** A skill effect on the skilled character's own statistics. */
public interface CharacterStatsSkillEffect {
}
