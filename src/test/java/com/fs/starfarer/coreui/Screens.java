/*
 * Test helpers that load the core data, start a new sector, open the core UI on a chosen tab, and
 * then walk the UI tree to find components and the text they show. The walk in all and collect is
 * depth-first. It goes into each panel's children, and into a button's renderer when that renderer
 * is itself a component. Both texts and button build on that walk, so a button is still found when
 * its label sits in its picture rather than in its own text.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.GameData;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

import java.util.ArrayList;
import java.util.List;

/** A new game with the core UI open on a tab, and what its panels show, for the screens' tests. */
public class Screens {
	/** A new game's sector, from the core data. */
	public static CampaignEngine newGame() {
		// GameData.load returns at once after its first call, so repeated calls here reuse the
		// loaded data and only build a fresh sector.
		GameData.load();
		return CampaignEngine.newGame();
	}

	/** The core UI over the sector's map, open on the tab. */
	public static CoreUI open(CampaignEngine engine, CoreUITabId id, Object data) {
		// The close listener does nothing, because the tests inspect the open UI directly and
		// never act on it closing.
		CoreUI coreUI = new CoreUI(engine, 1240, 980, new CoreUI.CloseListener() {
			public void coreUIClosed() {
			}
		});
		coreUI.showTab(id, data);
		return coreUI;
	}

	/** The texts shown in the component and all it holds, buttons' pictures included. */
	public static List<String> texts(BaseUIComponent component) {
		List<String> result = new ArrayList<String>();
		// The walk includes the component itself and every button's renderer, so a label inside a
		// button's picture is collected as well as the button's own text. Empty texts are skipped
		// so that blank labels don't pad the list.
		for (BaseUIComponent c : all(component, BaseUIComponent.class)) {
			if (c instanceof TextLabel && !((TextLabel) c).getText().isEmpty()) result.add(((TextLabel) c).getText());
			if (c instanceof Button && !((Button) c).getText().isEmpty()) result.add(((Button) c).getText());
		}
		return result;
	}

	/** The components of the class in the component and all it holds. */
	public static <T> List<T> all(BaseUIComponent component, Class<T> type) {
		List<T> result = new ArrayList<T>();
		collect(component, type, result);
		return result;
	}

	private static <T> void collect(BaseUIComponent component, Class<T> type, List<T> result) {
		// Each component is added before anything it holds, so results come in depth-first order
		// starting from the root.
		if (type.isInstance(component)) result.add(type.cast(component));
		if (component instanceof Button && ((Button) component).getRenderer() instanceof BaseUIComponent) {
			collect((BaseUIComponent) ((Button) component).getRenderer(), type, result);
		}
		if (component instanceof UIPanel) {
			// The loop runs over a copy of the children, so a change to the panel's children
			// during the walk cannot disturb the iteration.
			for (BaseUIComponent child : new ArrayList<BaseUIComponent>(((UIPanel) component).getChildren())) {
				collect(child, type, result);
			}
		}
	}

	/** The button whose text starts with the start, or whose picture shows such a text. */
	public static Button button(BaseUIComponent component, String start) {
		// The first match in depth-first order wins. A button's own text is checked before the
		// texts in its picture. When nothing matches, the AssertionError lists every text on the
		// screen so a failure shows what was there.
		for (Button button : all(component, Button.class)) {
			if (button.getText().startsWith(start)) return button;
			for (String text : texts(button)) {
				if (text.startsWith(start)) return button;
			}
		}
		throw new AssertionError("No button [" + start + "] in " + texts(component));
	}
}
