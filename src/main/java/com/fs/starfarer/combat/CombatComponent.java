package com.fs.starfarer.combat;

/** A part of a ship that takes part in the battle. */
public interface CombatComponent {
}
