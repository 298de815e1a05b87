/*
 * A non-persistent player created with no set, whose set comes entirely from the music plugin on
 * each play and setTarget. Unlike the other two subclasses, it never stops the current music when
 * the set id changes. reset clears the state token, so the next lookup passes null.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class StateMusicPlayer extends MusicPlayerBase {
	private Object stateToken;
	public StateMusicPlayer(Object target) {
		super(target, null, false);
	}

	@Override
	public void reset() {
		super.reset();
		stateToken = null;
	}

	@Override
	public void play() {
		refreshMusicSet();
		super.play();
	}

	@Override
	public void setTarget(Object stateToken) {
		this.stateToken = stateToken;
		refreshMusicSet();
		super.setTarget(stateToken);
	}
	
	private void refreshMusicSet() {
		String musicId = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(target, stateToken);
		// A null id from the plugin leaves spec null, so play only finds no track and returns.
		spec = null;
		if (musicId != null) {
			spec = SpecStore.getSpec(MusicSetSpec.class, musicId);
			looping = spec.getPicker().getItems().size() == 1;
		}
	}

}
