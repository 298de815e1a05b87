package com.fs.starfarer.api.characters;

/** A skill's data. */
public interface SkillSpecAPI {
}
