/*
 * Program entry point. It stores fixed 1024x768 windowed settings with vsync on and copies them
 * into a display container with a fixed window position. It then registers a combat state with the
 * application driver, makes it the start state, and begins running.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.DisplayContainer;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.state.AppDriver;

/**
 * The game's main class.
 *
 */
public class Main {
    public static void main(String[] args) throws Exception
    {
        DisplaySettings.setWidth(1024);
        DisplaySettings.setHeight(768);
        DisplaySettings.setFullscreen(false);
        DisplaySettings.setVsync(true);
        
        DisplayContainer container = new DisplayContainer();

        container.setFullscreen(DisplaySettings.isFullscreen());
        // The settings store floats, so they are cast back to int for the container.
        container.setWidth((int)DisplaySettings.getWidth());
        container.setHeight((int)DisplaySettings.getHeight());
        container.setVsync(DisplaySettings.isVsync());
        container.setResizable(false);
        container.setWindowPosition(false, 0, 0);
        
        Ship ship = new Ship(null);
        
        AppDriver driver = AppDriver.getInstance();
        driver.addState(new CombatState());

        driver.setStartState(CombatState.COMBAT_STATE_ID);
        driver.begin();
    }
}
