/*
 * Checks InputPoller against real input in a game window. A 300 by 300 LWJGL display is opened
 * once for the class, and java.awt.Robot moves the pointer, clicks and types into it. After each
 * burst of robot input the tests wait, let LWJGL process the window's messages and then poll, so
 * that burst's events arrive in one InputEventList. Every test is skipped when no display is
 * available.
 */
package com.fs.starfarer.util.input;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/** Real mouse and keyboard events in a game window; needs a display (run under xvfb-run). */
public class InputPollerTest {
	private static Robot robot;

	@BeforeClass
	public static void openWindow() throws Exception {
		// A failed assumption skips the whole class instead of failing it, and robot then stays
		// null.
		assumeTrue(!GraphicsEnvironment.isHeadless() && System.getenv("DISPLAY") != null);
		Display.setDisplayMode(new DisplayMode(300, 300));
		Display.setLocation(0, 0);
		Display.create();
		robot = new Robot();
		// The Robot pauses 20 ms after each event it generates, so presses and releases arrive as
		// separate events.
		robot.setAutoDelay(20);
		// Puts the pointer at the window's centre so that the clicks land inside it.
		robot.mouseMove(Display.getX() + 150, Display.getY() + 150);
		// Drains the events from opening the window and moving the pointer, so the tests start
		// from an empty queue.
		pollAfterEvents();
	}

	@AfterClass
	public static void closeWindow() {
		// robot is set only after Display.create() succeeded, so a null robot means there is no
		// window to destroy.
		if (robot != null) Display.destroy();
	}

	private static InputEventList pollAfterEvents() throws Exception {
		// waitForIdle flushes the AWT event queue. The sleep gives the window system time to
		// deliver the events before processMessages hands them to LWJGL.
		robot.waitForIdle();
		Thread.sleep(100);
		Display.processMessages();
		return InputPoller.poll();
	}

	/** Polls as the game's frames do until the click's press arrives, so the timer counts only its delay. */
	private static List<com.fs.starfarer.util.input.InputEvent> clickAndPoll() throws Exception {
		click();
		List<com.fs.starfarer.util.input.InputEvent> downs = new ArrayList<com.fs.starfarer.util.input.InputEvent>();
		// Polls up to 300 times, 10 ms apart (about three seconds), and stops at the first poll
		// that holds a left press.
		for (int i = 0; i < 300 && downs.isEmpty(); i++) {
			Thread.sleep(10);
			Display.processMessages();
			downs = leftDowns(InputPoller.poll());
		}
		return downs;
	}

	private static List<com.fs.starfarer.util.input.InputEvent> leftDowns(InputEventList events) {
		List<com.fs.starfarer.util.input.InputEvent> result = new ArrayList<com.fs.starfarer.util.input.InputEvent>();
		for (com.fs.starfarer.util.input.InputEvent e : events) {
			if (e.isLMBDownEvent()) result.add(e);
		}
		return result;
	}

	private static void click() {
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	@Test
	public void aSecondClickSoonAndCloseIsADoubleClick() throws Exception {
		clickAndPoll();
		List<com.fs.starfarer.util.input.InputEvent> downs = clickAndPoll();
		// The second click's press must arrive alone and be flagged as a double click of the
		// first.
		assertEquals(1, downs.size());
		assertTrue(downs.get(0).isDoubleClick());

		// too late: more than half a second after the last click
		Thread.sleep(700);
		downs = clickAndPoll();
		assertFalse(downs.get(0).isDoubleClick());
	}

	@Test
	public void aHeldModifierMarksTheEventsAfterIt() throws Exception {
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		InputEventList events = pollAfterEvents();
		// Shift is released only after the poll, so the poller still reports it as held.
		robot.keyRelease(KeyEvent.VK_SHIFT);
		com.fs.starfarer.util.input.InputEvent shift = null, a = null;
		for (com.fs.starfarer.util.input.InputEvent e : events) {
			if (e.isKeyDownEvent() && e.getEventValue() == 42) shift = e;
			if (e.isKeyDownEvent() && e.getEventValue() == 30) a = e;
		}
		// the modifier's own event carries no flags; the key after it is shifted
		assertFalse(shift.isShiftDown());
		assertTrue(a.isShiftDown());
		assertFalse(a.isCtrlDown());
		assertTrue(InputPoller.isShiftHeld());

		// The next poll picks up the Shift release, after which the poller no longer reports it as
		// held.
		pollAfterEvents();
		assertFalse(InputPoller.isShiftHeld());
	}
}
