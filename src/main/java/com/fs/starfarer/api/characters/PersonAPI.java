package com.fs.starfarer.api.characters;

/** A character, as scripts see it. */
public interface PersonAPI {
}
