/*
 * Holds a single map entity as the tooltip target; each set replaces the last, and the getter
 * returns whatever was set last, null included.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/** Which entity of the map has the mouse over it, and so its tooltip showing. */
public class CampaignTooltipManager {
	private SectorEntityToken tooltipTarget;

	public SectorEntityToken getTooltipTarget() {
		return tooltipTarget;
	}

	public void setTooltipTarget(SectorEntityToken tooltipTarget) {
		this.tooltipTarget = tooltipTarget;
	}
}
