/*
 * Holds the whole campaign as one serialisable object graph, reached through a static instance
 * that newGame and load replace. Each frame, advance runs the clock and every location, checks
 * each location for fleets making contact with hostile fleets, runs the scripts and pings and
 * delivers comm messages, then charges the player fleet supplies and rolls its accident risk.
 * Intel items and received messages flow out to the campaign screen through the comm system and
 * takeReceivedMessages. Transient fields are left out of the save and are rebuilt lazily or set
 * again by the screen after loading.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.accidents.AccidentRisk;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.CommSystem;
import com.fs.starfarer.campaign.comms.IntelTabData;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.rules.Rules;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SectorPluginList;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.ProgressOutputStream;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The sector of a campaign and what runs it: the clock, hyperspace and the star systems with
 * their entities, the factions, the player's fleet and character, the comm relays, intel,
 * listeners, scripts and pings, and the player fleet's risk of accidents. It is saved and loaded
 * whole.
 */
public class CampaignEngine implements SectorAPI, Serializable {
	private static Logger log = Logger.getLogger(CampaignEngine.class);

	/** Where the game is saved, under the working directory. */
	public static final File SAVE_FILE = new File("saves", "campaign.sav");

	/**
	 * Null until newGame or load runs; every getInstance caller depends on one of them having run
	 * first.
	 */
	private static CampaignEngine instance;

	private CampaignClock clock = new CampaignClock();
	private Hyperspace hyperspace = new Hyperspace();
	private List<StarSystemAPI> starSystems = new ArrayList<StarSystemAPI>();
	private Map<String, Faction> factions = new LinkedHashMap<String, Faction>();
	private CampaignFleet playerFleet;
	private PlayerCharacterData characterData = new PlayerCharacterData();
	private IntelTabData intel = new IntelTabData();
	private ListenerManager listenerManager = new ListenerManager();
	private CommSystem commSystem = new CommSystem();
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	private List<ActionIndicator> pings = new ArrayList<ActionIndicator>();
	/**
	 * Null until setPlayerFleet, and set together with the player fleet, so a null here also means
	 * there is no player fleet to charge supplies from.
	 */
	private AccidentRisk accidentRisk;
	private Economy economy = new Economy();
	private Rules rules = new Rules();
	private List<IntelInfoPlugin> intelItems = new ArrayList<IntelInfoPlugin>();
	private List<CommMessage> receivedMessages = new ArrayList<CommMessage>();
	private boolean paused;
	/** The autofit goals; a refitted variant can't be saved, so they last until the game is left. */
	private transient SavedVariantData autofitVariants;
	/**
	 * These transient fields are not written to the save; the getters rebuild the first two on
	 * demand, and the screen sets campaignUI again in its init.
	 */
	private transient CampaignTooltipManager tooltipManager;
	private transient ModAndPluginData modAndPluginData;
	private transient CampaignState campaignUI;

	public static CampaignEngine getInstance() {
		return instance;
	}

	/**
	 * A new sector: the factions of data/world/factions, then everything that the generator
	 * plugins of the sector plugin list build.
	 */
	public static CampaignEngine newGame() {
		// The new engine becomes the instance before anything is loaded, so generator plugins that
		// call getInstance see the sector being built.
		instance = new CampaignEngine();
		try {
			JSONArray ids = LoadingUtils.loadJsonMerged("data/world/factions/factions.json").getJSONArray("factions");
			for (int i = 0; i < ids.length(); i++) {
				// Each listed id names a file "<id>.faction"; the map is keyed by the id the
				// faction reports, so a repeated id replaces the earlier faction, while insertion
				// order follows the list.
				Faction faction = new Faction(LoadingUtils.loadJsonMerged("data/world/factions/" + ids.getString(i) + ".faction"));
				instance.factions.put(faction.getId(), faction);
			}
		} catch (IOException e) {
			// Both checked failures are wrapped unchecked, so newGame declares no exceptions; the
			// instance has already been replaced by the partly built engine by then.
			throw new RuntimeException("Failed to load the factions", e);
		} catch (JSONException e) {
			throw new RuntimeException("Failed to load the factions", e);
		}
		// Generators run in list order after every faction is in place, so they can look factions
		// up by id.
		for (SectorGeneratorPlugin plugin : SpecStore.getSpec(SectorPluginList.class, "default").getPlugins()) {
			plugin.generate(instance);
		}
		return instance;
	}

