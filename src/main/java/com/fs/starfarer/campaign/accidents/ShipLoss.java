/*
 * Holds one ship or fighter-wing effect of an accident, with the member it hits and two ready-made
 * phrases: a short summary and a detail fragment that reads after a cause ending in "resulting
 * in". The constructor sets both phrases from the type, wording fighter wings with "a" and ships
 * with "the". setCrLoss later overwrites both phrases with a percentage wording, so it has to be
 * called after construction whenever a CR amount applies.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.util.DoNotObfuscate;

public class ShipLoss implements ShipLossView {

    /**
     * Any type other than DAMAGED or DESTROYED, which here is CR_LOST, gets the constructor's
     * "reduced CR" wording.
     */
    public static enum ShipLossType implements DoNotObfuscate {
        CR_LOST,
    DAMAGED, DESTROYED
    }
    
    private final ShipLossType type;
    private FleetMember member;
    private String summaryText;
    private String detailText; // "damage to the X" // "a loss of the X"
    /**
     * The fraction of CR lost stays 0 until setCrLoss is called.
     */
    private float crLoss = 0f;
    
    public ShipLoss(ShipLossType type, FleetMember member) {
        super();
        this.type = type;
        
        // member is dereferenced here, so a null member throws NullPointerException before the
        // field is assigned.
        if (type == ShipLossType.DAMAGED) {
            if (member.isFighterWing()) {
                this.summaryText = "damaged fighter wing";
                this.detailText = "damage to a " + member.getShortName();
            } else {
                this.summaryText = "damaged ship";
                this.detailText = "damage to the " + member.getShortName();
            }
        } else if (type == ShipLossType.DESTROYED) {
            if (member.isFighterWing()) {
                this.summaryText = "lost fighter wing";
                this.detailText = "a loss of a " + member.getShortName();
            } else {
                this.summaryText = "lost ship";
                this.detailText = "a loss of the " + member.getShortName();
            }
        } else {
            if (member.isFighterWing()) {
                this.summaryText = "reduced CR";
                this.detailText = "reduced CR for " + member.getShortName();
            } else {
                this.summaryText = "reduced CR";
                this.detailText = "reduced CR for the " + member.getShortName();
            }
        }
        
        this.member = member;
    }
    
    public float getCrLoss() {
        return crLoss;
    }

    public void setCrLoss(float crLoss) {
        this.crLoss = crLoss;
        
        // The fraction is rounded to a whole percent: 0.125 gives Math.round(12.5) = 13, so the
        // text reads "lost 13% CR". Both phrases are replaced whatever the type.
        String percent = Math.round(crLoss * 100) + "%";
        if (member.isFighterWing()) {
            this.summaryText = "lost " + percent + " CR";
            this.detailText = "a " + member.getShortName() + " losing " + percent + " CR";
        } else {
            this.summaryText = "lost " + percent + " CR";
            this.detailText = "the " + member.getShortName() + " losing " + percent + " CR";
        }
    }

    public ShipLossType getType() {
        return type;
    }
    public String getDetailText() {
        return detailText;
    }
    public String getSummaryText() {
        return summaryText;
    }
    public FleetMember getMember() {
        return member;
    }
    
}
