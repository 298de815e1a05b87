/*
 * Builds one sound id's list of samples from a JSON array at construction, then hands out a random
 * one on each getSample call. The list is filled once and never changed afterwards, so every
 * sample has the same chance of being picked.
 */
package com.fs.starfarer.loading.specs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sound id of data/config/sounds.json: one or more sample files, each with a volume and pitch
 * (both 1 by default); one of them is picked at random each time the sound plays.
 */
public class SoundSpec {
	private String soundId;
	private List<SoundSample> samples = new ArrayList<SoundSample>();

	public SoundSpec(String soundId, JSONArray samples) throws JSONException {
		this.soundId = soundId;
		for (int i = 0; i < samples.length(); i++) {
			JSONObject sample = samples.getJSONObject(i);
			// file is required: getString throws when a sample lacks it, and that aborts the whole
			// spec.
			this.samples.add(new SoundSample(sample.getString("file"),
					(float) sample.optDouble("volume", 1), (float) sample.optDouble("pitch", 1)));
		}
	}

	public String getSoundId() {
		return soundId;
	}

	/** A sample picked at random, or null when the sound has none. */
	public SoundSample getSample() {
		if (samples.isEmpty()) return null;
		// Math.random is below 1, so the index runs from 0 to size-1. With 3 samples, a draw of
		// 0.7 gives 2.1, cast down to index 2.
		return samples.get((int) (Math.random() * samples.size()));
	}
}
