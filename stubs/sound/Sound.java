// Stand-in for the engine library's Sound (package sound), which no registry serves.
package sound;

/**
 * One sound made from a sample. It keeps its state (pitch, volume, gain, position, velocity,
 * looping, playing) and plays nothing: the stand-ins have no audio output, so a sound plays from
 * play() until stop().
 */
public class Sound {
	private String id;
	private float pitch = 1f;
	private float volume = 1f;
	private float gain = 1f;
	private float x, y, z;
	private float vx, vy, vz;
	private boolean looping;
	private boolean playing;

	/** A sound of the data that the id (the sample's path) names. */
	public Sound(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void play(float pitch, boolean looping) {
		this.pitch = pitch;
		this.looping = looping;
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/** A factor on the volume (fades, filters). */
	public void setGain(float gain) {
		this.gain = gain;
	}

	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setVelocity(float vx, float vy, float vz) {
		this.vx = vx;
		this.vy = vy;
		this.vz = vz;
	}
}
