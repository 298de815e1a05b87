/*
 * Lets other code drive the launcher window through one type: show, place and dispose of it, move
 * focus to its fields, and read the player's choices.
 */
package com.fs.starfarer.launcher.opengl;

/** What the launcher's window offers the game's start: showing it, its panels and the choices. */
public interface LauncherControl {
	void switchToLaunch();

	void setLocation(int x, int y);

	boolean isSoundOn();

	boolean isFullscreen();

	int getWidth();

	int getHeight();

	String getResolution();

	void focusOnResComboBox();

	void focusOnFirstInputField();

	void dispose();

	void preCenter();

	void show();
}
