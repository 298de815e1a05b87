/*
 * Runs one state of the game as a frame loop. Each frame, traverse polls input, resets the cursor
 * and hands the frame's seconds and events to the subclass's advance. It then advances sounds and
 * filters, and has the subclass render under a screen-sized orthographic projection. A subclass
 * leaves by calling goTo, which the loop checks before each frame, so traverse returns that id to
 * the driver; a window close request returns the driver's exit state instead. The static running
 * field lets other code ask which state's loop is active.
 */
package com.fs.starfarer;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.audio.SoundFilters;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.cursor.CursorManager;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.util.input.InputPoller;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.io.IOException;

import org.lwjgl.opengl.Display;

/**
 * A state of the running game. Its traverse is the game loop: each frame polls the input into the
 * frame's event list, sets the cursor, advances the state and the sounds, and draws the state,
 * until the state asks for another or the window is closed.
 */
public abstract class GameLoopState implements AppState {
	/**
	 * Static and set once, so the cursors load on the first traverse of any state, not on every
	 * state change.
	 */
	private static boolean cursorsLoaded;
	/** The state whose loop runs now. */
	private static GameLoopState running;

	private String nextState;

	/** Leaves this state for the one with the id at the end of the frame. */
	protected void goTo(String stateId) {
		nextState = stateId;
	}

	public String traverse() throws IOException {
		if (!cursorsLoaded) {
			CursorManager.loadCursors();
			cursorsLoaded = true;
		}
		// Cleared so an id left from the last time this state was left doesn't end the new loop at
		// once.
		nextState = null;
		running = this;
		long last = GLUtils.getTimeMillis();
		// A goTo call made inside advance still lets that frame render; the loop ends before the
		// next frame.
		while (nextState == null) {
			if (Display.isCloseRequested()) return AppDriver.EXIT_STATE;
			long now = GLUtils.getTimeMillis();
			// Seconds since the last frame, capped at 0.1: a 500 ms stall gives 0.5, which is cut
			// to 0.1, so a hitch never advances the game by a large step.
			float amount = Math.min(0.1f, (now - last) / 1000f);
			last = now;

			InputEventList events = InputPoller.poll();
			// Reset before advance each frame, so a different cursor lasts only while the state
			// keeps asking for it.
			CursorManager.setCursor(CursorManager.CursorType.STANDARD);
			advance(amount, events);
			SoundPlayer.advance(amount);
			SoundFilters.advance(amount);

			GLUtils.clearScreen();
			GLUtils.pushScreenOrtho(StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight(), 1000);
			render();
			GLUtils.popOrtho();
			Display.update();
			// Caps the loop at 60 frames a second.
			Display.sync(60);
		}
		return nextState;
	}

	/** The state whose loop runs now; null before the first. */
	public static GameLoopState getRunning() {
		return running;
	}

	/** Advances the state by the frame's time, with the frame's input. */
	protected abstract void advance(float amount, InputEventList events);

	/** Draws the state in screen coordinates, the origin at the bottom left. */
	protected abstract void render();

	public void goToState(String stateID) {
	}
}
