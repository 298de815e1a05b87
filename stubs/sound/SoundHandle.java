// Stand-in for the engine library's sound handle (package sound), which no registry serves.
package sound;

/**
 * A playable sound or music track. It keeps its state (volume, looping, playing) and plays
 * nothing: the stand-ins have no audio output.
 */
public class SoundHandle {
	private String id;
	private Object data;
	private float volume = 1f;
	private boolean looping;
	private boolean playing;
	private boolean released;

	public SoundHandle(String id, Object data) {
		this.id = id;
		this.data = data;
	}


	/**
	 * The sources of the sound: a list of stream openers, or a file and its track names; null
	 * once released.
	 */
	public Object getData() {
		return data;
	}

	public void play() {
		if (!released) playing = true;
	}

	/** Stops playing; it can be played again. */
	void stop() {
		playing = false;
	}


	public void setVolume(float volume) {
		this.volume = volume;
	}


	public void setLooping(boolean looping) {
		this.looping = looping;
	}


	/** Stops it for good and lets its data go. */
	public void release() {
		released = true;
		playing = false;
		data = null;
	}
}
