/*
 * An AppState with two phases. init runs loadData once, which empties the spec stores and reads
 * every data file in a fixed order while the loaders queue image paths. traverse then loads each
 * queued path, redrawing a progress bar after each, and returns the next state's id. The queue of
 * paths is the only state shared between the phases. Any data error in init is rethrown unchecked,
 * so a bad file stops the start-up. goToState does nothing, because the next state is fixed at
 * construction.
 */
package com.fs.starfarer.loading;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullStyle;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.specs.MusicSetSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.Object.MissionSpec;
import com.fs.state.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The loading screen. Entering it reads all the game's data, mods first, in the order the
 * loaders need; its frames then load the images the data names, with a progress bar, and it hands
 * on to the next state.
 */
public class ResourceLoaderState implements AppState {
	/**
	 * The canonical class name serves as this state's id.
	 */
	public static final String STATE_ID = ResourceLoaderState.class.getCanonicalName();

	public enum ResourceType {
		TEXTURE
	}

	private static Logger log = Logger.getLogger(ResourceLoaderState.class);

	private String nextState;
	/**
	 * Each path is loaded once, in the order it was first queued.
	 */
	private Set<String> textures = new LinkedHashSet<String>();

	public ResourceLoaderState(String nextState) {
		this.nextState = nextState;
	}

	public void queueResource(ResourceType type, String path, int priority) {
		// A path already in the queue keeps its first place.
		textures.add(path);
	}

	public void init(Map params) {
		try {
			loadData();
		} catch (Exception e) {
			// Any failure is rethrown unchecked with the cause kept.
			throw new RuntimeException("Failed to load the game's data", e);
		}
	}

