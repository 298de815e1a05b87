/*
 * Builds the map's HUD from the engine instance in init, then each frame gives input to the open
 * core UI first, else to an open dialog, else to the HUD and the map. Only that last path advances
 * the sector, drains the received messages and steers the player fleet. Rendering draws the
 * location in map coordinates under an orthographic projection and then the screen-space panels
 * over it.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.audio.MusicPlayer;
import com.fs.starfarer.audio.PersistentMusicPlayer;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.CommMessageList;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.coreui.CoreUI;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

/**
 * The campaign map: the location of the player's fleet, centred on it, with the date above, the
 * messages the comm relays bring at the left and a bar of buttons for the core UI's tabs below.
 * The fleet flies toward the mouse while the left button is held; F5 saves the game. A tab opens
 * the core UI over the map, which stops the sector's time until it is closed.
 */
public class CampaignState extends GameLoopState implements ActionListener, CoreUI.CloseListener {
	public static final String STATE_ID = CampaignState.class.getCanonicalName();

	private static Logger log = Logger.getLogger(CampaignState.class);

	/** Map units a pixel of the screen. */
	private static final float ZOOM = 2f;

	private CampaignEngine engine;
	/** The part of the map on the screen. */
	private CombatViewport viewport;
	private UIPanel hud;
	private TextLabel date;
	private CommMessageList messageList;
	private CoreUI coreUI;
	private UIPanel dialog;
	private InteractionDialogPlugin dialogPlugin;
	private boolean moving;
	private MusicPlayer music;

	public void init(Map params) {
		// init must run after CampaignEngine.newGame or load; it also registers this screen so the
		// engine can reach it.
		engine = CampaignEngine.getInstance();
		engine.setCampaignUI(this);
		float w = StarfarerSettings.getScreenWidth(), h = StarfarerSettings.getScreenHeight();
		viewport = new CombatViewport(w, h);
		viewport.setZoom(ZOOM);
		hud = new UIPanel();
		hud.setSize(w, h);
		date = new TextLabel(engine.getClock().getDateString(), TextLabel.DEFAULT_FONT);
		date.setSize(240, 30);
		// 260 from the right edge with a width of 240 leaves a 20-pixel margin.
		hud.add(date).inTL(w - 260, 20);
		float x = 20;
		for (CoreUITabId id : CoreUITabId.values()) {
			// Each button is labelled from its tab id with only the first letter kept upper case,
			// so CARGO reads "Cargo"; the id is the button's data, which actionPerformed passes
			// on. Buttons are 130 wide on a 140 step, 10 apart.
			Button button = new Button(id.name().charAt(0) + id.name().substring(1).toLowerCase(), id, this);
			button.setSize(130, 30);
			hud.add(button).inBL(x, 10);
			x += 140;
		}
		messageList = new CommMessageList();
		hud.add(messageList).inBL(20, 60);
		// Entering the screen again always starts on the map, not on an old tab.
		coreUI = null;
		// The player survives repeated init calls, so returning resumes the same music rather than
		// making another player.
		if (music == null) music = new PersistentMusicPlayer(MusicPlayerPluginImpl.MARKET, MusicPlayerPluginImpl.MARKET);
		music.setTarget(GameState.CAMPAIGN);
		music.play();
	}

	/** Whether the player knows the hull mod. */
	public boolean isHullModAvailable(String id) {
		return engine.getCharacterData().getHullMods().contains(id);
	}

	public CommMessageList getMessageList() {
		return messageList;
	}

	/** The core UI while a tab is open, else null. */
	public CoreUI getCoreUI() {
		return coreUI;
	}

	public void showCoreUITab(CoreUITabId id) {
		showCoreUITab(id, null);
	}

	/** Opens the core UI on the tab over the map; the data says what the tab opens on. */
	public void showCoreUITab(CoreUITabId id, Object data) {
		// An open core UI is reused and switched to the new tab; a new one leaves a 20-pixel
		// border around it.
		if (coreUI == null) {
			coreUI = new CoreUI(engine, hud.getWidth() - 40, hud.getHeight() - 40, this);
			coreUI.getPosition().inBL(20, 20);
		}
		coreUI.showTab(id, data);
	}

	public void coreUIClosed() {
		// Dropping the reference returns advance to the dialog or map path.
		coreUI = null;
	}

	public boolean isShowingDialog() {
		return dialogPlugin != null;
	}

