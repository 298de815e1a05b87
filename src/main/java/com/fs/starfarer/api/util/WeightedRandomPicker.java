/*
 * Keeps items and weights in parallel lists with a running total. pick rolls a number from zero up
 * to the total and walks the weights until the roll drops below zero. remove takes a weight off
 * the total along with its item.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;

/** Picks items at random, each in proportion to its weight. */
public class WeightedRandomPicker<T> {
	private List<T> items = new ArrayList<T>();
	private List<Float> weights = new ArrayList<Float>();
	private float total;

	public void add(T item) {
		add(item, 1f);
	}

	public void add(T item, float weight) {
		items.add(item);
		weights.add(weight);
		total += weight;
	}

	public List<T> getItems() {
		return items;
	}

	/** A random item, or null when there are none. */
	public T pick() {
		if (items.isEmpty()) return null;
		// With weights 1 and 3 the total is 4. A roll of 2.5 becomes 1.5 after the first weight
		// and -1.5 after the second, so the second item is chosen; it wins three rolls in four.
		float roll = (float) Math.random() * total;
		for (int i = 0; i < items.size(); i++) {
			roll -= weights.get(i);
			if (roll < 0) return items.get(i);
		}
		// Reached only when float rounding leaves the roll at or above zero after the last weight.
		return items.get(items.size() - 1);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/** Takes the item out, with its weight. */
	public void remove(T item) {
		// Only the first equal item, and its weight, are removed.
		int index = items.indexOf(item);
		if (index < 0) return;
		total -= weights.remove(index);
		items.remove(index);
	}
}
