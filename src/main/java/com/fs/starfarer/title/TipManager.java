/*
 * Loads the tip strings from the merged tips file and hands back one of them at random.
 * getRandomTip uses whichever list is current.
 */
package com.fs.starfarer.title;

import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** The tips that the title screen shows, from data/strings/tips.json. */
public class TipManager {
	private static List<String> tips = new ArrayList<String>();

	public static void loadTips() throws IOException, JSONException {
		JSONArray array = LoadingUtils.loadJsonMerged("data/strings/tips.json").getJSONArray("tips");
		// A new list replaces the old one, so loading again drops the earlier tips instead of
		// adding to them.
		tips = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			tips.add(array.getString(i));
		}
	}

	/** A tip picked at random; none before the tips are loaded. */
	public static String getRandomTip() {
		if (tips.isEmpty()) return null;
		// Math.random() stays below 1, so the index stays below size; with 5 tips a draw of 0.99
		// gives index 4.
		return tips.get((int) (Math.random() * tips.size()));
	}
}
