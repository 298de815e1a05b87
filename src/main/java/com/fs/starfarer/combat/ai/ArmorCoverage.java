/*
 * Tracks how much armor a ship has left in each direction and picks a facing that shows the most
 * of it. The armor grid is bucketed by cell angle into 18 sectors of 20 degrees, refreshed by
 * advance whenever the interval tracker elapses. getArmorInArc averages sectors over a world-space
 * arc, and findBestArmorAngle scores candidate angles through it. Sector values are in
 * armor-rating units, so they compare directly with the grid's rating.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.container.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class ArmorCoverage {
	private Ship ship;
	private IntervalTracker interval = new IntervalTracker(0.2f, 0.4f);
	/**
	 * One entry per 20-degree sector, each holding the armor rating scaled by the mean remaining
	 * armor fraction of the cells that lie in that direction.
	 */
	private float [] sectorArmor = new float[360 / 20];
	
	/**
	 * Fixed per instance; above 0.5 the positive offsets are tried first, otherwise the negative
	 * ones, which decides which side wins near-ties.
	 */
	private float turnBias = (float) Math.random();
	
	private Map<Pair<Integer, Integer>, Float> cache = new HashMap<Pair<Integer,Integer>, Float>();
	private Pair<Integer, Integer> cacheKey = new Pair<Integer, Integer>();
	
	public ArmorCoverage(Ship ship) {
		this.ship = ship;
		ArmorGrid grid = ship.getArmorGrid();
		for (int i = 0; i < sectorArmor.length; i++) {
			// Starts every sector at full rating so lookups made before the first recompute see
			// undamaged armor.
			sectorArmor[i] = grid.getArmorRating();
		}
	}
	
	public void advance(float amount) {
		interval.advance(amount);
		if (interval.intervalElapsed()) {
			recomputeSectors();
		}
	}
	
	public float findBestArmorAngle(float startAngle, float arcLen) {
		Profiler.begin("Finding good armor angle to use");
		
		// Candidates are startAngle, then 10-degree steps out to half the arc; e.g. arc 40 gives
		// start, +10, +20, -10, -20 when turnBias is above 0.5.
		List<Float> angles = new LinkedList<Float>();
		
		angles.add(startAngle);
		if (turnBias > 0.5f) {
			for (float i = 10; i <= arcLen / 2f; i += 10) {
				angles.add(startAngle + i);
			}
			for (float i = 10; i <= arcLen / 2f; i += 10) {
				angles.add(startAngle - i);
			}
		} else {
			for (float i = 10; i <= arcLen / 2f; i += 10) {
				angles.add(startAngle - i);
			}
			for (float i = 10; i <= arcLen / 2f; i += 10) {
				angles.add(startAngle + i);
			}
		}
		
		float bestAvgArmor = 0;
		float bestAvgAngle = 0;
		
		float deltaToCare = ship.getArmorGrid().getArmorRating() * 0.1f;
		
		Iterator<Float> iter = angles.iterator();
		while (iter.hasNext()) {
			Float f = iter.next();
			float armorThen = getArmorInArc(f, 30);
			
			// A candidate must beat the current best by more than a tenth of the rating, so
			// earlier candidates win near-ties; if no candidate exceeds that margin over zero, the
			// result is 0.
			if (armorThen - deltaToCare > bestAvgArmor) {
				bestAvgArmor = armorThen;
				bestAvgAngle = f;
			}
		}
		
		Profiler.end();
		return bestAvgAngle;
	}

	
	/**
	 * This returns the normalized direction angle of the cell offset. The reused key serves
	 * lookups only; a fresh Pair is stored so cached keys never change.
	 */
	private float cellAngle(int x, int y) {
		cacheKey.one = x;
		cacheKey.two = y;
		Float f = cache.get(cacheKey);
		if (f == null) {
			float angle = Utils.getAngle(new Vector2f(x, y));
			angle = Utils.normalizeAngle(angle);
			f = angle;
			cache.put(new Pair<Integer, Integer>(x, y), f);
		}
		return f;
	}
	
	private void recomputeSectors() {
		Profiler.begin("Updating armor state");
		float sectorSize = 360f / sectorArmor.length;

		float [] totals = new float[sectorArmor.length];
		for (int i = 0; i < sectorArmor.length; i++) {
			sectorArmor[i] = 0;
			totals[i] = 0;
		}

		ArmorGrid grid = ship.getArmorGrid();
		int w = grid.getGridWidth();
		int h = grid.getGridHeight();
		
		for (int x = 0; x < w; x++) {
			float relX = x - grid.getLeftOf();
			for (int y = 0; y < h; y++) {
				float relY = (y - grid.getBelow());
				
				int sector = (int) (cellAngle((int) relX, (int) relY) / sectorSize);
				// The index is clamped so an angle that divides out to 18 or below 0 still lands
				// in a valid sector.
				if (sector > sectorArmor.length - 1) sector = sectorArmor.length - 1;
				if (sector < 0) sector = 0;
				
				sectorArmor[sector] += grid.getArmorFraction(x, y);
				totals[sector] += 1;
			}
		}
		
		for (int i = 0; i < sectorArmor.length; i++) {
			// A sector with no cells reports full rating; otherwise, e.g., fractions 1, 0.5 and 0
			// average to 0.5 and give half the rating.
			if (totals[i] <= 0) {
				sectorArmor[i] = grid.getArmorRating();
			} else {
				sectorArmor[i] /= totals[i];
				sectorArmor[i] *= grid.getArmorRating();
			}
		}
		Profiler.end();
	}
	
	public float getArmorInArc(float startAngle, float arcLen) {
		float sectorSize = 360f / sectorArmor.length;
		int sectorCount = (int) (arcLen / sectorSize);
		
		float avg = 0;
		float ourFacing = ship.getFacing();
		for (int i = 0; i <= sectorCount; i++) {
			// Converts the arc's left edge into the grid's frame; e.g. start 100, arc 30 and
			// facing 10 give 165 and then 185, so sectors 8 and 9 are averaged.
			float ourLeftEdge = startAngle - arcLen / 2f;
			ourLeftEdge -= ourFacing;
			ourLeftEdge += 90;
			float checkStartAngle = ourLeftEdge + i * sectorSize;
			
			checkStartAngle = Utils.normalizeAngle(checkStartAngle);
			int sector = (int) (checkStartAngle / sectorSize);
			if (sector > sectorArmor.length - 1) sector = sectorArmor.length - 1;
			if (sector < 0) sector = 0;
			avg += sectorArmor[sector];
		}
		
		return (avg / (sectorCount + 1f));
	}

	public static void main(String args[]) {
		float sectorSize = 20;
	}
	
}
