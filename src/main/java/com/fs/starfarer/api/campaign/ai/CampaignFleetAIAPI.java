/*
 * A fleet's own decision-making, advanced each frame. Its enums name the choices it makes on
 * meeting other fleets, when they flee, when it hears of nearby actions and when it boards.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/** What a fleet does on its own in the campaign. */
public interface CampaignFleetAIAPI {
	/**
	 * How a fleet answers an encounter, from fighting to breaking off.
	 */
	enum EncounterOption {
		ENGAGE, HOLD, HOLD_VS_STRONGER, DISENGAGE
	}

	/**
	 * What a fleet does once the other side runs.
	 */
	enum PursuitOption {
		PURSUE, HARRY, LET_THEM_GO
	}

	enum ActionType {
		HOSTILE, CANCEL
	}

	enum InitialBoardingResponse {
		ENGAGE, LET_IT_GO
	}

	/** What the fleet decides when it boards a ship. */
	class BoardingActionDecision {
	}

	void advance(float amount);

	boolean isHostileTo(CampaignFleetAPI other);

	/** Tells the fleet of an action nearby: the fleet "actor" did something to "other". */
	void reportNearbyAction(ActionType type, SectorEntityToken actor, SectorEntityToken other, String reportKey);

	/** Tells the fleet that another fleet has come into contact with it. */
	void notifyInteractedWith(CampaignFleetAPI other);
}
