package com.fs.starfarer.combat.collision;

/** How hard an entity hits, for the impact effects. */
public enum ImpactClass {
}
