/*
 * Rules for a submarket; isIllegalOnSubmarket answers separately for buying and for selling a
 * given stack.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

/** The rules of a part of a market where the player trades. */
public interface SubmarketPlugin {
	/** Which way goods go. */
	enum TransferAction {
		/**
		 * PLAYER_BUY moves goods to the player and PLAYER_SELL moves them to the submarket.
		 */
		PLAYER_BUY, PLAYER_SELL
	}

	/** Whether trading the stack that way here is against the law. */
	boolean isIllegalOnSubmarket(CargoItemStack stack, TransferAction action);
}
