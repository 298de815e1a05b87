/*
 * Holds a character's name, faction, portrait, player flag and stats. Its personality is handed
 * out as a small PersonalityAPI object built from the stored id on every call.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.PersonalityAPI;

import java.io.Serializable;

/** A character: an officer, a captain, a fleet's commander. */
public class Person implements PersonAPI, Serializable {
	/**
	 * Used when the person is made with the no-argument constructor.
	 */
	private String personalityId = "steady";
	private FullName name;
	private String factionId;
	private String portraitSprite;
	private boolean player;
	/**
	 * Every person starts with a fresh stats object of its own. getStats() returns that same
	 * object, so callers change it in place.
	 */
	private CharacterStats stats = new CharacterStats();

	public Person() {
	}

	/** A person of the personality ("steady", "aggressive", ...). */
	public Person(String personalityId) {
		this.personalityId = personalityId;
	}

	public void setName(FullName name) {
		this.name = name;
	}

	public void setFaction(String factionId) {
		this.factionId = factionId;
	}

	/** Whether this is the player's character. */
	public boolean isPlayer() {
		return player;
	}

	public void setPlayer(boolean player) {
		this.player = player;
	}

	public CharacterStats getStats() {
		return stats;
	}

	public FullName getName() {
		return name;
	}

	public String getPortraitSprite() {
		return portraitSprite;
	}

	public void setPortraitSprite(String portraitSprite) {
		this.portraitSprite = portraitSprite;
	}

	/** The person's way of fighting, by its id. */
	private static class Personality implements PersonalityAPI {
		private String id;

		Personality(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public PersonalityAPI getPersonality() {
		// A new wrapper is made on each call, so two calls give different objects with the same
		// id, and comparing them by reference fails.
		return new Personality(personalityId);
	}
}
