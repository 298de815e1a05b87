/*
 * Holds the player character's saved data: name, portrait, person, iron mode flag, abilities, hull
 * mods, custom values, administrators and a lazily created memory. Several setters push changes on
 * to other objects, such as the player fleet for abilities and the person for name and portrait.
 * That mirrored state stays in step only when changes go through these methods.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CharacterDataAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AdminData;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerCharacterData implements DoNotObfuscate, CharacterDataAPI {

	private String name = "Default";
	private String portraitName = "graphics/portraits/portrait_hegemony01.png";
	private Person person;
	private boolean isIronMode = false;
	private Set<String> abilities = new HashSet<String>();
	private Set<String> hullMods = new HashSet<String>();
	private Map<String, Object> custom = new HashMap<String, Object>();
	
	private List<AdminData> admins = new ArrayList<AdminData>();
	
	private Memory memory;
	
	
	public PlayerCharacterData() {
		person = new Person("steady");
		person.setPortraitSprite(portraitName);
	}
	
	public List<AdminData> getAdmins() {
		return admins;
	}
	
	public void addAdmin(PersonAPI person) {
		// Clearing any existing entry first keeps one entry per person; removeAdmin briefly sets
		// the person to independent before the faction is set to player here.
		removeAdmin(person);
		
		AdminData a = new AdminData(person);
		person.setFaction("player");
		admins.add(a);
	}
	
	public void removeAdmin(PersonAPI person) {
		// Iterates a copy so entries can be removed from the list during the loop; matching is by
		// identity, not equality.
		for (AdminData data : new ArrayList<AdminData>(admins)) {
			if (data.getPerson() == person) {
				data.getPerson().setFaction("independent");
				admins.remove(data);
			}
		}
	}
	
	public Set<String> getAbilities() {
		return abilities;
	}
	
	public void addAbility(String abilityId) {
		abilities.add(abilityId);
		CampaignEngine.getInstance().getPlayerFleet().addAbility(abilityId);
	}
	
	public void removeAbility(String abilityId) {
		abilities.remove(abilityId);
		CampaignEngine.getInstance().getPlayerFleet().removeAbility(abilityId);
	}
	
	public boolean knowsHullMod(String id) {
		// Answers from the campaign UI, not from the hullMods set kept here.
		return CampaignEngine.getInstance().getCampaignUI().isHullModAvailable(id);
	}
	
	public Set<String> getHullMods() {
		return hullMods;
	}
	
	public void addHullMod(String id) {
		hullMods.add(id);
	}
	
	public void removeHullMod(String id) {
		hullMods.remove(id);
	}


	
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		
		// Every call lets each plugin refresh player facts in the memory; getMemoryWithoutUpdate
		// returns it without that refresh.
		for (CampaignPlugin plugin : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			plugin.updatePlayerFacts(memory);
		}
		return memory;
	}
	
	@Override
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}
	

	Object readResolve() {
		if (person == null) {
			person = new Person("steady");
			person.setPortraitSprite(portraitName);
		}
		// The person's portrait is reset from the saved field on every load.
		person.setPortraitSprite(portraitName);
		
		if (hullMods == null) {
			hullMods = new HashSet<String>();
		}
		
		if (admins == null) {
			admins = new ArrayList<AdminData>();
		}
		return this;
	}
	
	public Person getPerson() {
		return person;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		setName(name, FullName.Gender.ANY);
	}
	public void setName(String name, FullName.Gender gender) {
		// Splits at the first space after trimming: "A B C" gives first name "A" and last name "B
		// C", and a name with no space leaves the last name empty.
		name = name.trim();
		this.name = name;
		
		String first = name;
		String last = "";
		if (name.contains(" ")) {
			first = name.split(" ")[0];
			last = name.substring(name.indexOf(' ') + 1);
		}
		person.setName(new FullName(first, last, gender));
	}
	
	public String getPortraitName() {
		// Reads from the person, so it reflects portrait changes made on the person directly
		// rather than the stored field.
		return person.getPortraitSprite();
	}

	public void setPortraitName(String portraitName) {
		this.portraitName = portraitName;
		person.setPortraitSprite(portraitName);
	}
	
	public boolean isIronMode() {
		return isIronMode;
	}

	public void setIronMode(boolean isIronMode) {
		this.isIronMode = isIronMode;
	}


	public Map<String, Object> getCustom() {
		return custom;
	}

	public void setCustom(Map<String, Object> custom) {
		this.custom = custom;
	}
	
}
