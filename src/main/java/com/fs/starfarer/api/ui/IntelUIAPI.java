package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

/** The intel tab, as its items see it. */
public interface IntelUIAPI {
	/** Builds the item's entry and description again, after the item changed. */
	void updateUIForItem(IntelInfoPlugin plugin);
}
