/*
 * Hosts the campaign's core screens under one bar of tab buttons, one per `CoreUITabId` value,
 * plus a close button and a message line at the bottom. `showTab` throws away the current tab and
 * builds a new one sized to fit under the bar, passing itself so the tab can reach the engine.
 * Button presses arrive in `actionPerformed` and either switch tabs or tell the `CloseListener`,
 * as Escape does. While shown, the panel swallows all input.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.refit.RefitTab;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.input.Keyboard;

/**
 * The core UI over the campaign map: a bar of tab buttons (fleet, refit, intel, character,
 * outposts) and the tab on show under it. Escape or the close button puts it away.
 */
public class CoreUI extends UIPanel implements CoreUIAPI, ActionListener {
	private static final float BAR_HEIGHT = 40f;

	/** Told when the player closes the core UI. */
	public interface CloseListener {
		void coreUIClosed();
	}

	private CampaignEngine engine;
	private CoreUIPlugin plugin;
	private CloseListener closeListener;
	private CoreUITabId currentTab;
	private BaseUIComponent tab;
	/**
	 * The map is linked so that iterating it visits the buttons in enum order, matching their
	 * placement.
	 */
	private Map<CoreUITabId, Button> tabButtons = new LinkedHashMap<CoreUITabId, Button>();
	private TextLabel message;

	public CoreUI(CampaignEngine engine, float width, float height, CloseListener closeListener) {
		this.engine = engine;
		this.closeListener = closeListener;
		plugin = new CoreUIPlugin(engine);
		setSize(width, height);
		float x = 20;
		// Buttons step 160 apart, a 150 width plus a 10 gap: x = 20, 180, 340, 500, 660 for five
		// tabs.
		for (CoreUITabId id : CoreUITabId.values()) {
			// The tab id is the button's data, so `actionPerformed` can cast it straight back.
			Button button = new Button(tabName(id), id, this);
			button.setSize(150, 30);
			add(button).inTL(x, 5);
			tabButtons.put(id, button);
			x += 160;
		}
		Button close = new Button("Close", "close", this);
		close.setSize(100, 30);
		add(close).inTR(20, 5);
		message = new TextLabel("", "graphics/fonts/orbitron12condensed.fnt", UiColors.highlightColor, true);
		message.setSize(width, 16);
		add(message).inBL(0, 5);
	}

	/** The tab's name on its button: FLEET gives "Fleet". */
	static String tabName(CoreUITabId id) {
		// Relies on enum names being upper case and non-empty: "OUTPOSTS" becomes "O" + "utposts".
		return id.name().charAt(0) + id.name().substring(1).toLowerCase();
	}

	public CampaignEngine getEngine() {
		return engine;
	}

	public CoreUIPlugin getPlugin() {
		return plugin;
	}

	public CoreUITabId getCurrentTab() {
		return currentTab;
	}

	public BaseUIComponent getTab() {
		return tab;
	}

	/** The entity the player's fleet is docked with; the fleet docks nowhere yet, so null. */
	public SectorEntityToken getOtherEntity() {
		return null;
	}

	/** A line at the bottom that says what just happened. */
	public void showMessage(String text) {
		message.setText(text);
	}

	/** Shows the tab; the data says what it opens on (a ship for refit, a message or item for intel). */
	public void showTab(CoreUITabId id, Object data) {
		// The old tab is dropped before the new one is built, so only one tab is ever a child. A
		// stale message is cleared too.
		remove(tab);
		showMessage("");
		currentTab = id;
		// Only the chosen tab's button is checked; all the others are unchecked.
		for (Map.Entry<CoreUITabId, Button> entry : tabButtons.entrySet()) {
			entry.getValue().setChecked(entry.getKey() == id);
		}
		// The tab gets 20 pixels of margin on each side and sits below the bar with 20 above and
		// below. A 1200×800 core UI gives an 1160×720 tab.
		float width = getWidth() - 40, height = getHeight() - BAR_HEIGHT - 40;
		switch (id) {
		case FLEET:
			tab = new FleetTab(this, width, height);
			break;
		case REFIT:
			// Only a `FleetMember` is passed to the refit tab; any other data opens it with no
			// ship chosen.
			tab = new RefitTab(this, width, height, data instanceof FleetMember ? (FleetMember) data : null);
			break;
		case INTEL:
			tab = new IntelTab(this, width, height, data);
			break;
		case CHARACTER:
			tab = new CharacterTab(this, width, height);
			break;
		case OUTPOSTS:
			tab = new OutpostsTab(this, width, height);
			break;
		}
		add(tab).inTL(20, BAR_HEIGHT + 10);
	}

	/**
	 * Only the close button and the tab buttons send here. Any data other than "close" is cast to
	 * a tab id.
	 */
	public void actionPerformed(Object data, Object source) {
		if ("close".equals(data)) {
			closeListener.coreUIClosed();
		} else {
			showTab((CoreUITabId) data, null);
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		// Children, such as the tab and its buttons, see events first. Only what they leave
		// unconsumed reaches the loop below.
		super.processInputImpl(events);
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
				event.consume();
				closeListener.coreUIClosed();
			}
			// Every remaining event is consumed, Escape or not, so nothing beneath the core UI
			// receives input while it is open.
			event.consume();
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.fillPanel(getPosition(), new Color(0, 5, 15, 250), alphaMult);
		// The bar strip is BAR_HEIGHT tall and sits at the panel's top edge, at y + height -
		// BAR_HEIGHT with y growing upward.
		GraphicsPrimitives.fillRect(getPosition().getX(), getPosition().getY() + getHeight() - BAR_HEIGHT, getWidth(), BAR_HEIGHT, new Color(20, 50, 80, 255), alphaMult);
		super.renderImpl(alphaMult);
	}
}
