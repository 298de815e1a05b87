package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

/** A character's statistics. */
public class CharacterStats implements MutableCharacterStatsAPI {
}
