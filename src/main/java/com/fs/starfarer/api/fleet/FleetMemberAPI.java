package com.fs.starfarer.api.fleet;

/** A ship or fighter wing of a fleet, as scripts see it. */
public interface FleetMemberAPI {
}
