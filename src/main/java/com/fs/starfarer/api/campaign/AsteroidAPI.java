package com.fs.starfarer.api.campaign;

/** An asteroid drifting in a location. */
public interface AsteroidAPI extends SectorEntityToken {
}
