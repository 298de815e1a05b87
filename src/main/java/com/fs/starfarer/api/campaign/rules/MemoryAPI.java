/*
 * Stores values by string key, each kept until unset or for a set number of days. Typed getters
 * such as getBoolean and getFloat read the same entries as get, so a flag can be read without
 * first checking contains.
 */
package com.fs.starfarer.api.campaign.rules;

import org.lwjgl.util.vector.Vector2f;

/** Named values that an entity remembers, each for a while or for good. */
public interface MemoryAPI {
	boolean contains(String key);

	/** The value under the key, or null. */
	Object get(String key);

	/** Keeps the value for good. */
	void set(String key, Object value);

	/** Keeps the value for the given days. */
	void set(String key, Object value, float days);

	/** The days left for the value under the key; -1 when it is kept for good. */
	float getExpire(String key);

	void unset(String key);

	/** Whether the value under the key equals the one given. */
	boolean is(String key, Object value);

	/** The value as a boolean; false when missing. */
	boolean getBoolean(String key);

	/** The value as a number; 0 when missing. */
	float getFloat(String key);

	Vector2f getVector2f(String key);
}
