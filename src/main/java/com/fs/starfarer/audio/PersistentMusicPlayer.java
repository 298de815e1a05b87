/*
 * A persistent music player whose set is looked up again from the music plugin before every play
 * and on every target change, using the target and the latest state token. When the plugin names a
 * set id different from the loaded one, the player stops its music and drops any pending handle
 * before switching. The token is stored before the lookup so that the lookup sees the new value.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class PersistentMusicPlayer extends MusicPlayerBase {
	private Object stateToken;
	public PersistentMusicPlayer(Object target, String trackset) {
		super(target, trackset, true);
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
		if (musicId != null && spec != null && !spec.getId().equals(musicId)) {
			stop();
		}
		// The spec is cleared even when the plugin returns null, so with no set, selectSpec yields
		// null and play queues nothing new.
		spec = null;
		if (musicId != null) {
			spec = SpecStore.getSpec(MusicSetSpec.class, musicId);
			looping = spec.getPicker().getItems().size() == 1;
		}
	}

}
