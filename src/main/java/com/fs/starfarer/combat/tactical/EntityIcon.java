package com.fs.starfarer.combat.tactical;

/** A map icon that stands for a ship: its source is the Ship. */
public interface EntityIcon extends FogObserver {
}
