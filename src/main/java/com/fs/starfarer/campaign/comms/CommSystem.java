/*
 * Models delayed delivery of comm messages across the sector, where each message travels at a
 * fixed light-year-per-day speed from a relay toward the player fleet. addMessage picks the
 * nearest relay to the sender as the insertion point and queues an envelope that first counts down
 * its travel time to that relay. advance ages every envelope each frame and drops any whose reach
 * and broadcast window have passed. At tracker intervals deliverMessages hands over each envelope
 * whose signal has reached the player fleet's relay and is still being broadcast. Messages marked
 * for immediate delivery skip the travel checks and are delivered as soon as they are added.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.CommChannelSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

public class CommSystem implements DoNotObfuscate {
	
	/**
	 * Message travel speed in light years per day; every delay in this class is a distance in
	 * light years divided by this.
	 */
	public static final float MESSAGE_SPEED_LY_PER_DAY = StarfarerSettings.getFloat("commRelayMessageSpeed");
	/**
	 * Farthest a hyperspace relay can be from the player fleet and still be used to receive, in
	 * light years.
	 */
	public static final float MAX_RELAY_RANGE_IN_HYPER_IN_LY = StarfarerSettings.getFloat("maxRelayRangeInHyperspace");
	/**
	 * Farthest a star system's centre can be from a fleet in hyperspace for that system's relays
	 * to be used to receive, in light years.
	 */
	public static final float MAX_RANGE_AROUND_SYSTEM = StarfarerSettings.getFloat("commRelayRangeAroundSystem");
	
	private static Logger log = Logger.getLogger(CommSystem.class);
	
	/**
	 * Envelopes still in transit or still broadcasting; delivered or expired ones are removed.
	 */
	private List<MessageEnvelope> messages = new ArrayList<MessageEnvelope>();
	
	/**
	 * Throttles delivery checks so they run only when the tracker reports an elapsed interval, not
	 * every frame.
	 */
	private IntervalTracker tracker = new IntervalTracker(0.125f, 0.375f);
	
	/**
	 * Added to the clock timestamp so that messages received in the same pass get distinct,
	 * ordered receive times; reset at the start of each advance.
	 */
	private long extraTime = 0;
	
	/**
	 * Nothing moves while the campaign is paused, so messages neither travel nor expire.
	 */
	public void advance(float amount) {
		if (com.fs.starfarer.campaign.CampaignEngine.getInstance().isPaused()) return;
		
		extraTime = 0;
		
		float days = com.fs.starfarer.campaign.CampaignEngine.getInstance().getClock().convertToDays(amount);
		
		List<MessageEnvelope> expired = new ArrayList<MessageEnvelope>();
		for (MessageEnvelope envelope : messages) {
			envelope.advance(days);
			// An envelope can be received until its signal has gone its full range plus the
			// broadcast window; with a range of 10 ly, a speed of 2 ly/day and a 3-day broadcast,
			// it is dropped once elapsed passes 8 days.
			float expiresAfter = envelope.maxRangeLightYears / MESSAGE_SPEED_LY_PER_DAY + envelope.broadcastDurationDays;
			if (envelope.elapsed > expiresAfter) {
				expired.add(envelope);
			}
		}
		messages.removeAll(expired);
		
		tracker.advance(days);
		if (tracker.intervalElapsed()) {
			deliverMessages(false);
		}
	}
	
	/**
	 * When immediateOnly is true, only envelopes flagged for immediate delivery are considered;
	 * this is the path used right after such a message is added.
	 */
	private void deliverMessages(boolean immediateOnly) {
		CampaignEngine engine = CampaignEngine.getInstance();
		CampaignFleet fleet = engine.getPlayerFleet();
		if (fleet != null && fleet.getContainingLocation() != null) {
			float lyPerGG = StarfarerSettings.getUnitsPerLightYear();
			// The relay the player fleet would listen through; null when none is in range, in
			// which case only immediate messages can still arrive.
			SectorEntityToken relay = findNearestCommRelayToReceive(fleet);
			Vector2f start = fleet.getLocationInHyperspace();
			Vector2f end = relay == null ? null : relay.getLocationInHyperspace();
			
			List<MessageEnvelope> toRemove = new ArrayList<MessageEnvelope>();
			
			// Iterates a copy and collects removals, applying them after the loop.
			for (MessageEnvelope envelope : new ArrayList<MessageEnvelope>(messages)) {
				if (!immediateOnly || envelope.immediateDelivery) {
					if (relay == null && !envelope.immediateDelivery) continue;
					
					float fleetDistance = Utils.getDistance(start, envelope.insertionPoint.getLocationInHyperspace());
					// Days for the signal to travel from the envelope's insertion relay to the
					// fleet's current hyperspace position.
					float delay = fleetDistance / lyPerGG / MESSAGE_SPEED_LY_PER_DAY;
					float durationLeft = delay + envelope.broadcastDurationDays;
					
					// Caps how far the signal has travelled at its maximum range, so a fleet
					// farther than maxRangeLightYears is never reached even as elapsed keeps
					// growing.
					float elapseToDelivery = Math.min(envelope.elapsed, envelope.maxRangeLightYears / MESSAGE_SPEED_LY_PER_DAY);
					
					boolean shouldAccessBeAutomatic = true;
					
					boolean comm = CommChannelSpec.KNOWN_CHANNELS.contains(envelope.message.getChannel());
					
					float interceptProb = getInterceptProbability(envelope);
					
					// a channel may point to another channel spec
					CommChannelSpec targetComm = SpecStore.getSpec(CommChannelSpec.class, envelope.message.getChannel());
					if (targetComm.getRedirect() != null) {
						targetComm = SpecStore.getSpec(CommChannelSpec.class, targetComm.getRedirect());
					}
					boolean doesKnowChannel = CommChannelSpec.KNOWN_CHANNELS.contains(targetComm.getId());
					
					boolean accessIsAutomatic = shouldAccessBeAutomatic || interceptProb > (float) Math.random();
					
					// Envelopes still travelling to their insertion relay are not yet
					// broadcasting.
					if (envelope.initialDelay > 0) continue;
					
					// delivered once the broadcast has reached the player and is still being broadcast there
					if ((elapseToDelivery >= delay && envelope.elapsed <= durationLeft) || envelope.immediateDelivery) {
						
						if (accessIsAutomatic || StarfarerSettings.isDevMode()) {
							if (!accessIsAutomatic && StarfarerSettings.isDevMode()) {
								if (comm) {
									if (interceptProb <= 0) {
										envelope.message.setNote("Would not be seen by the player - sent via " + envelope.message.getChannel() + " channel, player has no intel for " + envelope.insertionPoint.getName());
									} else {
										envelope.message.setNote("Would not be seen by the player - sent via the " + envelope.message.getChannel() + " channel, but the intel check for " + envelope.insertionPoint.getName() + " failed");
									}
								} else {
									if (interceptProb <= 0) {
										envelope.message.setNote("Would not be seen by the player - sent via " + envelope.message.getChannel() + " channel, player has no intel for " + envelope.insertionPoint.getName());
									} else {
										envelope.message.setNote("Would not be seen by the player - sent via the " + envelope.message.getChannel() + " channel, player has no access");
									}
								}
							} else if (!shouldAccessBeAutomatic && !comm) {
								envelope.message.setNote("Message intercepted by comm sniffer at " + envelope.insertionPoint.getName());
							}
							// Post-increment gives each message in this pass a one-step-later
							// receive time than the previous one.
							envelope.message.setTimeReceived(engine.getClock().getTimestamp() + extraTime++);
							if (relay != null && !envelope.immediateDelivery) {
								if (!comm && !doesKnowChannel) {
									envelope.message.setDeliveredBy(relay.getFullName());
								}
							}
							
							// The onDelivery hook may veto delivery, and is cleared after it runs
							// so it fires only once; the envelope is removed either way.
							boolean deliver = true;
							if (envelope.message.getOnDelivery() != null) {
								envelope.message.getOnDelivery().beforeDelivery(envelope.message);
								deliver = envelope.message.getOnDelivery().shouldDeliver();
								envelope.message.setOnDelivery(null);
							}
							if (deliver) engine.addReceivedMessage(envelope.message);
							toRemove.add(envelope);
						}
					}
				}
			}
			
			messages.removeAll(toRemove);
		}
	}
	
	/**
	 * Returns 0.5 when the envelope's insertion relay is itself in the intel's comm sniffer list
	 * (compared by identity), otherwise 0.
	 */
	public float getInterceptProbability(MessageEnvelope envelope) {
		float probability = 0;
		
		SectorEntityToken entity = envelope.insertionPoint;
		
		List<SectorEntityToken> entities = (List<SectorEntityToken>) (List) CampaignEngine.getInstance().getIntel().getCommSnifferLocations();
		for (SectorEntityToken e : entities) {
			if (e == entity) probability = 0.5f;
		}
		return probability;
	}
	
	public void addMessage(CampaignEventTarget originator, MessagePriority priority, CommMessage message) {
		addMessage(originator.getLocationInHyperspace(), priority.getMaxRangeLightYears(), priority.getBroadcastDurationDays(), message, priority == MessagePriority.DELIVER_IMMEDIATELY);
	}
					
	public void addMessage(SectorEntityToken originator, MessagePriority priority, CommMessage message) {
		if (originator.getContainingLocation() == null) {
			log.info("Message originator " + originator.getFullName() + " getContainingLocation() is null. Skipping message " + message.getSubject());
			return;
		}
		
		// Converts the sender's position to hyperspace coordinates: its own location when in
		// hyperspace, else the location of its containing system.
		Vector2f loc = originator.getContainingLocation().isHyperspace() ? originator.getLocation() : originator.getContainingLocation().getLocation();
		
		// Messages sent by the player fleet are always delivered immediately.
		boolean playerIsOriginator = originator == Global.getSector().getPlayerFleet();
		boolean isImmediate = priority == MessagePriority.DELIVER_IMMEDIATELY;
		
		addMessage(loc, 
			   priority.getMaxRangeLightYears(), 
			   priority.getBroadcastDurationDays(), 
			   message, playerIsOriginator | isImmediate);
	}
	
	/**
	 * 
	 * @param originLocInHyper gotta be hyperspace coordinates.
	 * @param maxRangeLightYears If the message hasn't been delivered by the time it has travelled this far, it'll never be delivered.
	 * @param broadcastDurationDays how long the message can still be received after it reaches a location.
	 * @param immediateDelivery delivered right away, without any travel delay.
	 */
	public void addMessage(Vector2f originLocInHyper, float maxRangeLightYears, float broadcastDurationDays, CommMessage message, boolean immediateDelivery) {
		float lyPerGG = StarfarerSettings.getUnitsPerLightYear();
		
		SectorEntityToken originatorContextOfReference = null;
		Vector2f originatorContextLoc = null;
		
		// The insertion point is the relay closest to the sender; with no relay anywhere in the
		// sector, the message is logged and dropped.
		SectorEntityToken relay = findNearestCommRelayToTransmit(originLocInHyper);

		if (relay != null) {
			originatorContextLoc = relay.getLocationInHyperspace();
		}
		
		if (originatorContextLoc != null && relay != null) {
		
			float distance = Utils.getDistance(originatorContextLoc, originLocInHyper) / lyPerGG;
			
			MessageEnvelope envelope = new MessageEnvelope();
			envelope.broadcastDurationDays = broadcastDurationDays;
			envelope.maxRangeLightYears = maxRangeLightYears;
			envelope.message = message;
			// Travel time to the insertion relay, counted down before the envelope starts
			// broadcasting; a sender 3 ly from the relay at 2 ly/day waits 1.5 days.
			envelope.initialDelay = distance / MESSAGE_SPEED_LY_PER_DAY;
			envelope.insertionPoint = relay;
			envelope.immediateDelivery = immediateDelivery;
			if (envelope.immediateDelivery) {
				envelope.initialDelay = 0;
			}
			message.setTimeSent(com.fs.starfarer.campaign.CampaignEngine.getInstance().getClock().getTimestamp());
			messages.add(envelope);
			
			if (immediateDelivery) {
				// Delivers at once rather than waiting for the next tracker interval.
				deliverMessages(true);
			}
		} else {
			log.info("No comm relays found in sector while trying to send message " + message.getSubject());
		}
	}

	/**
	 * Returns null when no functional relay qualifies; relays flagged $objectiveNonFunctional are
	 * always skipped.
	 */
	public SectorEntityToken findNearestCommRelayToReceive(SectorEntityToken entity) {
		
		Vector2f loc = entity.getLocationInHyperspace();
		float lyPerGG = StarfarerSettings.getUnitsPerLightYear();
		
		float minRangeLY = Float.MAX_VALUE;
		SectorEntityToken nearest = null;
		if (entity.isInHyperspace()) {
			
			for (SectorEntityToken relay : CampaignEngine.getInstance().getHyperspace().getEntitiesWithTag("comm_relay")) {
				if (relay.getMemoryWithoutUpdate().getBoolean("$objectiveNonFunctional")) continue;
				float range = Utils.getDistance(relay.getLocationInHyperspace(), loc) / lyPerGG;
				if (range < minRangeLY) {
					if (range <= MAX_RELAY_RANGE_IN_HYPER_IN_LY) {
						minRangeLY = range;
						nearest = relay;
					}
				}
			}

			// Shares minRangeLY with the hyperspace loop, so a system only wins if its centre is
			// closer than every hyperspace relay found.
			for (StarSystemAPI system : CampaignEngine.getInstance().getStarSystems()) {
				List<SectorEntityToken> systemRelays = new ArrayList<SectorEntityToken>(system.getEntitiesWithTag("comm_relay"));
				Iterator<SectorEntityToken> iter = systemRelays.iterator();
				while (iter.hasNext()) {
					SectorEntityToken relay = iter.next();
					if (relay.getMemoryWithoutUpdate().getBoolean("$objectiveNonFunctional")) iter.remove();
				}
				if (systemRelays.isEmpty()) continue;
				float range = Utils.getDistance(system.getLocation(), loc) / lyPerGG;
				if (range < minRangeLY) {
					if (range <= MAX_RANGE_AROUND_SYSTEM) {
						minRangeLY = range;
						
						// any functional relay in the system will do
						nearest = systemRelays.get(new Random().nextInt(systemRelays.size()));
					}
				}
			}
			
		} else {
			// Inside a system the nearest functional relay in that same location is chosen, with
			// no range limit; distances here are raw units and are only compared with each other.
			List<SectorEntityToken> systemRelays = (List<SectorEntityToken>) (List) entity.getContainingLocation().getEntitiesWithTag("comm_relay");

			for (SectorEntityToken relay : systemRelays) {
				if (relay.getMemoryWithoutUpdate().getBoolean("$objectiveNonFunctional")) continue;
				
				float range = Utils.getDistance(entity.getLocation(), relay.getLocation());
				if (range < minRangeLY) {
					minRangeLY = range;
					nearest = relay;
				}
				
			}
		}
		return nearest;
	}
	
	/**
	 * Within-system ranges are completely ignored in this method; considered instantly reachable.
	 */
	public SectorEntityToken findNearestCommRelayToTransmit(Vector2f loc) {
		
		float lyPerGG = StarfarerSettings.getUnitsPerLightYear();
		float minRangeLY = Float.MAX_VALUE;
		SectorEntityToken nearest = null;
		
		List locations = new ArrayList();
		// Hyperspace is added first, so on an exact tie a hyperspace relay beats a system because
		// the comparison is strict.
		locations.add(CampaignEngine.getInstance().getHyperspace());
		locations.addAll(CampaignEngine.getInstance().getStarSystems());
		
		for (BaseLocation location : (List<BaseLocation>) locations) {
			if (location.isHyperspace()) {
				for (SectorEntityToken relay : location.getEntitiesWithTag("comm_relay")) {
					float range = Utils.getDistance(relay.getLocationInHyperspace(), loc) / lyPerGG;
					if (range < minRangeLY) {
						minRangeLY = range;
						nearest = relay;
					}
				}
			} else {
				List<SectorEntityToken> systemRelays = location.getEntitiesWithTag("comm_relay");
				if (systemRelays.isEmpty()) continue;
				
				float range = Utils.getDistance(location.getLocation(), loc) / lyPerGG;
				if (range < minRangeLY) {
					minRangeLY = range;
					
					nearest = systemRelays.get(new Random().nextInt(systemRelays.size()));
				}
			}
		}
		
		return nearest;
	}
	
	/**
	 * Per-message transit state: initialDelay counts down first, then elapsed grows.
	 */
	public static class MessageEnvelope implements DoNotObfuscate {
		public CommMessage message;
		public float maxRangeLightYears;
		public float broadcastDurationDays;
		public float initialDelay;
		public boolean immediateDelivery = false;
		public SectorEntityToken insertionPoint;
		public float elapsed = 0;
		
		public void advance(float days) {
			if (initialDelay > 0) {
				// Days left over when initialDelay crosses zero are not carried into elapsed.
				initialDelay -= days;
			} else {
				elapsed += days;
			}
		}
		
		public boolean isActive() {
			return initialDelay <= 0;
		}
	}

}
