/*
 * Drives one battle screen. init sets up the engine and the HUD; advance handles input, steps the
 * engine and the HUD effects; render draws either the flying view or the tactical map. Input goes
 * first to P and Tab, then either to the tactical map or to flying the player's ship, and only
 * then does the engine advance, so commands act in the same frame. Icons for ships and wings live
 * in one map shared by the tactical map, the selection and the icon lookups. Once the battle ends,
 * the screen waits END_DELAY seconds, drops the engine and returns to the title.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.ClipUtil;
import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.audio.MusicPlayer;
import com.fs.starfarer.audio.StateMusicPlayer;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.combat.radar.CornerFrame;
import com.fs.starfarer.combat.radar.RadarRibbonManager;
import com.fs.starfarer.combat.tactical.FogObserver;
import com.fs.starfarer.combat.tactical.FogOfWar;
import com.fs.starfarer.combat.tactical.IconProvider;
import com.fs.starfarer.combat.tactical.IconTracker;
import com.fs.starfarer.combat.tactical.OrderTarget;
import com.fs.starfarer.combat.tactical.PingManager;
import com.fs.starfarer.combat.tactical.ShimmerSprite;
import com.fs.starfarer.combat.tactical.ShipIcon;
import com.fs.starfarer.effects.scanline.ScanlineOverlay;
import com.fs.starfarer.effects.scanline.StatusInfo.StatusEntry;
import com.fs.starfarer.hud.BeamFringeEffect;
import com.fs.starfarer.hud.GlowPanel;
import com.fs.starfarer.hud.HullSchematic;
import com.fs.starfarer.hud.ProgressBar;
import com.fs.starfarer.hud.StaticNoise;
import com.fs.starfarer.hud.StatusBar;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.TitleScreenState;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
 * the bottom right, and a radar of what is near it at the top right. Tab opens the tactical map:
 * the whole battlefield with what the player's side can see (the rest under the fog of war), its
 * nebula shimmering; a click on a ship selects it (rings mark its battle group) and pings it, a right
 * click pings the place. When the battle is over the screen says who won and, after a few seconds, goes
 * back to the title.
 */
public class CombatState extends GameLoopState implements IconProvider {
	public static final String STATE_ID = CombatState.class.getCanonicalName();
	/**
	 * Seconds of advance calls that the result message stays up after the battle ends before the
	 * title screen follows.
	 */
	public static final float END_DELAY = 4f;

	private CombatEngine engine;
	private TextLabel message;
	/** The status lines of the player's ship's system, beside its bars. */
	private TextLabel status;
	/**
	 * Seconds since the battle ended; init resets it.
	 */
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
	private RadarRibbonManager radar;

	/**
	 * RADAR_RANGE is the world distance from the player shown at the radar panel's edge.
	 * SHIMMER_CELL is the side of a nebula shimmer square. PICK_RANGE is the click radius, in
	 * screen pixels, on the tactical map.
	 */
	private static final float RADAR_RANGE = 2000f, SHIMMER_CELL = 1250f, PICK_RANGE = 30f;
	private static final Color MAP_COLOR = new Color(10, 20, 30);
	private boolean tacticalMap;
	/**
	 * Keyed by the Ship or FighterWing the icon shows; icon() fills it lazily.
	 */
	private Map<Object, ShipIcon> icons = new HashMap<Object, ShipIcon>();
	private IconTracker selection;
	private PingManager pings;
	private List<ShimmerSprite> shimmers = new ArrayList<ShimmerSprite>();

