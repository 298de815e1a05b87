package com.fs.starfarer.rpg;

import com.fs.starfarer.api.characters.PersonAPI;

/** A character: an officer, a captain, a fleet's commander. */
public class Person implements PersonAPI {
}
