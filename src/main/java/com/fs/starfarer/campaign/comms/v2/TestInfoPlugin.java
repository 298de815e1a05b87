/*
 * Builds sample entries for the intel screen, each shaped by one of six kinds that fix its icon,
 * faction, map location, list text, tags and sort tier. A constructor hands the kind to applyType,
 * which stores every per-kind field once; the rendering and tag methods then switch on the same
 * kind to build their output. The analyze mission kind also holds an accepted flag. Its Accept or
 * Abandon button goes through a confirmation prompt, and buttonPressConfirmed flips the flag and
 * asks the UI to rebuild the entry. Importance and the "new" marker are stored as nullable
 * Booleans, where null counts as off.
 */
package com.fs.starfarer.campaign.comms.v2;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.input.Keyboard;

public class TestInfoPlugin extends BaseIntelPlugin implements IntelInfoPlugin {

    /**
     * Kinds of sample entry. Every switch in the class branches on these, so a new constant needs
     * a case in applyType, createIntelInfo and getIntelTags, or it gets no icon, text or
     * kind-specific tags.
     */
    public enum TestInfoType {
        STORY_KANTA,
        PERSON_BOUNTY,
        SYSTEM_BOUNTY,
        LOG_ENTRY,
        SECTOR_DECAY,
        ANALYZE_MISSON
    }


    private String icon;
    private TestInfoType type;
    /**
     * Holds only TRUE or null, because setImportant turns false into null.
     */
    private Boolean important;
    private Long playerVisibleTimestamp;
    /**
     * Starts as true and is set to null, not false, once cleared. isNew treats null as off.
     */
    private Boolean newFlag = true;
    private FactionAPI faction;
    /**
     * Primary entity of a random market, returned by getMapLocation. It stays null for the sector
     * decay kind.
     */
    private SectorEntityToken mapLocation = null;

    /**
     * Picks a random kind from four candidates, each added once with no explicit weight. The story
     * and sector decay kinds can only be had through the other constructor.
     */
    public TestInfoPlugin() {
        WeightedRandomPicker<TestInfoType> picker = new WeightedRandomPicker<>();
        picker.add(TestInfoType.PERSON_BOUNTY);
        picker.add(TestInfoType.SYSTEM_BOUNTY);
        picker.add(TestInfoType.LOG_ENTRY);
        picker.add(TestInfoType.ANALYZE_MISSON);

        type = picker.pick();

        applyType(type);
    }

    public TestInfoPlugin(TestInfoType infoType) {
        applyType(infoType);
    }

    /**
     * Sets every field that depends on the kind. Both constructors end here, so the fields are
     * ready before the intel screen calls any getter.
     */
    private void applyType(TestInfoType infoType) {

        type = infoType;


        // Candidate faction ids, drawn from only for the person bounty, system bounty and analyze
        // kinds. Each draw is independent, so the faction is random per instance.
        WeightedRandomPicker<String> picker = new WeightedRandomPicker<>();
        picker.add("luddic_church");
        picker.add("hegemony");
        picker.add("tritachyon");
        picker.add("persean");
        picker.add("independent");
        picker.add("sindrian_diktat");

        // Gathers the primary entity of every market in the sector economy, so the location is
        // drawn from all markets rather than one faction's.
        WeightedRandomPicker<SectorEntityToken> marketPicker = new WeightedRandomPicker<>();
        for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
            marketPicker.add(market.getPrimaryEntity());
        }

        mapLocation = marketPicker.pick();

        // Sector decay overrides the drawn location with null, so this entry has no point on the
        // map.
        if(infoType == TestInfoType.SECTOR_DECAY) {
            mapLocation = null;
        }

