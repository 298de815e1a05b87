/*
 * Splits input events into mouse and keyboard classes.
 */
package com.fs.starfarer.api.input;

public enum InputEventClass {
	MOUSE_EVENT, KEYBOARD_EVENT
}
