/*
 * Works like the persistent player, but is built non-persistent, so pause stops the music rather
 * than suspending it for a later resume. The set is refreshed from the music plugin before every
 * play and on target change, using the target and the latest state token.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class TransientMusicPlayer extends MusicPlayerBase {
	private Object stateToken;
	public TransientMusicPlayer(Object target, String trackset) {
		super(target, trackset, false);
	}

	@Override
	public void play() {
		refreshMusicSet();
		super.play();
	}

	@Override
	public void setTarget(Object target) {
		this.stateToken = target;
		refreshMusicSet();
		super.setTarget(target);
	}
	
	private void refreshMusicSet() {
		String musicId = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(target, stateToken);
		// Switching to a different set id calls stop, which releases any pending handle and halts
		// the music channel before the new set is loaded.
		if (musicId != null && spec != null && !spec.getId().equals(musicId)) {
			stop();
		}
		spec = null;
		if (musicId != null) {
			spec = SpecStore.getSpec(MusicSetSpec.class, musicId);
			looping = spec.getPicker().getItems().size() == 1;
		}
	}

}