        switch (type) {
            case STORY_KANTA:
                icon = "graphics/portraits/characters/kanta.png";
                faction = Global.getSector().getFaction("pirates");
                break;
            case PERSON_BOUNTY:
                icon = "graphics/portraits/portrait_pirate03.png";
                faction = Global.getSector().getFaction(picker.pick());
                break;
            case SYSTEM_BOUNTY:
                icon = "graphics/icons/markets/bounty.png";
                faction = Global.getSector().getFaction(picker.pick());
                break;
            case LOG_ENTRY:
                icon = StarfarerSettings.getSpriteName("intel_categories", "fleet_log");
                faction = Global.getSector().getFaction("derelict");
                break;
            // No faction is assigned here, so faction stays null for this kind.
            // getFactionForUIColors then returns null, and createIntelInfo keeps the default text
            // color.
            case SECTOR_DECAY:
                icon = StarfarerSettings.getSpriteName("intel_categories", "important");
                break;
            case ANALYZE_MISSON:
                icon = StarfarerSettings.getSpriteName("campaignMissions", "analyze_entity");
                faction = Global.getSector().getFaction(picker.pick());
                break;
        }
    }


    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {

        float pad = 3.0f;
        float opad = 10.0f;

        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getNegativeHighlightColor();
        Color hc = Global.getSector().getPlayerFaction().getBaseUIColor();
        Color uiColor;
        uiColor = UiColors.TEXT_COLOR;
        if (faction != null) {
            uiColor = faction.getBaseUIColor();
        }

        switch (type) {
            case STORY_KANTA:
                info.setParaSmallInsignia();
                info.addPara("Something is Rotten in the Den", faction.getBaseUIColor(), 0f);
                info.setParaFontDefault();
                // The bullet prefix changes three times to lay out "- Speak", an unprefixed "OR"
                // and "- Report". It is reset to null afterwards so later paragraphs on the same
                // tooltip are not bulleted.
                info.setBulletedListMode("    - ");
                info.addPara("Speak with Kanta", g, pad);
                info.setBulletedListMode("      ");
                info.addPara("OR", g, 0f);
                info.setBulletedListMode("    - ");
                info.addPara("Report your findings to a Hegemony officer", g, 0f);
                info.setBulletedListMode(null);
                info.setParaFontDefault();
                break;

            case PERSON_BOUNTY:
                info.addPara("Personal Bounty - Lara Ingvald", hc, 0f);

                // Only the faction's display name inside the longer sentence gets the faction
                // color; the rest of the line stays gray.
                LabelAPI label = info.addPara("    - Offered by " + faction.getDisplayNameWithArticle(), g, pad);
                label.setHighlightColor(faction.getBaseUIColor());
                label.highlightLast(faction.getDisplayName());

                info.addPara("    - %s reward, %s days remaining", 0f, g, h, "140,000¢", "63");
                break;

            case SYSTEM_BOUNTY:
                info.addPara("System Bounty - Corvus", hc, 0f);

                label = info.addPara("    - Offered by " + faction.getDisplayNameWithArticle(), g, pad);
                label.setHighlightColor(faction.getBaseUIColor());
                label.highlightLast(faction.getDisplayName());

                info.addPara("    - %s base reward per frigate", 0f, g, h, "1,647¢");
                info.addPara("    - %s days remaining", 0f, g, h, "45");
                break;

            case LOG_ENTRY:
                info.addPara("Derelict Survey Ship Discovered", hc, 0f);
                info.addPara("    - %s days ago", pad, g, h, "32");
                break;

            case SECTOR_DECAY:
                info.setParaInsigniaLarge();
                info.addPara("Sector Decay - Minimal", new Color(155, 155, 155, 255), 0f);
                info.setParaFontDefault();
                info.addPara("    - No effect on stability", g, pad);
                info.addPara("    - No effect on ship quality", g, 0f);
                info.addPara("    - No effect on pirate activity", g, 0f);
                info.setParaFontDefault();

                break;

            case ANALYZE_MISSON:
                info.addPara("Analyze Derelict - Archibald's Star", hc, 0f);

                label = info.addPara("    - Offered by " + faction.getDisplayNameWithArticle(), g, pad);
                label.setHighlightColor(faction.getBaseUIColor());
                label.highlightLast(faction.getDisplayName());
                info.addPara("    - %s reward", 0f, g, h, "120,000¢");

                // The detail lines depend on accepted, so they change once buttonPressConfirmed
                // flips it and the entry is rebuilt.
                if(accepted) {
                    info.addPara("    - %s days remaining", 0f, g, h, "45");
                    info.addPara("    - Scan derelict to complete mission", 0f, g, h, "45");
                }else {
                    info.addPara("    - %s days once accepted", 0f, g, h, "45");
                }
                break;
        }
    }


    @Override
    public boolean hasLargeDescription() {
        if (type == TestInfoType.SECTOR_DECAY) return true;
        return false;
    }

    @Override
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        TooltipMakerAPI info = panel.createUIElement(width, height, true);

        float pad = 3f;
        float opad = 10f;

        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getNegativeHighlightColor();

        for(int i=0; i<20 && type != TestInfoType.ANALYZE_MISSON; i++) {
            info.addPara("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.",  0f);
        }


        if (type == TestInfoType.ANALYZE_MISSON) {
            if(accepted) {
                // The button id is the same string as its label. createConfirmationPrompt and
                // buttonPressConfirmed compare against these exact strings, so a renamed id must
                // change in all three places.
                info.addButton("Abandon", "Abandon", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20, opad);
            }else {
                // Accept also gets the T key as a shortcut; Abandon has none.
                info.addButton("Accept", "Accept", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20, opad).setShortcut(Keyboard.KEY_T, true);
            }
        }

        panel.addUIElement(info).inTL(0, 0);
    }

    @Override
    public boolean hasSmallDescription() {
        return true;
    }

    @Override
    public String getSmallDescriptionTitle() {
        return null;
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3f;
        float opad = 10f;
        float gap = 0f;

        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getNegativeHighlightColor();


        for(int i=0; i<1 && type != TestInfoType.ANALYZE_MISSON; i++) {
            info.addPara("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.", gap);
        }


        if (type == TestInfoType.ANALYZE_MISSON) {
            if(accepted) {
                info.addButton("Abandon", "Abandon", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20, opad);
            }else {
                info.addButton("Accept", "Accept", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20, opad).setShortcut(Keyboard.KEY_T, true);
            }
        }

    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return mapLocation;
    }


    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = new HashSet<>();

        if (isImportant()) tags.add("Important");
        if (isNew()) tags.add("New");

        switch (type) {
            case STORY_KANTA:

                tags.add("Missions");
                tags.add("Story");
                tags.add(faction.getId());
                break;

            case PERSON_BOUNTY:
                tags.add("Bounties");
                tags.add(faction.getId());
                break;
            case SYSTEM_BOUNTY:
                tags.add("Bounties");
                tags.add(faction.getId());
                break;

            case LOG_ENTRY:
                tags.add("Fleet log");
                tags.add("Exploration");
                break;
            case SECTOR_DECAY:
                tags.add("Major events");
                break;
            case ANALYZE_MISSON:
                tags.add("Missions");
                tags.add("Exploration");
                tags.add(faction.getId());
                break;
        }

        return tags;
    }

    @Override
    public boolean isImportant() {
        if (important != null && important) return true;
        return false;
    }

    @Override
    public void setImportant(Boolean important) {
        this.important = important;
        if (this.important != null && !this.important) this.important = null;
    }


    @Override
    public FactionAPI getFactionForUIColors() {
        return faction;
    }

    @Override
    public boolean doesButtonHaveConfirmDialog(Object buttonId) {
        return true;
    }

    @Override
    public float getConfirmationPromptWidth(Object buttonId) {
        return 550f;
    }

    @Override
    public void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt) {
        if (buttonId.equals("Accept")) {
            prompt.setParaInsigniaLarge();
            prompt.addPara("Abandoning or not completing the mission after accepting it will result in a reputation penalty.", 0f);
            prompt.addPara("Are you sure?", 10f);
        }else if (buttonId.equals("Abandon")) {
            prompt.setParaInsigniaLarge();
            prompt.addPara("Are you sure you want to abandon this mission?", 0f);
        }
    }

    @Override
    public String getConfirmText(Object buttonId) {
        return "Confirm";
    }

    @Override
    public String getCancelText(Object buttonId) {
        return "Cancel";
    }
    /**
     * Package-private and false by default, so each new analyze mission starts unaccepted.
     */
    boolean accepted = false;
    @Override
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        System.out.println("CONFIRM " + buttonId);
        if (buttonId.equals("Accept")) {
            accepted = true;
            ui.updateUIForItem(this);
        }else if (buttonId.equals("Abandon")) {
            accepted = false;
            ui.updateUIForItem(this);
        }
    }

    @Override
    public void buttonPressCancelled(Object buttonId, IntelUIAPI ui) {
        System.out.println("CANCEL " + buttonId);
    }


    @Override
    public Long getPlayerVisibleTimestamp() {
        return playerVisibleTimestamp;
    }

    @Override
    public void setPlayerVisibleTimestamp(Long timestamp) {
        this.playerVisibleTimestamp = timestamp;
    }

    @Override
    public void reportPlayerClickedOn() {
        newFlag = null;
    }

    @Override
    public boolean isNew() {
        Long timestamp = getPlayerVisibleTimestamp();
        if (timestamp == null) timestamp = Long.valueOf(0L);

        float days = Global.getSector().getClock().getElapsedDaysSince(timestamp);

        if (newFlag != null && newFlag && days < 5f) {
            return true;
        }

        return false;
    }

    @Override
    public void setNew(boolean newFlag) {
        // Stores null instead of false, in keeping with how reportPlayerClickedOn clears the flag.
        if (newFlag) {
            this.newFlag = true;
        } else {
            this.newFlag = null;
        }
    }

    @Override
    public IntelSortTier getSortTier() {
        switch (type) {
            case STORY_KANTA:
                return IntelSortTier.TIER_1;
            case PERSON_BOUNTY:
                return IntelSortTier.TIER_2;
            case SYSTEM_BOUNTY:
                return IntelSortTier.TIER_2;
            case LOG_ENTRY:
                return IntelSortTier.TIER_2;
            case SECTOR_DECAY:
                return IntelSortTier.TIER_0;
            case ANALYZE_MISSON:
                return IntelSortTier.TIER_2;
            default:
                return IntelSortTier.TIER_2;
        }
    }

    @Override
    public void reportMadeVisibleToPlayer() {

    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean autoAddCampaignMessage() {
        return true;
    }

    @Override
    public boolean shouldRemoveIntel() {
        return false;
    }

    @Override
    public String getCommMessageSound() {
        return null;
    }

    @Override
    public boolean canTurnImportantOff() {
        return true;
    }

    @Override
    public Color getBackgroundGlowColor() {
        return null;
    }

    @Override
    public String getImportantIcon() {
        return null;
    }

    @Override
    public boolean hasImportantButton() {
        return true;
    }

    @Override
    public void setImportantIcon(String importantIcon) {

    }

    @Override
    public boolean canMakeVisibleToPlayer(boolean playerInRelay) {
        return true;
    }

    @Override
    public void reportRemovedIntel() {

    }

    @Override
    public String getSortString() {
        return null;
    }

    @Override
    public List<ArrowData> getArrowData() {
        return null;
    }
}
