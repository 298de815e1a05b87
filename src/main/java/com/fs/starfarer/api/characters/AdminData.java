/*
 * Holds the PersonAPI who serves as administrator; the person is set only in the constructor,
 * since no setter exists.
 */
package com.fs.starfarer.api.characters;

import java.io.Serializable;

/** A person who can run a colony for the player. */
public class AdminData implements Serializable {
	private PersonAPI person;

	public AdminData(PersonAPI person) {
		this.person = person;
	}

	public PersonAPI getPerson() {
		return person;
	}
}
