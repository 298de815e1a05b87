/*
 * Runs a single combat scene: init places one player ship and five AI-driven ships in a
 * CombatEngine2, and traverse then loops frame by frame until the window is closed or Escape is
 * pressed. Each frame draws the world in a camera-offset orthographic projection and then the HUD
 * and energy/armor bars in screen pixels. It then feeds keyboard and mouse input to the player
 * ship and advances every ShipAI, the engine and the animations by the previous frame's duration
 * in seconds. The lowerLeftX/Y fields carry the camera's world-space corner from rendering to
 * input, so mouse positions can be turned into world coordinates. init must run before traverse,
 * since the loop reads playerShip.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.util.GLUtils;
import com.fs.graphics.util.HudDisplay;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CombatState implements AppState {

    public static final String COMBAT_STATE_ID = CombatState.class.getCanonicalName();
    

    private CombatEngine2 engine = new CombatEngine2();
    /**
     * Each entry steers one AI ship; traverse advances all of them before the engine each frame.
     */
    private List<ShipAI> aiList = new ArrayList<ShipAI>();

    private Ship playerShip;
    private Ship ship2 = null;
    /**
     * World-space coordinates of the screen's lower-left corner for the current frame, written in
     * traverse before controlPlayerShip reads them.
     */
    private float lowerLeftX;
    private float lowerLeftY;
    
    private RectRenderer overlayBars = new RectRenderer();

    public void init(Map params) {
        playerShip = new Ship(engine);
        playerShip.getLocation().set(0f,0f);
        playerShip.setFacing(90f);
        playerShip.setOwner(0);
        playerShip.setMaxSpeed(150f);
        playerShip.getShield().setArc(120f);
        playerShip.setEnergyRegen(100f);
        playerShip.setMaxArmor(400f);
        playerShip.setArmor(400f);
        playerShip.setWeaponCoverage(180f);
        playerShip.getShield().setArc(150f);
        engine.addEntity(playerShip);

        // Each AI ship gets owner x+1, so owners run 1 to 5 and differ from the player's 0;
        // positions fall in x from -250 to 250 and y from 250 to 650, above the player at the
        // origin.
        int numAIShips = 5;

        for (int x=0; x<numAIShips; ++x) {
            float randX = (float) Math.random() * 500 - 250;
            float randY = (float) Math.random() * 400 + 250;
            Ship ship = new Ship(engine);
            ship.setOwner(x+1);
            ship.getLocation().set(randX,randY);
            ship.setFacing((float) Math.random() * 360);
            engine.addEntity(ship);
            if (ship2 == null) {
                ship2 = ship;
            }
            ShipAI ai = new ShipAI(engine, ship);
            aiList.add(ai);
        }
    }

    public String traverse() throws IOException {
        StarfieldRenderer starfieldRenderer = new StarfieldRenderer();
        float amount = 0;
        HudDisplay hud = new HudDisplay();

        while (true) {
            long t = GLUtils.getTimeMillis();

            GLUtils.clearScreen();
            float w = DisplaySettings.getWidth();
            float h = DisplaySettings.getHeight();
            Vector2f cameraPos = Utils.computeCameraPosition(
                    playerShip.getLocation(), playerShip.getVelocity(), playerShip.getFacing(), playerShip.getMaxSpeed(),
                    h, amount, 76);
            // Centres a w-by-h window on the camera; e.g. camera (0, 100) on a 1024x768 display
            // gives a corner of (-512, -284).
            lowerLeftX = cameraPos.x - (w/2);
            lowerLeftY = cameraPos.y - (h/2);
            // The projection spans exactly w by h world units, so one world unit is one screen
            // pixel, which lets controlPlayerShip add the corner to raw mouse coordinates.
            GLUtils.pushOrtho(0+lowerLeftX, w+lowerLeftX, 0+lowerLeftY, h+lowerLeftY, 1000);
            starfieldRenderer.offsetView(lowerLeftX, lowerLeftY);
            starfieldRenderer.draw();

            engine.render();
            GLUtils.popOrtho();

            // The HUD and bars are drawn after the world in a fresh screen-pixel projection, so
            // they stay fixed while the camera moves.
            GLUtils.pushScreenOrtho(w, h, 1000);
            hud.render(10,30);
            renderOverlay();
            GLUtils.popOrtho();

            // Display.update only runs when the loop continues, so returning EXIT_STATE leaves the
            // last drawn frame unpresented.
            if (Display.isCloseRequested() || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
                return AppDriver.EXIT_STATE;
            } else {
                Display.update();
            }

            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // amount is 0 on the first pass, so nothing advances until one frame's duration in
            // seconds is known. That duration includes rendering and the 3 ms sleep.
            if (amount != 0) {
                controlPlayerShip(amount);

                for (ShipAI shipAI : aiList) {
                    shipAI.advance(amount);
                }
                engine.advance(amount);
                hud.advance(0);
                AnimationManager.getInstance().advanceAll(amount);
            }

            // Elapsed time is measured from the top of the loop, so it covers rendering, the sleep
            // and the simulation step; e.g. 20 ms gives amount 0.02 for the next pass.
            long frameTime = (GLUtils.getTimeMillis() - t);
            amount = frameTime / 1000f;
        }
    }

    /**
     * Draws two 100x15 pixel bars 125 pixels from the right edge, energy at y 40 and armor 20
     * pixels below. Each is a grey background overlaid with a fill scaled by the
     * current-to-maximum ratio, e.g. armor 200 of 400 fills 50 pixels.
     */
    private void renderOverlay() {
        GL11.glPushMatrix();
        GL11.glTranslatef(DisplaySettings.getWidth()-125, 40,0);
        overlayBars.setColor(new Color(50,50,50));
        overlayBars.fillRect(0,0,100,15);
        overlayBars.fillRect(0,-20,100,15);

        overlayBars.setColor(new Color(50,50,255));
        overlayBars.fillRect(0,0,100*playerShip.getEnergy()/playerShip.getMaxEnergy(),15);
        overlayBars.setColor(new Color(50,255,50));
        overlayBars.fillRect(0,-20,100*playerShip.getArmor()/playerShip.getMaxArmor(),15);
        GL11.glPopMatrix();
    }


    /**
     * Issues at most one command from each pair: W wins over S, A over D, and the left mouse
     * button (fire) over the right (shield); mouse targets become world coordinates by adding the
     * current lower-left corner.
     */
    private void controlPlayerShip(float amount) {
        if (Keyboard.isKeyDown(Keyboard.KEY_W))
            playerShip.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
        else if (Keyboard.isKeyDown(Keyboard.KEY_S))
            playerShip.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));

        if (Keyboard.isKeyDown(Keyboard.KEY_A))
            playerShip.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
        else if (Keyboard.isKeyDown(Keyboard.KEY_D))
            playerShip.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));

        if (Mouse.isButtonDown(0)) {
            float mouseX = Mouse.getX() + lowerLeftX;
            float mouseY = Mouse.getY() + lowerLeftY;
            playerShip.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.FIRE, new Vector2f(mouseX, mouseY)));
        } else if (Mouse.isButtonDown(1)) {
            float mouseX = Mouse.getX() + lowerLeftX;
            float mouseY = Mouse.getY() + lowerLeftY;
            playerShip.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.RAISE_SHIELD, new Vector2f(mouseX, mouseY)));
        }
    }



    public void goToState(String stateID) {
    }

    /**
     * Returns the canonical class name, the identifier this state is known by.
     */
    public String getID() {
        return COMBAT_STATE_ID;
    }
}
