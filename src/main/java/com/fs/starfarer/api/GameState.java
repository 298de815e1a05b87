/*
 * The values getCurrentState reports; TITLE covers any running state that is neither campaign nor
 * combat.
 */
package com.fs.starfarer.api;

/** Which part of the game is running. */
public enum GameState {
	TITLE, COMBAT, CAMPAIGN
}
