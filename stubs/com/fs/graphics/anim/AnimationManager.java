// Stand-in for the engine library's animation manager (com.fs.graphics.anim), which no registry serves.
package com.fs.graphics.anim;

import java.util.ArrayList;
import java.util.List;

/** Advances every added animation each frame and drops those that are done. */
public class AnimationManager {
	private static AnimationManager instance = new AnimationManager();

	private List<Animation> animations = new ArrayList<Animation>();

	public static AnimationManager getInstance() {
		return instance;
	}

	public void addAnimation(Animation animation) {
		animations.add(animation);
	}

	public void advanceAll(float amount) {
		for (Animation anim : new ArrayList<Animation>(animations)) {
			anim.advance(amount);
			if (anim.isDone()) {
				animations.remove(anim);
			}
		}
	}
}
