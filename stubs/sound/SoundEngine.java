// Stand-in for the engine library's sound engine (package sound), which no registry serves.
package sound;

import java.io.File;
import java.util.List;

/** Makes sound handles; with no audio output it plays nothing. */
public class SoundEngine {
	private static SoundEngine instance = new SoundEngine();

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
}
