/*
 * Reads a channel's redirect and records the ids marked known in a static set shared by all
 * instances.
 */
package com.fs.starfarer.loading.specs;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * A comm channel, from data/campaign/comm_channels.json: its id, and the channel it passes its
 * messages on to, if any.
 */
public class CommChannelSpec {
	/** The ids of the channels marked "known", whose messages need no relay to name. */
	public static final Set<String> KNOWN_CHANNELS = new HashSet<String>();

	private String id;
	private String redirect;

	public CommChannelSpec(String id, JSONObject json) {
		this.id = id;
		redirect = json.optString("redirect", null);
		// Filling KNOWN_CHANNELS is a side effect of construction. Nothing here removes ids, so
		// the set keeps every known channel built so far.
		if (json.optBoolean("known", false)) KNOWN_CHANNELS.add(id);
	}

	/** The channel this one passes its messages on to, or null. */
	public String getRedirect() {
		return redirect;
	}

	public String getId() {
		return id;
	}
}