	public void init(Map params) {
		engine = CombatEngine.getInstance();
		engine.setCombatUI(this);
		// Deploying here, before follow, gives the engine a player ship for the view to centre on.
		engine.deployFleets();
		message = new TextLabel("", TextLabel.DEFAULT_FONT);
		message.setSize(StarfarerSettings.getScreenWidth(), 40);
		// The message sits three quarters of the way up the screen.
		message.getPosition().inBL(0, StarfarerSettings.getScreenHeight() * 0.75f);
		status = new TextLabel("", HUD_FONT);
		status.setHighlightColor(UiColors.NEGATIVE_COLOR);
		status.setAlignment(Alignment.LMID);
		// The status label fills the width between the two bottom panels.
		status.setSize(StarfarerSettings.getScreenWidth() - 2 * PANEL - 40, BAR_LENGTH + 40f);
		status.getPosition().inBL(PANEL + 20, 10);
		endElapsed = 0;
		follow();
		music.setTarget(GameState.COMBAT);
		music.play();
		target = null;
		fluxBar = new StatusBar(BAR_TEXTURE, HUD_FONT, HUD_COLOR, BAR_WIDTH, BAR_LENGTH, ProgressBar.Orientation.VERTICAL);
		hullBar = new ProgressBar(BAR_TEXTURE, HUD_FONT, HUD_COLOR, BAR_WIDTH, BAR_LENGTH, ProgressBar.Orientation.VERTICAL);
		panel = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), PANEL, BAR_LENGTH + 40f);
		frame = new CornerFrame();
		scanlines = new ScanlineOverlay();
		schematic = new HullSchematic(PANEL, PANEL);
		noise = new StaticNoise(StarfarerSettings.getSprite("ui", "noise"), PANEL, PANEL);
		fringe = new BeamFringeEffect(PANEL, PANEL, HUD_COLOR);
		radar = new RadarRibbonManager();
		tacticalMap = false;
		icons.clear();
		selection = new IconTracker(this);
		pings = new PingManager();
		shimmers.clear();
		NebulaParams map = engine.getCombatMap();
		// Lays a grid of SHIMMER_CELL squares over the map, with a shimmer wherever the nebula
		// covers a square's centre; with no nebula the loop never runs. For example, minX -5000
		// gives a first column centred at -4375 with index (int)(-5000 / 1250) = -4.
		for (float x = map.getMinX(); engine.getNebula() != null && x < map.getMaxX(); x += SHIMMER_CELL) {
			for (float y = map.getMinY(); y < map.getMaxY(); y += SHIMMER_CELL) {
				if (!engine.getNebula().locationHasNebula(x + SHIMMER_CELL / 2f, y + SHIMMER_CELL / 2f)) continue;
				shimmers.add(new ShimmerSprite((int) (x / SHIMMER_CELL), (int) (y / SHIMMER_CELL), x + SHIMMER_CELL / 2f, y + SHIMMER_CELL / 2f));
			}
		}
	}

	/** The ship the view follows: the player's. */
	public Ship getEntityToFollow() {
		return engine.getPlayerShip();
	}

	protected void advance(float amount, InputEventList events) {
		Ship player = engine.getPlayerShip();
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			// P is not consumed, so later handlers still see it.
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_P) engine.setPaused(!engine.isPaused());
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_TAB) {
				tacticalMap = !tacticalMap;
				for (ShimmerSprite shimmer : shimmers) {
					if (tacticalMap) shimmer.fadeIn(); else shimmer.fadeOut();
				}
				// Tab is consumed, so mapInput and control skip it.
				event.consume();
			}
		}
		// On the tactical map the mouse goes to the map and the ship is not flown. Otherwise the
		// player flies the ship only while it is alive, is not a pod and the battle is unpaused.
		if (tacticalMap) {
			mapInput(events);
		} else if (player != null && !player.isHulk() && !player.isShuttlePod() && !engine.isPaused()) {
			control(player, events);
		}
		// The engine steps after input, so this frame's commands act at once, and the view then
		// follows the ship to where it moved.
		engine.advance(amount, events);
		follow();
		// A target that left play is cleared, which also resets the target panel.
		if (target != null && !engine.isInPlay(target)) selectTarget(null);
		// HUD effects keep running while the battle is paused, since only the engine checks the
		// pause.
		schematic.advance(amount);
		noise.advance(amount);
		fringe.advance(amount);
		radar.advance(amount);
		updateIcons(amount);
		selection.advance(amount);
		pings.advance(amount);
		for (ShimmerSprite shimmer : shimmers) shimmer.update(amount);
		if (player != null) showStatus(player);
		// endElapsed grows only once the battle is over. At END_DELAY the engine is dropped before
		// leaving, so the next battle starts fresh.
		if (engine.isCombatOver()) {
			message.setText(engine.getWinner() == engine.getPlayerId() ? "Victory" : "Defeat");
			endElapsed += amount;
			if (endElapsed >= END_DELAY) {
				CombatEngine.destroyInstance();
				goTo(TitleScreenState.STATE_ID);
			}
		}
	}

	/** The lines the ship's system reports while they last: each its title and text, bad news in the negative colour. */
	private void showStatus(Ship ship) {
		StringBuilder text = new StringBuilder();
		List<String> bad = new ArrayList<String>();
		for (StatusEntry entry : ship.getSystem() == null ? new ArrayList<StatusEntry>() : ship.getSystem().getStatusData()) {
			String line = entry.title + ": " + entry.text;
			text.append(line).append('\n');
			if (entry.isDebuff) bad.add(line);
		}
		// The label is reset only when the text has changed.
		if (text.toString().equals(status.getText())) return;
		status.setText(text.toString());
		status.setHighlights(bad.toArray(new String[0]));
	}

	private void control(Ship ship, InputEventList events) {
		CombatViewport viewport = engine.getViewport();
		// The mouse target is set every frame, in world coordinates, before any command, so firing
		// and R both use the pointer's current place.
		ship.getMouseTarget().set(viewport.screenToWorld(Mouse.getX(), Mouse.getY()));
		// Held keys are polled, so these commands repeat every frame. In each pair the first key
		// wins when both are held.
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
		// Toggles and selections come from events, so each fires once per press.
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isRMBDownEvent()) ship.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
			if (!event.isKeyDownEvent()) continue;
			int key = event.getEventValue();
			if (key == Keyboard.KEY_F) ship.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
			if (key == Keyboard.KEY_SPACE) ship.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
			if (key == Keyboard.KEY_V) ship.giveCommand(new ShipCommandData(ShipCommand.VENT_FLUX, null));
			// Keys 1 to 5 select groups 0 to 4, since their key codes are consecutive.
			if (key >= Keyboard.KEY_1 && key <= Keyboard.KEY_5) ship.setSelectedGroup(key - Keyboard.KEY_1);
			// With no enemy left, this clears the target.
			if (key == Keyboard.KEY_R) selectTarget(nearestEnemy(ship, ship.getMouseTarget()));
		}
	}

	/** The enemy ship, not a wreck, nearest the point. */
	private Ship nearestEnemy(Ship ship, Vector2f point) {
		Ship best = null;
		for (Object o : engine.getObjects().getList(Ship.class)) {
			Ship other = (Ship) o;
			// Skips the ship's own side and wrecks; the strict < keeps the earlier ship on ties.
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
		// Even a null ship gets the burst of static and the fringe reset.
		noise.fadeIn(0.1f, 0.5f);
		fringe.reset();
	}

	public FogObserver getIconForFleetMember(CombatFleetManager.DeployedFleetMember member) {
		return member.isFighterWing() ? getIconFor(member.getWingIfFighter()) : getIconFor(member.getShip());
	}

	public FogObserver getIconFor(Ship ship) {
		return icon(ship);
	}

	public FogObserver getIconFor(FighterWing wing) {
		return icon(wing);
	}

	private ShipIcon icon(Object source) {
		// One icon per ship or wing, created on first request and reused afterwards.
		ShipIcon icon = icons.get(source);
		if (icon == null) {
			icon = new ShipIcon(source);
			icons.put(source, icon);
		}
		return icon;
	}

	/**
	 * Keeps an icon for each ship and wing in play: shown while the player's side sees it, with a
	 * line to its target; dropped once it has left play and faded out.
	 */
	private void updateIcons(float amount) {
		for (Object o : engine.getObjects().getList(Ship.class)) {
			// Fighter ships get no icon of their own; their wing's icon stands for them.
			if (!((Ship) o).isFighter()) icon(o);
		}
		for (FighterWing wing : engine.getActiveFighterWings()) icon(wing);
		FogOfWar fog = engine.getPlayerPOVFog();
		for (Iterator<ShipIcon> iter = icons.values().iterator(); iter.hasNext();) {
			ShipIcon icon = iter.next();
			// A wing is placed by its leader, and a wing with no leader counts as out of play.
			Ship ship = icon.getSource() instanceof FighterWing ? ((FighterWing) icon.getSource()).getLeader() : (Ship) icon.getSource();
			boolean inPlay = ship != null && engine.isInPlay(icon.getSource()) && !ship.isHulk();
			// Icons of the player's side always show; the others show only where the player's fog
			// can see.
			if (inPlay && (ship.getOwner() == engine.getPlayerId() || fog.isVisible(ship))) {
				icon.reset();
			} else {
				icon.onHide();
			}
			Ship target = inPlay ? ship.getShipTarget() : null;
			if (target != null) icon.setTargetPosition(true, target.getLocation().x, target.getLocation().y);
			else icon.setTargetPosition(false, 0, 0);
			icon.advance(amount);
			// Removed through the iterator, the only way to drop entries while walking the map.
			if (!inPlay && !icon.isReady()) iter.remove();
		}
	}

	/** The tactical map's scale: the whole battlefield fits the screen. */
	private float mapScale() {
		NebulaParams map = engine.getCombatMap();
		// For example, a 1920 by 1080 screen and a 20000 by 16000 map give min(0.096, 0.0675) ×
		// 0.9, about 0.061.
		return 0.9f * Math.min(StarfarerSettings.getScreenWidth() / map.getWidth(), StarfarerSettings.getScreenHeight() / map.getHeight());
	}

	/** Where the battlefield's point (0, 0) lies on the screen, on the tactical map. */
	private Vector2f mapOrigin() {
		NebulaParams map = engine.getCombatMap();
		float scale = mapScale();
		// Places the map's centre on the screen's centre.
		return new Vector2f(StarfarerSettings.getScreenWidth() / 2f - (map.getMinX() + map.getMaxX()) / 2f * scale,
				StarfarerSettings.getScreenHeight() / 2f - (map.getMinY() + map.getMaxY()) / 2f * scale);
	}

	/** A click selects the ship under it and pings it; a right click pings the place. */
	private void mapInput(InputEventList events) {
		Vector2f origin = mapOrigin();
		float scale = mapScale();
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			// Inverts the map transform: the screen point minus the origin, divided by the scale,
			// gives the battlefield point.
			Vector2f point = new Vector2f((event.getX() - origin.x) / scale, (event.getY() - origin.y) / scale);
			if (event.isLMBDownEvent()) {
				ShipIcon picked = null;
				for (ShipIcon icon : icons.values()) {
					// Only icons at least partly shown can be picked. Distance is measured in
					// screen pixels, and when several icons lie within PICK_RANGE the last one
					// checked wins.
					if (icon.getFader().getBrightness() <= 0) continue;
					if (Utils.getDistance(icon.getPosition(), point) * scale < PICK_RANGE) picked = icon;
				}
				if (picked == null) {
					// A click on empty space clears the selection.
					selection.clearAll();
					continue;
				}
				Ship ship = picked.getSource() instanceof FighterWing ? ((FighterWing) picked.getSource()).getLeader() : (Ship) picked.getSource();
				selection.setFocusIcon(picked);
				BattleGroup2 group = engine.getBattleGroup(ship);
				// Rings appear only for ships in their side's admiral battle group.
				if (group != null) selection.syncWithBattleGroup(group);
				pings.addShipPing(ship);
			} else if (event.isRMBDownEvent()) {
				pings.addOrderPing(new OrderTarget(OrderTarget.OrderType.MOVE_TO_LOCATION, point));
			}
		}
	}

	/** Centres the view on the ship it follows. */
	private void follow() {
		Ship ship = getEntityToFollow();
		if (ship != null) engine.getViewport().setCenter(ship.getLocation().x, ship.getLocation().y);
	}

	protected void render() {
		if (tacticalMap) {
			renderMap();
		} else {
			CombatViewport viewport = engine.getViewport();
			// The projection spans the viewport's visible world rectangle, so the engine draws in
			// world coordinates; once it is popped, the HUD draws in screen coordinates.
			GLUtils.pushOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
					viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), 1000);
			engine.render();
			GLUtils.popOrtho();
			renderHud();
		}
		// The message draws on top, in both views.
		message.render(1f);
	}

	/**
	 * The tactical map: the battlefield, its nebula (shimmering), the icons the player's side sees,
	 * the selection's rings and the pings, under the fog of war.
	 */
	private void renderMap() {
		NebulaParams map = engine.getCombatMap();
		float scale = mapScale();
		Vector2f origin = mapOrigin();
		GL11.glPushMatrix();
		// Everything after this is drawn at world position times scale, offset by the origin.
		GL11.glTranslatef(origin.x, origin.y, 0);
		GraphicsPrimitives.fillRect(map.getMinX() * scale, map.getMinY() * scale, map.getWidth() * scale, map.getHeight() * scale, MAP_COLOR, 1f);
		if (engine.getNebula() != null) {
			engine.getNebula().renderForWarroom(null, scale, 1f);
			TextureLoader.getTexture(map.getWarroomTexture()).bind();
			// All shimmer quads go into one batch with the war room texture bound; each is 30%
			// opaque at full brightness.
			GL11.glBegin(GL11.GL_QUADS);
			for (ShimmerSprite shimmer : shimmers) {
				GL11.glColor4f(1f, 1f, 1f, 0.3f * shimmer.getBrightness());
				shimmer.render(scale);
			}
			GL11.glEnd();
		}
		for (ShipIcon icon : icons.values()) icon.render(scale, 1f);
		selection.render(scale, 1f);
		pings.render(scale, 1f, 1f);
		// The fog draws last, so it covers icons, rings and pings wherever the side cannot see.
		engine.getPlayerPOVFog().renderForWarroom(engine.getViewport(), scale, scale);
		GL11.glPopMatrix();
	}

	/** The flagship's hull and flux bars, bottom left; the target's schematic, bottom right. */
	private void renderHud() {
		float w = StarfarerSettings.getScreenWidth();
		// A fade behind the bottom panels.
		scanlines.drawBottomFade(0, 0, w, PANEL + 40f, 0.5f);
		Ship player = engine.getPlayerShip();
		if (player != null) {
			panel.render(10, 10, 1f);
			frame.drawFrame(10, 10, PANEL, BAR_LENGTH + 40f, 1f);
			hullBar.render(player.getHullLevel(), 30, 30, 1f);
			hullBar.drawLabel(player.getHullLevel(), 50, 30, 1f);
			fluxBar.setShip(player);
			fluxBar.render(player.getFluxLevel(), 110, 30, 1f);
			fluxBar.updateLabel(player.getFluxLevel(), 130, 30, 1f);
			status.render(1f);
		}
		float h = StarfarerSettings.getScreenHeight();
		if (player != null) {
			float rx = w - PANEL - 10, ry = h - PANEL - 10;
			frame.drawFrame(rx, ry, PANEL, PANEL, 1f);
			ClipUtil.beginClip((int) rx, (int) ry, (int) PANEL, (int) PANEL);
			GL11.glPushMatrix();
			GL11.glTranslatef(rx + PANEL / 2f, ry + PANEL / 2f, 0);
			// The radar maps RADAR_RANGE onto half the panel: 100 / 2000 = 0.05, so a ship 2000
			// away sits at the panel's edge, and clipping hides anything beyond.
			GL11.glScalef(PANEL / 2f / RADAR_RANGE, PANEL / 2f / RADAR_RANGE, 1);
			// Translating by minus the player's position puts the player at the panel's centre.
			GL11.glTranslatef(-player.getLocation().x, -player.getLocation().y, 0);
			radar.render(1f);
			GL11.glPopMatrix();
			ClipUtil.endClip();
		}
		// The target panel shows only while there is a target.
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
