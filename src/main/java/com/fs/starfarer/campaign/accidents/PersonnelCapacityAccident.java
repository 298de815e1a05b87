/*
 * Generates accidents when crew plus marines exceed personnel capacity. getSeverity rates
 * headcount against max personnel, floored at 10, via rateSeverity; generate returns null for
 * NONE. Otherwise generate sizes a crew loss from the excess using a per-severity fraction and
 * floor, adds it, and calls applyEffects with the same arguments for every severity. buildCause
 * combines a random prefix and action chosen by severity.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class PersonnelCapacityAccident extends AccidentGenerator {


    public PersonnelCapacityAccident(FleetData fleetData, CargoData cargoData, Random random) {
        super(cargoData, fleetData, random);
    }

    public AccidentResult generate(AccidentContext ctx) {
        // The excess is computed against the unfloored capacity, before severity is known, and is
        // used only once severity is not NONE.
        float excess = cargoData.getTotalCrew() + cargoData.getMarines() - cargoData.getMaxPersonnel();
        Severity severity = getSeverity(ctx);
        if (severity == Severity.NONE) return null;

        float crewLostFraction = 0f;
        float magnitude = 0;
        // Each case takes the larger of a fraction of the excess and the excess capped at a floor
        // value. MINOR with excess 100 gives max(5, 3) = 5, and CRITICAL with excess 100 gives
        // max(25, 10) = 25. MAJOR with excess 2 gives max(0.2, 2) = 2. A severity with no case
        // leaves magnitude at 0.
        switch (severity){
        case MINOR:
            crewLostFraction = 0.05f;
            magnitude = Math.max(excess * crewLostFraction, Math.min(excess, 3f));
            break;
        case MAJOR:
            crewLostFraction = 0.1f;
            magnitude = Math.max(excess * crewLostFraction, Math.min(excess, 7f));
            break;
        case CRITICAL:
            crewLostFraction = 0.25f;
            magnitude = Math.max(excess * crewLostFraction, Math.min(excess, 10f));
            break;
        }
        String cause = buildCause(severity);
        AccidentResult result = new AccidentResult(severity, cause, getSummary(ctx), getAdvice(ctx));

        // The int cast truncates the magnitude, so 5.9 becomes 5. The three branches are
        // identical, so severity affects only the magnitude and the cause text.
        if (severity == Severity.MINOR) {
            addCrewLoss(result, (int) magnitude);
            applyEffects(result, true, true, false, 0.25f, 0.5f);
        } else if (severity == Severity.MAJOR) {
            addCrewLoss(result, (int) magnitude);
            applyEffects(result, true, true, false, 0.25f, 0.5f);
        } else {
            addCrewLoss(result, (int) magnitude);
            applyEffects(result, true, true, false, 0.25f, 0.5f);
        }
        return result;
    }
    
    /**
     * Each known severity draws two indices from random, prefix then action, and appends ",
     * resulting in" so the text runs on into the losses. Any other severity returns a fixed
     * message without drawing.
     */
    private String buildCause(Severity severity) {
        String[] prefixes = null;
        String[] actions = null;
        if (severity == Severity.MINOR) {
            prefixes = new String[] {
                    "A makeshift life support system ",
                    "A vacuum-tight seal in a makeshift crew compartment ",
                    "An improvised habitat ",
            };
            actions = new String[] {
                    "developed a slow leak in the off hours",
                    "required emergency maintenance",
                    "suffered a brief malfunction",
            };
            return prefixes[(int) (random.nextFloat() * prefixes.length)] + 
                    actions[(int) (random.nextFloat() * actions.length)] + ", resulting in";
        } else if (severity == Severity.MAJOR) {
            prefixes = new String[] {
                    "A makeshift life support system ",
                    "A vacuum-tight seal in a makeshift crew compartment ",
                    "An improvised habitat ",
            };
            actions = new String[] {
                    "suffered an extended shutdown",
                    "failed unexpectedly", 
                    "depressurized"
            };
            return prefixes[(int) (random.nextFloat() * prefixes.length)] + 
                    actions[(int) (random.nextFloat() * actions.length)] + ", resulting in";
        } else if (severity == Severity.CRITICAL) {
            prefixes = new String[] {
                    "A makeshift life support system ",
                    "A vacuum-tight seal in a makeshift crew compartment ",
                    "An improvised habitat ",
            };
            actions = new String[] {
                    "suffered a catastrophic depressurization",
                    "exploded", 
                    "failed after exposure to an unexpected burst of radiation"
            };
            return prefixes[(int) (random.nextFloat() * prefixes.length)] + 
                    actions[(int) (random.nextFloat() * actions.length)] + ", resulting in";
        }
        return "An unknown accident occurred, resulting in";
        
    }

    /**
     * Flooring capacity at 10 means a fleet with little or no personnel capacity is rated against
     * 10 rather than 0.
     */
    public Severity getSeverity(AccidentContext ctx) {
        float personnel = cargoData.getTotalCrew() + 
                cargoData.getMarines();
        float max = cargoData.getMaxPersonnel();
        if (max < 10) max = 10;
        return rateSeverity(personnel, max);
    }

    public String getSummary(AccidentContext ctx) {
        return "Personnel capacity exceeded";
    }

    @Override
    public String getAdvice(AccidentContext ctx) {
        return "Offload excess crew, or acquire more ships to increase your fleet's personnel capacity";
    }

}
