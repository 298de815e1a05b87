/*
 * Builds ship hull specs from JSON resource files and registers each under its id in
 * ShipHullSpecRegistry. Base hulls are constructed from scratch by loadHull, covering sprite,
 * collision bounds, engine slots, weapon slots and shield. Skins are clones of an existing base
 * HullSpec with JSON overrides applied on top, and the loader tracks whether each change keeps the
 * skin compatible with its base. A skin's base spec must already be obtainable from SpecStore when
 * the skin is read. During the first skin pass only, controlled by the shared static isInitialLoad
 * flag, each skin also gets a damaged "(D)" copy and an empty hull variant.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.collision.ExactBounds;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyle;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.SpriteSpec;
import com.fs.starfarer.loading.specs.WeaponAnchorSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class ShipHullSpecLoader {

    private static Logger log = Logger.getLogger(ShipHullSpecLoader.class);
    
    /**
     * Any file whose hullId is already registered is skipped inside loadHull, so the first file
     * loaded for a given id keeps that id.
     */
    public static void loadShipHulls() throws IOException, JSONException {
        List<String> allNames = LoadingUtils.listModResources("data/hulls", "ship");
        for (String fileName : allNames) {
            log.info("Loading ship hull [" + fileName + "]");
            loadHull(fileName);
        }
    }
    
    /**
     * Stays true until the first loadHullSkins call finishes. While it is true, loadHullSkin also
     * registers a D-hull and an empty "_Hull" variant for each skin, and later passes skip these
     * extra registrations.
     */
    public static boolean isInitialLoad = true;
    
    public static void loadHullSkins() throws IOException, JSONException {
        List<String> allNames = LoadingUtils.listModResources("data/hulls/skins", "skin");
        // and allow further directories to contain skins
        for (String dir : LoadingUtils.listResources("data/hulls/skins")) {
            allNames.addAll(LoadingUtils.listModResources(dir, "skin"));
        }
        for (String fileName : allNames) {
            log.info("Loading hull skin [" + fileName + "]");
            loadHullSkin(fileName);
        }
        // This is cleared only after every skin in this pass has been loaded, so all skins from
        // the first pass get their D-hulls and variants.
        isInitialLoad = false;
    }
    
    /**
     * Registers a damaged copy of the hull under the id that Misc.getDHullId computes. The copy
     * drops all tags, keeps the base hull id, points its D-parent at the source hull and is always
     * marked compatible with its base.
     */
    public static void registerDHull(HullSpec hull) {
        HullSpec dHull = hull.clone();
        dHull.getTags().clear();
        String id = Misc.getDHullId(hull);
        // The clone still carries the source hull's id here. When the computed D-hull id equals
        // that id, nothing is registered.
        if (dHull.getHullId().equals(id)) return;
        
        dHull.setHullId(id);
        dHull.setBaseHullId(hull.getBaseHullId());
        dHull.setDParentHullId(hull.getHullId());
        boolean compatibleWithBase = true;
        dHull.setHullName(hull.getHullName() + " (D)");
        // The D-hull is worth three quarters of the source hull, so a base value of 1000 becomes
        // 750.
        dHull.setBaseValue(hull.getBaseValue() * 0.75f);
        dHull.setDescriptionId(hull.getDescriptionId());
        
        String desc = "This ship has suffered extensive damage which can not be repaired without a costly "
                + "restoration at a dockyard. However, with so much broken beyond repair, deployment recovery costs are "
                + "substantially lower.";
        dHull.setDescriptionPrefix(desc);
        
        dHull.setCompatibleWithBase(compatibleWithBase);
        ShipHullSpecRegistry.register(id, dHull);
    }
    
    /**
     * A skin is a clone of its base hull with JSON overrides applied. compatibleWithBase starts
     * true and is cleared by changes to ordnance points, weapon slots, built-in mods, wings or
     * weapons, and slot changes. Changes to fleet points, hints, engine slots, system and fighter
     * bays leave it as is.
     */
    private static void loadHullSkin(String fileName) throws IOException, JSONException {
        JSONObject json = LoadingUtils.loadJsonMerged(fileName);
        String baseHullId = json.getString("baseHullId");
        String id = json.getString("skinHullId");
        // The first skin file seen for a given skinHullId wins, and later files with the same id
        // are ignored.
        if (ShipHullSpecRegistry.contains(id)) {
            // already loaded
            return;
        }
        
        // Under a total conversion, a skin whose base hull was never registered is skipped instead
        // of failing in the spec lookup below.
        if (StarfarerSettings.isTotalConversion() &&
                !ShipHullSpecRegistry.contains(baseHullId)) {
            log.info("Skipping skin [" + fileName + "], assuming it's a core skin not used in total conversion.");
            return;
        }
        
        HullSpec hull = SpecStore.getSpec(HullSpec.class, baseHullId).clone();
        // Captured before any overrides so that an ordnancePoints override can be compared against
        // the base value later.
        int baseOrdnancePoints = hull.getOrdnancePoints(null);
        
        // tags of the skin replace those of the base hull
        hull.getTags().clear();
        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                // Entries are trimmed, and those that end up blank are dropped.
                String tag = tags.getString(i).trim();
                if (!tag.isEmpty()) {
                    hull.addTag(tag);
                }
            }
        }
        
        hull.setHullId(id);
        hull.setBaseHullId(baseHullId);
        
        hull.setShipFilePath(fileName); // ship file path / skin spec file
        
        boolean compatibleWithBase = true;
        
        if (json.has("coversColor")) {
            hull.setCoversColor(JsonEnums.readColor(json, "coversColor"));
        }
        
        if (json.has("spriteName")) {
            hull.getSpriteSpec().setSpriteName(json.getString("spriteName"));
        }
        
        if (json.has("hullName")) {
            hull.setHullName(json.getString("hullName"));
        }
        
        if (json.has("hullDesignation")) {
            hull.setDesignation(json.getString("hullDesignation"));
        }
        
        // manufacturer takes precedence, and tech is read only when manufacturer is absent.
        if (json.has("manufacturer")) {
            hull.setManufacturer(json.getString("manufacturer"));
        } else if (json.has("tech")) {
            hull.setManufacturer(json.getString("tech"));
        }
        
        
        // An absolute fleetPoints value wins over fpMod. For example, a base with 10 points and an
        // fpMod of -2 gives 8, but only when fleetPoints is not present.
        if (json.has("fleetPoints")) {
            hull.setFleetPoints(json.getInt("fleetPoints"));
        } else if (json.has("fpMod")) {
            hull.setFleetPoints(hull.getFleetPoints() + json.getInt("fpMod"));
        }
        
        hull.setRestoreToBase(json.optBoolean("restoreToBaseHull", false));
        
        
        if (json.has("fighterBays")) {
            hull.setFighterBays(json.getInt("fighterBays"));
        }
        
        if (json.has("ordnancePoints")) {
            hull.setOrdnancePoints(json.getInt("ordnancePoints"));
            // Setting ordnancePoints to the same value as the base keeps the skin compatible, and
            // only a real difference clears the flag.
            if (baseOrdnancePoints != hull.getOrdnancePoints(null)) {
                compatibleWithBase = false;
            }
        }
        
        if (json.has("baseValue")) {
            hull.setBaseValue(json.getInt("baseValue"));
        }
        // The multiplier is applied after any baseValue override, and the result is truncated. An
        // override of 1000 with a baseValueMult of 1.25 gives 1250, and 999 with a multiplier of
        // 0.5 gives 499.
        if (json.has("baseValueMult")) {
            hull.setBaseValue((int)(hull.getBaseValue() * json.getDouble("baseValueMult")));
        }
        if (json.has("descriptionId")) {
            hull.setDescriptionId(json.getString("descriptionId"));
        } else {
            // Without its own descriptionId, the skin reuses the base hull's description.
            hull.setDescriptionId(baseHullId);
        }
        
        if (json.has("descriptionPrefix")) {
            String descPrefix = json.getString("descriptionPrefix");
            // A missing final period is added, so "Refitted for patrol" is stored as "Refitted for
            // patrol.".
            if (!descPrefix.endsWith(".")) {
                descPrefix = descPrefix + ".";
            }
            hull.setDescriptionPrefix(descPrefix);
        } else {
            // Explicitly cleared so that a prefix inherited from the cloned base does not carry
            // over to the skin.
            hull.setDescriptionPrefix(null);
        }
        
        if (json.has("systemId")) {
            hull.setShipSystemId(json.getString("systemId"));
        }

        if (json.has("removeWeaponSlots")) {
            JSONArray slotIds = json.getJSONArray("removeWeaponSlots");
            for (int i = 0; i < slotIds.length(); i++) {
                String slotId = slotIds.getString(i);
                // Only the first slot with a matching id is removed for each listed id. The break
                // ends the scan right after removal, so iteration does not continue over the list
                // it just modified. Ids that match no slot change nothing and leave compatibility
                // untouched.
                for (WeaponSlotSpec slot : hull.getAllWeaponSlots()) {
                    if (slot.getId().equals(slotId)) {
                        hull.getAllWeaponSlots().remove(slot);
                        compatibleWithBase = false;
                        break;
                    }
                }
            }
        }
        
        if (json.has("removeEngineSlots")) {
            JSONArray slots = json.getJSONArray("removeEngineSlots");
            // Slots are collected first and removed afterwards, so every index refers to the base
            // hull's original order. With three engines and the list [0, 2, 5], slots 0 and 2 are
            // removed and 5 is ignored as out of range.
            List<EngineSlotSpec> toRemove = new ArrayList<EngineSlotSpec>();
            for (int i = 0; i < slots.length(); i++) {
                int slotIndex = slots.getInt(i);
                if (slotIndex < 0 || slotIndex >= hull.getEngineSlots().size()) continue;
                toRemove.add(hull.getEngineSlots().get(slotIndex));
            }
            hull.getEngineSlots().removeAll(toRemove);
        }


        if (json.has("removeBuiltInMods")) {
            JSONArray modIds = json.getJSONArray("removeBuiltInMods");
            for (int i = 0; i < modIds.length(); i++) {
                String modId = modIds.getString(i);
                hull.getBuiltInMods().remove(modId);
                // The flag is cleared for each listed id, even one that was not among the
                // built-ins.
                compatibleWithBase = false;
            }
        }
        
        if (json.has("removeBuiltInWings")) {
            JSONArray modIds = json.getJSONArray("removeBuiltInWings");
            for (int i = 0; i < modIds.length(); i++) {
                String modId = modIds.getString(i);
                hull.getBuiltInWings().remove(modId);
                compatibleWithBase = false;
            }
        }
        
        if (json.has("removeBuiltInWeapons")) {
            JSONArray slotIds = json.getJSONArray("removeBuiltInWeapons");
            for (int i = 0; i < slotIds.length(); i++) {
                String slotId = slotIds.getString(i);
                hull.getBuiltInWeapons().remove(slotId);
                compatibleWithBase = false;
            }
        }
        
        if (json.has("removeHints")) {
            JSONArray hints = json.getJSONArray("removeHints");
            for (int i = 0; i < hints.length(); i++) {
                String hintStr = hints.getString(i);
                // valueOf throws IllegalArgumentException for a name that is not a ShipTypeHints
                // constant, which aborts loading this skin.
                ShipHullSpecAPI.ShipTypeHints hint = ShipHullSpecAPI.ShipTypeHints.valueOf(hintStr);
                hull.getHints().remove(hint);
            }
        }
        
        // Removals are applied before additions, so a hint named in both lists ends up present.
        if (json.has("addHints")) {
            JSONArray hints = json.getJSONArray("addHints");
            for (int i = 0; i < hints.length(); i++) {
                String hintStr = hints.getString(i);
                ShipHullSpecAPI.ShipTypeHints hint = ShipHullSpecAPI.ShipTypeHints.valueOf(hintStr);
                hull.getHints().add(hint);
            }
        }
        
        if (json.has("builtInMods")) {
            JSONArray modIds = json.getJSONArray("builtInMods");
            for (int i = 0; i < modIds.length(); i++) {
                String modId = modIds.getString(i);
                // Unlike the other built-in additions, adding built-in mods does not clear
                // compatibleWithBase.
                hull.addBuiltInMod(modId);
            }
        }
        if (json.has("builtInWings")) {
            JSONArray modIds = json.getJSONArray("builtInWings");
            for (int i = 0; i < modIds.length(); i++) {
                String modId = modIds.getString(i);
                hull.addBuiltInWing(modId);
                compatibleWithBase = false;
            }
        }
        if (json.has("builtInWeapons")) {
            JSONObject weps = json.getJSONObject("builtInWeapons");
            // org.json's getNames returns null for an empty object, so this guard turns an empty
            // builtInWeapons object into a no-op.
            if (JSONObject.getNames(weps) != null) {
                for (String slotId : JSONObject.getNames(weps)) {
                    hull.addBuiltInWeapon(slotId, weps.getString(slotId));
                    compatibleWithBase = false;
                }
            }
        }
        if (json.has("weaponSlotChanges")) {
            JSONObject slots = json.getJSONObject("weaponSlotChanges");
            if (JSONObject.getNames(slots) != null) {
                for (String slotId : JSONObject.getNames(slots)) {
                    WeaponSlotSpec spec = hull.getWeaponSlot(slotId);
                    JSONObject change = slots.getJSONObject(slotId);
                    // Only the attributes present in each change object are overwritten, and the
                    // rest keep the base slot's values.
                    if (change.has("angle")) {
                        spec.setAngle((float) change.getDouble("angle"));
                    }
                    if (change.has("arc")) {
                        spec.setArc((float) change.getDouble("arc"));
                    }
                    if (change.has("mount")) {
                        spec.setSlotType(JsonEnums.readEnum(change, "mount", WeaponSlotSpec.MountType.class, null));
                    }
                    if (change.has("size")) {
                        spec.setSlotSize(JsonEnums.readEnum(change, "size", WeaponAPI.WeaponSize.class, null));
                    }
                    if (change.has("type")) {
                        spec.setWeaponType(JsonEnums.readEnum(change, "type", WeaponAPI.WeaponType.class, null));
                    }
                    
                    // Any listed slot marks the skin incompatible, even when its change object is
                    // empty.
                    compatibleWithBase = false;
                }
            }
        }
        if (json.has("engineSlotChanges")) {
            JSONObject slots = json.getJSONObject("engineSlotChanges");
            if (JSONObject.getNames(slots) != null) {
                for (String key : JSONObject.getNames(slots)) {
                    // Keys are engine slot indices written as strings, for example "0" or "3". A
                    // non-numeric key makes parseInt throw NumberFormatException. Indices refer to
                    // the list as it stands after removeEngineSlots has run.
                    int index = Integer.parseInt(key);
                    EngineSlotSpec spec = hull.getEngineSlots().get(index);
                    JSONObject change = slots.getJSONObject(key);
                    if (change.has("style")) {
                        String styleId = change.getString("style");
                        // A style change always points the slot at a named style spec and switches
                        // it to CUSTOM, replacing whatever style the base used.
                        EngineSlotSpec.StyleSpec style = SpecStore.getSpec(EngineSlotSpec.StyleSpec.class, styleId);
                        spec.setStyle(EngineSlotSpec.Style.CUSTOM);
                        spec.setStyleSpec(style);
                    }
                    if (change.has("width")) {
                        spec.setWidth((float) change.getDouble("width"));
                    }
                    if (change.has("length")) {
                        spec.setLength((float) change.getDouble("length"));
                    }
                    if (change.has("angle")) {
                        spec.setAngle((float) change.getDouble("angle"));
                    }
                }
            }
        }
        
        hull.setCompatibleWithBase(compatibleWithBase);
        
        ShipHullSpecRegistry.register(id, hull);
        
        if (isInitialLoad) {
            // also register the D-hull and an empty variant of the skin
            registerDHull(hull);
            
            // The variant id is the skin id plus "_Hull", so "foo_skin" gets "foo_skin_Hull". A
            // skin with no weapon slots is labelled "Standard" and one with slots is labelled
            // "Custom".
            HullVariantSpec variant = new HullVariantSpec(id + "_Hull", hull);
            if (hull.getAllWeaponSlots().isEmpty()) {
                variant.setVariantDisplayName("Standard");
            } else {
                variant.setVariantDisplayName("Custom");
            }
            variant.setSource(VariantSource.HULL);
            ShipSpecStore.registerVariant(variant);
        }
    }
    
    
    public static void loadHull(String fileName) throws IOException, JSONException {
        JSONObject json = LoadingUtils.loadJsonMerged(fileName);

        // An id that is already registered returns immediately, so the earlier definition is kept
        // and this file is not read further.
        String id = json.getString("hullId");
        if (ShipHullSpecRegistry.contains(id)) {
            // already loaded
            return;
        }
        HullSpec hull = new HullSpec(id);
        hull.setShipFilePath(fileName);
        hull.setHullName(json.optString("hullName", "<missing hull name>"));
        // The value must be four comma-separated integers, red, green, blue and alpha, for example
        // "255,0,0,128". Fewer parts throws ArrayIndexOutOfBoundsException, and components outside
        // 0 to 255 make the Color constructor throw IllegalArgumentException.
        String coversColorStr = json.optString("coversColor", "");
        if (!coversColorStr.isEmpty()) {
            String[] rgbaStr = coversColorStr.split(",");
            Color color = new Color(Integer.parseInt(rgbaStr[0]), Integer.parseInt(rgbaStr[1]), 
                                    Integer.parseInt(rgbaStr[2]), Integer.parseInt(rgbaStr[3]));
            hull.setCoversColor(color);
        }

        // The style must be set here, before the shield is built near the end, because the
        // shield's ring and inner colors are read from it.
        hull.setHullStyle(SpecStore.getSpec(HullStyle.class, json.getString("style")));
        
        if (json.has("builtInWeapons")) {
            JSONObject weps = json.getJSONObject("builtInWeapons");
            if (JSONObject.getNames(weps) != null) {
                for (String slotId : JSONObject.getNames(weps)) {
                    hull.addBuiltInWeapon(slotId, weps.getString(slotId));
                }
            }
        }
        if (json.has("builtInMods")) {
            JSONArray modIds = json.getJSONArray("builtInMods");
            for (int i = 0; i < modIds.length(); i++) {
                String modId = modIds.getString(i);
                hull.addBuiltInMod(modId);
            }
        }
        if (json.has("builtInWings")) {
            JSONArray modIds = json.getJSONArray("builtInWings");
            for (int i = 0; i < modIds.length(); i++) {
                String modId = modIds.getString(i);
                hull.addBuiltInWing(modId);
            }
        }

        SpriteSpec spriteSpec = new SpriteSpec();
        spriteSpec.setSpriteName(json.getString("spriteName"));
        spriteSpec.setCenter(JsonEnums.readVector2f(json, "center").x, JsonEnums.readVector2f(json, "center").y);

        spriteSpec.setSize(json.getInt("width"), json.getInt("height"));
        spriteSpec.setCollisionRadius((float)json.getDouble("collisionRadius"));
        ExactBounds bounds = new ExactBounds();
        // Bounds are used only when the array holds more than two numbers. The loop visits points
        // 1 up to length/2 - 1, chaining each to the previous one, and the last segment closes the
        // polygon back to point 0. For an array of 8 numbers this gives the segments 0-1, 1-2, 2-3
        // and 3-0.
        JSONArray boundsJson = json.optJSONArray("bounds");
        if (boundsJson != null && boundsJson.length() > 2) {
            Vector2f first = JsonEnums.readVector2fAt(json, "bounds", 0);
            Vector2f prev = first;
            for (int i = 1; i < boundsJson.length() / 2; i++) {
                Vector2f next = JsonEnums.readVector2fAt(json, "bounds", i);

                bounds.addSegment(prev.x, prev.y, next.x, next.y);
                prev = next;
            }
            bounds.addSegment(prev.x, prev.y, first.x, first.y);
            spriteSpec.setBounds(bounds);
        }
        hull.setSpriteSpec(spriteSpec);
        // A missing viewOffset becomes 0 through optInt's default.
        hull.setMaxViewOffset(json.optInt("viewOffset"));

        ShipAPI.HullSize size = JsonEnums.readEnum(json, "hullSize", ShipAPI.HullSize.class, null);
        // Only FIGHTER hulls get the fighter collision class, and every other size value gets
        // SHIP.
        if (size == ShipAPI.HullSize.FIGHTER) {
            hull.setCollisionClass(CollisionClass.FIGHTER);
        } else {
            hull.setCollisionClass(CollisionClass.SHIP);
        }
        hull.setHullSize(size);
        
    	JSONArray jsonEngineSlots = json.optJSONArray("engineSlots");
        for (int i = 0; jsonEngineSlots != null && i < jsonEngineSlots.length(); i++) {
            JSONObject entry = jsonEngineSlots.getJSONObject(i);
            // Engine anchors are named by position in the file, so the first engine is "ES0", the
            // next "ES1", and so on.
            String engAnchorId = String.format("ES%d", i);
            WeaponAnchorSpec engAnchor = new WeaponAnchorSpec(engAnchorId, JsonEnums.readVector2f(entry, "location"));
            EngineSlotSpec.Style style;
            try {
                // A style that is not an enum constant throws here. The catch then copies the text
                // into the entry's styleId key, which the CUSTOM branch below reads to look up a
                // named style spec.
                style = JsonEnums.readEnum(entry, "style", EngineSlotSpec.Style.class, null);
            } catch (Exception e) {
                // style is not a known enum value: treat it as the id of a style spec
                entry.put("styleId", entry.getString("style"));
                style = EngineSlotSpec.Style.CUSTOM;
            }
            EngineSlotSpec engineSlotSpec = new EngineSlotSpec(engAnchor, style, (float)entry.getDouble("width"), 
            		(float)entry.getDouble("length"), (float)entry.getDouble("angle"));
            
            float contrailSize = (float) entry.optDouble("contrailSize", 0);
            // Only a contrailSize of exactly 128 marks the slot as having a contrail. Any other
            // value, including the default 0, leaves it unset.
            if (contrailSize == 128f) {
                engineSlotSpec.setHasContrail(true);
            }
            // When a StyleSpec is registered under the enum constant's name, the slot uses that
            // spec and becomes CUSTOM. Otherwise a CUSTOM slot takes its spec from styleId or from
            // an inline styleSpec object, and getJSONObject throws when neither key is present.
            if (SpecStore.hasSpec(EngineSlotSpec.StyleSpec.class, engineSlotSpec.getStyle().name())) { 
                engineSlotSpec.setStyleSpec(SpecStore.getSpec(EngineSlotSpec.StyleSpec.class, engineSlotSpec.getStyle().name()));
                engineSlotSpec.setStyle(EngineSlotSpec.Style.CUSTOM);
            } else if (engineSlotSpec.getStyle() == EngineSlotSpec.Style.CUSTOM) {
                if (entry.has("styleId")) {
                    engineSlotSpec.setStyleSpec(SpecStore.getSpec(EngineSlotSpec.StyleSpec.class, entry.getString("styleId")));
                } else {
                    // support inline styleSpecs
                    engineSlotSpec.loadInlineStyle(entry.getJSONObject("styleSpec"), "CUSTOM (inline)");
                }
            }
            hull.addEngineSlot(engineSlotSpec);
        }

        JSONArray jsonWeaponSlots = json.optJSONArray("weaponSlots");
        int ordnancePoints = 0;
        for (int i = 0; jsonWeaponSlots != null && i < jsonWeaponSlots.length(); i++) {
            JSONObject entry = jsonWeaponSlots.getJSONObject(i);
            String slotId = entry.getString("id");
            // Weapon anchors are named "N" plus the slot's position, and launch points below add a
            // suffix, for example "N2.0".
            String wepAnchorId = String.format("N%d", i);
            WeaponSlotSpec wepSlot = new WeaponSlotSpec(slotId, 
            		JsonEnums.readEnum(entry, "type", WeaponAPI.WeaponType.class, null), 
            		JsonEnums.readEnum(entry, "size", WeaponAPI.WeaponSize.class, null), 
            		JsonEnums.readEnum(entry, "mount", WeaponSlotSpec.MountType.class, null), 
            		JsonEnums.readVector2f(entry, "position"), 
                    new WeaponAnchorSpec(wepAnchorId, JsonEnums.readVector2f(entry, "locations")),
                    (float)entry.getDouble("angle"), 
                    (float)entry.getDouble("arc"));
            wepSlot.setRenderOrderMod((float)entry.optDouble("renderOrderMod", 0));
            JSONArray locations = entry.getJSONArray("locations");
            // Launch points are added only when locations holds more than two numbers. With 6
            // numbers, j runs 0 to 2 and creates N{i}.0, N{i}.1 and N{i}.2.
            if (locations.length() > 2) {
                for (int j = 0; j < locations.length() / 2; j++) {
                    String launchAnchorId = String.format("N%d.%d", i, j);
                    wepSlot.addLaunchPoint(new WeaponAnchorSpec(launchAnchorId, 
                            JsonEnums.readVector2fAt(entry, "locations", j)));
                }
            }
            
            int op = 0;
            switch (wepSlot.getSlotSize()) {
            case SMALL:
                op = 1;
                break;
            case MEDIUM:
                op = 2;
                break;
            case LARGE:
                op = 4;
                break;
            }
            ordnancePoints += op;

            hull.addWeaponSlot(wepSlot);
        }
        
        ShieldSpec shieldSpec = new ShieldSpec();
        shieldSpec.setRadius(json.getInt("shieldRadius"));
        shieldSpec.setCenterX(JsonEnums.readVector2f(json, "shieldCenter").x);
        shieldSpec.setCenterY(JsonEnums.readVector2f(json, "shieldCenter").y);
        // The shield takes its colors from the hull style, so a hull has no per-hull shield color
        // setting here.
        shieldSpec.setRingColor(hull.getHullStyle().getRingColor());
        shieldSpec.setInnerColor(hull.getHullStyle().getInnerColor());
        hull.setShieldSpec(shieldSpec);
        
        // The module anchor is optional and is set only when the key is present.
        if (json.has("moduleAnchor")) {
            hull.setModuleAnchor(JsonEnums.readVector2f(json, "moduleAnchor"));
        }
        
        // Registration happens only after every part of the hull has been built, so a JSON error
        // partway through leaves nothing registered for this id.
        ShipHullSpecRegistry.register(id, hull);
    }
}
