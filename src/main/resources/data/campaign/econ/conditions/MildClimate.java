package data.campaign.econ.conditions;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

/** A world where people can live in the open. */
public class MildClimate implements MarketConditionPlugin {
}
