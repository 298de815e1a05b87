/*
 * Collects the events from one poll and lets callers either drop the consumed ones or mark every
 * unconsumed keyboard event as consumed.
 */
package com.fs.starfarer.util.input;

import java.util.ArrayList;
import java.util.Iterator;

public class InputEventList extends ArrayList<InputEvent>
{
    private static final long serialVersionUID = 1L;
    
    private float pendingTime = 0.0F;

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while the list is
     * scanned.
     */
    public void removeConsumed() {
        for (Iterator<InputEvent> it = iterator(); it.hasNext(); ) {
            InputEvent event = it.next();
            if (event.isConsumed()) {
                it.remove();
            }
        }
    }

    /**
     * Mouse and already-consumed events are left untouched.
     */
    public void consumeKeyboardEvents() {
        for (InputEvent event : this) {
            if (event.isConsumed()) continue;
            if (event.isMouseEvent()) continue;
            if (!event.isKeyboardEvent()) continue;

            event.consume();
        }
    }
}
