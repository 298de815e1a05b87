/*
 * The base for one kind of accident: subclasses rate a severity from the context and build a
 * result, and the protected helpers fill that result with losses. Resource losses are capped by
 * what the cargo holds minus what the same result has already taken, and the cargo is only read
 * here. Ship effects come from one random roll per member, and picking stops once the result holds
 * MAX_EFFECTS ship losses. Every helper works from the cargo, fleet and Random given at
 * construction.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.accidents.ShipLoss.ShipLossType;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One kind of logistics accident: how severe the fleet's state makes it, and what it does. The
 * helpers add the losses to a result; the fleet loses them when AccidentRisk applies the result.
 */
public abstract class AccidentGenerator {
	protected CargoData cargoData;
	protected FleetData fleetData;
	/**
	 * addShipLoss picks its member with the Random passed to it, but the effect and the CR amount
	 * are still rolled with this one.
	 */
	protected Random random;

	public AccidentGenerator(CargoData cargoData, FleetData fleetData, Random random) {
		this.cargoData = cargoData;
		this.fleetData = fleetData;
		this.random = random;
	}

	public abstract Severity getSeverity(AccidentContext ctx);

	/** The accident's result, or null when its severity is NONE. */
	public abstract AccidentResult generate(AccidentContext ctx);

	public abstract String getAdvice(AccidentContext ctx);

	/** The name of the risk, as a list of risks would show it; none unless a kind gives one. */
	public String getLabel() {
		return null;
	}

	/** The chance of the accident on a day when its severity is above NONE. */
	public float getBaseChance() {
		return 0.1f;
	}

	/**
	 * Use against capacity: within it NONE; up to 1.5 times MINOR, up to twice MAJOR, beyond that
	 * CRITICAL.
	 */
	protected Severity rateSeverity(float use, float max) {
		// A use of 130 against a max of 100 gives 1.3, which is MINOR; 160 gives MAJOR and 201
		// gives CRITICAL. A ratio exactly on a boundary takes the lower level, so 1.5 is MINOR.
		float ratio = use / max;
		if (ratio <= 1f) return Severity.NONE;
		if (ratio <= 1.5f) return Severity.MINOR;
		if (ratio <= 2f) return Severity.MAJOR;
		return Severity.CRITICAL;
	}

	/** A loss of so many crew. */
	protected void addCrewLoss(AccidentResult result, int crew) {
		addLoss(result, "crew", crew);
	}

	/** A loss of this fraction of the crew: 0.2 of 100 crew is 20. */
	protected void addCrewLoss(AccidentResult result, float fraction) {
		// Math.round rounds halves up: 0.125 of 100 crew is 12.5, which gives 13.
		addCrewLoss(result, Math.round(cargoData.getTotalCrew() * fraction));
	}

	/** A loss of so much of what the holds carry, from the commodity the holds have most of. */
	protected void addCargoLoss(AccidentResult result, float quantity) {
		// Ties keep the commodity seen first, and with no hold commodity nothing is added. "Left"
		// counts earlier losses in this result, so with 40 ore and 30 food, a first loss of 20
		// takes ore and a second call then takes food (30 against 20).
		String most = null;
		for (String id : cargoData.getCommodityIds()) {
			if (CargoData.isInHold(id) && (most == null || getLeft(result, id) > getLeft(result, most))) {
				most = id;
			}
		}
		if (most != null) addLoss(result, most, quantity);
	}

	protected void addSupplyLoss(AccidentResult result, float quantity) {
		addLoss(result, "supplies", quantity);
	}

	/** Up to the quantity of each commodity asked for: the hold cargo, the supplies, the fuel. */
	protected void addTotalCargoLoss(AccidentResult result, float quantity, boolean cargo, boolean supplies, boolean fuel) {
		for (String id : cargoData.getCommodityIds()) {
			// Supplies and fuel follow only their own flags, whatever isInHold says of them; every
			// other commodity needs both the cargo flag and isInHold.
			boolean lost = id.equals("supplies") ? supplies : id.equals("fuel") ? fuel : cargo && CargoData.isInHold(id);
			if (lost) addLoss(result, id, quantity);
		}
	}

