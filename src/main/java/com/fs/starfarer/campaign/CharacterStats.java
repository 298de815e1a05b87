package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

import java.io.Serializable;

/** A character's statistics. */
public class CharacterStats implements MutableCharacterStatsAPI, Serializable {
}
