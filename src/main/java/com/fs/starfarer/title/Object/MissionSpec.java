/*
 * Holds a mission's display text, faction, background sprite and the path of its definition
 * script. createPlugin loads that script and casts it to MissionDefinitionPlugin; MissionBuilder's
 * constructor runs the result and takes the background sprite from here.
 */
package com.fs.starfarer.title.Object;

import com.fs.starfarer.api.mission.MissionDefinitionPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.ArrayList;
import java.util.List;

public class MissionSpec
{
    private String missionId;
    private String title, description;

    private List<String> objectives = new ArrayList<String>();
    private String intro;
    private String faction;
    /**
     * Subtitle and short name default to empty strings; title, description, intro and faction stay
     * null until set.
     */
    private String subtitle = "";
    private String shortName = "";
    /**
     * Null leaves MissionBuilder.load on the engine's default background.
     */
    private String backgroundSprite = null;
    private String pluginScript;

    public MissionSpec(String missionId)
    {
        this.missionId = missionId;
    }

    public String getMissionId()
    {
        return missionId;
    }

    public String getBackgroundSprite()
    {
        return backgroundSprite;
    }

    public void setBackgroundSprite(String backgroundSprite)
    {
        this.backgroundSprite = backgroundSprite;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getFaction()
    {
        return faction;
    }

    public void setFaction(String faction)
    {
        this.faction = faction;
    }

    public static enum Difficulty
    {
        EASY, MEDIUM, HARD
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getIntro()
    {
        return intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    /**
     * Loads the script again on each call and casts the result. pluginScript has to be set first,
     * since the field is passed as it stands, and a script that is not a MissionDefinitionPlugin
     * throws ClassCastException.
     */
    public MissionDefinitionPlugin createPlugin()
    {
        return (MissionDefinitionPlugin) ScriptStore.load(pluginScript);
    }

    public void setPluginScript(String pluginScript)
    {
        this.pluginScript = pluginScript;
    }

    /**
     * Returns the stored list itself, so callers can add objectives to it directly.
     */
    public List<String> getObjectives()
    {
        return objectives;
    }
}
