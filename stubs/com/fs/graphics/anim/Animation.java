// Stand-in for the engine library's animation type (com.fs.graphics.anim), which no registry serves.
package com.fs.graphics.anim;

/** Something that AnimationManager advances each frame until it is done. */
public interface Animation {
	void advance(float amount);

	boolean isDone();
}
