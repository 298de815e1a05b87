/*
 * Holds a comm message's channel and subject, fixed when it is built, plus details set later:
 * note, send and receive times, who delivered it, a delivery callback, and a click action with the
 * data that action works on. The action is the intel tab until setAction changes it.
 */
package com.fs.starfarer.campaign.comms;

import java.io.Serializable;

/** A message sent through the comm relays, and when and how it reached the player. */
public class CommMessage implements Serializable {
	/** Runs when the message reaches the player. */
	public interface OnDelivery extends Serializable {
		/**
		 * Receives the message itself, so the callback can read or change its details.
		 */
		void beforeDelivery(CommMessage message);

		boolean shouldDeliver();
	}

	/** What clicking the message's icon on the campaign map opens. */
	public enum MessageClickAction {
		FLEET_TAB, REFIT_TAB, INTEL_TAB, CHARACTER_TAB, INCOME_TAB, INTERACTION_DIALOG
	}

	private String channel;
	private String subject;
	private String note;
	private long timeSent;
	private long timeReceived;
	private String deliveredBy;
	private OnDelivery onDelivery;
	private MessageClickAction action = MessageClickAction.INTEL_TAB;
	/**
	 * Untyped; CommMessageWidget checks whether it is an intel item to decide how to show the
	 * subject.
	 */
	private Object customData;

	public CommMessage(String channel, String subject) {
		this.channel = channel;
		this.subject = subject;
	}

	public String getChannel() {
		return channel;
	}

	public String getSubject() {
		return subject;
	}

	public String getNote() {
		return note;
	}

	public long getTimeReceived() {
		return timeReceived;
	}

	public MessageClickAction getAction() {
		return action;
	}

	/**
	 * Read by whatever handles the icon button's click, which then opens the matching screen.
	 */
	public void setAction(MessageClickAction action) {
		this.action = action;
	}

	/** What the action acts on: the ship for the refit tab, the entity for a dialog, and so on. */
	public Object getCustomData() {
		return customData;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTimeSent(long timeSent) {
		this.timeSent = timeSent;
	}

	public void setTimeReceived(long timeReceived) {
		this.timeReceived = timeReceived;
	}

	public void setDeliveredBy(String deliveredBy) {
		this.deliveredBy = deliveredBy;
	}

	public OnDelivery getOnDelivery() {
		return onDelivery;
	}

	public void setOnDelivery(OnDelivery onDelivery) {
		this.onDelivery = onDelivery;
	}
}
