// Stand-in for the engine library's sound source (package sound), which no registry serves.
package sound;

import java.io.IOException;
import java.io.InputStream;

/** Where a sound's data comes from. */
public class SoundSource {
	/** Opens the data when the sound is played. */
	public interface StreamOpener {
		InputStream openStream() throws IOException;
	}
}
