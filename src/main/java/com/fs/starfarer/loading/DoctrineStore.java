/*
 * The one instance lives in a static field: it starts empty through the no-argument constructor,
 * and load replaces it outright. Callers that kept an earlier getInstance result still see the old
 * groups.
 */
package com.fs.starfarer.loading;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The default doctrine's variant groups, which a faction's groups can include with
 * "includeDefault".
 */
public class DoctrineStore extends DoctrineVariantGroups {
	private static DoctrineStore instance = new DoctrineStore();

	private DoctrineStore() {
	}

	private DoctrineStore(JSONObject json) throws JSONException {
		super(json);
	}

	public static DoctrineStore getInstance() {
		return instance;
	}

	/** Reads the groups of the default doctrine, replacing those held. */
	public static void load(JSONObject json) throws JSONException {
		instance = new DoctrineStore(json);
	}
}
