/*
 * Keeps plugin class names in the order they were added and creates the plugins only when asked
 * for them.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.ArrayList;
import java.util.List;

public class SectorPluginList {

	private List<String> pluginNames = new ArrayList<String>();

	public void addPluginName(String pluginName) {
		pluginNames.add(pluginName);
	}
	
	/**
	 * Each call builds a new list by passing every name, in the order added, to ScriptStore.load
	 * and casting each result to SectorGeneratorPlugin, which throws ClassCastException for any
	 * other type.
	 */
	public List<SectorGeneratorPlugin> getPlugins() {
		List<SectorGeneratorPlugin> plugins = new ArrayList<SectorGeneratorPlugin>();
		
		for (String name : pluginNames) {
			plugins.add((SectorGeneratorPlugin) ScriptStore.load(name));
		}
		return plugins;
	}
}
