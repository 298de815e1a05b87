/*
 * Builds a weighted picker from a JSON array of track objects and draws tracks from it. Each track
 * is weighted by its own weight field, or 1 when that is absent. getTrack takes any draw, and
 * pickTrack redraws to avoid repeating the last track.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.loading.MusicTrack;

import org.json.JSONArray;
import org.json.JSONException;

/** A set of music tracks that plays for one situation (the title, combat, the campaign map). */
public class MusicSetSpec {
	private String id;
	private WeightedRandomPicker<MusicTrack> picker = new WeightedRandomPicker<MusicTrack>();

	public MusicSetSpec(String id, JSONArray tracks) throws JSONException {
		this.id = id;
		for (int i = 0; i < tracks.length(); i++) {
			picker.add(new MusicTrack(tracks.getJSONObject(i)), (float) tracks.getJSONObject(i).optDouble("weight", 1));
		}
	}

	public String getId() {
		return id;
	}

	public WeightedRandomPicker<MusicTrack> getPicker() {
		return picker;
	}

	/** Any track of the set. */
	public MusicTrack getTrack() {
		return picker.pick();
	}

	/** A track other than the last one played, when the set has another. */
	public MusicTrack pickTrack(MusicTrack last) {
		MusicTrack track = picker.pick();
		// Tracks are compared by reference. With one track the loop never runs, and after ten
		// redraws that still give last it stops and returns last anyway.
		for (int i = 0; i < 10 && track == last && picker.getItems().size() > 1; i++) {
			track = picker.pick();
		}
		return track;
	}
}
