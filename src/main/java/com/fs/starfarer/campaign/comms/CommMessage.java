package com.fs.starfarer.campaign.comms;

import java.io.Serializable;

/** A message sent through the comm relays, and when and how it reached the player. */
public class CommMessage implements Serializable {
	/** Runs when the message reaches the player. */
	public interface OnDelivery extends Serializable {
		void beforeDelivery(CommMessage message);

		boolean shouldDeliver();
	}

	private String channel;
	private String subject;
	private String note;
	private long timeSent;
	private long timeReceived;
	private String deliveredBy;
	private OnDelivery onDelivery;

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
