/*
 * Tests of fleet accidents against a new game's player fleet. Each accident is built from the
 * fleet data, the cargo and one shared Random with a fixed seed, so the rolls repeat from run to
 * run. getSeverity reads the fleet and the AccidentContext; generate turns a severity into an
 * AccidentResult of losses, or null when there is none. AccidentRisk.apply then takes those losses
 * out of the cargo and the ships, and AccidentRisk.advance rolls accidents day by day.
 */
package com.fs.starfarer.campaign.accidents;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.GameData;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** The player's fleet of a new game: 180 cargo space, 130 berths, 60 supplies, 60 fuel, 90 crew. */
public class AccidentsTest {
	private CampaignFleet fleet;
	private CargoData cargo;
	/**
	 * Tests set fields such as daysWithoutSupplies here before asking for a severity.
	 */
	private AccidentContext ctx = new AccidentContext();
	/**
	 * Seed 7 fixes every roll, so exact losses such as 3 crew can be asserted.
	 */
	private Random random = new Random(7);

	@Before
	public void newGame() {
		GameData.load();
		fleet = CampaignEngine.newGame().getPlayerFleet();
		cargo = fleet.getCargo();
	}

	/**
	 * Adds the quantities of resource losses of the commodity only; ship losses and other
	 * commodities are skipped, and the sum is 0 when there are none.
	 */
	private static float lost(AccidentResult result, String commodity) {
		float total = 0;
		for (ShipLossView loss : result.getLosses()) {
			if (loss instanceof AccidentResult.ResourceLoss && ((AccidentResult.ResourceLoss) loss).getCommodityId().equals(commodity)) {
				total += ((AccidentResult.ResourceLoss) loss).getQuantity();
			}
		}
		return total;
	}

	@Test
	public void cargoFarBeyondCapacityIsLostWhole() {
		CargoCapacityAccident accident = new CargoCapacityAccident(fleet.getFleetData(), cargo, random);
		assertEquals(Severity.NONE, accident.getSeverity(ctx));
		// With no severity, generate gives no result at all.
		assertNull(accident.generate(ctx));

		cargo.addCommodity("supplies", 400);
		assertEquals(Severity.MINOR, accident.getSeverity(ctx));
		cargo.addCommodity("supplies", 800);
		assertEquals(Severity.CRITICAL, accident.getSeverity(ctx));
		AccidentResult result = accident.generate(ctx);
		// 1260 used of 380 is over three times the space: every hold and tank is emptied
		assertEquals(1260f, lost(result, "supplies"), 0);
		// All 60 fuel goes with the supplies.
		assertEquals(60f, lost(result, "fuel"), 0);
		assertTrue(result.getText().startsWith("A "));

		new AccidentRisk(fleet, random).apply(result);
		assertEquals(0f, cargo.getSupplies(), 0);
		// Applying the result empties the supplies but leaves all 90 crew: this accident takes
		// cargo and fuel, not crew.
		assertEquals(90f, cargo.getTotalCrew(), 0);
	}

	@Test
	public void crewBeyondTheBerthsLosesSome() {
		PersonnelCapacityAccident accident = new PersonnelCapacityAccident(fleet.getFleetData(), cargo, random);
		cargo.addCommodity("crew", 320);
		// 410 aboard for 350 berths: 60 over, a twentieth of which is 3
		assertEquals(Severity.MINOR, accident.getSeverity(ctx));
		assertEquals(3f, lost(accident.generate(ctx), "crew"), 0);
	}

	@Test
	public void daysWithoutSuppliesRateBothSupplyAccidents() {
		SupplyShortageAccident shortage = new SupplyShortageAccident(fleet.getFleetData(), cargo, random);
		LogisticsRatingAccident logistics = new LogisticsRatingAccident(fleet.getFleetData(), cargo, random);
		ctx.daysWithoutSupplies = 3;
		assertEquals(Severity.NONE, shortage.getSeverity(ctx));
		// After only 3 days the shortage accident sees nothing, while the logistics accident is
		// already minor and yields losses.
		assertEquals(Severity.MINOR, logistics.getSeverity(ctx));
		assertFalse(logistics.generate(ctx).getLosses().isEmpty());

		ctx.daysWithoutSupplies = 16;
		assertEquals(Severity.CRITICAL, shortage.getSeverity(ctx));
		assertEquals(Severity.CRITICAL, logistics.getSeverity(ctx));
		// a fifth of the crew, for the six days past ten
		assertEquals(18f, lost(shortage.generate(ctx), "crew"), 0);
	}

	@Test
	public void aShipLossReadsByTheMemberAndItsKind() {
		FleetMember kestrel = fleet.getMembers().get(1);
		ShipLoss damaged = new ShipLoss(ShipLoss.ShipLossType.DAMAGED, kestrel);
		assertEquals("damage to the Kestrel", damaged.getDetailText());
		ShipLoss cr = new ShipLoss(ShipLoss.ShipLossType.CR_LOST, kestrel);
		cr.setCrLoss(0.15f);
		assertEquals("the Kestrel losing 15% CR", cr.getDetailText());

		AccidentResult result = new AccidentResult(Severity.MINOR, "A seal failed, resulting in", "", "");
		result.getLosses().add(cr);
		result.getLosses().add(damaged);
		// Applying the result lowers CR by 0.15, to 0.55, so the Kestrel began at 0.70. The damage
		// halves its hull, and the ship then needs repairs.
		new AccidentRisk(fleet, random).apply(result);
		assertEquals(0.55f, kestrel.getRepairTracker().getCR(), 0.001f);
		assertEquals(0.5f, kestrel.getRepairTracker().getHullFraction(), 0);
		assertTrue(kestrel.needsRepairs());
	}

	@Test
	public void theRiskRollsAccidentsForAnOverloadedFleetDayByDay() {
		AccidentRisk risk = new AccidentRisk(fleet, random);
		risk.advance(30);
		// Within capacity, 30 days of rolls leave the 60 supplies untouched.
		assertEquals(60f, cargo.getSupplies(), 0);

		cargo.addCommodity("supplies", 440);
		// With 500 supplies the fleet is over capacity, and 30 days of rolls take some of them.
		risk.advance(30);
		assertTrue(cargo.getSupplies() < 500f);
	}
}
