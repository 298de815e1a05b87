/*
 * Gives an int by which specs of any kind can be ordered in a list.
 */
package com.fs.starfarer.loading.specs;

/** A spec that lists sort in a set order. */
public interface SortableSpec {
	int getSortOrder();
}
