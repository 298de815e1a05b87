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

/**
 * Turns the pending mouse and keyboard buffers into one InputEventList per poll. Modifier and
 * double-click state is kept in statics between polls.
 */
public class InputPoller
{
    public static final float DOUBLE_CLICK_WINDOW = 0.5F;
    private static MouseDeltaTracker mouseDelta = new MouseDeltaTracker();
    private static boolean leftShiftHeld = false;
    private static boolean rightShiftHeld = false;
    private static boolean leftCtrlHeld = false;
    private static boolean rightCtrlHeld = false;
    private static boolean leftAltHeld = false;
    private static boolean rightAltHeld = false;
    private static long lastPollTime = -1L;
    private static int shiftHeldFrames = 0;
    private static int altHeldFrames = 0;
    private static int ctrlHeldFrames = 0;
    private static Vector2f lastLeftClickPos = new Vector2f();
    private static Vector2f lastRightClickPos = new Vector2f();
    /**
     * A large starting value means the first click can never count as a double click.
     */
    private static float timeSinceLeftClick = 1000.0F;
    private static float timeSinceRightClick = 1000.0F;
    public static boolean pollPending = false;

    /**
     * List order is always one move event, then an optional scroll, then button events, then key
     * events.
     */
    public static InputEventList poll()
    {
        pollPending = false;

        mouseDelta.update();

        InputEventList inputEventList = new InputEventList();

        // While the window is unfocused, key releases may never arrive, so all held modifiers are
        // cleared.
        if (!Display.isActive())
        {
            leftShiftHeld = (rightShiftHeld = false);
            leftCtrlHeld = (rightCtrlHeld = false);
            leftAltHeld = (rightAltHeld = false);
        }
        // after a modifier has been held for a few polls, re-check the real key state in case a release was missed
        if (shiftHeldFrames > 2)
        {
            // The recheck runs before the counter update, so a stale flag is cleared from the
            // third consecutive held poll onwards.
            if ((leftShiftHeld) && (!Keyboard.isKeyDown(42))) leftShiftHeld = false;
            if ((rightShiftHeld) && (!Keyboard.isKeyDown(54))) rightShiftHeld = false;
        }
        if (altHeldFrames > 2)
        {
            if ((leftAltHeld) && (!Keyboard.isKeyDown(56))) leftAltHeld = false;
            if ((rightAltHeld) && (!Keyboard.isKeyDown(184))) rightAltHeld = false;
        }
        if (ctrlHeldFrames > 2)
        {
            if ((leftCtrlHeld) && (!Keyboard.isKeyDown(29)) && (!Keyboard.isKeyDown(219))) leftCtrlHeld = false;
            if ((rightCtrlHeld) && (!Keyboard.isKeyDown(157)) && (!Keyboard.isKeyDown(220))) rightCtrlHeld = false;
        }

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
        // On the first call, lastPollTime is -1, so dt is huge. That only pushes the click timers
        // further past the double-click window.
        long time = GLUtils.getTimeMillis();
        long diff = time - lastPollTime;
        lastPollTime = time;
        float dt = diff / 1000.0F;
        timeSinceLeftClick += dt;
        timeSinceRightClick += dt;

        InputEvent inputEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_MOVE, Mouse.getEventX(), Mouse.getEventY(), -1, '\0');
        inputEvent.setDX((int) mouseDelta.getDX());
        inputEvent.setDY((int) mouseDelta.getDY());

        updateModifiers(inputEvent);
        inputEventList.add(inputEvent);

        int dwheel = Mouse.getDWheel();
        if (dwheel != 0) {
            // The wheel amount is carried in eventValue.
            inputEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_SCROLL, Mouse.getX(), Mouse.getY(), dwheel, '\0');

