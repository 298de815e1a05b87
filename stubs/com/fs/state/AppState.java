// Stand-in for the engine library's application state (com.fs.state), which no registry serves.
package com.fs.state;

import java.io.IOException;
import java.util.Map;

/**
 * One screen of the program. {@link AppDriver} calls init when the state is entered, then
 * traverse, which runs until the state is left and returns the id of the next state.
 */
public interface AppState {
	void init(Map params);

	String traverse() throws IOException;

	/** Told by the driver that the program leaves this state for the given one. */
	void goToState(String stateID);

	String getID();
}
