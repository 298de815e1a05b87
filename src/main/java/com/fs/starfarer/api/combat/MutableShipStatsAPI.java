package com.fs.starfarer.api.combat;

/** A ship's statistics that hull mods, skills and systems modify. */
public interface MutableShipStatsAPI {
}