            updateModifiers(inputEvent);
            inputEventList.add(inputEvent);
        }

        // These sets are fresh each poll, so the same button can be reported again on the next
        // poll.
        Set releasedButtons = new HashSet();
        Set pressedButtons = new HashSet();

        Mouse.poll();
        while (Mouse.next())
        {
            int event = Mouse.getEventButton();
            // Button -1 is a movement-only event. Movement is already covered by the single move
            // event above.
            if (event == -1) continue;
            boolean up = !Mouse.getEventButtonState();

            // only the first press and first release of each button per poll are reported
            if (((up) && (releasedButtons.contains(Integer.valueOf(event)))) || ((Mouse.getEventButtonState()) && (pressedButtons.contains(Integer.valueOf(event)))))
                continue;
            if (up) {
                releasedButtons.add(Integer.valueOf(event));
            }
            if (Mouse.getEventButtonState()) {
                pressedButtons.add(Integer.valueOf(event));
            }

            InputEvent inputEvent1 = new InputEvent(InputEventClass.MOUSE_EVENT,
                    Mouse.getEventButtonState() ? InputEventType.MOUSE_DOWN : InputEventType.MOUSE_UP,
                    Mouse.getEventX(), Mouse.getEventY(), event, '\0');
            updateModifiers(inputEvent1);

            float distance;
            // Example: a second left press 0.3 s later and 3 scaled pixels away is a double click.
            // Because the timer resets on every press, a quick third press is marked too.
            if (inputEvent1.isLMBDownEvent()) {
                distance = Utils.getDistance(lastLeftClickPos, new Vector2f(inputEvent1.getX(), inputEvent1.getY()));
                if ((timeSinceLeftClick <= 0.5F) && (distance < 5.0F)) {
                    inputEvent1.setDoubleClick(true);
                }

                timeSinceLeftClick = 0.0F;
                lastLeftClickPos.set(inputEvent1.getX(), inputEvent1.getY());
            }
            if (inputEvent1.isRMBDownEvent()) {
                distance = Utils.getDistance(lastRightClickPos, new Vector2f(inputEvent1.getX(), inputEvent1.getY()));
                if ((timeSinceRightClick <= 0.5F) && (distance < 5.0F)) {
                    inputEvent1.setDoubleClick(true);
                }

                timeSinceRightClick = 0.0F;
                lastRightClickPos.set(inputEvent1.getX(), inputEvent1.getY());
            }

            inputEventList.add(inputEvent1);
        }

        Keyboard.poll();
        while (Keyboard.next())
        {
            boolean isRepeat = Keyboard.isRepeatEvent();

            // Key events carry the current mouse position, not a position recorded with the key.
            InputEvent inputEvent2 = new InputEvent(InputEventClass.KEYBOARD_EVENT,
                    isRepeat ? InputEventType.KEY_REPEAT :
                    Keyboard.getEventKeyState() ? InputEventType.KEY_DOWN :
                    InputEventType.KEY_UP, Mouse.getX(), Mouse.getY(),
                    Keyboard.getEventKey(), Keyboard.getEventCharacter());
            updateModifiers(inputEvent2);
            if (inputEvent2.isKeyUpEvent()) {
                // Key-up events lose their character, so text handlers do not type on release.
                inputEvent2.setEventChar('\0');
            }
            inputEventList.add(inputEvent2);
        }
        return inputEventList;
    }

    /**
     * Does not call mouseDelta.update, so it reports the deltas measured by the last poll.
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
        // Repeats count as held, so a repeating modifier keeps its flag set.
        boolean isKeyDown = (event.getEventType() == InputEventType.KEY_DOWN) || (event.getEventType() == InputEventType.KEY_REPEAT);
        // The event was just created and is not consumed, so getEventValue cannot throw here.
        switch (event.getEventValue())
        {
        case 42:
            leftShiftHeld = isKeyDown;
            break;
        case 54:
            rightShiftHeld = isKeyDown;
            break;
        case 29:
        case 219:
            leftCtrlHeld = isKeyDown;
            break;
        case 157:
        case 220:
            rightCtrlHeld = isKeyDown;
            break;
        case 56:
            leftAltHeld = isKeyDown;
            break;
        case 184:
            rightAltHeld = isKeyDown;
            break;
        default:
            event.setAltDown(leftAltHeld || rightAltHeld);
            event.setCtrlDown(leftCtrlHeld || rightCtrlHeld);
            event.setShiftDown(leftShiftHeld || rightShiftHeld);
        }
    }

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

    public static MouseDeltaTracker getMouseDelta()
    {
        return mouseDelta;
    }
}
