package com.fs.starfarer.combat;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.audio.MusicPlayer;
import com.fs.starfarer.audio.StateMusicPlayer;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.radar.CornerFrame;
import com.fs.starfarer.effects.scanline.ScanlineOverlay;
import com.fs.starfarer.hud.BeamFringeEffect;
import com.fs.starfarer.hud.GlowPanel;
import com.fs.starfarer.hud.HullSchematic;
import com.fs.starfarer.hud.ProgressBar;
import com.fs.starfarer.hud.StaticNoise;
import com.fs.starfarer.hud.StatusBar;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.TitleScreenState;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The battle screen: it fights the battle that MissionBuilder set up in the CombatEngine. The
 * player flies the flagship: W thrusts, S brakes, A and D turn, Q and E strafe, the
 * left mouse button fires the selected weapon group at the mouse, the right button or F raises
 * and lowers the shield, space uses the ship system, V vents flux, 1 to 5 select a group, P
 * pauses, R targets the enemy ship nearest the pointer. The view follows the flagship. The HUD
 * shows the flagship's hull and flux bars at the bottom left and the target's hull schematic at
 * the bottom right. When the battle is over the screen says who won and, after a few seconds, goes
 * back to the title.
 */
public class CombatState extends GameLoopState {
	public static final String STATE_ID = CombatState.class.getCanonicalName();
	public static final float END_DELAY = 4f;

	private CombatEngine engine;
	private TextLabel message;
	private float endElapsed;
	private MusicPlayer music = new StateMusicPlayer(MusicPlayerPluginImpl.ENCOUNTER);
	private static final String BAR_TEXTURE = "graphics/hud/line4x4.png";
	private static final String HUD_FONT = "graphics/fonts/orbitron12condensed.fnt";
	private static final float BAR_LENGTH = 120f, BAR_WIDTH = 12f, PANEL = 200f;
	private static final Color HUD_COLOR = new Color(120, 220, 255);

	private Ship target;
	private StatusBar fluxBar;
	private ProgressBar hullBar;
	private GlowPanel panel;
	private CornerFrame frame;
	private ScanlineOverlay scanlines;
	private HullSchematic schematic;
	private StaticNoise noise;
	private BeamFringeEffect fringe;

	public void init(Map params) {
		engine = CombatEngine.getInstance();
		engine.setCombatUI(this);
		engine.deployFleets();
		message = new TextLabel("", TextLabel.DEFAULT_FONT);
		message.setSize(StarfarerSettings.getScreenWidth(), 40);
		message.getPosition().inBL(0, StarfarerSettings.getScreenHeight() * 0.75f);
		endElapsed = 0;
		follow();
		music.setTarget(GameState.COMBAT);
		music.play();
		target = null;
		fluxBar = new StatusBar(BAR_TEXTURE, HUD_FONT, HUD_COLOR, BAR_WIDTH, BAR_LENGTH, ProgressBar.Orientation.VERTICAL);
		fluxBar.setShip(engine.getPlayerShip());
		hullBar = new ProgressBar(BAR_TEXTURE, HUD_FONT, HUD_COLOR, BAR_WIDTH, BAR_LENGTH, ProgressBar.Orientation.VERTICAL);
		panel = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), PANEL, BAR_LENGTH + 40f);
		frame = new CornerFrame();
		scanlines = new ScanlineOverlay();
		schematic = new HullSchematic(PANEL, PANEL);
		noise = new StaticNoise(StarfarerSettings.getSprite("ui", "noise"), PANEL, PANEL);
		fringe = new BeamFringeEffect(PANEL, PANEL, HUD_COLOR);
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
		if (target != null && !engine.isInPlay(target)) selectTarget(null);
		schematic.advance(amount);
		noise.advance(amount);
		fringe.advance(amount);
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
			if (key == Keyboard.KEY_R) selectTarget(nearestEnemy(ship, ship.getMouseTarget()));
		}
	}

	/** The enemy ship, not a wreck, nearest the point. */
	private Ship nearestEnemy(Ship ship, Vector2f point) {
		Ship best = null;
		for (Object o : engine.getObjects().getList(Ship.class)) {
			Ship other = (Ship) o;
			if (other.getOwner() == ship.getOwner() || other.isHulk()) continue;
			if (best == null || Utils.getDistance(other.getLocation(), point) < Utils.getDistance(best.getLocation(), point)) {
				best = other;
			}
		}
		return best;
	}

	/** Shows the ship in the target panel, with a burst of static and a flash of the fringe. */
	private void selectTarget(Ship ship) {
		target = ship;
		schematic.setShip(ship);
		noise.fadeIn(0.1f, 0.5f);
		fringe.reset();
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
		renderHud();
		message.render(1f);
	}

	/** The flagship's hull and flux bars, bottom left; the target's schematic, bottom right. */
	private void renderHud() {
		float w = StarfarerSettings.getScreenWidth();
		scanlines.drawBottomFade(0, 0, w, PANEL + 40f, 0.5f);
		Ship player = engine.getPlayerShip();
		if (player != null) {
			panel.render(10, 10, 1f);
			frame.drawFrame(10, 10, PANEL, BAR_LENGTH + 40f, 1f);
			hullBar.render(player.getHullLevel(), 30, 30, 1f);
			hullBar.drawLabel(player.getHullLevel(), 50, 30, 1f);
			fluxBar.render(player.getFluxLevel(), 110, 30, 1f);
			fluxBar.updateLabel(player.getFluxLevel(), 130, 30, 1f);
		}
		if (target == null) return;
		float x = w - PANEL - 10, y = 10;
		frame.drawFrame(x, y, PANEL, PANEL, 1f);
		GL11.glPushMatrix();
		GL11.glTranslatef(x + PANEL / 2f, y + PANEL / 2f, 0);
		schematic.render(1f);
		fringe.render(1f);
		GL11.glPopMatrix();
		noise.render(x, y, 1f);
	}

	/** The battle's music stops when the game leaves the battle. */
	public void goToState(String stateID) {
		music.pause();
	}

	public String getID() {
		return STATE_ID;
	}
}
