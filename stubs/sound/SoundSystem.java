// Stand-in for the engine library's SoundSystem (package sound), which no registry serves.
package sound;

import java.util.ArrayList;

/**
 * The sound system's clock and sources. The stand-in opens no OpenAL context and holds no
 * OpenAL sources, so the sound filters find nothing to filter.
 */
public class SoundSystem {
	private static SoundSystem instance = new SoundSystem();

	private long start = System.nanoTime();
	private ArrayList<Integer> sources = new ArrayList<Integer>();

	public static SoundSystem getInstance() {
		return instance;
	}

	/** Seconds since the sound system started. */
	public float getTime() {
		return (System.nanoTime() - start) / 1e9f;
	}

	/** The OpenAL source ids of the sounds: none in the stand-in. */
	public ArrayList<Integer> getSources() {
		return sources;
	}
}