	/** Writes the sector to the file, counting the bytes as they go. */
	public void save(File file) throws IOException {
		// The absolute form gives a relative path such as saves/campaign.sav a parent, so mkdirs
		// can create the saves directory on the first save.
		file.getAbsoluteFile().getParentFile().mkdirs();
		// The new size is unknown until written, so the previous save's size serves as the
		// expected total; on the first save it is 0.
		long expected = file.exists() ? file.length() : 0;
		ProgressOutputStream progress = new ProgressOutputStream(new FileOutputStream(file), expected, 0f, 1f);
		ObjectOutputStream out = new ObjectOutputStream(progress);
		try {
			out.writeObject(this);
		} finally {
			// Closing in finally releases the file even when writeObject throws, and finish is
			// reached only after a complete write.
			out.close();
		}
		progress.finish();
		// Read after close, so the length counts every flushed byte.
		log.info("Saved the game to " + file + ", " + file.length() + " bytes");
	}

	/** Reads the sector saved in the file; it becomes the one played. */
	public static CampaignEngine load(File file) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			// The instance changes only when a whole object was read; a failed read leaves the
			// previous sector in play. An object of another class fails the cast with a
			// ClassCastException, which is not wrapped.
			instance = (CampaignEngine) in.readObject();
		} catch (ClassNotFoundException e) {
			// A class named in the stream that the classpath lacks is reported as an IOException,
			// so callers handle one failure type.
			throw new IOException("Not a saved game: " + file, e);
		} finally {
			in.close();
		}
		return instance;
	}

	/** Runs the sector for the frame, unless it is paused; what shows on the map runs on. */
	public void advance(float amount) {
		// This runs before the pause check, so the entities on screen keep animating while the
		// sector is paused; there is no current location until a player fleet exists.
		if (getCurrentLocation() != null) {
			for (BaseCampaignEntity entity : getCurrentLocation().getAllEntities()) {
				entity.advanceEvenIfPaused(amount);
			}
		}
		if (paused) return;
		clock.advance(amount);
		hyperspace.advance(amount);
		// Contacts are checked right after each location moves its fleets, so they use this
		// frame's positions.
		reportAttacks(hyperspace);
		for (StarSystemAPI system : starSystems) {
			((StarSystem) system).advance(amount);
			reportAttacks((StarSystem) system);
		}
		// The loop walks a copy, so finished scripts can be removed from the list; a script added
		// during the loop waits until the next frame.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			script.advance(amount);
			if (script.isDone()) scripts.remove(script);
		}
		// Pings follow the same copy-and-remove rule as scripts.
		for (ActionIndicator ping : new ArrayList<ActionIndicator>(pings)) {
			ping.advance(amount);
			if (ping.canCleanUp()) pings.remove(ping);
		}
		commSystem.advance(amount);
		if (accidentRisk == null) return;
		for (FleetMember member : playerFleet.getFleetData().getMembers()) {
			// Each member uses its hull's monthly supplies scaled by the part of a month the frame
			// covers; a hull using 10 a month, over a frame that convertToMonths turns into 0.01,
			// takes 0.1 supplies.
			playerFleet.getCargo().removeCommodity("supplies", member.getHullSpec().getSuppliesPerMonth() * clock.convertToMonths(amount));
		}
		// The accident risk counts time in days, not in the frame's own units.
		accidentRisk.advance(clock.convertToDays(amount));
	}

	/**
	 * A fleet that reaches the hostile fleet it makes for attacks it: both fleets' AIs hear of the
	 * contact, and every other fleet's AI of the attack, once a day for each pair.
	 */
	private void reportAttacks(BaseLocation location) {
		List<CampaignFleet> fleets = location.getEntities(CampaignFleet.class);
		for (CampaignFleet fleet : fleets) {
			if (!(fleet.getInteractionTarget() instanceof CampaignFleet)) continue;
			CampaignFleet target = (CampaignFleet) fleet.getInteractionTarget();
			String key = "$attacked_" + target.getId();
			// Contact means the centres are no farther apart than the two radii added: fleets of
			// radius 20 and 30 touch at a distance of 50 or less. The memory key blocks a repeat
			// report for the same target while it lasts.
			if (!fleet.isHostileTo(target) || fleet.getMemoryWithoutUpdate().contains(key)
					|| Utils.getDistance(fleet.getLocation(), target.getLocation()) > fleet.getRadius() + target.getRadius()) {
				continue;
			}
			fleet.getMemoryWithoutUpdate().set(key, true, 1f);
			if (fleet.getAI() != null) fleet.getAI().notifyInteractedWith(target);
			if (target.getAI() != null) target.getAI().notifyInteractedWith(fleet);
			for (CampaignFleet other : fleets) {
				// The two fleets in the fight and fleets without an AI are left out; if both
				// fleets make for each other, each pair is reported once from either side, under
				// separate keys.
				if (other == fleet || other == target || other.getAI() == null) continue;
				other.getAI().reportNearbyAction(CampaignFleetAIAPI.ActionType.HOSTILE, fleet, target, "$sawAttackOn_" + target.getId());
			}
		}
	}

	public StarSystem createStarSystem(String name, float x, float y) {
		StarSystem system = new StarSystem(name, x, y);
		// Only systems in this list are advanced and checked for contacts each frame; names are
		// not checked for repeats.
		starSystems.add(system);
		return system;
	}

	/** A fleet of the faction, not yet in any location. */
	public CampaignFleet createFleet(String factionId, String name, boolean aiMode) {
		// The caller must add the fleet to a location before it moves or is drawn; an unknown
		// faction id passes a null faction.
		return new CampaignFleet(getFaction(factionId), name, aiMode);
	}

	/** Moves the fleet through the jump point to the destination's location, next to it. */
	public void doHyperspaceTransition(CampaignFleet fleet, JumpPoint point, JumpPointAPI.JumpDestination dest) {
		SectorEntityToken to = dest.getDestination();
		((BaseLocation) to.getContainingLocation()).addEntity(fleet);
		// addEntity has already taken the fleet out of its old location; it is then set just clear
		// of the destination on its +x side. A destination of radius 50 at (100, 0) and a fleet of
		// radius 20 give (170, 0).
		fleet.getLocation().set(to.getLocation().x + to.getRadius() + fleet.getRadius(), to.getLocation().y);
		fleet.getVelocity().set(0, 0);
		// With no velocity and a destination at its own position, the fleet stays put instead of
		// carrying on its old course.
		fleet.setMoveDestination(fleet.getLocation().x, fleet.getLocation().y);
	}

	public void addPing(SectorEntityToken entity, String pingType) {
		// A ping of a named type is queued as a script, so it runs and is dropped through the
		// scripts loop of advance, not through the pings list.
		scripts.add(new PingScript(entity, pingType));
	}

	/** One ring of a ping of the spec. */
	public void addPingInternal(SectorEntityToken entity, CampaignPingSpec spec) {
		pings.add(new ActionIndicator(entity, spec));
	}

	/** One ring of a ping of the named type, in the colour given or the spec's. */
	public void addPingInternal(SectorEntityToken entity, String pingType, Color colorOverride) {
		pings.add(new ActionIndicator(entity, pingType, colorOverride));
	}

	public List<ActionIndicator> getPings() {
		return pings;
	}

	public CampaignClock getClock() {
		return clock;
	}

	public Hyperspace getHyperspace() {
		return hyperspace;
	}

	public List<StarSystemAPI> getStarSystems() {
		return starSystems;
	}

	public Faction getFaction(String id) {
		return factions.get(id);
	}

	public Faction getPlayerFaction() {
		// Null unless the faction list holds a faction with the id "player".
		return getFaction("player");
	}

	public Economy getEconomy() {
		return economy;
	}

	public Rules getRules() {
		return rules;
	}

	/** The intel items the player has. */
	public List<IntelInfoPlugin> getIntelItems() {
		return intelItems;
	}

	/**
	 * Gives the player the intel item, stamped with the date; an item that asks for it announces
	 * itself with a message through the comm relays, from where it is (or right away, from
	 * nowhere).
	 */
	public void addIntel(IntelInfoPlugin plugin) {
		intelItems.add(plugin);
		// The item is listed and stamped before it is asked whether to announce itself, so it is
		// already visible when the message arrives.
		plugin.setPlayerVisibleTimestamp(clock.getTimestamp());
		plugin.reportMadeVisibleToPlayer();
		if (!plugin.autoAddCampaignMessage()) return;
		CommMessage message = new CommMessage("general", "New intel");
		message.setAction(CommMessage.MessageClickAction.INTEL_TAB);
		message.setCustomData(plugin);
		SectorEntityToken from = plugin.getMapLocation(null);
		// A map location that sits in no location cannot be a relay source, so the message goes
		// straight to the player fleet.
		if (from != null && from.getContainingLocation() != null) {
			commSystem.addMessage(from, MessagePriority.SECTOR, message);
		} else {
			commSystem.addMessage(playerFleet, MessagePriority.DELIVER_IMMEDIATELY, message);
		}
	}

	/** Takes the message that reached the player, for the campaign map to show. */
	public void addReceivedMessage(CommMessage message) {
		receivedMessages.add(message);
	}

	/** The messages received since the last call. */
	public List<CommMessage> takeReceivedMessages() {
		// Copying before the clear hands the caller a batch of its own; messages that arrive later
		// wait for the next call.
		List<CommMessage> result = new ArrayList<CommMessage>(receivedMessages);
		receivedMessages.clear();
		return result;
	}

	public SavedVariantData getAutofitVariants() {
		// Built on first use, since the field is transient and is null after a load.
		if (autofitVariants == null) autofitVariants = new SavedVariantData();
		return autofitVariants;
	}

	public CampaignFleet getPlayerFleet() {
		return playerFleet;
	}

	/** Makes the fleet the player's; its accidents are rolled from now on. */
	public void setPlayerFleet(CampaignFleet fleet) {
		playerFleet = fleet;
		fleet.setCommander(characterData.getPerson());
		characterData.getPerson().setPlayer(true);
		// The risk is replaced with a fresh, unseeded generator whenever the fleet changes, so the
		// rolls differ from run to run; it is not transient, so a loaded game keeps its own.
		accidentRisk = new AccidentRisk(fleet, new Random());
	}

	/** The location of the player's fleet, which the map shows. */
	public BaseLocation getCurrentLocation() {
		// Null before a player fleet is set.
		return playerFleet == null ? null : playerFleet.getContainingLocation();
	}

	public PlayerCharacterData getCharacterData() {
		return characterData;
	}

	public IntelTabData getIntel() {
		return intel;
	}

	public CommSystem getCommSystem() {
		return commSystem;
	}

	public boolean isPaused() {
		return paused;
	}

	public CampaignTooltipManager getTooltipManager() {
		if (tooltipManager == null) tooltipManager = new CampaignTooltipManager();
		return tooltipManager;
	}

	public ModAndPluginData getModAndPluginData() {
		if (modAndPluginData == null) modAndPluginData = new ModAndPluginData();
		return modAndPluginData;
	}

	/** The campaign's screen, which shows the sector. */
	public CampaignState getCampaignUI() {
		return campaignUI;
	}

	public void setCampaignUI(CampaignState campaignUI) {
		// The field is transient, so after a load it stays null until a campaign screen registers
		// itself here.
		this.campaignUI = campaignUI;
	}
}
