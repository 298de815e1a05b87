/*
 * Holds one market condition definition read from JSON, requiring id, name, icon and script and
 * defaulting the rest, and produces plugin objects from the stored script class name through
 * ScriptStore.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketConditionSpec implements MarketConditionSpecAPI {
	private String id;
	private String name;
	private String description;
	private String icon;
	private String scriptClass;
	private float order;
	private boolean planetary;
	private boolean decivRemove;
	
	/**
	 * A missing required key makes getString throw JSONException; absent optional keys give order
	 * 20, planetary and decivRemove false, and a placeholder description.
	 */
	public MarketConditionSpec(JSONObject obj) throws JSONException {
		this.id = obj.getString("id");
		this.name = obj.getString("name");
		this.description = obj.optString("desc", "No description... yet");
		this.icon = obj.getString("icon");
		this.order = (float) obj.optDouble("order", 20);
		this.planetary = obj.optBoolean("planetary", false);
		this.decivRemove = obj.optBoolean("decivRemove", false);
		this.scriptClass = obj.getString("script");
	}

	public boolean isDecivRemove() {
		return decivRemove;
	}

	public void setDecivRemove(boolean decivRemove) {
		this.decivRemove = decivRemove;
	}

	/**
	 * The loaded object is cast, so the script class must implement MarketConditionPlugin or a
	 * ClassCastException is thrown here.
	 */
	public MarketConditionPlugin getNewPluginInstance() {
		return (MarketConditionPlugin) ScriptStore.load(scriptClass);
	}
	
	public boolean isPlanetary() {
		return planetary;
	}

	public float getOrder() {
		return order;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getScriptClass() {
		return scriptClass;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
}
