package com.fs.starfarer.campaign.util;

/** A view of one item of a collection shown in the UI, such as a ship of a fleet. */
public interface CollectionItemView {
	/** The item shown. */
	Object getItem();

	/** Whether the view is done with and should be dropped. */
	boolean isExpired();

	/** Told that its item left the collection. */
	void notifyOrphaned();

	/** Views with a higher order are drawn over the others. */
	int getRenderOrder();
}
