package com.fs.starfarer.api.campaign;

/** A fleet on the campaign map. */
public interface CampaignFleetAPI {
}
