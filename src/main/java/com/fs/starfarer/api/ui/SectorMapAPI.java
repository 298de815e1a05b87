package com.fs.starfarer.api.ui;

/** The map of the sector that the intel tab shows. */
public interface SectorMapAPI {
}
