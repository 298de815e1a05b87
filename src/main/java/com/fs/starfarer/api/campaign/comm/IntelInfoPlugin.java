package com.fs.starfarer.api.campaign.comm;

/** An item of the intel tab. */
public interface IntelInfoPlugin {
}
