/*
 * Tracks which tactical-map icons are shown and draws each as rotating arc bands. Icons enter the
 * active list through addIcon, setFocusIcon or syncWithBattleGroup, each wrapped in an IconEntry
 * with its own fader. Every way of removing an icon fades its entry out and moves it to the fading
 * list. advance steps both lists and drops fading entries once their brightness reaches zero, and
 * render draws both lists, so removed icons shrink away. The focus icon is highlighted and is kept
 * through syncWithBattleGroup and clearExceptFocus.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.BattleGroup2;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeRenderer;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IconTracker {
	private List<IconEntry> icons = new LinkedList<IconEntry>();
	private List<IconEntry> fadingIcons = new LinkedList<IconEntry>();
	private FogObserver focusIcon;
	private GlTexture lineTexture;
	private IconProvider iconProvider;
	
	public IconTracker(IconProvider iconProvider) {
		this.iconProvider = iconProvider;
		lineTexture = TextureLoader.getTexture("graphics/hud/line4x4.png"); 	
	}
	
	public boolean containsIcon(FogObserver icon) {
		for (IconEntry ie : icons) {
			if (ie.icon == icon) return true;
		}
		return false;
	}
	
	/**
	 * Takes the first non-focus EntityIcon, casts its source to Ship and returns that ship's
	 * battle group, or null if no such icon is tracked.
	 */
	public BattleGroup2 getBattleGroup2() {
		for (IconEntry ie : icons) {
			if (ie.icon == focusIcon) continue;
			if (ie.icon instanceof EntityIcon) {
				Ship ship = (Ship) ((EntityIcon) ie.icon).getSource();
				return CombatEngine.getInstance().getBattleGroup(ship);
			}
		}
		return null;
	}
	
	public Ship getSingleShip() {
		Ship single = null;
		for (IconEntry ie : icons) {
			if (ie.icon == focusIcon) continue;
			if (ie.icon instanceof EntityIcon) {
				// Once a ship has been found, any further non-focus EntityIcon makes the result
				// null.
				if (single != null) return null;
				EntityIcon o = (EntityIcon) ie.icon;
				if (o.getSource() instanceof Ship) {
					single = (Ship) o.getSource();
				}
			}
		}
		return single;
	}
	
	public Ship getFocusShip() {
		if (focusIcon != null && focusIcon instanceof EntityIcon) {
			return (Ship) focusIcon.getSource();
		}
		return null;
	}
	
	public void render(float zoom, float visibility) {
		for (IconEntry ie : icons) {
			boolean highlight = false;
			if (ie.icon == focusIcon) highlight = true;
			ie.render(zoom, visibility, highlight);
		}
		
		for (IconEntry ie : fadingIcons) {
			boolean highlight = false;
			if (ie.icon == focusIcon) highlight = true;
			ie.render(zoom, visibility, highlight);
		} 
	}
	
	public void advance(float dt) {
		for (IconEntry ie : icons) {
			ie.update(dt);
		}
		
		// Removals are collected and applied after the loop, because removing from the list inside
		// a for-each over it would throw ConcurrentModificationException.
		List<IconEntry> toRemove = new LinkedList<IconEntry>();
		for (IconEntry ie : fadingIcons) {
			ie.update(dt);
			if (ie.fader.getBrightness() == 0) toRemove.add(ie);
		}
		fadingIcons.removeAll(toRemove);
	}

	public void syncWithBattleGroup(BattleGroup2 bg) {
		List<IconEntry> activeEntries = new LinkedList<IconEntry>();
		// Each member that has an icon is refreshed and matched to its existing entry or given a
		// new one. The matched entries are the ones kept below.
		for (com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember m : bg.getMembers()) {
			FogObserver icon = iconProvider.getIconForFleetMember(m);
			if (icon == null) continue;
			icon.update();
			
			IconEntry ie = findEntry(icon);
			if (ie == null) {
				ie = addIcon(icon);
			}
			activeEntries.add(ie);
		}
		
		List<IconEntry> toRemove = new LinkedList<IconEntry>();
		for (IconEntry ie : icons) {
			if (!activeEntries.contains(ie)) {
				// The focus entry stays active even when it is no longer in the battle group.
				if (ie.icon == focusIcon) continue;
				
				toRemove.add(ie);
				
				ie.fader.fadeOut();
				fadingIcons.add(ie);
			}
		}
		
		icons.removeAll(toRemove);
	}
	
	public void hideFleetMember(com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember m) {
		FogObserver icon = iconProvider.getIconForFleetMember(m);
		hideIcon(icon);
	}
	
	public void hideShip(Ship ship) {
		hideIcon(iconProvider.getIconFor(ship));
	}
	public void hideAssignment(FighterWing fw) {
		hideIcon(iconProvider.getIconFor(fw));
	}
	
	public void hideIcon(FogObserver icon) {
		for (IconEntry ie : icons) {
			if (ie.icon == icon) {
				// Returning right after the removal keeps the for-each iterator from advancing
				// over the changed list.
				icons.remove(ie);
				ie.fader.fadeOut();
				fadingIcons.add(ie);
				return;
			}
		}
	}
	
	public IconEntry addIcon(FogObserver icon) {
		// Null is ignored, and an icon that is already active returns its existing entry, so the
		// active list holds one entry per icon.
		if (icon == null) return null;
		for (IconEntry ie : icons) {
			if (ie.icon == icon) return ie;
		}

		IconEntry fie = new IconEntry(icon);
		fie.fader.fadeIn();
		icons.add(fie);
		return fie;
	}
	
	private IconEntry findEntry(FogObserver icon) {
		for (IconEntry ie : icons) {
			if (ie.icon == icon) return ie;
		}
		return null;
	}
	
	public void clearExceptFocus() {
		// Entries are copied to the fading list first, then a second pass removes them through the
		// iterator, since removing inside the for-each would break it.
		for (IconEntry ie : icons) {
			if (ie.icon == focusIcon) continue;
			ie.fader.fadeOut();
			fadingIcons.add(ie);
		}
		Iterator<IconEntry> iter = icons.iterator();
		while (iter.hasNext()) {
			IconEntry ie = iter.next();
			if (ie.icon != focusIcon) iter.remove();
		}
	}
	public void hideFocusIcon() {
		for (IconEntry ie : icons) {
			if (ie.icon == focusIcon) {
				icons.remove(ie);
				ie.fader.fadeOut();
				fadingIcons.add(ie);
				return;
			}
		}
	}
	public void clearAll() {
		for (IconEntry ie : icons) {
			ie.fader.fadeOut();
			fadingIcons.add(ie);
		}
		icons.clear();		
	}
	
	public FogObserver getFocusIcon() {
		return focusIcon;
	}

	public void setFocusIcon(FogObserver focusIcon) {
		this.focusIcon = focusIcon;
		// A non-null focus icon is refreshed and added if missing, so it is in the active list
		// right after this call. Null just clears the focus.
		if (focusIcon != null) {
			focusIcon.update();
			
			if (findEntry(focusIcon) == null) {
				addIcon(focusIcon);
			}
		}
	}

	private class IconEntry {
		private FogObserver icon;
		private Fader fader = new Fader(0, 0.1f, 0.2f);
		private float angle = 0;
		
		public IconEntry(FogObserver icon) {
			this.icon = icon;
		}
		
		public void update(float dt) {
			fader.advance(dt);
			angle += dt * 100f;
		}
		
		public void render(float zoom, float alphaMult, boolean highlight) {
			if (icon == null) return;
			// Skipped when isFading() is false and the position is outside the player's fog
			// visibility.
			if (!icon.isFading() && !CombatEngine.getInstance().getPlayerPOVFog().isVisible(icon.getPosition())) return;
			
			
			float brightness = fader.getBrightness();
			float sizeMult = 1f;
			// swells while fading in, then settles back to full size
			if (brightness <= 0.5f) {
				// For example, brightness 0 gives 0.75, 0.25 gives 1.0, 0.5 gives 1.25 and 1.0
				// gives 1.0.
				sizeMult = 0.75f + brightness * 1f;
			} else {
				sizeMult = 1.25f - ((brightness - 0.5f) * 0.5f);
			}  
			float size = icon.getWeight(zoom) * (sizeMult);
			
			float x = icon.getPosition().x * zoom;
			float y = icon.getPosition().y * zoom; 
			Color color = Utils.getColorFor(icon.getCount());
			// Three arcs, each spanning 90, start at angle plus 0, 120 and 240. update raises
			// angle by 100 per unit of dt, so the ring turns.
			for (float i = 0; i < 3; i++) {
				float offset = i * 120;
				float a1 = offset + angle;
				float a2 = a1 + 90;
				ShapeRenderer.drawTexturedArcBand(lineTexture, x, y, a1, a2, 5, size, 2, color, 255, 55, alphaMult * brightness, false);
			}
			if (highlight) {
				// The highlight adds four arcs spanning 60, started every 90 at size + 5, which
				// turn the other way because angle is subtracted.
				for (float i = 0; i < 4; i++) {
					float a1 = i * 90 - angle;
					float a2 = a1 + 60;
					ShapeRenderer.drawTexturedArcBand(lineTexture, x, y, a1, a2, 5, size + 5, 2, color, 255, 55, alphaMult * brightness, false);
				}
			}
		}
	}
}
