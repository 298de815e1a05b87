package com.fs.starfarer.api.combat;

/** A ship system's data. */
public interface ShipSystemSpecAPI {
}
