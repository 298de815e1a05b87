// Stand-in for the engine library's layered renderer (com.fs.graphics), which no registry serves.
package com.fs.graphics;

import java.util.ArrayList;
import java.util.List;

/** Draws its renderables layer by layer, in the order of the layer enum's constants. */
public class LayeredRenderer<L extends Enum<L>, V> {
	private Class<L> layers;
	private List<LayeredRenderable<L, V>> renderables = new ArrayList<LayeredRenderable<L, V>>();

	public LayeredRenderer(Class<L> layers) {
		this.layers = layers;
	}

	public void add(LayeredRenderable<L, V> renderable) {
		renderables.add(renderable);
	}

	public void remove(LayeredRenderable<L, V> renderable) {
		renderables.remove(renderable);
	}

	public void render(V viewport) {
		for (L layer : layers.getEnumConstants()) {
			render(layer, viewport);
		}
	}

	public void render(L layer, V viewport) {
		for (LayeredRenderable<L, V> r : new ArrayList<LayeredRenderable<L, V>>(renderables)) {
			if (r.getActiveLayers().contains(layer)) {
				r.render(layer, viewport);
			}
		}
	}
}
