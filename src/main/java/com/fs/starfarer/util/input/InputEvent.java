/*
 * Holds one mouse or keyboard event: position, delta, value, character, modifier flags, a
 * double-click flag and a consumed flag. Positions passed to the constructor are converted through
 * a scaler shared by all events, while setX and setY store values unconverted. After consume(),
 * every getter that calls checkNotConsumed throws while enforcement is on. The deltas, character,
 * modifier flags and the is...Event predicates read the fields directly, so they still work on a
 * consumed event.
 */
package com.fs.starfarer.util.input;

import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.settings.StarfarerSettings;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class InputEvent
        implements Cloneable, InputEventAPI
{
    private InputEventClass eventClass;
    private InputEventType eventType;
    private int             posX;
    private int             posY;
    private int             deltaX;
    private int             deltaY;
    private int             eventValue;
    private char            eventChar;
    private boolean         consumed          = false;
    private boolean         shiftDown         = false;
    private boolean         ctrlDown          = false;
    private boolean         altDown           = false;
    private boolean         reservedFlag      = false;
    private boolean         doubleClick       = false;
    
    /**
     * Static and shared by every event, so setEnforceConsume switches the consumed check on or off
     * globally.
     */
    private static boolean enforceConsume = true;
    
    /**
     * Read once when the class loads; every event and getMouseX/getMouseY convert through this
     * same instance.
     */
    private static com.fs.starfarer.settings.DisplayScale scaler = StarfarerSettings.getScreenScaler();
    private static final Logger LOG = Logger.getLogger(InputEvent.class);

    /**
     * Returns the current pointer position converted the same way as event positions, not a stored
     * event value.
     */
    public static int getMouseX()
    {
        return (int) scaler.toOriginalX(Mouse.getX());
    }

    public static int getMouseY()
    {
        return (int) scaler.toOriginalY(Mouse.getY());
    }

    public InputEvent(InputEventClass eventClass, InputEventType eventType, int x, int y, int eventValue, char eventChar)
    {
        this.eventClass = eventClass;
        this.eventType = eventType;
        // Raw coordinates are converted to the scaler's original coordinate space and truncated to
        // int.
        this.posX = (int) scaler.toOriginalX(x);
        this.posY = (int) scaler.toOriginalY(y);
        this.eventValue = eventValue;
        this.eventChar = eventChar;
    }

    /**
     * Goes through the checked getters, so it throws on a consumed event while enforcement is on.
     * Shift does not disqualify the event, only ctrl or alt.
     */
    public boolean isTabGroupEvent()
    {
        if (getEventClass() == InputEventClass.KEYBOARD_EVENT &&
                getEventType() == InputEventType.KEY_DOWN &&
                getEventValue() == Keyboard.KEY_TAB && !isCtrlDown() && !isAltDown())
        {
            return true;
        }
        return false;
    }

    /**
     * Reads the field directly, so it works on consumed events. It matches both variants of
     * control, shift, menu and meta, the same keys that InputPoller treats as modifiers.
     */
    public boolean isModifierKey()
    {
        switch (this.eventValue) {
        case Keyboard.KEY_LCONTROL:
        case Keyboard.KEY_LSHIFT:
        case Keyboard.KEY_RSHIFT:
        case Keyboard.KEY_LMENU:
        case Keyboard.KEY_RCONTROL:
        case Keyboard.KEY_RMENU:
        case Keyboard.KEY_LMETA:
        case Keyboard.KEY_RMETA:
            return true;
        }
        return false;
    }

    /**
     * Throws if the event is consumed and enforcement is on.
     */
    public int getEventValue()
    {
        checkNotConsumed();
        return this.eventValue;
    }

    public void setEventValue(int eventValue)
    {
        this.eventValue = eventValue;
    }

    public int getX()
    {
        checkNotConsumed();
        return this.posX;
    }

    /**
     * Stores the value as given, without the scaling the constructor applies.
     */
    public void setX(int x)
    {
        this.posX = x;
    }

    public int getY()
    {
        checkNotConsumed();
        return this.posY;
    }

    public void setY(int y)
    {
        this.posY = y;
    }

    /**
     * Unchecked: deltas stay readable after consume.
     */
    public int getDX()
    {
        return this.deltaX;
    }

    public void setDX(int dx)
    {
        this.deltaX = dx;
    }

    public int getDY()
    {
        return this.deltaY;
    }

    public void setDY(int dy)
    {
        this.deltaY = dy;
    }

    public InputEventClass getEventClass()
    {
        checkNotConsumed();
        return this.eventClass;
    }

    /**
     * Reads the fields directly, so logging a consumed event does not throw. The character is
     * printed both as its code and as itself.
     */
    public void logEvent()
    {
        LOG.info("type: " + this.eventClass + "," +
                "x:" + this.posX + "," +
                "y:" + this.posY + "," +
                "value:" + this.eventValue + "," +
                "subType:" + this.eventType + "," +
                "consumed:" + this.consumed + "," +
                "char:" + (int) this.eventChar + "(" + this.eventChar + ")");
    }

    public boolean isConsumed()
    {
        return this.consumed;
    }

    /**
     * One-way: nothing in this class clears the flag.
     */
    public void consume()
    {
        this.consumed = true;
    }

    /**
     * Checked, unlike the other type predicates below.
     */
    public boolean isRepeat()
    {
        checkNotConsumed();
        if (this.eventType == InputEventType.KEY_REPEAT)
        {
            return true;
        }
        return false;
    }

    public InputEventType getEventType()
    {
        checkNotConsumed();
        return this.eventType;
    }

    public void setEventType(InputEventType eventType)
    {
        this.eventType = eventType;
    }

    public boolean isMouseEvent()
    {
        if (this.eventClass == InputEventClass.MOUSE_EVENT)
        {
            return true;
        }
        return false;
    }

    public boolean isKeyboardEvent()
    {
        if (this.eventClass == InputEventClass.KEYBOARD_EVENT)
        {
            return true;
        }
        return false;
    }

    public boolean isKeyUpEvent()
    {
        if ((isKeyboardEvent()) && (this.eventType == InputEventType.KEY_UP))
        {
            return true;
        }
        return false;
    }

    public boolean isKeyDownEvent()
    {
        if ((isKeyboardEvent()) && (this.eventType == InputEventType.KEY_DOWN))
        {
            return true;
        }
        return false;
    }

    public boolean isMouseUpEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_UP))
        {
            return true;
        }
        return false;
    }

    public boolean isMouseDownEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_DOWN))
        {
            return true;
        }
        return false;
    }

    public boolean isLMBDownEvent()
    {
        // eventValue holds the mouse button index here: 0 is tested for the left-button predicates
        // and 1 for the right-button ones.
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_DOWN) && (this.eventValue == 0))
        {
            return true;
        }
        return false;
    }

    public boolean isLMBEvent()
    {
        // True for a left press or release, but not for moves or scrolls.
        if ((isLMBDownEvent()) || (isLMBUpEvent())) return true;
        return false;
    }

    public boolean isRMBEvent()
    {
        if ((isRMBDownEvent()) || (isRMBUpEvent())) return true;
        return false;
    }

    public boolean isLMBUpEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_UP) && (this.eventValue == 0))
        {
            return true;
        }
        return false;
    }

    public boolean isRMBDownEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_DOWN) && (this.eventValue == 1))
        {
            return true;
        }
        return false;
    }

    public boolean isRMBUpEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_UP) && (this.eventValue == 1))
        {
            return true;
        }
        return false;
    }

    public boolean isMouseMoveEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_MOVE))
        {
            return true;
        }
        return false;
    }

    public boolean isMouseScrollEvent()
    {
        if ((isMouseEvent()) && (this.eventType == InputEventType.MOUSE_SCROLL))
        {
            return true;
        }
        return false;
    }

    /**
     * Unchecked; InputPoller sets it to '\0' for mouse events and key releases.
     */
    public char getEventChar()
    {
        return this.eventChar;
    }

    public void setEventChar(char eventChar)
    {
        this.eventChar = eventChar;
    }

    /**
     * The sole guard behind the checked getters; a handler should test isConsumed before reading
     * an event it did not create.
     */
    private void checkNotConsumed()
    {
        if ((enforceConsume) && (isConsumed()))
        {
            throw new RuntimeException("Attempt to access data of a consumed InputEvent");
        }
    }

    public static boolean isEnforceConsume()
    {
        return enforceConsume;
    }

    public static void setEnforceConsume(boolean enforce)
    {
        enforceConsume = enforce;
    }

    public boolean isAltDown()
    {
        return this.altDown;
    }

    public void setAltDown(boolean altDown)
    {
        this.altDown = altDown;
    }

    public boolean isCtrlDown()
    {
        return this.ctrlDown;
    }

    public void setCtrlDown(boolean ctrlDown)
    {
        this.ctrlDown = ctrlDown;
    }

    public boolean isShiftDown()
    {
        return this.shiftDown;
    }

    public void setShiftDown(boolean shiftDown)
    {
        this.shiftDown = shiftDown;
    }

    /**
     * True only when none of the three stored flags is set.
     */
    public boolean isUnmodified()
    {
        return (!isShiftDown()) && (!isAltDown()) && (!isCtrlDown());
    }

    public boolean isDoubleClick()
    {
        return this.doubleClick;
    }

    public void setDoubleClick(boolean doubleClick)
    {
        this.doubleClick = doubleClick;
    }

    /**
     * A shallow field copy through Object.clone, including the consumed and double-click flags.
     * Because the class implements Cloneable, the catch is not reached in practice.
     */
    @Override
    public InputEvent clone()
    {
        try
        {
            return (InputEvent) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }
}
