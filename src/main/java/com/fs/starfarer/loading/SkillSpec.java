/*
 * Holds one skill definition parsed from JSON: its id, its governing aptitude id, and a flat list
 * of effects built from its effect groups, plus display and classification fields filled in by
 * setters. Each effect group passes its governing skill, name, level-basis flag and required level
 * down to every effect in it. SkillEffectSpec parses a single effect, including hullmod unlock
 * requirements kept sorted by required level. It loads its script through ScriptStore as whichever
 * effect interface the caller asks for. getSynergies lists the other skills that govern any of
 * this skill's effects.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.characters.CharacterStatsSkillEffect;
import com.fs.starfarer.api.characters.DescriptionSkillEffect;
import com.fs.starfarer.api.characters.FleetStatsSkillEffect;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.MarketSkillEffect;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class SkillSpec implements SkillSpecAPI {
	
	private String skillId;
	private String skillName;
	private String description;
	private String governingAptitudeId;
	private List<SkillEffectSpec> effects;
	private String spriteName;
	/**
	 * Starts at the zero vector, and getPrefLoc returns this same object.
	 */
	private Vector2f prefLoc;
	private float order;
	
	private boolean combatOfficerSkill = false;
	private boolean admiralSkill = false;
	private boolean adminSkill = false;
	
	private boolean aptitudeEffect = false;
	
	private Set<String> tags = new HashSet<String>();
	
	public SkillSpec(JSONObject json) throws JSONException {
		effects = new ArrayList<SkillSpec.SkillEffectSpec>();
		prefLoc = new Vector2f();
		
		skillId = json.getString("id");
		// Defaults to true, so hullmod unlock effects are merged unless the JSON turns this off.
		boolean compressHullmods = json.optBoolean("compressHullmods", true);
		
		JSONArray groups = json.getJSONArray("effectGroups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			
			// Effects default to being governed by this skill itself, which getSynergies then
			// excludes.
			String governingSkillId = group.optString("governingSkill", skillId);
			String groupName = group.optString("name", null);
			boolean basedOnLevel = group.optBoolean("effectBasedOnLevel", true);
			int requiredSkillLevel = group.optInt("requiredSkillLevel", 1);
			
			// A group with no effects array adds nothing and is allowed.
			JSONArray effects = group.optJSONArray("effects");
			for (int j = 0; effects != null && j < effects.length(); j++) {
				JSONObject effect = effects.getJSONObject(j);
				
				SkillEffectSpec spec = new SkillEffectSpec(effect);
				spec.setGoverningSkill(governingSkillId);
				spec.setEffectGroupName(groupName);
				spec.setEffectBasedOnLevel(basedOnLevel);
				spec.setRequiredSkillLevel(requiredSkillLevel);
				this.effects.add(spec);
			}
			
			// The merge runs after each group over the whole accumulated list, so HULLMOD_UNLOCK
			// effects from different groups all fold into the earliest one, which keeps that
			// effect's group settings.
			if (compressHullmods){
				// merge all hullmod unlock effects into the first one
				SkillEffectSpec hullmodSpec = null;
				for (Iterator<SkillEffectSpec> iter = this.effects.iterator(); iter.hasNext();) {
					SkillEffectSpec effect = iter.next();
					if (effect.getType() == SkillEffectType.HULLMOD_UNLOCK) {
						if (hullmodSpec == null) {
							hullmodSpec = effect;
						} else {
							hullmodSpec.hullmods.addAll(effect.getHullmods());
							// Re-sorting keeps the merged list ascending by required level.
							hullmodSpec.sortHullmods();
							iter.remove();
						}
					}
				}
			}
		}
		
		// Required: getString throws if the key is absent, after all effects have already been
		// parsed.
		governingAptitudeId = json.getString("governingAptitude");
	}

	public Set<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}
	
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}



	public boolean isCombatOfficerSkill() {
		return combatOfficerSkill;
	}

	public void setCombatOfficerSkill(boolean combatOfficerSkill) {
		this.combatOfficerSkill = combatOfficerSkill;
	}

	public boolean isAdminSkill() {
		return adminSkill;
	}

	public void setAdminSkill(boolean adminSkill) {
		this.adminSkill = adminSkill;
	}

	public boolean isAdmiralSkill() {
		return admiralSkill;
	}

	public void setAdmiralSkill(boolean admiralSkill) {
		this.admiralSkill = admiralSkill;
	}


	public boolean isAptitudeEffect() {
		return aptitudeEffect;
	}

	public void setAptitudeEffect(boolean aptitudeEffect) {
		this.aptitudeEffect = aptitudeEffect;
	}

	public Vector2f getPrefLoc() {
		return prefLoc;
	}

	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}

	public String getId() {
		return skillId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return skillName;
	}
	public void setName(String name) {
		this.skillName = name;
	}
	
	public SkillAptitude getGoverningAptitude() {
		// The id is resolved through SpecStore on every call rather than cached.
		return SpecStore.getSpec(SkillAptitude.class, governingAptitudeId);
	}
	
	public String getGoverningAptitudeId() {
		return governingAptitudeId;
	}


	public String getSpriteName() {
		return spriteName;
	}

	public List<SkillEffectSpec> getEffects() {
		return effects;
	}
	
	/**
	 * Order follows first appearance, so for skill A with effects governed by A, B, C and B the
	 * result is [B, C].
	 */
	public List<String> getSynergies() {
		List<String> synergies = new ArrayList<String>();
		for (SkillEffectSpec effect : effects) {
			String governingSkillId = effect.getGoverningSkill();
			if (skillId.equals(governingSkillId) || synergies.contains(governingSkillId)) {
				continue;
			}
			synergies.add(governingSkillId);
		}
		return synergies;
	}


	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}






	/**
	 * One hullmod a skill can unlock, paired with the skill level it needs.
	 */
	public static class HullmodRequirement {
		public String hullmodId;
		public int requiredLevel;

		private HullmodRequirement(String hullmodId, int requiredLevel) {
			this.hullmodId = hullmodId;
			this.requiredLevel = requiredLevel;
		}
		
	}
	
	
	public static class SkillEffectSpec {
		private SkillEffectType type;
		private String script = null;
		private List<HullmodRequirement> hullmods = null;
		private List<String> abilities = null;
		private String governingSkill = null;
		private boolean effectBasedOnLevel = true;
		/**
		 * Stored as a float, although the constructor passes the group's int value.
		 */
		private float requiredSkillLevel = 1;
		private String effectGroupName = null;
		
		public SkillEffectSpec(JSONObject json) throws JSONException {
			// readEnum is given null as its fallback.
			type = JsonEnums.readEnum(json, "type", SkillEffectType.class, null);
			if (json.has("script")) script = json.getString("script");
			
			if (json.has("hullmods")) {
				hullmods = new ArrayList<HullmodRequirement>();
				JSONObject mods = json.getJSONObject("hullmods");
				// The JSON key order is not something to rely on, so the list is sorted
				// afterwards.
				for (int i = 0; i < mods.names().length(); i++) {
					String id = mods.names().getString(i);
					int level = mods.getInt(id);
					hullmods.add(new HullmodRequirement(id, level));
				}
				
				sortHullmods();
			}
			
			if (json.has("abilities")) {
				abilities = new ArrayList<String>();
				JSONArray abList = json.getJSONArray("abilities");
				for (int i = 0; i < abList.length(); i++) {
					abilities.add(abList.getString(i));
				}
			}
		}

		public void sortHullmods() {
			if (hullmods == null) return;
			Collections.sort(hullmods, new Comparator<HullmodRequirement>() {
				public int compare(HullmodRequirement o1, HullmodRequirement o2) {
					// Ascending by required level; for example 3 against 1 gives 1.
					// Collections.sort is stable, so equal levels keep their JSON order.
					return (int) Math.signum(o1.requiredLevel - o2.requiredLevel);
				}
			});
		}

		
		public String getGoverningSkill() {
			return governingSkill;
		}
		
		public SkillEffectType getType() {
			return type;
		}


		/**
		 * Each of these getters loads the script through ScriptStore and casts it to the requested
		 * interface; a loaded object that does not implement that interface throws
		 * ClassCastException.
		 */
		public ShipSkillEffect getShipSkillEffect() {
			return (ShipSkillEffect) ScriptStore.load(script);
		}
		public MarketSkillEffect getMarketSkillEffect() {
			return (MarketSkillEffect) ScriptStore.load(script);
		}
		public CharacterStatsSkillEffect getCharacterStatsSkillEffect() {
			return (CharacterStatsSkillEffect) ScriptStore.load(script);
		}
		public FleetStatsSkillEffect getFleetStatsSkillEffect() {
			return (FleetStatsSkillEffect) ScriptStore.load(script);
		}
		public LevelBasedEffect getLevelBasedEffect() {
			return (LevelBasedEffect) ScriptStore.load(script);
		}
		public DescriptionSkillEffect getDescriptionSkillEffect() {
			return (DescriptionSkillEffect) ScriptStore.load(script);
		}
		

		public String getScript() {
			return script;
		}

		public List<HullmodRequirement> getHullmods() {
			return hullmods;
		}

		public List<String> getAbilities() {
			return abilities;
		}
		
		/**
		 * Inclusive of the level: at level 2, mods needing 1 or 2 are returned. This is meant for
		 * effects parsed with a hullmods object.
		 */
		public List<String> getHullmodsUpToLevel(float skillLevel) {
			List<String> result = new ArrayList<String>();
			for (HullmodRequirement req : hullmods) {
				if (req.requiredLevel <= skillLevel) {
					result.add(req.hullmodId);
				}
			}
			return result;
		}

		public boolean isEffectBasedOnLevel() {
			return effectBasedOnLevel;
		}

		public void setEffectBasedOnLevel(boolean effectBasedOnLevel) {
			this.effectBasedOnLevel = effectBasedOnLevel;
		}

		public float getRequiredSkillLevel() {
			return requiredSkillLevel;
		}

		public void setRequiredSkillLevel(float requiredSkillLevel) {
			this.requiredSkillLevel = requiredSkillLevel;
		}

		public void setGoverningSkill(String governingSkillId) {
			this.governingSkill = governingSkillId;
		}

		public String getEffectGroupName() {
			return effectGroupName;
		}

		public void setEffectGroupName(String effectGroupName) {
			this.effectGroupName = effectGroupName;
		}
	}
	
	
}
