package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.Map;

/** The campaign's rules: what texts say in the situation at hand. */
public interface RulesAPI {
	/** The text with each $token replaced by what it stands for, for the entity. */
	String performTokenReplacement(String ruleId, String text, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);
}
