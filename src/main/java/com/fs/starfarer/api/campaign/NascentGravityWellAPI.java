package com.fs.starfarer.api.campaign;

/** The gravity well around a planet, shown on the map. */
public interface NascentGravityWellAPI extends SectorEntityToken {
}
