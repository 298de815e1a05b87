/*
 * A plain mutable bean filled through its setters. Every field starts null except probability,
 * which starts at 1, tags, which start empty, and relationship, which starts as UNSET. Probability
 * and tags can be set but have no getter in this class.
 */
package com.fs.starfarer.loading;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A news report on a campaign event, for one channel: what it says at a stage of the event, and
 * how likely it is to be picked.
 */
public class Report {

	/** How the event's target stands toward the player. */
	public enum ReportRelationship {
		/**
		 * UNSET is a new report's value and stays separate from NEUTRAL.
		 */
		UNSET, FRIENDLY, NEUTRAL, HOSTILE
	}

	private String channel;
	private String eventType;
	private String eventStage;
	private String subject;
	private String summary;
	private String assessment;
	private String image;
	private String icon;
	private String sound;
	private float probability = 1f;
	/**
	 * Keeps tags in the order they were added and ignores a repeated tag.
	 */
	private Set<String> tags = new LinkedHashSet<String>();
	private ReportRelationship relationship = ReportRelationship.UNSET;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventStage() {
		return eventStage;
	}

	public void setEventStage(String eventStage) {
		this.eventStage = eventStage;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAssessment() {
		return assessment;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public void setProbability(float probability) {
		this.probability = probability;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public ReportRelationship getRelationship() {
		return relationship;
	}

	public void setRelationship(ReportRelationship relationship) {
		this.relationship = relationship;
	}
}
