package com.fs.starfarer.combat;

/** The battle screen. */
public class CombatState {
}
