/*
 * Converts an int to Roman numerals by greedy subtraction over the paired values and numerals
 * arrays.
 */
package com.fs.starfarer.util;

/**
 * Number words for names.
 */
public class NumeralUtils {

	/** Roman numerals, as ship names repeat: 2 gives "II", 14 gives "XIV". */
	public static String formatOrdinal(int n) {
		int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
		String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// Takes the largest value as often as it fits: 49 gives XL, then IX. Zero or negative
			// input appends nothing.
			while (n >= values[i]) {
				n -= values[i];
				result.append(numerals[i]);
			}
		}
		return result.toString();
	}
}
