/*
 * Keeps the entities of one campaign location in a repository that hands out a list per class, and
 * keeps each entity's containing location in step with where it is stored. Adding an entity takes
 * it out of its old location, stores it, points it here and only then initialises it; removing
 * undoes these steps and cleans it up. Tag lookups and the per-frame advance both walk every
 * stored entity.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.util.container.repo.ObjectRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/** A place of the sector and the entities in it, which it advances. */
public abstract class BaseLocation implements LocationAPI, Serializable {
	private String name;
	private Vector2f location = new Vector2f();
	private ObjectRepository objects = new ObjectRepository();

	public BaseLocation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Vector2f getLocation() {
		return location;
	}

	/** Everything in the location, with a list for each class asked for. */
	public ObjectRepository getObjects() {
		return objects;
	}

	public List<BaseCampaignEntity> getAllEntities() {
		return getEntities(BaseCampaignEntity.class);
	}

	public <T> List<T> getEntities(Class<T> c) {
		return objects.getList(c);
	}

	public List<CampaignTerrain> getTerrain() {
		return getEntities(CampaignTerrain.class);
	}

	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		List<SectorEntityToken> result = new ArrayList<SectorEntityToken>();
		for (BaseCampaignEntity entity : getAllEntities()) {
			if (entity.hasTag(tag)) result.add(entity);
		}
		return result;
	}

	public void addEntity(BaseCampaignEntity entity) {
		// An entity lives in one location at a time: its old location removes it, which also runs
		// its cleanup, before it is stored here and init runs for the new place.
		if (entity.getContainingLocation() != null) {
			entity.getContainingLocation().removeEntity(entity);
		}
		objects.add(entity);
		entity.setContainingLocation(this);
		entity.init();
	}

	public void removeEntity(BaseCampaignEntity entity) {
		objects.remove(entity);
		entity.setContainingLocation(null);
		entity.cleanup();
	}

	public SectorEntityToken createToken(float x, float y) {
		// The token is never stored in the repository, so it is never listed, found by tag or
		// advanced; it only knows its location and position.
		BaseCampaignEntity token = new BaseCampaignEntity(null);
		token.setContainingLocation(this);
		token.getLocation().set(x, y);
		return token;
	}

	public void advance(float amount) {
		for (BaseCampaignEntity entity : getAllEntities()) {
			entity.advance(amount);
		}
	}
}
