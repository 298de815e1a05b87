// Stand-in for the engine library's state driver (com.fs.state), which no registry serves.
package com.fs.state;

import com.fs.graphics.DisplayContainer;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.opengl.Display;

/**
 * Runs the program's states one after another: a state is entered with init, its traverse runs
 * until it returns the next state's id, and {@link #EXIT_STATE} ends the program.
 */
public class AppDriver {
	public static final String EXIT_STATE = "com.fs.state.AppDriver.EXIT_STATE";

	private static AppDriver instance;

	private Map<String, AppState> states = new LinkedHashMap<String, AppState>();
	private Map params = new HashMap();
	private String startState;

	public static AppDriver getInstance() {
		if (instance == null) {
			instance = new AppDriver();
		}
		return instance;
	}

	public void addState(AppState state) {
		states.put(state.getID(), state);
	}

	public void setStartState(String id) {
		startState = id;
	}

	/** Creates the display the last DisplayContainer describes, then runs the states. */
	public void begin() throws IOException {
		DisplayContainer container = DisplayContainer.getLast();
		if (container != null && !Display.isCreated()) {
			container.create();
		}
		try {
			run(startState);
		} finally {
			if (Display.isCreated()) {
				Display.destroy();
			}
		}
	}

	/** Runs the states from the given one until one returns EXIT_STATE. */
	public void run(String id) throws IOException {
		while (id != null && !EXIT_STATE.equals(id)) {
			AppState state = states.get(id);
			if (state == null) {
				throw new IllegalStateException("No state with id [" + id + "]");
			}
			state.init(params);
			String next = state.traverse();
			state.goToState(next);
			id = next;
		}
	}
}
