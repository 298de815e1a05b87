/*
 * Generates accidents driven by days without supplies. getSeverity maps ctx.daysWithoutSupplies to
 * MINOR above 1, MAJOR above 5 and CRITICAL above 10, and generate returns null for NONE. Each
 * branch combines applyEffects, a ship loss through addShipLoss, and one of cargo, supply or crew
 * loss. The extra effects in MAJOR and CRITICAL are guarded by result.canAddEffect(). Cause,
 * summary and advice texts switch wording on whether days without supplies is positive. getLabel
 * returns null and getBaseChance returns 0.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

public class LogisticsRatingAccident extends AccidentGenerator {

    public LogisticsRatingAccident(FleetData fleetData, CargoData cargoData, Random random) {
        super(cargoData, fleetData, random);
    }

    public AccidentResult generate(AccidentContext ctx) {
        Severity severity = getSeverity(ctx);
        if (severity == Severity.NONE) return null;

        String cause = buildCause(ctx, severity);
        AccidentResult result = new AccidentResult(severity, cause, getSummary(ctx), getAdvice(ctx));
        if (severity == Severity.MINOR) {
            applyEffects(result, true, true, true, 0.5f, 1f);
            
            // A fallback ship loss is tried only when applyEffects left the result with no losses.
            if (result.getLosses().isEmpty()) {
                addShipLoss(result, random, 0.1f, .15f);
            }
        } else if (severity == Severity.MAJOR) {
            applyEffects(result, true, true, true, 0.5f, 1f);
            // One roll picks the outcome. Above 0.5, a ship loss is tried first; if that yields no
            // ship, the same roll chooses cargo (above 0.67), supplies (above 0.33) or crew. A
            // roll above 0.67 also exceeds 0.5, so cargo loss there happens only when addShipLoss
            // returned null.
            float roll = random.nextFloat();
            if (result.canAddEffect()) {
                int magnitude = 1;
                FleetMember loss = null;
                if (roll > 0.5f) {
                    loss = addShipLoss(result, random, 0.1f, 0.2f);
                }
                if (loss == null) {
                    if (roll > 0.67f) {
                        // Cargo loss is 5–10% of max capacity, truncated, with a floor of 1. For
                        // example, capacity 200 and a draw of 0.5 give 200 × 0.075 = 15.
                        magnitude = (int)(cargoData.getMaxCapacity() * (0.05f + random.nextFloat() * 0.05f));
                        if (magnitude < 1) magnitude = 1;
                        addCargoLoss(result, magnitude);
                    } else if (roll > 0.33f) {
                        magnitude = (int)(cargoData.getMaxCapacity() * (0.05f + random.nextFloat() * 0.05f));
                        if (magnitude < 1) magnitude = 1;
                        addSupplyLoss(result, magnitude);
                    } else {
                        // Crew loss is 1–6% of total crew. For example, 100 crew and a draw of 0.2
                        // give 100 × 0.02 = 2.
                        magnitude = (int)(cargoData.getTotalCrew() * (0.01f + random.nextFloat() * 0.05f));
                        if (magnitude < 1) magnitude = 1;
                        addCrewLoss(result, magnitude);
                    }
                }
            }
        } else {
            int magnitude = 1;
            // A roll above 0.25 tries a ship loss. If canAddEffect then allows it, the same roll
            // picks a cargo, supply or crew loss with wider ranges than MAJOR. Here applyEffects
            // runs last rather than first.
            float roll = random.nextFloat();
            FleetMember loss = null;
            if (loss == null && roll > 0.25f) {
                loss = addShipLoss(result, random, 0.1f, .4f);
            }
            if (result.canAddEffect()) {
                if (roll > 0.67f) {
                    // Cargo and supply losses here span 5–20% of max capacity, and the crew loss
                    // below spans 1–10% of total crew, each with a floor of 1.
                    magnitude = (int)(cargoData.getMaxCapacity() * (0.05f + random.nextFloat() * 0.15f));
                    if (magnitude < 1) magnitude = 1;
                    addCargoLoss(result, magnitude);
                } else if (roll > 0.33f) {
                    magnitude = (int)(cargoData.getMaxCapacity() * (0.05f + random.nextFloat() * 0.15f));
                    if (magnitude < 1) magnitude = 1;
                    addSupplyLoss(result, magnitude);
                } else {
                    magnitude = (int)(cargoData.getTotalCrew() * (0.01f + random.nextFloat() * 0.09f));
                    if (magnitude < 1) magnitude = 1;
                    addCrewLoss(result, magnitude);
                }
            }
            if (result.canAddEffect()) {
                applyEffects(result, true, true, true, 0.5f, 1f);
            }
        }
        return result;
    }
    
    /**
     * Wording depends on severity and on whether days without supplies is positive. Every array
     * holds one message, so the index is always 0, but a draw from random is still consumed.
     */
    private String buildCause(AccidentContext ctx, Severity severity) {
        String[] messages = null;
        if (ctx.daysWithoutSupplies > 0) {
            if (severity == Severity.MINOR) {
                messages = new String[] {
                        "A lack of supplies to perform routine maintenance caused an accident that resulted in",
                };
            } else if (severity == Severity.MAJOR) {
                messages = new String[] {
                        "A lack of supplies to perform priority maintenance caused an accident that resulted in",
                };
            } else {
                messages = new String[] {
                        "A lack of supplies to perform emergency maintenance caused an accident that resulted in",
                };
            }
        } else {
            if (severity == Severity.MINOR) {
                messages = new String[] {
                        "A lack of proper planning caused an accident that resulted in",
                };
            } else if (severity == Severity.MAJOR) {
                messages = new String[] {
                        "A lack of proper planning caused an accident that resulted in",
                };
            } else {
                messages = new String[] {
                        "The chaotic logistical situation in the fleet caused an accident that resulted in",
                };
            }
        }

        return messages[(int) (messages.length * random.nextFloat())];
    }

    /**
     * Thresholds are strict: exactly 1 day is NONE, 1.5 is MINOR, exactly 5 is MINOR, 5.1 is MAJOR
     * and exactly 10 is MAJOR.
     */
    public Severity getSeverity(AccidentContext ctx) {
        Severity severity = Severity.NONE;
        float days = ctx.daysWithoutSupplies;
        if (days > 10) {
            severity = Severity.CRITICAL;
        } else if (days > 5) {
            severity = Severity.MAJOR;
        } else if (days > 1) {
            severity = Severity.MINOR;
        }
        return severity;
    }

    /**
     * The summary matches the cause wording: a supply shortage when any days without supplies are
     * recorded, otherwise a logistics rating message.
     */
    public String getSummary(AccidentContext ctx) {
        if (ctx.daysWithoutSupplies > 0) {
            return "Lack of supplies";
        }
        return "Low logistics rating";
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public float getBaseChance() {
        return 0;
    }

    @Override
    public String getAdvice(AccidentContext ctx) {
        // The advice follows the same split as the summary, on days without supplies being
        // positive.
        if (ctx.daysWithoutSupplies > 0) {
            return "Procure additional supplies, or scuttle one " +
                    "of your ships for supplies if no better means are available.";
        } else {
            return "Reduce the supply expenditure. Selling or mothballing extra ships and suspending repairs or reducing the supplies spent on them are both good ways to do so.";
        }
    }

}
