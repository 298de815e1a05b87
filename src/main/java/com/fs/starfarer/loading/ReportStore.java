/*
 * Static registry of report templates read from reports.csv and indexed by event type, with
 * lookups by type and by type plus stage. loadReports makes one Report per comma-separated channel
 * in a row, so a row listing two channels yields two Reports sharing every other field. The map is
 * static and loading never clears it, so loading twice holds every entry twice.
 */
package com.fs.starfarer.loading;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStore {
	private static Logger log = Logger.getLogger(ReportStore.class);
	private static Map<String, List<Report>> reportsByType = new HashMap<String, List<Report>>();
	
	/**
	 * Keeps list order; reports whose stage is null never match.
	 */
	public static List<Report> getReportsByStage(String event_type, String event_stage) {
		List<Report> reports = getReports(event_type);
		List<Report> result = new ArrayList<Report>();
		for (Report h : reports) {
			if (h.getEventStage() != null && h.getEventStage().equals(event_stage)) result.add(h);
		}
		return result;
	}
	
	/**
	 * An unknown type gets an empty list that is stored before returning, so additions made by the
	 * caller, as loadReports does, land in the registry.
	 */
	public static List<Report> getReports(String event_type) {
		List<Report> list = reportsByType.get(event_type);
		if (list == null) {
			list = new ArrayList<Report>();
			reportsByType.put(event_type, list);
		}
		return list;
	}
	public static void loadReports(ResourceLoaderState loader) throws IOException, JSONException {
		log.info("Loading reports.csv");
		
		List<String> tagList = new ArrayList<String>();
		tagList.add("event_type");
		tagList.add("event_stage");
		tagList.add("target_rel");
		tagList.add("channels");
		JSONArray array = LoadingUtils.mergeCsvRows(tagList, "data/campaign/reports.csv", true);
		for (int i = 0; i < array.length(); ++i) {
			JSONObject row = array.getJSONObject(i);
			// The whole field is trimmed and then each piece, e.g. " a, b " gives channels "a" and
			// "b".
			for (String channel : row.getString("channels").trim().split(",")) {
				channel = channel.trim();
				Report h = new Report();
				
				h.setChannel(channel);
				h.setEventType(row.getString("event_type"));
				h.setEventStage(row.getString("event_stage"));
				h.setSubject(row.getString("subject"));
				h.setSummary(row.optString("summary", null));
				h.setAssessment(row.optString("assessment", null));
				h.setImage(row.optString("image", null));
				h.setIcon(row.optString("icon", null));
				h.setSound(row.optString("sound_id", null));
				h.setProbability((float)row.optDouble("p", 1f));
				// Tags are split on commas and trimmed; an empty tags field still yields one empty
				// tag.
				String[] tags = row.getString("tags").split(",");
				for (String tag : tags) {
					h.addTag(tag.trim());
				}
				
				// Blank optional text becomes null, so the texture queueing below and later
				// readers need only test for null.
				if (h.getIcon().isEmpty()) h.setIcon(null);
				if (h.getImage().isEmpty()) h.setImage(null);
				if (h.getAssessment().isEmpty()) h.setAssessment(null);
				if (h.getSummary().isEmpty()) h.setSummary(null);
				if (h.getSound().isEmpty()) h.setSound(null);
				
				// UNSET is passed as the default relationship for the target_rel column.
				h.setRelationship(JsonEnums.readEnum(row, "target_rel", Report.ReportRelationship.class, Report.ReportRelationship.UNSET));
				// loader may be null to load the data without queueing textures.
				if (loader != null) {
					if (h.getImage() != null)loader.queueResource(ResourceLoaderState.ResourceType.TEXTURE, h.getImage(), 1);
					if (h.getIcon() != null)loader.queueResource(ResourceLoaderState.ResourceType.TEXTURE, h.getIcon(), 1);
				}
				getReports(h.getEventType()).add(h);
			}
		}
	}
	
}
