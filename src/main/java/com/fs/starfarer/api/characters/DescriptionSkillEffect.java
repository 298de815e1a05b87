package com.fs.starfarer.api.characters;

/** A skill effect that only describes itself. */
public interface DescriptionSkillEffect {
}
