/*
 * Advance adds the days without supplies into the shared context. For each whole day passed, it
 * asks every generator for a severity and rolls that generator's base chance. A result that comes
 * up is applied to the fleet first, then logged and sent to the player as a message that opens the
 * fleet tab. apply maps each loss onto the fleet: commodities leave the cargo, destroyed ships
 * leave the fleet data, damage halves the hull, and CR losses are subtracted.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.accidents.ShipLoss.ShipLossType;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * The risk of logistics accidents for a fleet: once a day each kind of accident whose severity is
 * above NONE happens by its chance, and the fleet loses what the accident's result says.
 */
public class AccidentRisk implements Serializable {
	private static Logger log = Logger.getLogger(AccidentRisk.class);

	/** The fleet's state that accidents are rated by. */
	public static class AccidentContext implements Serializable {
		public float daysWithoutSupplies;
	}

	public enum Severity {
		NONE, MINOR, MAJOR, CRITICAL
	}

	private CampaignFleet fleet;
	/**
	 * The same context goes to every generator's severity and generate calls, and it is serialized
	 * with the risk, so the count of days without supplies is kept with it.
	 */
	private AccidentContext context = new AccidentContext();
	private Random random;
	/**
	 * Fractional days carried over from earlier advances until they make up a whole day.
	 */
	private float sinceRoll;

	public AccidentRisk(CampaignFleet fleet, Random random) {
		this.fleet = fleet;
		this.random = random;
	}

	/** The kinds of accident the fleet can have. */
	public List<AccidentGenerator> getGenerators() {
		// New generators are built on every call, so each day's roll reads the fleet's current
		// data and cargo; all of them share this risk's Random.
		List<AccidentGenerator> result = new ArrayList<AccidentGenerator>();
		result.add(new CargoCapacityAccident(fleet.getFleetData(), fleet.getCargo(), random));
		result.add(new PersonnelCapacityAccident(fleet.getFleetData(), fleet.getCargo(), random));
		result.add(new SupplyShortageAccident(fleet.getFleetData(), fleet.getCargo(), random));
		result.add(new LogisticsRatingAccident(fleet.getFleetData(), fleet.getCargo(), random));
		return result;
	}

	/** Counts the days without supplies, and rolls for accidents once a day; the player hears of each. */
	public void advance(float days) {
		// Any supplies at all reset the count, so only consecutive advances without supplies build
		// it up.
		if (fleet.getCargo().getSupplies() <= 0) {
			context.daysWithoutSupplies += days;
		} else {
			context.daysWithoutSupplies = 0;
		}
		sinceRoll += days;
		// Advancing 2.5 days at once gives two daily rolls and carries 0.5; a later 0.5 makes the
		// third.
		while (sinceRoll >= 1f) {
			sinceRoll -= 1f;
			for (AccidentGenerator generator : getGenerators()) {
				// Kinds rated NONE are skipped, as are those whose draw misses: at a base chance
				// of 0.1, a draw of 0.05 triggers and a draw of 0.1 or more doesn't.
				if (generator.getSeverity(context) == Severity.NONE || random.nextFloat() >= generator.getBaseChance()) continue;
				AccidentResult result = generator.generate(context);
				// The losses are taken before the message is built, so the report describes what
				// has already happened.
				apply(result);
				log.info(result.getSummary() + ": " + result.getText() + " " + result.getAdvice());
				CommMessage report = new CommMessage("general", result.getSummary());
				report.setNote(result.getText() + " " + result.getAdvice());
				report.setAction(CommMessage.MessageClickAction.FLEET_TAB);
				CampaignEngine.getInstance().addReceivedMessage(report);
			}
		}
	}

	/** Takes the losses from the fleet: commodities, CR, hull, and destroyed ships. */
	public void apply(AccidentResult result) {
		for (ShipLossView loss : result.getLosses()) {
			if (loss instanceof AccidentResult.ResourceLoss) {
				AccidentResult.ResourceLoss lost = (AccidentResult.ResourceLoss) loss;
				fleet.getCargo().removeCommodity(lost.getCommodityId(), lost.getQuantity());
				continue;
			}
			// Every loss that isn't a ResourceLoss must be a ShipLoss, or this cast fails.
			ShipLoss shipLoss = (ShipLoss) loss;
			FleetMember member = shipLoss.getMember();
			if (shipLoss.getType() == ShipLossType.DESTROYED) {
				fleet.getFleetData().removeFleetMember(member);
			} else if (shipLoss.getType() == ShipLossType.DAMAGED) {
				// Each damage halves what is left: a hull of 0.8 becomes 0.4, and a second hit
				// makes it 0.2.
				member.getRepairTracker().setHullFraction(member.getRepairTracker().getHullFraction() * 0.5f);
			} else {
				// A CR of 0.7 less a loss of 0.3 leaves 0.4.
				member.getRepairTracker().setCR(member.getRepairTracker().getCR() - shipLoss.getCrLoss());
			}
		}
	}
}
