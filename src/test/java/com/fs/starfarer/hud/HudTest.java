package com.fs.starfarer.hud;

import static org.junit.Assert.assertTrue;

import com.fs.starfarer.Screen;
import com.fs.starfarer.combat.Battles;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.GraphicsPrimitives;

import java.awt.Color;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The combat HUD's flux bar and the primitives it draws with, drawn in a window (under Xvfb where there is no screen). */
public class HudTest extends Battles {

	@BeforeClass
	public static void openWindow() throws Exception {
		Screen.open();
	}

	@AfterClass
	public static void closeWindow() {
		Screen.close();
	}

	/** Draws the bar at 20, 20 (12 wide, 200 long) for the ship's flux, and reads it back. */
	private static StatusBar draw(Ship ship, float flux, float hardFlux) {
		ship.getFluxTracker().setCurrFlux(flux * ship.getMaxFlux());
		ship.getFluxTracker().setHardFlux(hardFlux * ship.getMaxFlux());
		StatusBar bar = new StatusBar("graphics/hud/line4x4.png", null, java.awt.Color.white, 12, 200, ProgressBar.Orientation.VERTICAL);
		bar.setShip(ship);
		Screen.begin();
		bar.render(ship.getFluxLevel(), 20, 20, 1f);
		Screen.end();
		return bar;
	}

	@Test
	public void theFluxBarGoesFromGreenToRedAndMarksTheHardFlux() {
		CombatEngine engine = fight("ambush");
		Ship ship = engine.getPlayerShip();
		draw(ship, 0.1f, 0.05f);
		int[] low = Screen.pixel(25, 25);
		assertTrue(low[1] > 200 && low[0] < 100);

		draw(ship, 0.9f, 0.5f);
		int[] high = Screen.pixel(25, 25);
		assertTrue(high[0] > 200 && high[1] < 100);
		// the hard flux marker: white, three units thick, ending at half the bar's length
		int[] marker = Screen.pixel(25, 20 + 100 - 2);
		assertTrue(marker[0] > 240 && marker[1] > 240 && marker[2] > 240);
		int[] belowMarker = Screen.pixel(25, 20 + 100 - 10);
		assertTrue(belowMarker[2] < 100);
	}

	@Test
	public void arcsAndSoftRoundedRectsCoverWhatIsBelowUnlessAskedToAdd() {
		for (boolean additive : new boolean[] {false, true}) {
			Screen.begin();
			GraphicsPrimitives.fillRect(0, 0, Screen.SIZE, Screen.SIZE, new Color(0, 200, 0), 1f);
			GraphicsPrimitives.drawArcStrip(128, 128, 40, 40, 0, 359.9f, Color.red, 1f, additive);
			GraphicsPrimitives.drawSoftRoundedRect(20, 20, 40, 40, 10, 10, Color.red, 1f, additive);
			Screen.end();
			// the green below shows through only where the red is added to it
			for (int[] p : new int[][] {Screen.pixel(128 + 45, 128), Screen.pixel(15, 40)}) {
				assertTrue(p[0] > 100 && (additive ? p[1] > 150 : p[1] < 50));
			}
		}
	}
}
