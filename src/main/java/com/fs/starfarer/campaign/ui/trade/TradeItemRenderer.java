/*
 * Acts as the drawing helper that a special item's plugin calls back into. render hands this
 * object to the plugin, which draws through the schematic, scanline, background, ship and weapon
 * methods. The schematic and scanline helpers build a fresh renderer on every call. The ship
 * preview and the weapon sprite are instead built on first use and then reused, so the spec id and
 * tint given on that first call decide what later calls draw.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.hud.GlowPanel;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.WeaponAnchorSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.renderers.SpotlightGridRenderer;
import com.fs.starfarer.renderers.WeaponIconRenderer;
import com.fs.starfarer.settings.SpriteWrapper;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.sprite.BlendedSprite;
import com.fs.starfarer.ui.display.ShipPreview;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class TradeItemRenderer implements TradeItemRendererHook, SpecialItemPlugin.SpecialItemRendererAPI {
	
	private CargoItemStack cargoStack;
	private SpecialItemPlugin specialItemPlugin;
	/**
	 * Null until the first renderShipWithCorners call, then kept for the life of this renderer.
	 */
	private ShipPreview shipRenderer; 
	/**
	 * Same lazy pattern as shipRenderer, filled by the first renderWeaponWithCorners call.
	 */
	private BlendedSprite weaponRenderer = null; 

	public TradeItemRenderer(CargoItemStack cargoStack) {
		this.cargoStack = cargoStack;
		this.specialItemPlugin = cargoStack.getPlugin();
	}
	
	public void render(float x, float y, float w, float h, float maxBrightness, float glowBrightness) {
		// Only delegates; the plugin decides which of the drawing methods below to call.
		specialItemPlugin.render(x, y, w, h, maxBrightness, glowBrightness, this);
	}

	public void renderSchematic(SpriteAPI sprite, float x, float y, float alpha) {
		SpotlightGridRenderer spotgrid = new SpotlightGridRenderer();
		spotgrid.setUseMask(true);
		// The sprite must be a SpriteWrapper, or this cast throws ClassCastException.
		spotgrid.renderMasked(((SpriteWrapper)sprite).getSprite(), x, y, alpha, true);
	}
	
	public void renderSchematicWithCorners(SpriteAPI sprite, Color color, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float alpha) {
		SpotlightGridRenderer spotgrid = new SpotlightGridRenderer();
		spotgrid.setUseMask(true);
		
		// A null color leaves the grid renderer's own colors in place; a null sprite is passed
		// straight through to renderMaskedQuad.
		if (color != null) spotgrid.setColors(color, color);
		if (sprite != null) {
			spotgrid.renderMaskedQuad(((SpriteWrapper)sprite).getSprite(), x1, y1, x2, y2,x3, y3, x4, y4, alpha, true);
		} else {
			spotgrid.renderMaskedQuad(null, x1, y1, x2, y2,x3, y3, x4, y4, alpha, true);
		}
		
	}

	public void renderScanlines(SpriteAPI sprite, float x, float y, float alpha) {
		GlowPanel glow = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), 10f, 10f);
		Color color = new Color(30, 114, 132, 100);
		Color color2 = new Color(10, 38, 44, 100);
		glow.setAdditiveBlend(false);
		glow.setColors(color, color2);
		// The panel covers the sprite's box centered on (x, y), plus one extra unit at the bottom.
		// A 64 by 32 sprite at (100, 50) gives a 64 by 33 box starting at (68, 33).
		glow.setSize(sprite.getWidth(), sprite.getHeight() + 1f);
		glow.render(x - sprite.getWidth() / 2, y - sprite.getHeight() / 2 - 1f, alpha);		
	}
	
	public void renderScanlinesWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float alpha, boolean additive) {
		GlowPanel glow = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), 10f, 10f);
		Color color = new Color(30, 114, 132, 100);
		Color color2 = new Color(10, 38, 44, 100);
		// Unlike renderScanlines, which always uses normal blending, the caller chooses here.
		glow.setAdditiveBlend(additive);
		glow.setColors(color, color2);
		
		glow.drawBox(x1, y1, x2, y2, x3, y3, x4, y4, alpha);		
	}	
	
	public void renderShipWithCorners(String specId, Color color, 
										float x1, float y1, 
										float x2, float y2, 
										float x3, float y3, 
										float x4, float y4, 
										float brightness, 
										float glow,
										boolean additive) {
		
		// the preview is built once, on first render
		if (shipRenderer == null) {
			
			String shipId = null;
			// Spec ids ending in "_wing" are looked up as fighter wings; any other id is treated
			// as a hull, and its base hull id plus "_Hull" names the ship.
			if (specId.endsWith("_wing")) {
				FighterWingSpec fighterWingSpec = SpecStore.getSpec(FighterWingSpec.class, specId);
				shipId = fighterWingSpec.getVariantId();
			} else {
				HullSpec hullSpec = SpecStore.getSpec(HullSpec.class, specId);
				shipId = hullSpec.getBaseHullId() + "_Hull";
			}
			
			FleetMember member = new FleetMember(0, shipId, FleetMemberType.SHIP);
			// For wings the member is rebuilt as a FIGHTER_WING from the wing spec id itself.
			if (specId.endsWith("_wing")) {
				member = new FleetMember(0, specId, FleetMemberType.FIGHTER_WING);
			}
			member.getRepairTracker().setCR(1);
			CrewComposition crew = new CrewComposition();
			crew.addCrew(10000);
			member.setCrewComposition(crew);
			shipRenderer = new ShipPreview(member);
			// Only the bare hull is drawn, with weapons, fighters, modules, engines, damage and
			// shadow all hidden.
			shipRenderer.setShowWeapons(false);
			shipRenderer.setShowFighters(false);
			shipRenderer.setShowModules(false);
			shipRenderer.setShowEngines(false);
			shipRenderer.setShowDamage(false);
			shipRenderer.setShowShadow(false);
			shipRenderer.getGridRenderer().setUseMask(true);
			shipRenderer.setTintColor(color);
			
			if (specId.endsWith("_wing")) {
				// Wings draw at a quarter scale and hulls at half.
				shipRenderer.setScale(0.25f);
			} else {
				shipRenderer.setScale(0.5f);
			}
			
			Color lowResColor = member.getVariant().getHullSpec().getHullStyle().getLowResColor();
			shipRenderer.setLowResColor(lowResColor);
			
			shipRenderer.setShowDecorations(false);
			// Size is the average of opposite edge spans. Corners (0,0), (0,40), (60,40), (60,0)
			// give (60 + 60) / 2 = 60 wide and (40 + 40) / 2 = 40 high; this is fixed at first
			// use.
			shipRenderer.setSize((x4 - x1 + x3 - x2) / 2, (y2 - y1 + y3 - y4) / 2);
			shipRenderer.setFacing(90);
		}
		
		// Blending is set on every call, because the additive flag can differ between calls while
		// the cached preview does not.
		shipRenderer.setNormalBlending(!additive);
		shipRenderer.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4, brightness, null);
		// The glow pass is skipped entirely unless glow is positive.
		if (glow > 0f) {
			shipRenderer.renderGlowWithCorners(x1, y1, x2, y2, x3, y3, x4, y4, glow, brightness);
		}
		
	}

	
	public void renderBGWithCorners(Color color, float x1, float y1,
									float x2, float y2,
									float x3, float y3,
									float x4, float y4,
									float alpha, float glow, boolean additive) {
		
		GraphicsPrimitives.fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, color, alpha, additive);
		if (glow > 0) {
			// The second pass is always additive, at alpha scaled by glow: alpha 0.8 with glow 0.5
			// draws at 0.4.
			GraphicsPrimitives.fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, color, alpha * glow, true);
		}
		
	}
	
	public void renderWeaponWithCorners(String specId, float x1, float y1,
																	float x2, float y2,
																	float x3, float y3,
																	float x4, float y4,
																	float brightness, float glow, boolean additive) {
		
		if (weaponRenderer == null) {
			BaseWeaponSpec baseWeaponSpec = SpecStore.getSpec(BaseWeaponSpec.class, specId);
			// A slot of the weapon's own type and size, mounted as a turret, gives BlendedSprite
			// something to build the weapon image from.
			WeaponSlotSpec slot = new WeaponSlotSpec("blah", baseWeaponSpec.getType(), baseWeaponSpec.getSize(), 
									WeaponSlotSpec.MountType.TURRET, new Vector2f(), new WeaponAnchorSpec("blah", new Vector2f()), 
									0, 90);
			
			Color borderColor = Color.white;
			Color base = Color.white;
			base = WeaponIconRenderer.getTypeColor(baseWeaponSpec.getType());
			
			// The weapon type's color is blended halfway toward white to tint the sprite.
			base = ColorUtil.interpolate(base, Color.white, 0.5f);
			
			weaponRenderer = new BlendedSprite(baseWeaponSpec, slot, base, true);
		}
		
		// Brightness, glow and blending are passed through on every call, so only the sprite
		// itself is cached.
		weaponRenderer.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4, brightness, glow, additive);
		
	}
	
}
