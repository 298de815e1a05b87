// Stand-in for the engine library's layered drawing type (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import java.util.EnumSet;

/** Something drawn by a LayeredRenderer in each of its active layers. */
public interface LayeredRenderable<L extends Enum<L>, V> {
	EnumSet<L> getActiveLayers();

	void render(L layer, V viewport);
}
