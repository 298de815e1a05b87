// Stand-in for the engine library's pair (com.fs.util.container), which no registry serves.
package com.fs.util.container;

/** Two values held together. */
public class Pair<A, B> {
	public A one;
	public B two;

	public Pair() {
	}

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}
}
