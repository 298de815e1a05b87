package com.fs.starfarer.api.campaign.listeners;

/** The listeners of the sector, kept by class. */
public interface ListenerManagerAPI {
}
