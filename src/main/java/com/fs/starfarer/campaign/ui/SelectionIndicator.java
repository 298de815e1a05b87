package com.fs.starfarer.campaign.ui;

/** The ring that shows an entity selected on the campaign map. */
public class SelectionIndicator {
}
