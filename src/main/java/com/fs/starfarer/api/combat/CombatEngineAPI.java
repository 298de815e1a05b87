package com.fs.starfarer.api.combat;

/** The battle, as scripts see it. */
public interface CombatEngineAPI {
}
