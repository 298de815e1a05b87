// Stand-in for the engine library's sound engine (package sound), which no registry serves.
package sound;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Makes sound handles and keeps which music track plays on each music channel; with no audio
 * output it plays nothing, so a track plays until it is stopped or suspended.
 */
public class SoundEngine {
	/** The channel that queueMusic, getCurrentMusic and isMusicPlaying are about. */
	public static final int MUSIC_CHANNEL = 1;

	private static SoundEngine instance = new SoundEngine();

	/** A music channel: the track on it, that track's priority, and the tracks queued after it. */
	private static class Channel {
		SoundHandle current;
		int priority;
		LinkedList<SoundHandle> queue = new LinkedList<SoundHandle>();
	}

	private Map<Integer, Channel> channels = new TreeMap<Integer, Channel>();

	public static SoundEngine getInstance() {
		return instance;
	}

	/** A handle for tracks stored in an archive file. */
	public SoundHandle createHandle(String id, File archive, List<String> tracks) {
		return new SoundHandle(id, new Object[] {archive, tracks});
	}

	/** A handle for tracks opened as streams, in order. */
	public SoundHandle createHandle(String id, List<SoundSource.StreamOpener> streams) {
		return new SoundHandle(id, streams);
	}

	/**
	 * Plays the track on the channel at once, in place of the one there, unless that one has a
	 * higher priority (then the new track is ignored).
	 */
	public synchronized void playMusic(int channel, int priority, SoundHandle handle) {
		Channel c = getChannel(channel);
		if (c.current != null && c.priority > priority) return;
		if (c.current != null) c.current.release();
		start(c, handle, priority);
	}

	/**
	 * Plays the track on the music channel: with queue 0 at once, in place of the one there;
	 * otherwise after the one there (at once when there is none).
	 */
	public synchronized void queueMusic(int queue, SoundHandle handle) {
		Channel c = getChannel(MUSIC_CHANNEL);
		if (queue != 0 && c.current != null) {
			c.queue.add(handle);
			return;
		}
		if (c.current != null) c.current.release();
		start(c, handle, 0);
	}

	/** Ends the channel's track, which is released; the next queued one starts. */
	public synchronized void stopMusic(int channel) {
		Channel c = getChannel(channel);
		if (c.current != null) c.current.release();
		startNext(c);
	}

	/**
	 * Ends the channel's track without releasing it, so it can be queued again to go on; the
	 * next queued one starts.
	 */
	public synchronized void suspendMusic(int channel) {
		Channel c = getChannel(channel);
		if (c.current != null) c.current.stop();
		startNext(c);
	}

	/** Whether a track plays on the music channel. */
	public synchronized boolean isMusicPlaying() {
		return getChannel(MUSIC_CHANNEL).current != null;
	}

	/** The track on the music channel, or null. */
	public synchronized SoundHandle getCurrentMusic() {
		return getChannel(MUSIC_CHANNEL).current;
	}

	/** The OpenAL source of each channel in use: -1 (none) in the stand-in. */
	public synchronized int[] getMusicSources() {
		int[] sources = new int[channels.size()];
		Arrays.fill(sources, -1);
		return sources;
	}

	private Channel getChannel(int channel) {
		Channel c = channels.get(channel);
		if (c == null) {
			c = new Channel();
			channels.put(channel, c);
		}
		return c;
	}

	private void start(Channel c, SoundHandle handle, int priority) {
		c.current = handle;
		c.priority = priority;
		handle.play();
	}

	private void startNext(Channel c) {
		c.current = null;
		c.priority = 0;
		SoundHandle next = c.queue.poll();
		if (next != null) start(c, next, 0);
	}
}
