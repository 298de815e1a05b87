/*
 * Turns an overfilled cargo hold into a random accident. getSeverity rates space used against
 * capacity, with capacity floored at 10, through the inherited rateSeverity. generate returns null
 * for NONE; otherwise it builds an AccidentResult whose cargo loss scales with the excess over
 * capacity. Each branch adds cargo loss and calls applyEffects with the same arguments. MAJOR also
 * takes crew, and the remaining branch adds either total cargo loss or fleet damage. The cause
 * text comes from buildCause, which draws from the shared random, so the order of draws depends on
 * the branch taken.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.AccidentContext;
import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class CargoCapacityAccident extends AccidentGenerator {


    public CargoCapacityAccident(FleetData fleetData, CargoData cargoData, Random random) {
        super(cargoData, fleetData, random);
    }

    public AccidentResult generate(AccidentContext ctx) {
        Severity severity = getSeverity(ctx);
        if (severity == Severity.NONE) return null;

        float use = cargoData.getSpaceUsed();
        float max = cargoData.getMaxCapacity();
        // The excess uses the real capacity, not the floor of 10 applied in getSeverity. With a
        // capacity below 10, the excess here is larger than the one severity was rated on.
        float excess = use - max;
        String cause = buildCause(severity);
        AccidentResult result = new AccidentResult(severity, cause, getSummary(ctx), getAdvice(ctx));

        if (severity == Severity.MINOR) {
            applyEffects(result, false, true, true, 0.25f, 0.5f);
            // The loss is the larger of a quarter of the excess and the excess capped at 10.
            // Excess 100 gives max(25, 10) = 25, while excess 8 gives max(2, 8) = 8, so small
            // overflows lose the whole excess.
            float magnitude = Math.max(excess * 0.25f, Math.min(excess, 10));
            addCargoLoss(result, magnitude);
        } else if (severity == Severity.MAJOR) {
            // Crew loss is 0.5% to 1% of total crew, truncated, with a floor of 1. For example,
            // 300 crew and a draw of 0.4 give 300 × 0.007 = 2.1, which becomes 2.
            int crewLoss = (int) Math.max(1, cargoData.getTotalCrew() * (0.005f + 0.005f * random.nextFloat()));
            addCrewLoss(result, crewLoss);
            
            float magnitude = Math.max(excess * 0.40f, Math.min(excess, 10));
            addCargoLoss(result, magnitude);
            applyEffects(result, false, true, true, 0.25f, 0.5f);
        } else {
            // Total loss is chosen only when the excess is more than twice capacity, meaning usage
            // above three times capacity. For example, capacity 100 with 350 used gives an excess
            // of 250, which is more than 200.
            if (excess > max * 2) {
                addTotalCargoLoss(result, 99999, true, true, true);
            } else {
                addFleetDamage(result, true, true, true);
            }
            float magnitude = Math.max(excess * 0.50f, Math.min(excess, 10));
            // This is skipped only when the excess is at most 1. For any larger excess, magnitude
            // is at least min(excess, 10), which is above 1.
            if (magnitude > 1) {
                addCargoLoss(result, magnitude);
            }
            applyEffects(result, false, true, true, 0.25f, 0.5f);
        }
        return result;
    }
    
    /**
     * Joins a random body with a random ending chosen by severity; each ending is written to run
     * on into the loss description. The index random.nextFloat() * length stays in range because
     * nextFloat is below 1. A severity outside the three known ones gets a single generic ending.
     */
    private String buildCause(Severity severity) {
        String[] bodies = {
                "A makeshift cargo container",
                "An improvised cargo container",
                "A jury-rigged cargo container",
        };
        String[] endings = null;
        if (severity == Severity.MINOR) {
            endings = new String[] {
                    "'s magnetic coupling has failed, causing a high-speed collision and resulting in",
                    " depressurized, causing a high-speed collision and resulting in",
                    " required emergency maintenance, resulting in",
            };
        } else if (severity == Severity.MAJOR) {
            endings = new String[] {
                    "'s magnetic coupling has failed, causing a high-speed collision and resulting in",
                    " depressurized, scattering high-velocity shrapnel and resulting in",
            };
        } else if (severity == Severity.CRITICAL) {
            endings = new String[] {
                    " suffered a catastrophic depressurization, scattering high-velocity debris in the path of your fleet and resulting in",
            };
        } else {
            endings = new String[] {
                    " suffered an unknown problem",
            };
        }
        String body = bodies[(int) (random.nextFloat() * bodies.length)];
        return body + endings[(int) (random.nextFloat() * endings.length)];
    }

    /**
     * Flooring capacity at 10 means a fleet with little or no cargo space is rated against 10
     * rather than 0.
     */
    public Severity getSeverity(AccidentContext ctx) {
        float use = cargoData.getSpaceUsed();
        float max = cargoData.getMaxCapacity();
        if (max < 10) max = 10;
        return rateSeverity(use, max);
    }

    public String getSummary(AccidentContext ctx) {
        return "Cargo capacity exceeded";
    }
    
    public String getCapacityLabel() {
        return "Makeshift cargo capacity";
    }

    @Override
    public String getAdvice(AccidentContext ctx) {
        return "Dispose of excess cargo, or acquire more ships to increase your fleet's cargo capacity";
    }

}
