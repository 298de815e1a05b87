/*
 * Maps rank and post keys to display names read from optional "ranks" and "posts" JSON sections,
 * where each key holds an object whose "name" field is the text; lookups of unknown keys return
 * null.
 */
package com.fs.starfarer.loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankPostNames {
	private Map<String, String> ranks = new HashMap<String, String>();
	private Map<String, String> posts = new HashMap<String, String>();
	
	public RankPostNames(){}
	
	public RankPostNames(JSONObject o) throws JSONException {
		if (o.has("ranks")) loadNames(o.getJSONObject("ranks"), ranks);
		if (o.has("posts")) loadNames(o.getJSONObject("posts"), posts);
	}

	private void loadNames(JSONObject o, Map<String, String> map) throws JSONException {
		JSONArray keys = o.names();
		// An empty section has no names in org.json, so nothing is added.
		if (keys == null) return;
		for (int i = 0; i < keys.length(); ++i) {
			String key = keys.getString(i);
			map.put(key, o.getJSONObject(key).getString("name"));
		}
	}
	
	public String getRank(String key) {
		return ranks.get(key);
	}
	
	public String getPost(String key) {
		return posts.get(key);
	}
	
	
}
