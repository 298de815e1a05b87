/*
 * Describes one rendered entry: a key and color given by the caller, plus display settings read
 * from a JSON object. Missing settings fall back to defaults, and every field can be changed
 * afterwards through its setter.
 */
package com.fs.starfarer.loading;

import java.awt.Color;

import org.json.JSONObject;

public class RenderEntry {

	private String key;
	private String name;
	private Color color;
	private float width;
	private boolean putFirst;
	private float sort;
	
	
	/**
	 * Absent fields give a null name, width 0, putFirst false and sort 0; numeric values are read
	 * as doubles and narrowed to float.
	 */
	public RenderEntry(String key, Color color, JSONObject data) {
		super();
		this.key = key;
		this.color = color;
		
		name = data.optString("name", null);
		width = (float) data.optDouble("width", 0f);
		putFirst = data.optBoolean("putFirst", false);
		sort = (float) data.optDouble("sort", 0f);
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public boolean isPutFirst() {
		return putFirst;
	}
	public void setPutFirst(boolean putFirst) {
		this.putFirst = putFirst;
	}
	public float getSort() {
		return sort;
	}
	public void setSort(float sort) {
		this.sort = sort;
	}
}
