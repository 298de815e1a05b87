/*
 * Keeps a list of BeamSegment objects and counts how many listed segments each CombatEntity owner
 * has. addBeam either folds new input into a nearby matching segment or appends a new one.
 * createBeam appends a text-carrying segment unless floating text is turned off in
 * StarfarerSettings. Both of these are the only places that append, and each append increments the
 * owner's count. advanceSegments decrements the count when it removes an expired segment, so
 * hasOwner reports whether any listed segment of that owner remains. advanceSegments and
 * renderSegments both walk the list in insertion order.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class BeamEffectManager {

    /**
     * Removal through the iterator in advanceSegments is constant-time on this LinkedList.
     */
    private List<BeamSegment> segments = new LinkedList<>();
    /**
     * An owner whose count reaches zero is removed, so containsKey means at least one listed
     * segment. A null owner is a valid HashMap key here.
     */
    private HashMap<CombatEntity, Integer> ownerCounts = new HashMap<>();

    public BeamEffectManager() {
		
	}

    /**
     * Advances each segment by amount, then drops those reporting expired and lowers their owner's
     * count. Removing through the iterator avoids a ConcurrentModificationException during the
     * walk.
     */
    public void advanceSegments(float amount) {
        Iterator<BeamSegment> segmentIter = segments.iterator();
        while (segmentIter.hasNext()) {
            BeamSegment segment = segmentIter.next();
            segment.advance(amount);
            if (segment.isExpired()) {
                decrementOwnerCount(segment.getOwner());
                segmentIter.remove();
            }
        }
    }

    /**
     * Draws every listed segment with the same alpha, in list order.
     */
    public void renderSegments(float alpha) {
        for (BeamSegment segment : segments) {
            segment.render(alpha);
        }
    }

    /**
     * Input with amount <= 0 is dropped. Otherwise the input merges into the nearest
     * mergeable segment within 75 units that has the same owner and the same Color instance
     * (compared by reference), or it becomes a new segment.
     */
    public void addBeam(float x, float y, float amount, float fade, Color color, CombatEntity owner, CombatEntity source) {
        if (amount <= 0) return;

        BeamSegment closestSegment = null;
        // Stays at MAX_VALUE when nothing matches, so the 75-unit test below fails and a new
        // segment is made.
        float distanceToClosest = Float.MAX_VALUE; 

        Iterator<BeamSegment> segmentIter = segments.iterator();
        while (segmentIter.hasNext()) {
            BeamSegment segment = segmentIter.next();

            if (segment.isMergeable()) {
                if (segment.getOwner() != owner
                        || segment.getColor() != color) {
                    continue;
                }
            } else continue;

            // The point compared is (x, y), checked against each segment's
            // location.
            float distance = Utils.getDistance(new Vector2f(x, y), segment.getLocation());
            // Strict less-than keeps the first of two equally near segments. Example: matches at
            // 40 and 60 units pick the one at 40, which merges because 40 < 75; a nearest match at
            // 80 makes a new segment.
            if (distance < distanceToClosest) {
                distanceToClosest = distance;
                closestSegment = segment;
            }
        }

        // merge into a nearby matching segment instead of adding a new one
        if (closestSegment != null && distanceToClosest < 75.0f) {
            // A merge keeps the segment's location, owner and source and leaves ownerCounts alone;
            // only the amount grows and the fade is replaced.
            closestSegment.addAmount(amount);
            closestSegment.setFade(fade);
        } else {
            // The count is raised only here, for a segment that is actually appended.
            BeamSegment newSegment = new BeamSegment(x, y, amount, color);
            newSegment.setFade(fade);
            newSegment.setOwner(owner);
            incrementOwnerCount(owner);
            newSegment.setSource(source);
            segments.add(newSegment);
        }
    }
    
	/**
	 * Builds a segment carrying text and damagePotential. With floating text off it is returned
	 * with no owner or source and is not listed, so it is never advanced or rendered here and
	 * hasOwner ignores it.
	 */
	public BeamSegment createBeam(float x, float y, String text, float damagePotential, Color color, CombatEntity owner, CombatEntity source) {
		BeamSegment beam = new BeamSegment(x, y, text, color, damagePotential);
        if (!StarfarerSettings.isFloatingTextEnabled()) {
            return beam;
        }

        beam.setOwner(owner);
        beam.setSource(source);
        segments.add(beam);
        incrementOwnerCount(owner);
        return beam;
	}

    private void incrementOwnerCount(CombatEntity owner) {
        Integer ownerCount = ownerCounts.get(owner);
        if (ownerCount == null) ownerCount = Integer.valueOf(0);
        ownerCount += 1;
        ownerCounts.put(owner, new Integer(ownerCount));
    }

    /**
     * Unknown owners are ignored, so a count never goes negative; reaching zero deletes the key
     * instead of storing 0.
     */
    private void decrementOwnerCount(CombatEntity owner) {
        Integer ownerCount = ownerCounts.get(owner);

        if (ownerCount == null) return;

        ownerCount -= 1;
        if (ownerCount > 0) {
            ownerCounts.put(owner, new Integer(ownerCount));
        } else {
            ownerCounts.remove(owner);
        }
    }

    public boolean hasOwner(CombatEntity owner) {
        return ownerCounts.containsKey(owner);
    }
}
