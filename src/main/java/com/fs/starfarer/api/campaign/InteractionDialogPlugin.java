package com.fs.starfarer.api.campaign;

/** What an interaction dialog with an entity of the campaign map says and does. */
public interface InteractionDialogPlugin {
}