	private void loadData() throws IOException, JSONException {
		// The stores are emptied first, so a second load does not mix old specs with new ones.
		SpecStore.clear();
		ShipHullSpecRegistry.clear();
		WeaponSpecRegistry.clearAll();
		// Static flags read by the hull loaders; they must be set before those loaders run further
		// down.
		ShipHullSpreadsheetLoader.registerVariants = true;
		ShipHullSpecLoader.isInitialLoad = true;

		StarfarerSettings.load();
		StarfarerStrings.load();

		JSONObject styles = LoadingUtils.loadJsonMerged("data/config/hull_styles.json");
		for (String id : names(styles)) {
			SpecStore.addSpec(HullStyle.class, id, new HullStyle(id, styles.getJSONObject(id)));
		}
		JSONObject engines = LoadingUtils.loadJsonMerged("data/config/engine_styles.json");
		for (String id : names(engines)) {
			SpecStore.addSpec(EngineSlotSpec.StyleSpec.class, id, new EngineSlotSpec.StyleSpec(id, engines.getJSONObject(id)));
		}

		for (JSONObject row : rows("data/weapons/weapon_data.csv")) {
			BaseWeaponSpec spec = BaseWeaponSpec.create(row);
			WeaponSpecRegistry.addWeaponSpec(spec.getWeaponId(), spec);
		}
		for (String path : LoadingUtils.listModResources("data/shipsystems", "system")) {
			ShipSystemSpec spec = new ShipSystemSpec(LoadingUtils.loadJson(path));
			SpecStore.addSpec(ShipSystemSpec.class, spec.getId(), spec);
		}
		for (JSONObject row : rows("data/hullmods/hull_mods.csv")) {
			HullModSpec spec = new HullModSpec(row);
			SpecStore.addSpec(HullModSpec.class, spec.getId(), spec);
		}

		// hulls, then their stats, then the skins that copy them
		ShipHullSpecLoader.loadShipHulls();
		ShipHullSpreadsheetLoader.loadShipDataCsv();
		ShipHullSpecLoader.loadHullSkins();

		for (JSONObject row : rows("data/hulls/wing_data.csv")) {
			FighterWingSpec spec = new FighterWingSpec(row);
			SpecStore.addSpec(FighterWingSpec.class, spec.getId(), spec);
		}
		for (String path : LoadingUtils.listModResources("data/variants", "variant")) {
			HullVariantSpec variant = new HullVariantSpec(LoadingUtils.loadJson(path));
			// Every file under data/variants is marked STOCK and keeps its source path.
			variant.setSource(VariantSource.STOCK);
			variant.setSourcePath(path);
			ShipSpecStore.registerVariant(variant);
		}
		// Runs after all three hull loaders, so every hull registered by then has its sprite
		// queued; hulls that share a sprite load it only once.
		for (String id : ShipHullSpecRegistry.getIds()) {
			queueResource(ResourceType.TEXTURE, ShipHullSpecRegistry.getHull(id).getSpriteSpec().getSpriteName(), 1);
		}

		ShipNameStore.loadNames();
		// Receives this state, whose public queueResource can add images to the same queue.
		ReportStore.loadReports(this);

		JSONObject aptitudes = LoadingUtils.loadJsonMerged("data/characters/skills/aptitudes.json");
		for (String id : names(aptitudes)) {
			SpecStore.addSpec(SkillAptitude.class, id, new SkillAptitude(id, aptitudes.getJSONObject(id)));
		}
		for (String path : LoadingUtils.listModResources("data/characters/skills", "skill")) {
			JSONObject json = LoadingUtils.loadJsonMerged(path);
			// name is required and throws when absent; description defaults to empty and order to
			// 0.
			SkillSpec skill = new SkillSpec(json);
			skill.setName(json.getString("name"));
			skill.setDescription(json.optString("description", ""));
			skill.setOrder((float) json.optDouble("order", 0));
			SpecStore.addSpec(SkillSpec.class, skill.getId(), skill);
		}

		for (JSONObject row : rows("data/campaign/market_conditions.csv")) {
			MarketConditionSpec spec = new MarketConditionSpec(row);
			SpecStore.addSpec(MarketConditionSpec.class, spec.getId(), spec);
			// Each condition's icon is queued; an icon shared by several conditions loads only
			// once.
			queueResource(ResourceType.TEXTURE, spec.getIcon(), 1);
		}
		for (JSONObject row : rows("data/campaign/commodities.csv")) {
			CommoditySpecImpl spec = new CommoditySpecImpl(row.getString("id"), row.getString("name"), (float) row.getDouble("base price"));
			spec.setCargoSpace((float) row.optDouble("cargo space", 1));
			spec.setOrder((float) row.optDouble("order", 0));
			spec.setIconName(row.optString("icon", null));
			// optString without a default gives an empty string when the column is missing;
			// splitting that yields one empty piece, which the blank check skips.
			for (String tag : row.optString("tags").split(",")) {
				if (!tag.trim().isEmpty()) spec.addTag(tag.trim());
			}
			SpecStore.addSpec(CommoditySpecImpl.class, spec.getId(), spec);
			if (spec.getIconName() != null) queueResource(ResourceType.TEXTURE, spec.getIconName(), 1);
		}

		DoctrineStore.load(LoadingUtils.loadJsonMerged("data/config/default_doctrine.json"));
		// Registered under "default", the only entry of its kind.
		SpecStore.addSpec(RankPostNames.class, "default", new RankPostNames(LoadingUtils.loadJsonMerged("data/characters/ranks.json")));

		JSONObject renders = LoadingUtils.loadJsonMerged("data/config/render_entries.json");
		for (String key : names(renders)) {
			JSONObject entry = renders.getJSONObject(key);
			// A render entry needs a colour array; readColor throws when it is missing.
			SpecStore.addSpec(RenderEntry.class, key, new RenderEntry(key, JsonEnums.readColor(entry, "color"), entry));
		}

		SectorPluginList plugins = new SectorPluginList();
		JSONArray pluginNames = LoadingUtils.loadJsonMerged("data/config/sector_plugins.json").getJSONArray("plugins");
		for (int i = 0; i < pluginNames.length(); i++) {
			// Plugin names are kept in file order.
			plugins.addPluginName(pluginNames.getString(i));
		}
		SpecStore.addSpec(SectorPluginList.class, "default", plugins);

		JSONObject music = LoadingUtils.loadJsonMerged("data/config/music.json");
		for (String id : names(music)) {
			SpecStore.addSpec(MusicSetSpec.class, id, new MusicSetSpec(id, music.getJSONArray(id)));
		}
		JSONArray missions = LoadingUtils.loadJsonMerged("data/missions/missions.json").getJSONArray("missions");
		for (int i = 0; i < missions.length(); i++) {
			String id = missions.getString(i);
			// Each listed id names a folder whose descriptor.json is read; title and script are
			// required, while intro, faction and background sprite stay null when absent.
			JSONObject json = LoadingUtils.loadJsonMerged("data/missions/" + id + "/descriptor.json");
			MissionSpec mission = new MissionSpec(id);
			mission.setTitle(json.getString("title"));
			mission.setSubtitle(json.optString("subtitle", ""));
			mission.setShortName(json.optString("shortName", ""));
			mission.setDescription(json.optString("description", ""));
			mission.setIntro(json.optString("intro", null));
			mission.setFaction(json.optString("faction", null));
			mission.setBackgroundSprite(json.optString("backgroundSprite", null));
			mission.setPluginScript(json.getString("script"));
			JSONArray objectives = json.optJSONArray("objectives");
			// A missing objectives array leaves the list empty.
			for (int j = 0; objectives != null && j < objectives.length(); j++) {
				mission.getObjectives().add(objectives.getString(j));
			}
			SpecStore.addSpec(MissionSpec.class, id, mission);
		}

		JSONObject sounds = LoadingUtils.loadJsonMerged("data/config/sounds.json");
		for (String id : names(sounds)) {
			SpecStore.addSpec(com.fs.starfarer.loading.specs.SoundSpec.class, id,
					new com.fs.starfarer.loading.specs.SoundSpec(id, sounds.getJSONArray(id)));
		}
		loadCampaignSpecs();

		log.info("Loaded the game's data; " + textures.size() + " images to load");
	}

