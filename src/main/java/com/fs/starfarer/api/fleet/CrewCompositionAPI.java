package com.fs.starfarer.api.fleet;

/** The crew aboard a ship or given to a task. */
public interface CrewCompositionAPI {
}
