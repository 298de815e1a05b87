/*
 * Generates accidents from a supply shortage. getSeverity maps days without supplies to MINOR
 * above 5, MAJOR above 10 and CRITICAL above 15, and generate returns null for NONE. MINOR rolls
 * one of cargo, supply or crew loss. MAJOR adds fleet damage plus a cargo or supply loss, and the
 * remaining branch adds a crew loss that grows with the days. Every branch ends with applyEffects
 * using the same arguments.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class SupplyShortageAccident extends AccidentGenerator {

    public SupplyShortageAccident(FleetData fleetData, CargoData cargoData, Random random) {
        super(cargoData, fleetData, random);
    }

    public AccidentResult generate(AccidentContext ctx) {
        Severity severity = getSeverity(ctx);
        if (severity == Severity.NONE) return null;

        int magnitude = 0;
        String cause = buildCause(severity);
        AccidentResult result = new AccidentResult(severity, cause, getSummary(ctx), getAdvice(ctx));
        if (severity == Severity.MINOR) {
            float roll = random.nextFloat();
            // One roll splits three ways at 0.66 and 0.33. Each loss is 2.5–5% of max capacity, or
            // 1–2% of crew, truncated with a floor of 1. For example, capacity 400 and a draw of
            // 0.2 give 400 × 0.03 = 12.
            if (roll > 0.66f) {
                magnitude = (int)(cargoData.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (magnitude < 1) magnitude = 1;
                addCargoLoss(result, magnitude);
            } else if (roll > 0.33f) {
                magnitude = (int)(cargoData.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (magnitude < 1) magnitude = 1;
                addSupplyLoss(result, magnitude);
            } else {
                magnitude = (int)(cargoData.getTotalCrew() * (0.01f + random.nextFloat() * 0.01f));
                if (magnitude < 1) magnitude = 1;
                addCrewLoss(result, magnitude);
            }
            applyEffects(result, true, true, true, 0.25f, 0.5f);
        } else if (severity == Severity.MAJOR) {
            
            // Fleet damage comes first, then an even split between cargo and supply loss using the
            // same 2.5–5% range as MINOR.
            addFleetDamage(result, true, true, true);
            if (random.nextFloat() > 0.5f) {
                magnitude = (int)(cargoData.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (magnitude < 1) magnitude = 1;
                addCargoLoss(result, magnitude);
            } else {
                magnitude = (int)(cargoData.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
                if (magnitude < 1) magnitude = 1;
                addSupplyLoss(result, magnitude);
            }
            applyEffects(result, true, true, true, 0.25f, 0.5f);
        } else {
            // The value passed grows by one per 30 days past 10: 25 days gives (25 - 10) / 30 =
            // 0.5. When reached through getSeverity's CRITICAL, days exceed 15, so the value
            // exceeds about 0.167.
            addCrewLoss(result, Math.max(0f, 
                                      (ctx.daysWithoutSupplies - 10) / 30f));
            applyEffects(result, true, true, true, 0.25f, 0.5f);
        }
        return result;
    }
    
    /**
     * Every array holds one message, so the index is always 0, but a draw from random is still
     * consumed.
     */
    private String buildCause(Severity severity) {
        String[] messages = null;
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
        return messages[(int) (messages.length * random.nextFloat())];
    }

    /**
     * Thresholds are strict: exactly 15 days is MAJOR, exactly 10 is MINOR and exactly 5 is NONE.
     */
    public Severity getSeverity(AccidentContext ctx) {
        Severity severity = Severity.NONE;
        if (ctx.daysWithoutSupplies > 15) {
            severity = Severity.CRITICAL;
        } else if (ctx.daysWithoutSupplies > 10) {
            severity = Severity.MAJOR;
        } else if (ctx.daysWithoutSupplies > 5) {
            severity = Severity.MINOR;
        }
        return severity;
    }

    public String getSummary(AccidentContext ctx) {
        return "Lack of supplies";
    }

    @Override
    public String getAdvice(AccidentContext ctx) {
        return "Procure additional supplies, or scuttle one " +
                "of your ships for supplies if no better means are available";
    }

}
