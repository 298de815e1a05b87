/*
 * Three values that a label's text can be placed by.
 */
package com.fs.starfarer.api.ui;

/** Where text sits in its box: left, middle or right, at the box's middle height. */
public enum Alignment {
	LMID, MID, RMID
}
