package com.fs.starfarer.api.campaign;

/** A star system: a location with a place on the hyperspace map. */
public interface StarSystemAPI extends LocationAPI {
}
