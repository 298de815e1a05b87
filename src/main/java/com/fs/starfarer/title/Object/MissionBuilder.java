/*
 * Gathers a mission's definition and then turns it into a fresh combat engine. The MissionSpec
 * constructor hands this builder to the plugin created from the spec; its definition calls fill
 * per-side FleetData2 records, the NebulaParams map, the briefing lines and the two trigger lists.
 * load() then discards any current CombatEngine, takes a new instance and pushes all of that
 * accumulated state into it, so every definition call has to come before load(). A side must be
 * set up with initFleet before members are added to it or its fleet, goal or tagline are read.
 */
package com.fs.starfarer.title.Object;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleet;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatTriggers;
import com.fs.starfarer.combat.CombatTriggers.DefeatOnShipLossTrigger;
import com.fs.starfarer.combat.ai.admiral.AdmiralAI;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.combat.map.AsteroidField;
import com.fs.starfarer.combat.map.CombatMapPlugin;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.ShipSpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MissionBuilder implements MissionDefinitionAPI
{
    /**
     * Null when the no-argument constructor is used, yet addToFleet and getPlayerFlagship pass it
     * to ShipSpecStore.getSpecIdForIndex for player ships.
     */
    private MissionSpec spec;
    private String backgroundSpriteName = null;

    private static Logger log = Logger.getLogger(MissionBuilder.class);

    /**
     * Per-side record kept in fleets until setupFleets copies it into that side's
     * CombatFleetManager.
     */
    private class FleetData2
    {
        CombatFleet fleet;
        FleetGoal goal;
        /**
         * Set from initFleet's attacker argument; setupFleets builds AdmiralAI with false when
         * this is true and with true otherwise.
         */
        boolean defensive = false;

        /**
         * Added by setupFleets as a flat "command_rating_mission_bonus" modifier to the command
         * points of task manager false; enemyCommandRating goes the same way to task manager true.
         */
        int playerCommandRating = 0;

        public int enemyCommandRating;

        /**
         * Members created mothballed through addToFleet or setCrashMothballed; setupFleets appends
         * them to the manager's crash-mothballed list.
         */
        List<FleetMemberAPI> mothballedMembers = new ArrayList<FleetMemberAPI>();

        public Person commander = new Person();
    }

    /**
     * Stays 2048 by 2048 unless setPlanetBgSize is called; load passes both values to the engine.
     */
    private float planetBgWidth = 2048, planetBgHeight = 2048;

    /**
     * Accumulates asteroid fields, nebulae, objectives and planets; load adds the map plugins to
     * it and then hands it to the engine.
     */
    private NebulaParams map = new NebulaParams();

    private List<String> briefingItems = new ArrayList<String>();

    /**
     * Keyed by side; a second initFleet for the same side replaces the earlier record, including
     * any members already added to it.
     */
    private Map<FleetSide, FleetData2> fleets = new HashMap<FleetSide, FleetData2>();
    /**
     * Built with four nulls and handed to the engine by load; getContext returns this same
     * instance.
     */
    private BattleCreationContext context = new BattleCreationContext(null, null, null, null);

    private Color backgroundGlowColor = null;

    /**
     * Engine triggers, added by load only after the fleets are set up; triggers below holds map
     * plugins, which go into the map instead.
     */
    private List<CombatTriggers.Trigger> mapTriggers = new ArrayList<CombatTriggers.Trigger>();

    private List<CombatMapPlugin> triggers = new ArrayList<CombatMapPlugin>();

    private boolean aiWantsToFight = false;

    private boolean hyperspaceMode = false;

    /**
     * The order is fixed: the engine gets its context and background, then the completed map, then
     * the fleets, then the strength computation, and only then the mission triggers.
     */
    public void load()
    {
        CombatEngine.destroyInstance();

        CombatEngine engine = CombatEngine.getInstance();
        engine.setContext(context);

        // The hyperspace flag affects both the engine and which background call is made below.
        if (hyperspaceMode) engine.setHyperspaceMode();
        
        if (backgroundSpriteName != null)
        {
            CombatEngine.replaceBackground(backgroundSpriteName, hyperspaceMode);
        }
        else
        {
            CombatEngine.setDefaultBackground(hyperspaceMode);
        }

        // Plugins go into the map before setCombatMap, so the engine receives a map that already
        // contains them.
        for (CombatMapPlugin trigger : triggers)
        {
            map.addPlugin(trigger);
        }

        engine.setCombatMap(map);

        engine.setBackgroundGlowColor(backgroundGlowColor);

        engine.setPlanetBgWidth(planetBgWidth);
        engine.setPlanetBgHeight(planetBgHeight);

        setupFleets();
        engine.computeFleetStrengths();
        for (CombatTriggers.Trigger trigger : mapTriggers)
        {
            engine.addTrigger(trigger);
        }
    }

    public BattleCreationContext getContext()
    {
        return context;
    }

    public void setBackgroundGlowColor(Color backgroundGlowColor)
    {
        this.backgroundGlowColor = backgroundGlowColor;
    }

    /**
     * Throws NullPointerException if initFleet was never called for this side; the same member can
     * be added twice.
     */
    public void setCrashMothballed(FleetSide side, FleetMemberAPI member)
    {
        FleetData2 data = fleets.get(side);
        data.mothballedMembers.add(member);
    }

    /**
     * Every fleet is added to the engine in a first pass before any fleet manager is configured in
     * the second.
     */
    private void setupFleets()
    {

        for (FleetData2 data : fleets.values())
        {
            CombatEngine.getInstance().addFleet(data.fleet, data.goal);
            CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(data.fleet.getSide());
            manager.getCrashMothballed().addAll(data.mothballedMembers);
        }

        for (FleetData2 data : fleets.values())
        {
            CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(data.fleet.getSide());
            manager.setAIWillingToEngage(aiWantsToFight);

            if (data.defensive)
            {
                manager.setAdmiralAI(new AdmiralAI(manager, false));
            }
            else
            {
                manager.setAdmiralAI(new AdmiralAI(manager, true));
            }

            // With initFleet(side, name, goal, attacker, 5), both ratings are 5, so each of the
            // two task managers gets +5.
            manager.getTaskManager(false).getCommandPointsStat().modifyFlat("command_rating_mission_bonus", data.playerCommandRating);
            manager.getTaskManager(true).getCommandPointsStat().modifyFlat("command_rating_mission_bonus", data.enemyCommandRating);

            manager.setDefaultCommander(data.commander);
        }
    }

    public void setPlanetBgSize(float planetBgWidth, float planetBgHeight)
    {
        this.planetBgWidth = planetBgWidth;
        this.planetBgHeight = planetBgHeight;
    }

    public MissionBuilder()
    {

    }

    /**
     * The spec is stored before defineMission runs, so addToFleet calls made during it can read
     * slot variants. The background is set afterwards, so the spec's sprite, even when null,
     * replaces any background the plugin set.
     */
    public MissionBuilder(MissionSpec spec)
    {
        this.spec = spec;
        spec.createPlugin().defineMission(this);
        setBackgroundSpriteName(spec.getBackgroundSprite());
    }

    public void setBackgroundSpriteName(String backgroundSpriteName)
    {
        this.backgroundSpriteName = backgroundSpriteName;
    }

    public MissionSpec getSpec()
    {
        return spec;
    }

    public List<String> getBriefingItems()
    {
        return briefingItems;
    }

    /**
     * Returns null for a side that was never initialised, whereas getFleet and getGoal throw
     * NullPointerException in that case.
     */
    public PersonAPI getDefaultCommander(FleetSide side)
    {
        FleetData2 data = fleets.get(side);
        if (data == null) return null;
        return data.commander;
    }

    public CombatFleet getFleet(FleetSide side)
    {
        return fleets.get(side).fleet;
    }

    public FleetGoal getGoal(FleetSide side)
    {
        return fleets.get(side).goal;
    }

    /**
     * Differs from addRingAsteroids only in the false flag passed to AsteroidField; ring fields
     * pass true.
     */
    public void addAsteroidField(float x, float y, float w, float h, float minSize, float maxSize, int count)
    {
        AsteroidField field = new AsteroidField(false);
        field.setBounds(x, y, w, h);
        field.setSizeRange(minSize, maxSize);
        field.setCount(count);

        map.addAsteroidField(field);
    }

    public void addRingAsteroids(float x, float y, float w, float h, float minSize, float maxSize, int count)
    {
        AsteroidField field = new AsteroidField(true);
        field.setBounds(x, y, w, h);
        field.setSizeRange(minSize, maxSize);
        field.setCount(count);

        map.addAsteroidField(field);
    }

    public void addNebula(float cx, float cy, float density)
    {
        map.addNebula(cx, cy, density);
    }

    public void setNebulaTex(String nebulaTex)
    {
        map.setNebulaTex(nebulaTex);
    }

    public void setNebulaMapTex(String mapTex)
    {
        map.setNebulaMapTex(mapTex);
    }

    public void addObjective(float x, float y, String type, BattleObjectiveAPI.Importance importance)
    {
        map.addObjective(x, y, type, importance);
    }

    /**
     * The map takes type before radius, so the two arguments swap places here.
     */
    public void addPlanet(float x, float y, float radius, String type, float spriteWidth)
    {
        map.addPlanet(x, y, type, radius, spriteWidth);
    }

    public void addPlanet(float x, float y, float radius, String type, float spriteWidth, boolean exploding)
    {
        map.addPlanet(x, y, type, radius, spriteWidth, exploding);
    }

    public void addPlanet(float x, float y, float radius, PlanetAPI planet, float spriteWidth, boolean exploding)
    {
        map.addPlanet(x, y, planet, radius, spriteWidth, exploding);
    }

    /**
     * Owner 0 for PLAYER and 1 for any other side. Unlike addToFleet, this sets no crew, combat
     * readiness or name and records no mothballing.
     */
    public void addFleetMember(FleetSide side, FleetMember member)
    {
        if (side == FleetSide.PLAYER)
        {
            member.setOwner(0);
        }
        else
        {
            member.setOwner(1);
        }
        fleets.get(side).fleet.addMember(member);
    }

    public void addFleetMember(FleetSide side, FleetMemberAPI member)
    {
        FleetData2 data = fleets.get(side);
        // A FleetMemberAPI that is not a FleetMember throws ClassCastException here.
        FleetMember fleetMember = (FleetMember) member;
        if (side == FleetSide.PLAYER)
        {
            fleetMember.setOwner(0);
        }
        else
        {
            fleetMember.setOwner(1);
        }
        data.fleet.addMember(fleetMember);
    }

    /**
     * For a player ship, the variant stored for the next slot replaces variantId when both share a
     * hull id. The member is then created, given exactly its minimum crew and the base combat
     * readiness, and given a generated name if none was passed.
     */
    public FleetMemberAPI addToFleet(FleetSide side, String variantId, FleetMemberType type, String name, boolean mothball)
    {
        FleetData2 data = fleets.get(side);

        // player ships take the variant stored for this slot if it has the same hull
        if (side == FleetSide.PLAYER)
        {
            // The slot is the member count before adding: a third player ship uses index 2.
            int index = data.fleet.getMembers().size();
            String specId = ShipSpecStore.getSpecIdForIndex(spec, index);
            // The swap only happens for SHIP members whose stored id is a variant id, and only
            // when the hull ids match, so a stored variant of another hull is ignored.
            if (type == FleetMemberType.SHIP && ShipSpecStore.isVariantId(specId))
            {
                HullVariantSpec orig = ShipSpecStore.getVariantSpec(variantId);
                HullVariantSpec specVar = ShipSpecStore.getVariantSpec(specId);
                if (orig.getHullSpec().getHullId().equals(specVar.getHullSpec().getHullId()))
                {
                    variantId = specId;
                }
            }
        }

        FleetMember member = data.fleet.createMember(variantId, name, type, mothball);
        // Mothballed members are also recorded so that setupFleets can pass them to the fleet
        // manager.
        if (mothball) setCrashMothballed(side, member);

        CrewComposition crew = new CrewComposition();
        // Crew is set to exactly the member's minimum crew.
        crew.addCrew(member.getMinCrew());
        member.setCrewComposition(crew);
        member.getRepairTracker().setCR(FleetMember.getBaseCRForCrewXPLevel());
        member.updateStats();

        if (name == null)
        {
            // Only when no name was passed; the generated name gets the fleet's name as an input.
            member.setShipName(ShipNameStore.getMemberName(member, data.fleet.getFleetName()));
        }

        return member;
    }

    public FleetMemberAPI addToFleet(FleetSide side, String variantId, FleetMemberType type, boolean mothball)
    {
        return addToFleet(side, variantId, type, null, mothball);
    }

    /**
     * Both command ratings default to 0; the five-argument form uses its rating for both.
     */
    public void initFleet(FleetSide side, String defaultName, FleetGoal goal, boolean attacker)
    {

        initFleet(side, defaultName, goal, attacker, 0);
    }

    public void initFleet(FleetSide side, String defaultName, FleetGoal goal, boolean attacker, int playerCommandRating)
    {
        initFleet(side, defaultName, goal, attacker, playerCommandRating, playerCommandRating);
    }

    public void initFleet(FleetSide side, String defaultName, FleetGoal goal, boolean attacker, int playerCommandRating, int enemyCommandRating)
    {
        // PLAYER gets owner 0 and every other side gets owner 1, matching addFleetMember.
        int owner = 0;
        if (side != FleetSide.PLAYER)
        {
            owner = 1;
        }

        CombatFleet fleet = new CombatFleet(owner, defaultName);
        // Placeholder tagline that stays until setFleetTagline replaces it.
        fleet.setTagline("Use setFleetTagline() to set this string");

        FleetData2 data = new FleetData2();
        data.fleet = fleet;
        data.goal = goal;
        data.defensive = attacker;
        data.playerCommandRating = playerCommandRating;
        data.enemyCommandRating = enemyCommandRating;

        fleets.put(side, data);
    }

    public void initMap(float left, float right, float top, float bottom)
    {
        map.initMap(left, right, top, bottom);
    }

    public NebulaParams getMap()
    {
        return map;
    }

    /**
     * Returns the first player member marked as flagship, or null if there is none; it throws
     * NullPointerException if the player side was never initialised. As a side effect, that
     * member's variant is swapped under the same rule as in addToFleet.
     */
    public FleetMember getPlayerFlagship()
    {
        FleetMember newFlagship = null;
        CombatFleet fleet = fleets.get(FleetSide.PLAYER).fleet;
        // Counts the members ahead of the flagship, so a flagship in third place reads the stored
        // variant for index 2.
        int index = 0;

        for (FleetMember member : fleet.getMembers())
        {
            if (member.isFlagship())
            {
                // swap in the variant stored for this slot if it has the same hull
                String specId = ShipSpecStore.getSpecIdForIndex(spec, index);
                if (member.getType() == FleetMemberType.SHIP && ShipSpecStore.isVariantId(specId))
                {
                    HullVariantSpec orig = ShipSpecStore.getVariantSpec(member.getSpecId());
                    HullVariantSpec specVar = ShipSpecStore.getVariantSpec(specId);
                    if (orig.getHullSpec().getHullId().equals(specVar.getHullSpec().getHullId()))
                    {
                        // This changes the member itself, so the variant stays swapped after the
                        // call.
                        member.setVariant(specVar, false, true);
                    }
                }
                return member;
            }
            index++;
        }

        return newFlagship;
    }

    public void addBriefingItem(String item)
    {
        briefingItems.add(item);
    }

    public void setFleetTagline(FleetSide side, String tagline)
    {
        fleets.get(side).fleet.setTagline(tagline);
    }

    public String getTagline(FleetSide side)
    {
        return fleets.get(side).fleet.getTagline();
    }

    public void defeatOnShipLoss(String shipId)
    {
        mapTriggers.add(new DefeatOnShipLossTrigger(shipId));
    }

    public void addTrigger(CombatMapPlugin trigger)
    {
        triggers.add(trigger);
    }

    public List<CombatTriggers.Trigger> getMapTriggers()
    {
        return mapTriggers;
    }

    public void addObjective(float x, float y, String type)
    {
        addObjective(x, y, type, BattleObjectiveAPI.Importance.NORMAL);
    }

    /**
     * The id is tried as a fighter wing first; if that lookup throws, it is treated as a hull
     * variant id and the hull's fleet points are returned.
     */
    public int getFleetPointCost(String id)
    {
        try
        {
            return SpecStore.getSpec(FighterWingSpec.class, id).getFleetPoints();
        }
        catch (Exception ex)
        {
        }

        return SpecStore.getSpec(HullVariantSpec.class, id).getHullSpec().getFleetPoints();
    }

    public void setAIWantsToFight(boolean aiWantsToFight)
    {
        this.aiWantsToFight = aiWantsToFight;
    }

    /**
     * Recomputes stats for every member of every initialised side, including members added with
     * addFleetMember.
     */
    public void finishRefitOnAllShips()
    {
        for (FleetData2 data : fleets.values())
        {
            for (FleetMember member : data.fleet.getMembers())
            {
                member.updateStats();
            }
        }
    }

    // Wraps an EveryFrameCombatPlugin so it can be added to the combat map.
    public static class PluginAdapter implements CombatMapPlugin
    {
        private EveryFrameCombatPlugin plugin;

        public PluginAdapter(EveryFrameCombatPlugin plugin)
        {
            this.plugin = plugin;
        }

        /**
         * The plugin receives a read-only snapshot of this frame's events in a new list, so it
         * cannot add to or remove from the engine's InputEventList.
         */
        public void advance(float amount, InputEventList events)
        {
            List<com.fs.starfarer.util.input.InputEvent> copy = new ArrayList<com.fs.starfarer.util.input.InputEvent>();
            for (com.fs.starfarer.util.input.InputEvent event : events)
            {
                copy.add(event);
            }
            plugin.advance(amount, Collections.unmodifiableList(copy));
        }

        public void renderInUICoords(ViewportAPI viewport)
        {
            plugin.renderInUICoords(viewport);
        }

        public void renderInWorldCoords(ViewportAPI viewport)
        {
            plugin.renderInWorldCoords(viewport);
        }

        /**
         * The map argument is ignored; the plugin is initialised with whatever CombatEngine
         * instance is current at the time of the call.
         */
        public void init(NebulaParams map)
        {
            plugin.init(CombatEngine.getInstance());
        }

        public EveryFrameCombatPlugin getPlugin()
        {
            return plugin;
        }
    }

    public void setHyperspaceMode(boolean hyperspaceMode)
    {
        this.hyperspaceMode = hyperspaceMode;
    }

    /**
     * The adapter joins triggers, so the plugin only reaches the map when load runs.
     */
    public void addPlugin(EveryFrameCombatPlugin plugin)
    {
        addTrigger(new PluginAdapter(plugin));
    }
}
