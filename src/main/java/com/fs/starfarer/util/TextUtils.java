/*
 * Formats numbers with thousands separators.
 */
package com.fs.starfarer.util;

import java.util.Locale;

/** Numbers written for display. */
public class TextUtils {

	/** The number with its thousands grouped by commas: 12345 gives "12,345". */
	public static String format(Integer number) {
		// Locale.US fixes the separator as a comma whatever the default locale is; negatives keep
		// their sign, so -12345 gives -12,345.
		return String.format(Locale.US, "%,d", number);
	}
}
