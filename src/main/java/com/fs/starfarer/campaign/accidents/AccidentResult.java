/*
 * Collects the losses an accident generator adds and turns them into the player's text. getText
 * joins each loss's detail text after the cause. canAddEffect counts only ship losses against
 * MAX_EFFECTS, so commodity losses never stop more ships from being hit. The losses list is handed
 * out live: a generator fills it, then AccidentRisk applies and reports it.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.accidents.AccidentRisk.Severity;

import java.util.ArrayList;
import java.util.List;

/**
 * What an accident did: its severity, the cause that ends in "resulting in", a summary, advice,
 * and the losses that complete the cause, at most MAX_EFFECTS ship effects among them.
 */
public class AccidentResult {
	/**
	 * The limit holds only where callers check canAddEffect first; getLosses().add itself accepts
	 * anything.
	 */
	public static final int MAX_EFFECTS = 3;

	/** A quantity of a commodity lost. */
	public static class ResourceLoss implements ShipLossView {
		private String commodityId;
		private float quantity;

		public ResourceLoss(String commodityId, float quantity) {
			this.commodityId = commodityId;
			this.quantity = quantity;
		}

		public String getCommodityId() {
			return commodityId;
		}

		public float getQuantity() {
			return quantity;
		}

		public String getSummaryText() {
			// The (int) cast truncates: 12.7 fuel reads as "lost 12 fuel".
			return "lost " + (int) quantity + " " + commodityId;
		}

		public String getDetailText() {
			return "a loss of " + (int) quantity + " " + commodityId;
		}
	}

	private Severity severity;
	private String cause;
	private String summary;
	private String advice;
	private List<ShipLossView> losses = new ArrayList<ShipLossView>();

	public AccidentResult(Severity severity, String cause, String summary, String advice) {
		this.severity = severity;
		this.cause = cause;
		this.summary = summary;
		this.advice = advice;
	}

	public String getSummary() {
		return summary;
	}

	public String getAdvice() {
		return advice;
	}

	public List<ShipLossView> getLosses() {
		return losses;
	}

	/** Whether another ship may still be hit: fewer than MAX_EFFECTS ship losses so far. */
	public boolean canAddEffect() {
		int effects = 0;
		for (ShipLossView loss : losses) {
			if (loss instanceof ShipLoss) effects++;
		}
		return effects < MAX_EFFECTS;
	}

	/** The cause completed by the losses: "..., resulting in damage to the X and a loss of 5 crew." */
	public String getText() {
		StringBuilder text = new StringBuilder(cause);
		for (int i = 0; i < losses.size(); i++) {
			// Three losses A, B and C give the cause plus " A, B and C."; one loss gives the cause
			// plus " A."; with none, only the cause and the full stop are left.
			text.append(i == 0 ? " " : i == losses.size() - 1 ? " and " : ", ");
			text.append(losses.get(i).getDetailText());
		}
		return text.append(".").toString();
	}
}