	private static List<String> names(JSONObject json) {
		List<String> result = new ArrayList<String>();
		// Copies the keys out of keys() so that callers can loop over them with for-each.
		for (Iterator<?> iter = json.keys(); iter.hasNext();) {
			result.add((String) iter.next());
		}
		return result;
	}

	private static List<JSONObject> rows(String path) throws IOException, JSONException {
		JSONArray array = LoadingUtils.loadCsvRows("id", path);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	/** Loads the queued images, drawing the progress after each, then goes to the next state. */
	public String traverse() throws IOException {
		int done = 0;
		// All images load within this one call; after each one the bar is redrawn and
		// Display.update shows it, so the window keeps updating during the load.
		for (String path : textures) {
			TextureLoader.getTexture(path);
			done++;
			float w = Display.getWidth(), h = Display.getHeight();
			GLUtils.clearScreen();
			GLUtils.pushScreenOrtho(w, h, 1);
			GL11.glColor3f(0.3f, 0.8f, 1f);
			GL11.glBegin(GL11.GL_QUADS);
			// The bar starts at a quarter of the width and grows to three quarters: with 4 images
			// on an 800-pixel-wide screen, it ends at 200 + 400 × 1 / 4 = 300 after the first
			// image; with an empty queue the loop never runs, so there is no division by zero.
			float right = w * 0.25f + w * 0.5f * done / textures.size();
			GL11.glVertex2f(w * 0.25f, h * 0.1f);
			GL11.glVertex2f(right, h * 0.1f);
			GL11.glVertex2f(right, h * 0.1f + 8);
			GL11.glVertex2f(w * 0.25f, h * 0.1f + 8);
			GL11.glEnd();
			GLUtils.popOrtho();
			Display.update();
		}
		return nextState;
	}

	public void goToState(String stateID) {
	}

	public String getID() {
		return STATE_ID;
	}

	/** The campaign's ping kinds and comm channels, descriptions and special items. */
	private void loadCampaignSpecs() throws IOException, JSONException {
		for (JSONObject row : rows("data/strings/descriptions.csv")) {
			com.fs.starfarer.api.loading.Description description = new com.fs.starfarer.api.loading.Description(row);
			// Keyed by the id and the type joined with an underscore, so one id can hold one
			// description of each type.
			SpecStore.addSpec(com.fs.starfarer.api.loading.Description.class, description.getId() + "_" + description.getType(), description);
		}
		for (JSONObject row : rows("data/campaign/special_items.csv")) {
			SpecialItemSpec spec = new SpecialItemSpec(row);
			SpecStore.addSpec(SpecialItemSpec.class, spec.getId(), spec);
		}
		JSONObject pings = LoadingUtils.loadJsonMerged("data/campaign/pings.json");
		for (String id : names(pings)) {
			SpecStore.addSpec(com.fs.starfarer.api.loading.CampaignPingSpec.class, id,
					new com.fs.starfarer.api.loading.CampaignPingSpec(pings.getJSONObject(id)));
		}
		JSONObject channels = LoadingUtils.loadJsonMerged("data/campaign/comm_channels.json");
		for (String id : names(channels)) {
			SpecStore.addSpec(com.fs.starfarer.loading.specs.CommChannelSpec.class, id, new com.fs.starfarer.loading.specs.CommChannelSpec(id, channels.getJSONObject(id)));
		}
	}
}
