/*
 * Holds a first name, last name and Gender set once in the constructor, for PersonAPI.setName;
 * Gender offers only ANY.
 */
package com.fs.starfarer.api.characters;

import java.io.Serializable;

/** A person's first and last name. */
public class FullName implements Serializable {
	public enum Gender {
		ANY
	}

	private String first;
	private String last;
	private Gender gender;

	public FullName(String first, String last, Gender gender) {
		this.first = first;
		this.last = last;
		this.gender = gender;
	}
}
