/*
 * Builds one InputEventList per poll() call by draining the LWJGL queues. The list always starts
 * with a mouse-move event carrying the frame's delta, then holds an optional scroll event, then
 * the button events and key events in queue order. Static flags record whether left and right
 * shift, ctrl and alt are held. updateModifiers sets these flags from modifier key events and
 * stamps them onto every other event. All state persists between calls, so the held-frame counters
 * and double-click timers depend on poll running once per frame.
 */
package com.fs.starfarer.util.input;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.MouseDeltaTracker;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class InputPoller
{
    /**
     * In seconds, compared with timers that accumulate each poll's elapsed time.
     */
    public static final float DOUBLE_CLICK_WINDOW = 0.5F;
    private static MouseDeltaTracker mouseDelta = new MouseDeltaTracker();
    private static boolean leftShiftHeld = false;
    private static boolean rightShiftHeld = false;
    private static boolean leftCtrlHeld = false;
    private static boolean rightCtrlHeld = false;
    private static boolean leftAltHeld = false;
    private static boolean rightAltHeld = false;
    /**
     * Starting at -1 makes the first poll's elapsed time very large, which pushes both click
     * timers far past the double-click window.
     */
    private static long lastPollTime = -1L;
    private static int shiftHeldFrames = 0;
    private static int altHeldFrames = 0;
    private static int ctrlHeldFrames = 0;
    private static Vector2f lastLeftClickPos = new Vector2f();
    private static Vector2f lastRightClickPos = new Vector2f();
    /**
     * Starting at 1000 seconds means the first press of each button can never count as a double
     * click.
     */
    private static float timeSinceLeftClick = 1000.0F;
    private static float timeSinceRightClick = 1000.0F;
    public static boolean pollPending = false;

    public static InputEventList poll()
    {
        pollPending = false;

        mouseDelta.update();

        InputEventList inputEventList = new InputEventList();

        // While the window is inactive, every held modifier flag is cleared so that a modifier
        // does not stay set.
        if (!Display.isActive())
        {
            leftShiftHeld = (rightShiftHeld = false);
            leftCtrlHeld = (rightCtrlHeld = false);
            leftAltHeld = (rightAltHeld = false);
        }
        // after a modifier has been held for a few polls, re-check the real key state in case a release was missed
        if (shiftHeldFrames > 2)
        {
            if ((leftShiftHeld) && (!Keyboard.isKeyDown(Keyboard.KEY_LSHIFT))) leftShiftHeld = false;
            if ((rightShiftHeld) && (!Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))) rightShiftHeld = false;
        }
        if (altHeldFrames > 2)
        {
            if ((leftAltHeld) && (!Keyboard.isKeyDown(Keyboard.KEY_LMENU))) leftAltHeld = false;
            if ((rightAltHeld) && (!Keyboard.isKeyDown(Keyboard.KEY_RMENU))) rightAltHeld = false;
        }
        if (ctrlHeldFrames > 2)
        {
            // A ctrl flag is cleared only if neither control nor meta on that side is down,
            // because updateModifiers maps both keys to the same flag.
            if ((leftCtrlHeld) && (!Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) && (!Keyboard.isKeyDown(Keyboard.KEY_LMETA))) leftCtrlHeld = false;
            if ((rightCtrlHeld) && (!Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)) && (!Keyboard.isKeyDown(Keyboard.KEY_RMETA))) rightCtrlHeld = false;
        }

        // The counters count consecutive polls that begin with the modifier held. A press recorded
        // in one poll raises the counter to 1, 2 and 3 over the next three polls, so the real-key
        // re-check above first runs on the fourth poll.
        if ((leftShiftHeld) || (rightShiftHeld))
            shiftHeldFrames += 1;
        else if ((!leftShiftHeld) && (!rightShiftHeld)) {
            shiftHeldFrames = 0;
        }
        if ((leftCtrlHeld) || (rightCtrlHeld))
            ctrlHeldFrames += 1;
        else if ((!leftCtrlHeld) && (!rightCtrlHeld)) {
            ctrlHeldFrames = 0;
        }
        if ((leftAltHeld) || (rightAltHeld))
            altHeldFrames += 1;
        else if ((!leftAltHeld) && (!rightAltHeld)) {
            altHeldFrames = 0;
        }
        long time = GLUtils.getTimeMillis();
        long diff = time - lastPollTime;
        lastPollTime = time;
        // Example: 16 ms between polls adds 0.016 to each click timer.
        float dt = diff / 1000.0F;
        timeSinceLeftClick += dt;
        timeSinceRightClick += dt;

        // The move event is added on every poll, even with no motion, and always comes first in
        // the list.
        InputEvent inputEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_MOVE, Mouse.getEventX(), Mouse.getEventY(), -1, '\0');
        inputEvent.setDX((int) mouseDelta.getDX());
        inputEvent.setDY((int) mouseDelta.getDY());

        updateModifiers(inputEvent);
        inputEventList.add(inputEvent);

        // Carries the wheel amount as its value and the current pointer position.
        int dwheel = Mouse.getDWheel();
        if (dwheel != 0) {
            inputEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_SCROLL, Mouse.getX(), Mouse.getY(), dwheel, '\0');

            updateModifiers(inputEvent);
            inputEventList.add(inputEvent);
        }

        // Recreated on each poll, so the duplicate filter applies within a single drain of the
        // mouse queue only.
        Set releasedButtons = new HashSet();
        Set pressedButtons = new HashSet();

        Mouse.poll();
        while (Mouse.next())
        {
            int button = Mouse.getEventButton();
            // An event without a button change is skipped; motion is already covered by the move
            // event.
            if (button == -1) continue;
            boolean up = !Mouse.getEventButtonState();

            // only the first press and first release of each button per poll are reported
            if (((up) && (releasedButtons.contains(Integer.valueOf(button)))) || ((Mouse.getEventButtonState()) && (pressedButtons.contains(Integer.valueOf(button)))))
                continue;
            if (up) {
                releasedButtons.add(Integer.valueOf(button));
            }
            if (Mouse.getEventButtonState()) {
                pressedButtons.add(Integer.valueOf(button));
            }

            InputEvent buttonEvent = new InputEvent(InputEventClass.MOUSE_EVENT,
                    Mouse.getEventButtonState() ? InputEventType.MOUSE_DOWN : InputEventType.MOUSE_UP,
                    Mouse.getEventX(), Mouse.getEventY(), button, '\0');
            updateModifiers(buttonEvent);

            float distance;
            // A press counts as a double click if it comes within 0.5 s of the previous press of
            // the same button and less than 5 units from it. Example: a press at (100,100), then
            // 0.3 s later at (103,102), gives a distance of about 3.6, so it is a double click.
            // The timer and position reset on every press, so a third quick click also counts.
            if (buttonEvent.isLMBDownEvent()) {
                distance = Utils.getDistance(lastLeftClickPos, new Vector2f(buttonEvent.getX(), buttonEvent.getY()));
                if ((timeSinceLeftClick <= DOUBLE_CLICK_WINDOW) && (distance < 5.0F)) {
                    buttonEvent.setDoubleClick(true);
                }

                timeSinceLeftClick = 0.0F;
                lastLeftClickPos.set(buttonEvent.getX(), buttonEvent.getY());
            }
            if (buttonEvent.isRMBDownEvent()) {
                distance = Utils.getDistance(lastRightClickPos, new Vector2f(buttonEvent.getX(), buttonEvent.getY()));
                if ((timeSinceRightClick <= DOUBLE_CLICK_WINDOW) && (distance < 5.0F)) {
                    buttonEvent.setDoubleClick(true);
                }

                timeSinceRightClick = 0.0F;
                lastRightClickPos.set(buttonEvent.getX(), buttonEvent.getY());
            }

            inputEventList.add(buttonEvent);
        }

        Keyboard.poll();
        while (Keyboard.next())
        {
            // A repeat is reported as KEY_REPEAT whatever the key state.
            boolean isRepeat = Keyboard.isRepeatEvent();

            InputEvent keyEvent = new InputEvent(InputEventClass.KEYBOARD_EVENT,
                    isRepeat ? InputEventType.KEY_REPEAT :
                    Keyboard.getEventKeyState() ? InputEventType.KEY_DOWN :
                    InputEventType.KEY_UP, Mouse.getX(), Mouse.getY(),
                    Keyboard.getEventKey(), Keyboard.getEventCharacter());
            updateModifiers(keyEvent);
            if (keyEvent.isKeyUpEvent()) {
                // Releases carry no character, so text handlers only see characters on press or
                // repeat.
                keyEvent.setEventChar('\0');
            }
            inputEventList.add(keyEvent);
        }
        return inputEventList;
    }

    /**
     * Builds a move event without draining the queues or updating the tracker, so its delta is the
     * one computed by the last poll.
     */
    public static InputEvent mouseMoveEvent()
    {
        InputEvent inputEvent = new InputEvent(InputEventClass.MOUSE_EVENT,
                InputEventType.MOUSE_MOVE, Mouse.getEventX(), Mouse.getEventY(), -1, '\0');

        inputEvent.setDX((int) mouseDelta.getDX());
        inputEvent.setDY((int) mouseDelta.getDY());

        updateModifiers(inputEvent);
        return inputEvent;
    }

    // modifier key events update the held state; all other events get the current modifier flags
    private static void updateModifiers(InputEvent event)
    {
        // A repeat counts as held, so an auto-repeating modifier keeps its flag set.
        boolean isKeyDown = (event.getEventType() == InputEventType.KEY_DOWN) || (event.getEventType() == InputEventType.KEY_REPEAT);
        switch (event.getEventValue())
        {
        case Keyboard.KEY_LSHIFT:
            leftShiftHeld = isKeyDown;
            break;
        case Keyboard.KEY_RSHIFT:
            rightShiftHeld = isKeyDown;
            break;
        case Keyboard.KEY_LCONTROL:
        case Keyboard.KEY_LMETA:
            leftCtrlHeld = isKeyDown;
            break;
        case Keyboard.KEY_RCONTROL:
        case Keyboard.KEY_RMETA:
            rightCtrlHeld = isKeyDown;
            break;
        case Keyboard.KEY_LMENU:
            leftAltHeld = isKeyDown;
            break;
        case Keyboard.KEY_RMENU:
            rightAltHeld = isKeyDown;
            break;
        // Only non-modifier events get the flags stamped. A shift key event itself keeps shiftDown
        // false.
        default:
            event.setAltDown(leftAltHeld || rightAltHeld);
            event.setCtrlDown(leftCtrlHeld || rightCtrlHeld);
            event.setShiftDown(leftShiftHeld || rightShiftHeld);
        }
    }

    /**
     * Reports the tracked flags, which can lag the real keyboard until the re-check in poll runs.
     */
    public static boolean isShiftHeld()
    {
        if ((leftShiftHeld) || (rightShiftHeld)) return true;
        return false;
    }

    public static boolean isCtrlHeld()
    {
        if ((leftCtrlHeld) || (rightCtrlHeld)) return true;
        return false;
    }

    public static boolean isAltHeld()
    {
        if ((leftAltHeld) || (rightAltHeld)) return true;
        return false;
    }

    /**
     * The same tracker that poll updates on each call.
     */
    public static MouseDeltaTracker getMouseDelta()
    {
        return mouseDelta;
    }
}