	/** Shows the dialog with the entity over the map, until the player leaves it. */
	public void showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken entity) {
		dialogPlugin = plugin;
		dialog = new UIPanel();
		dialog.setSize(500, 200);
		TextLabel name = new TextLabel(entity.getFullName(), TextLabel.DEFAULT_FONT, UiColors.highlightColor, true);
		name.setSize(480, 30);
		dialog.add(name).inTL(10, 10);
		Button leave = new Button("Leave", "leave", this);
		leave.setSize(150, 30);
		dialog.add(leave).inBL(175, 10);
		dialog.getPosition().inBL((hud.getWidth() - 500) / 2f, (hud.getHeight() - 200) / 2f);
	}

	public void actionPerformed(Object data, Object source) {
		if ("leave".equals(data)) {
			dialog = null;
			dialogPlugin = null;
		} else {
			// Any action other than leaving comes from a tab button, whose data is its
			// CoreUITabId.
			showCoreUITab((CoreUITabId) data);
		}
	}

	/**
	 * Only the map path at the end reaches engine.advance, so while the core UI or a dialog is
	 * open neither the sector nor the on-screen entities advance.
	 */
	protected void advance(float amount, InputEventList events) {
		updateViewport();
		if (coreUI != null) {
			coreUI.advance(amount);
			// Hover is cleared before the core UI takes input, so only what it marks during this
			// pass counts when shown tooltips update.
			StandardTooltipV2Expandable.processShownInput(events);
			StandardTooltipV2Expandable.clearHovered();
			coreUI.processInput(events);
			StandardTooltipV2Expandable.updateShown();
			return;
		}
		if (dialog != null) {
			// Cleared so a button held when the dialog opened does not resume flight after it
			// closes.
			moving = false;
			dialog.advance(amount);
			dialog.processInput(events);
			return;
		}
		for (CommMessage message : engine.takeReceivedMessages()) {
			messageList.addMessage(message);
		}
		hud.advance(amount);
		// The HUD takes input first; events it consumes, such as tab clicks, are skipped below, so
		// clicking a button does not steer the fleet.
		hud.processInput(events);
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isLMBDownEvent()) {
				moving = true;
			} else if (event.isLMBUpEvent()) {
				moving = false;
			} else if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_F5) {
				event.consume();
				save();
			}
		}
		CampaignFleet player = engine.getPlayerFleet();
		Vector2f mouse = viewport.screenToWorld(InputEvent.getMouseX(), InputEvent.getMouseY());
		// The destination is reset every frame the button is held, so the fleet follows the mouse
		// as it moves.
		if (moving) player.setMoveDestination(mouse.x, mouse.y);
		engine.getTooltipManager().setTooltipTarget(null);
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			if (!messageList.isSkipEntityTooltip() && Utils.getDistance(fleet.getLocation(), mouse) < fleet.getRadius()) {
				// Overlapping fleets under the mouse: the last in the location's list becomes the
				// tooltip target.
				engine.getTooltipManager().setTooltipTarget(fleet);
			}
		}
		// The sector advances after input, so a new destination applies this frame.
		engine.advance(amount);
		date.setText(engine.getClock().getDateString());
	}

	private void save() {
		try {
			engine.save(CampaignEngine.SAVE_FILE);
		} catch (IOException e) {
			log.error("Failed to save the game", e);
		}
	}

	private void updateViewport() {
		// Requires a player fleet; this screen is not built for a sector without one.
		Vector2f center = engine.getPlayerFleet().getLocation();
		viewport.setCenter(center.x, center.y);
	}

	/** The entities layer by layer, their rings, the sensor arcs, the pings, then the HUD and the core UI. */
	protected void render() {
		// Updated again because the fleet may have moved after advance last set the centre.
		updateViewport();
		GLUtils.pushOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
				viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), 1000);
		List<BaseCampaignEntity> entities = engine.getCurrentLocation().getAllEntities();
		// Layers form the outer loop, so every entity's lower layer is drawn before any entity's
		// higher one.
		for (CampaignEngineLayers layer : CampaignEngineLayers.values()) {
			for (BaseCampaignEntity entity : entities) {
				if (entity.getActiveLayers().contains(layer)) entity.render(layer, viewport);
			}
		}
		for (BaseCampaignEntity entity : entities) {
			float alpha = entity.getSensorFaderBrightness();
			// A ring is drawn only where the entity allows one, the sensor fade leaves it visible
			// and it is near the viewport.
			if (entity.isRenderCircleIndicator() && alpha > 0 && viewport.isNearViewport(entity.getLocation(), entity.getRadius())) {
				entity.getIndicator().render(entity.getLocation().x, entity.getLocation().y, alpha);
			}
		}
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			fleet.getSensorRangeIndicator().render(viewport.getAlphaMult());
		}
		for (ActionIndicator ping : engine.getPings()) {
			ping.render(viewport);
		}
		GLUtils.popOrtho();
		// The HUD and panels are drawn after the projection is popped, in screen coordinates.
		hud.render(1f);
		if (dialog != null) {
			// The dark backing is filled first so the map does not show through the dialog.
			GraphicsPrimitives.fillPanel(dialog.getPosition(), new Color(0, 10, 20, 240), 1f);
			dialog.render(1f);
		}
		if (coreUI != null) {
			coreUI.render(1f);
			StandardTooltipV2Expandable.renderShown(1f);
		}
	}

	public String getID() {
		return STATE_ID;
	}

	/** The campaign's music is suspended when the game leaves the campaign, to resume on return. */
	public void goToState(String stateID) {
		// Music pauses whatever state comes next; init calls play again on return.
		music.pause();
	}
}