	/** A loss of up to the quantity of the commodity: no more than the losses before it leave. */
	private void addLoss(AccidentResult result, String id, float quantity) {
		// With 50 supplies, 30 already lost in this result and 40 asked, only 20 more are taken.
		// When nothing is left, no entry is added, so the text never lists a zero loss.
		float lost = Math.min(quantity, getLeft(result, id));
		if (lost > 0) result.getLosses().add(new AccidentResult.ResourceLoss(id, lost));
	}

	private float getLeft(AccidentResult result, String id) {
		// The stored quantity less every ResourceLoss of the same id already in the result; ship
		// losses are skipped.
		float left = cargoData.getCommodityQuantity(id);
		for (ShipLossView loss : result.getLosses()) {
			if (loss instanceof AccidentResult.ResourceLoss && ((AccidentResult.ResourceLoss) loss).getCommodityId().equals(id)) {
				left -= ((AccidentResult.ResourceLoss) loss).getQuantity();
			}
		}
		return left;
	}

	/** Hits the members in turn, in random order, while ships may still be hit. */
	protected void addFleetDamage(AccidentResult result, boolean destroy, boolean damage, boolean crLoss) {
		// The copy lets picked members be removed without touching the fleet's list, so each
		// member is hit at most once. When all three flags are false no effect is ever added, and
		// the loop runs until the copy is empty.
		List<FleetMember> members = new ArrayList<FleetMember>(fleetData.getMembers());
		while (!members.isEmpty() && result.canAddEffect()) {
			// The CR range here is fixed at 0.2 to 0.4.
			addMemberEffect(result, members.remove(random.nextInt(members.size())), destroy, damage, crLoss, 0.2f, 0.4f);
		}
	}

	/** Hits one member at random, with one of the effects allowed. */
	protected void applyEffects(AccidentResult result, boolean destroy, boolean damage, boolean crLoss, float minCR, float maxCR) {
		// Unlike addFleetDamage, separate calls may pick the same member again.
		FleetMember member = pickMember(result, random);
		if (member != null) addMemberEffect(result, member, destroy, damage, crLoss, minCR, maxCR);
	}

	/** A member at random loses between minCR and maxCR of its CR; returns it, or null. */
	protected FleetMember addShipLoss(AccidentResult result, Random random, float minCR, float maxCR) {
		FleetMember member = pickMember(result, random);
		if (member != null) addMemberEffect(result, member, false, false, true, minCR, maxCR);
		return member;
	}

	private FleetMember pickMember(AccidentResult result, Random random) {
		List<FleetMember> members = fleetData.getMembers();
		// Returns null for an empty fleet or once the result holds MAX_EFFECTS ship losses;
		// callers then add nothing.
		if (members.isEmpty() || !result.canAddEffect()) return null;
		return members.get(random.nextInt(members.size()));
	}

	/** One in ten hits that may destroy does; half the others that may damage do; the rest cost CR. */
	private void addMemberEffect(AccidentResult result, FleetMember member, boolean destroy, boolean damage,
			boolean crLoss, float minCR, float maxCR) {
		float roll = random.nextFloat();
		ShipLoss loss;
		// With all three effects allowed, a roll of 0.05 destroys, 0.3 damages and 0.7 costs CR,
		// which is 10, 45 and 45 in 100. A single allowed effect always happens, because the
		// negated flags make its test true. Without destroy, damage comes on rolls under 0.55.
		if (destroy && (roll < 0.1f || !damage && !crLoss)) {
			loss = new ShipLoss(ShipLossType.DESTROYED, member);
		} else if (damage && (roll < 0.55f || !crLoss)) {
			loss = new ShipLoss(ShipLossType.DAMAGED, member);
		} else if (crLoss) {
			loss = new ShipLoss(ShipLossType.CR_LOST, member);
			// With minCR 0.2, maxCR 0.4 and a draw of 0.5, the ship loses 0.3 CR;
			// AccidentRisk.apply subtracts it.
			loss.setCrLoss(minCR + (maxCR - minCR) * random.nextFloat());
		} else {
			return;
		}
		result.getLosses().add(loss);
	}
}
