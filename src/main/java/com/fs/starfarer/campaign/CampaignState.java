package com.fs.starfarer.campaign;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

/**
 * The campaign map: the location of the player's fleet, centred on it, with the date above. The
 * fleet flies toward the mouse while the left button is held; F5 saves the game.
 */
public class CampaignState extends GameLoopState {
	public static final String STATE_ID = CampaignState.class.getCanonicalName();

	private static Logger log = Logger.getLogger(CampaignState.class);

	/** Map units a pixel of the screen. */
	private static final float ZOOM = 2f;

	private CampaignEngine engine;
	/** The part of the map on the screen. */
	private CombatViewport viewport;
	private UIPanel hud;
	private TextLabel date;
	private boolean moving;

	public void init(Map params) {
		engine = CampaignEngine.getInstance();
		engine.setCampaignUI(this);
		float w = StarfarerSettings.getScreenWidth(), h = StarfarerSettings.getScreenHeight();
		viewport = new CombatViewport(w, h);
		viewport.setZoom(ZOOM);
		hud = new UIPanel();
		hud.setSize(w, h);
		date = new TextLabel(engine.getClock().getDateString(), TextLabel.DEFAULT_FONT);
		date.setSize(240, 30);
		hud.add(date).inTL(w - 260, 20);
	}

	/** Whether the player knows the hull mod. */
	public boolean isHullModAvailable(String id) {
		return engine.getCharacterData().getHullMods().contains(id);
	}

	protected void advance(float amount, InputEventList events) {
		updateViewport();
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
		if (moving) player.setMoveDestination(mouse.x, mouse.y);
		engine.getTooltipManager().setTooltipTarget(null);
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			if (Utils.getDistance(fleet.getLocation(), mouse) < fleet.getRadius()) {
				engine.getTooltipManager().setTooltipTarget(fleet);
			}
		}
		engine.advance(amount);
		date.setText(engine.getClock().getDateString());
		hud.advance(amount);
		hud.processInput(events);
	}

	private void save() {
		try {
			engine.save(CampaignEngine.SAVE_FILE);
		} catch (IOException e) {
			log.error("Failed to save the game", e);
		}
	}

	private void updateViewport() {
		Vector2f center = engine.getPlayerFleet().getLocation();
		viewport.setCenter(center.x, center.y);
	}

	/** The entities layer by layer, their rings, the sensor arcs, the pings, then the date. */
	protected void render() {
		updateViewport();
		GLUtils.pushOrtho(viewport.getLLX(), viewport.getLLX() + viewport.getVisibleWidth(),
				viewport.getLLY(), viewport.getLLY() + viewport.getVisibleHeight(), 1000);
		List<BaseCampaignEntity> entities = engine.getCurrentLocation().getAllEntities();
		for (CampaignEngineLayers layer : CampaignEngineLayers.values()) {
			for (BaseCampaignEntity entity : entities) {
				if (entity.getActiveLayers().contains(layer)) entity.render(layer, viewport);
			}
		}
		for (BaseCampaignEntity entity : entities) {
			float alpha = entity.getSensorFaderBrightness();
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
		hud.render(1f);
	}

	public String getID() {
		return STATE_ID;
	}
}
