/*
 * Reads one special item row into plain fields once. Absent text cells become empty strings and an
 * absent order becomes 0.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONObject;

/** A special cargo item, a row of data/campaign/special_items.csv: its name, order and script. */
public class SpecialItemSpec {
	private String id;
	private String name;
	private float order;
	private String plugin;

	public SpecialItemSpec(JSONObject row) {
		id = row.optString("id");
		name = row.optString("name");
		order = (float) row.optDouble("order", 0);
		plugin = row.optString("plugin");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Where items of this kind come in a sorted cargo. */
	public float getOrder() {
		return order;
	}

	/** A new instance of the item's script, which draws it. */
	public SpecialItemPlugin getNewPluginInstance() {
		// Each call goes through ScriptStore and returns a fresh instance. An empty plugin cell
		// makes the load fail with a RuntimeException.
		return (SpecialItemPlugin) ScriptStore.load(plugin);
	}
}
