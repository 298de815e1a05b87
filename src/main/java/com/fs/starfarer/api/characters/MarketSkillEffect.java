package com.fs.starfarer.api.characters;

/** A skill effect on the markets the skilled character administers. */
public interface MarketSkillEffect {
}
