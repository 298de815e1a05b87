/*
 * Holds intel-screen state that lives with the campaign: the comm sniffer locations that
 * CommSystem.getInterceptProbability checks, intel tags, the selected intel item, tab and subtab
 * indices, and planet filter data. The getters return the live collections, so callers add and
 * remove entries directly. readResolve restores empty collections when a deserialized instance
 * lacks them.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.IntelDataAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntelTabData implements DoNotObfuscate, IntelDataAPI {
	
	/**
	 * Relays holding a comm sniffer; an envelope inserted at one of these gets a 0.5 intercept
	 * probability.
	 */
	private List<SectorEntityToken> commSnifferLocations = new ArrayList<SectorEntityToken>();

	private Set<String> intelTags = new HashSet<String>();
	
	private IntelInfoPlugin selectedIntel = null;
	
	private int selectedTabIndex = 0;
	private int selectedSubtabIndex = 0;
	
	private Map<String, Object> planetFilterData = new HashMap<String, Object>();
	
	public IntelTabData() {
	}
	
	public IntelInfoPlugin getSelectedIntel() {
		return selectedIntel;
	}

	public void setSelectedIntel(IntelInfoPlugin selectedIntel) {
		this.selectedIntel = selectedIntel;
	}

	public Set<String> getIntelTags() {
		return intelTags;
	}

	public void performCleanup() {
	}
	
	/**
	 * Java serialization calls this after reading an instance; any collection field left null is
	 * replaced with an empty one so the getters never return null.
	 */
	Object readResolve() {
		if (commSnifferLocations == null) {
			commSnifferLocations = new ArrayList<SectorEntityToken>();
		}
		if (planetFilterData == null) {
			planetFilterData = new HashMap<String, Object>();
		}
		if (intelTags == null) {
			intelTags = new HashSet<String>();
		}
		return this;
	}
	public Map<String, Object> getPlanetFilterData() {
		return planetFilterData;
	}

	public List<SectorEntityToken> getCommSnifferLocations() {
		return commSnifferLocations;
	}
	
	public int getSelectedTabIndex() {
		return selectedTabIndex;
	}
	public void setSelectedTabIndex(int selectedTabIndex) {
		this.selectedTabIndex = selectedTabIndex;
	}

	public int getSelectedSubtabIndex() {
		return selectedSubtabIndex;
	}
	public void setSelectedSubtabIndex(int selectedSubtabIndex) {
		this.selectedSubtabIndex = selectedSubtabIndex;
	}
}
