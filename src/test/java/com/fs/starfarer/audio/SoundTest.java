/*
 * Exercises the music players and the sound filters against the loaded game data. The filter test
 * needs a real OpenAL device and skips itself without one.
 */
package com.fs.starfarer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.loading.GameData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.EFX10;

import sound.SoundEngine;

/** The music that plays for each state, and the filters that ship systems ask for. */
public class SoundTest {

	@BeforeClass
	public static void loadData() {
		// Loaded once, before any test in the class runs.
		GameData.load();
	}

	@Test
	public void theMusicSetFollowsTheGameState() {
		// Built with the encounter set, but play follows the target state: the title set for
		// TITLE, the encounter set for COMBAT.
		StateMusicPlayer music = new StateMusicPlayer(MusicPlayerPluginImpl.ENCOUNTER);
		music.setTarget(GameState.TITLE);
		music.play();
		assertEquals(MusicPlayerPluginImpl.TITLE, music.spec.getId());
		assertTrue(SoundEngine.getInstance().isMusicPlaying());
		music.setTarget(GameState.COMBAT);
		music.play();
		assertEquals(MusicPlayerPluginImpl.ENCOUNTER, music.spec.getId());
		// Pausing must stop the engine's music, not just the player.
		music.pause();
		assertFalse(SoundEngine.getInstance().isMusicPlaying());
	}

	@Test
	public void campaignMusicResumesTheTrackItWasPausedOn() {
		MusicPlayer music = new PersistentMusicPlayer(MusicPlayerPluginImpl.MARKET, MusicPlayerPluginImpl.MARKET);
		music.play();
		// The track object itself, compared by identity below.
		Object track = SoundEngine.getInstance().getCurrentMusic();
		music.pause();
		// A transient player plays in between; the persistent one must still return to its own
		// track.
		new TransientMusicPlayer(MusicPlayerPluginImpl.TITLE, MusicPlayerPluginImpl.TITLE).play();
		music.play();
		assertSame(track, SoundEngine.getInstance().getCurrentMusic());
	}

	@Test
	public void aRequestedFilterHoldsWhileRequestedThenFadesBackAndIsDropped() throws Exception {
		try {
			if (!AL.isCreated()) AL.create();
		} catch (Throwable noDevice) {
			// With no device, assumeTrue(false) skips the test rather than failing it.
			assumeTrue(false);
		}
		// Forced on for this test and restored in finally, along with destroying the AL context,
		// so other tests see filters off.
		SoundFilters.filtersAvailable = true;
		try {
			for (int i = 0; i < 10; i++) {
				SoundFilters.setLowpass(0.5f, 0.2f);
				SoundFilters.advance(0.1f);
			}
			// Assumes the filter holds the first AL filter name generated, 1.
			int filter = 1;
			assertTrue(EFX10.alIsFilter(filter));
			// no more requests: the gains ease back to 1 over about two seconds, then it goes
			for (int i = 0; i < 10; i++) SoundFilters.advance(0.1f);
			// One second without requests, and the filter still exists.
			assertTrue(EFX10.alIsFilter(filter));
			for (int i = 0; i < 30; i++) SoundFilters.advance(0.1f);
			// Four seconds in all without requests, and it has been deleted.
			assertFalse(EFX10.alIsFilter(filter));
		} finally {
			SoundFilters.filtersAvailable = false;
			AL.destroy();
		}
	}
}
