/*
 * Static access to the merged tooltips.json and strings.json; load must run before any getter,
 * since until then both objects are null. Each getter rethrows JSONException as RuntimeException,
 * so a missing group or id fails loudly except in getTooltipOrDefault.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.title.TipManager;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class StarfarerStrings {
	private static Logger logger = Logger.getLogger(StarfarerStrings.class);
	
	private static JSONObject tooltips;
	private static JSONObject strings;
	
	public static void load() throws IOException, JSONException {
		logger.info("Loading strings");
		
		tooltips = LoadingUtils.loadJsonMerged("data/strings/tooltips.json");
		strings = LoadingUtils.loadJsonMerged("data/strings/strings.json");
		TipManager.loadTips();
	}
	
	/**
	 * A tooltip may be a plain string, giving a body with a null title, or an object with title
	 * and body, where an empty title also becomes null.
	 */
	public static TooltipEntry getTooltip(String group, String id) {
		try {
			
			Object o = tooltips.getJSONObject(group).get(id);
			
			if (o instanceof JSONObject) {
				JSONObject jo = (JSONObject) o;
				
				TooltipEntry entry = new TooltipEntry();
				entry.title = jo.getString("title");
				entry.body = jo.getString("body");
				if (entry.title.isEmpty()) {
					entry.title = null;
				}
				return entry;
			}
			
			TooltipEntry entry = new TooltipEntry();
			entry.title = null;
			entry.body = (String) o;
			return entry;
			
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String getString2(String id) {
		try {
			return strings.getString(id);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String getNestedString(String group, String id) {
		try {
			return strings.getJSONObject(group).getString(id);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Only the id may be absent here; a missing group still throws.
	 */
	public static boolean hasNestedString(String group, String id) {
		try {
			return strings.getJSONObject(group).has(id);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String getTooltipOrDefault(String group, String id) {
		try {
			// The group must exist; a missing id inside it returns text such as "Missing tooltip
			// for group->id" instead of throwing.
			return tooltips.getJSONObject(group).optString(id, String.format("Missing tooltip for %s->%s", group, id));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static class TooltipEntry {
		public String title, body;
	}
	
}
