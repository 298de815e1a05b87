package com.fs.starfarer.api.campaign;

/** The core UI over the campaign map, as scripts see it. */
public interface CoreUIAPI {
	/** The tab on show. */
	CoreUITabId getCurrentTab();
}
