/*
 * Reads an aptitude's display name from its JSON entry; getString throws JSONException when "name"
 * is absent, which stops the load.
 */
package com.fs.starfarer.loading;

import org.json.JSONException;
import org.json.JSONObject;

/** A group of skills, such as combat or leadership. */
public class SkillAptitude {
	private String id;
	private String name;

	public SkillAptitude(String id, JSONObject json) throws JSONException {
		this.id = id;
		this.name = json.getString("name");
	}

	public String getName() {
		return name;
	}
}
