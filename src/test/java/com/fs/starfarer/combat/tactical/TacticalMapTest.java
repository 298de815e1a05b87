/*
 * Renders PingManager and IconTracker into a real window and reads pixels back to check ping
 * colours and how selection rings fade. Every draw wraps render in Screen.begin and Screen.end
 * before sampling. Ships are placed at (128, 128) so that the sampled pixel falls on what is drawn
 * for them.
 */
package com.fs.starfarer.combat.tactical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.Screen;
import com.fs.starfarer.combat.Battles;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/** The tactical map's pings and selection rings, drawn in a window (under Xvfb). */
public class TacticalMapTest extends Battles {

	/**
	 * The window is opened once for the whole class and closed after the last test, so all the
	 * tests share it.
	 */
	@BeforeClass
	public static void openWindow() throws Exception {
		Screen.open();
	}

	@AfterClass
	public static void closeWindow() {
		Screen.close();
	}

	/**
	 * Returns the colour of the pixel at (128, 128); the tests read indices 0, 1 and 2 as red,
	 * green and blue.
	 */
	private static int[] drawPings(PingManager pings) {
		Screen.begin();
		pings.render(1f, 1f, 1f);
		Screen.end();
		return Screen.pixel(128, 128);
	}

	@Test
	public void aPingShowsItsOrdersColourAndIsGoneAfterItsLife() {
		CombatEngine engine = fight("ambush");
		Ship enemy = place(ship(engine, 1, "kestrel"), 128, 128);
		Ship ally = place(ship(engine, 0, "kestrel"), 128, 128);

		PingManager pings = new PingManager();
		pings.addShipPing(enemy);
		int[] attack = drawPings(pings);
		// A ping on an enemy is strongly red, and 1.3 seconds later it is gone, leaving no red at
		// all.
		assertTrue(attack[0] > 200 && attack[1] < 50);
		pings.advance(1.3f);
		assertEquals(0, drawPings(pings)[0]);

		pings.addShipPing(ally);
		int[] escort = drawPings(pings);
		// A ping on an ally is strongly green instead.
		assertTrue(escort[1] > 200 && escort[0] < 50);
		// The ally's ping is first left to expire, so that only the move order's ping, which is
		// blue, is drawn at that point.
		pings.advance(1.3f);
		pings.addOrderPing(new OrderTarget(OrderTarget.OrderType.MOVE_TO_LOCATION, new Vector2f(128, 128)));
		int[] move = drawPings(pings);
		assertTrue(move[2] > 200 && move[0] < 100);
	}

	/**
	 * Returns Screen.brightness after one render of the rings, which the test compares across
	 * frames.
	 */
	private static long drawRings(IconTracker rings) {
		Screen.begin();
		rings.render(1f, 1f);
		Screen.end();
		return Screen.brightness();
	}

	@Test
	public void selectionRingsFadeInAndOut() {
		CombatEngine engine = fight("ambush");
		Ship ship = place(engine.getPlayerShip(), 128, 128);
		ShipIcon icon = new ShipIcon(ship);
		// No provider is given; the focus icon is set by hand.
		IconTracker rings = new IconTracker((IconProvider) null);
		rings.setFocusIcon(icon);
		// After 0.02 seconds the ring is only partly visible, and 0.2 seconds more make it
		// brighter.
		rings.advance(0.02f);
		long fadingIn = drawRings(rings);
		rings.advance(0.2f);
		long full = drawRings(rings);
		assertTrue(fadingIn > 0 && full > fadingIn);

		// Clearing fades the ring out rather than cutting it: after 0.05 seconds it is dimmer but
		// still there, and after 0.5 more it is gone.
		rings.clearAll();
		rings.advance(0.05f);
		long fadingOut = drawRings(rings);
		assertTrue(fadingOut < full && fadingOut > 0);
		rings.advance(0.5f);
		assertEquals(0, drawRings(rings));
	}
}
