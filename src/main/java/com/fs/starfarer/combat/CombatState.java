package com.fs.starfarer.combat;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.TitleScreenState;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The battle screen: it fights the battle that MissionBuilder set up in the CombatEngine. The
 * player flies the flagship: W thrusts, S brakes, A and D turn, Q and E strafe, the
 * left mouse button fires the selected weapon group at the mouse, the right button or F raises
 * and lowers the shield, space uses the ship system, V vents flux, 1 to 5 select a group, P
 * pauses. The view follows the flagship. When the battle is over the screen says who won and,
 * after a few seconds, goes back to the title.
 */
public class CombatState extends GameLoopState {
	public static final String STATE_ID = CombatState.class.getCanonicalName();
	public static final float END_DELAY = 4f;

	private CombatEngine engine;
	private TextLabel message;
	private float endElapsed;

	public void init(Map params) {
		engine = CombatEngine.getInstance();
		engine.setCombatUI(this);
		engine.deployFleets();
		message = new TextLabel("", TextLabel.DEFAULT_FONT);
		message.setSize(StarfarerSettings.getScreenWidth(), 40);
		message.getPosition().inBL(0, StarfarerSettings.getScreenHeight() * 0.75f);
		endElapsed = 0;
		follow();
	}

	/** The ship the view follows: the player's. */
	public Ship getEntityToFollow() {
		return engine.getPlayerShip();
	}

	protected void advance(float amount, InputEventList events) {
		Ship player = engine.getPlayerShip();
		if (player != null && !player.isHulk()) control(player, events);
		for (InputEvent event : events) {
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_P) engine.setPaused(!engine.isPaused());
		}
		engine.advance(amount, events);
		follow();
		if (engine.isCombatOver()) {
			message.setText(engine.getWinner() == engine.getPlayerId() ? "Victory" : "Defeat");
			endElapsed += amount;
			if (endElapsed >= END_DELAY) {
				CombatEngine.destroyInstance();
				goTo(TitleScreenState.STATE_ID);
			}
		}
	}

	private void control(Ship ship, InputEventList events) {
		CombatViewport viewport = engine.getViewport();
		ship.getMouseTarget().set(viewport.screenToWorld(Mouse.getX(), Mouse.getY()));
		if (Keyboard.isKeyDown(Keyboard.KEY_W)) {
			ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		} else if (Keyboard.isKeyDown(Keyboard.KEY_S)) {
			ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_A)) {
			ship.giveCommand(new ShipCommandData(ShipCommand.TURN_LEFT, null));
		} else if (Keyboard.isKeyDown(Keyboard.KEY_D)) {
			ship.giveCommand(new ShipCommandData(ShipCommand.TURN_RIGHT, null));
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_Q)) {
			ship.giveCommand(new ShipCommandData(ShipCommand.STRAFE_LEFT, null));
		} else if (Keyboard.isKeyDown(Keyboard.KEY_E)) {
			ship.giveCommand(new ShipCommandData(ShipCommand.STRAFE_RIGHT, null));
		}
		if (Mouse.isButtonDown(0)) ship.giveCommand(new ShipCommandData(ShipCommand.USE_SELECTED_GROUP, null));
		for (InputEvent event : events) {
			if (event.isRMBDownEvent()) ship.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
			if (!event.isKeyDownEvent()) continue;
			int key = event.getEventValue();
			if (key == Keyboard.KEY_F) ship.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
			if (key == Keyboard.KEY_SPACE) ship.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
			if (key == Keyboard.KEY_V) ship.giveCommand(new ShipCommandData(ShipCommand.VENT_FLUX, null));
			if (key >= Keyboard.KEY_1 && key <= Keyboard.KEY_5) ship.setSelectedGroup(key - Keyboard.KEY_1);
		}
	}

	/** Centres the view on the ship it follows. */
	private void follow() {
		Ship ship = getEntityToFollow();
		if (ship != null) engine.getViewport().setCenter(ship.getLocation().x, ship.getLocation().y);
	}

	protected void render() {
		CombatViewport viewport = engine.getViewport();
		GLUtils.pushOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
				viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), 1000);
		engine.render();
		GLUtils.popOrtho();
		message.render(1f);
	}

	public String getID() {
		return STATE_ID;
	}
}
