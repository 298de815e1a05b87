/*
 * Describes one music track read from JSON, either a single file or a list of files under a
 * source, and turns it into a SoundHandle at the stored volume. A source containing "music.bin" is
 * handed to the sound engine as one file together with the entry names; any other source gets one
 * stream opener per entry at source/entry. play returns early when music is disabled in settings,
 * and getSound rethrows IOException as RuntimeException.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.VirtualFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sound.SoundEngine;
import sound.SoundHandle;
import sound.SoundSource;

public class MusicTrack {
	private String file = null;
	private String source;
	
	private List<String> files = new ArrayList<String>();
	
	private boolean randomStart = false;
	private boolean shuffle = false;
	private boolean usesMusicBin;
	
	private float volume = 1f;
	
	public MusicTrack(JSONObject obj) throws JSONException {
		source = obj.getString("source");
		usesMusicBin = source.contains("music.bin");
		
		volume = (float) obj.optDouble("volume", 1f);
		
		// A "file" key and a "files" array are exclusive: with "file" the list stays empty and
		// randomStart stays false; otherwise "files" is required and randomStart defaults to true.
		if (obj.has("file")) {
			file = obj.getString("file");
		} else {
			randomStart = obj.optBoolean("randomStart", true);
			shuffle = obj.optBoolean("shuffle", false);
			JSONArray array = obj.getJSONArray("files");
			for (int i = 0; i < array.length(); ++i) {
				files.add(array.getString(i));
			}
		}
	}
	
	public void play() throws IOException {
		if (!StarfarerSettings.isMusicEnabled()) return;
		
		createSound().play();
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
	
	public SoundHandle getSound() {
		try {
			return createSound();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the play order as a rotation of the list, e.g. three files with start index 1 give
	 * order 1, 2, 0; the handle id stays the first listed file whatever the rotation, and an empty
	 * list makes files.get(0) throw.
	 */
	public SoundHandle createSound() throws IOException {
		SoundHandle s = null;
		List<String> lst = new ArrayList<String>();
		
		String id = null;
		
		if (file == null) {
			id = files.get(0);
			int index = 0;
			if (randomStart) {
				// Math.random is in [0, 1), so the index stays in 0 to size minus 1.
				index = (int) (Math.random() * files.size());
			}
			
			for (int i = 0; i < files.size(); ++i) {
				String file = files.get((i + index) % files.size());
				lst.add(file);
			}
		} else {
			id = file;
			lst.add(file);
		}
		
		
		
		if (usesMusicBin) {
			s = SoundEngine.getInstance().createHandle(id, VirtualFileSystem.getInstance().getFile(source, true), lst);
			s.setVolume(volume);
		} else {
			List<SoundSource.StreamOpener> streams = new ArrayList<SoundSource.StreamOpener>();
			for (final String path : lst) {
				final String entryPath = source + "/" + path;
				// Opening is deferred until the engine asks, and each call opens a fresh stream
				// for the entry.
				SoundSource.StreamOpener opener = new SoundSource.StreamOpener() {
					public InputStream openStream() throws IOException {
						return VirtualFileSystem.getInstance().openStream(entryPath);
					}
				};
				streams.add(opener);
			}
			s = SoundEngine.getInstance().createHandle(id, streams);
			s.setVolume(volume);
		}
		return s;
	}

	public boolean isUsesMusicBin() {
		return usesMusicBin;
	}

	public String getSource() {
		return source;
	}

	public String getFile() {
		return file;
	}

	public List<String> getFiles() {
		return files;
	}

	public boolean isRandomStart() {
		return randomStart;
	}

	public boolean isShuffle() {
		return shuffle;
	}

	
}
