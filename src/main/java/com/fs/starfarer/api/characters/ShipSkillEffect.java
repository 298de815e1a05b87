package com.fs.starfarer.api.characters;

/** A skill effect on the ships of the skilled character's fleet. */
public interface ShipSkillEffect {
}
