/*
 * Lists mouse and key event types, scroll and key repeat included.
 */
package com.fs.starfarer.api.input;

public enum InputEventType {
	MOUSE_MOVE, MOUSE_SCROLL, MOUSE_DOWN, MOUSE_UP, KEY_DOWN, KEY_UP, KEY_REPEAT
}
