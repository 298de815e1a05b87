/*
 * Fills tokens in rule texts from the entity alone, by plain text replacement.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.RulesAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.io.Serializable;
import java.util.Map;

/** The campaign's rules: texts with tokens such as $name filled in for an entity. */
public class Rules implements RulesAPI, Serializable {
	/** Replaces $name with the entity's name and $faction with its faction's; other text is kept. */
	public String performTokenReplacement(String ruleId, String text, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap) {
		// With no text or no entity the text comes back as given, null included.
		if (text == null || entity == null) return text;
		String result = text.replace("$name", entity.getName());
		// Without a faction, $faction stays in the text as written.
		if (entity.getFaction() != null) result = result.replace("$faction", entity.getFaction().getDisplayName());
		return result;
	}
}
