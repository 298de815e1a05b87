/*
 * Orders cargo stacks for display in a trade screen. When a submarket with a plugin is present,
 * stacks the plugin marks illegal for the current transfer action sort after legal ones. Stacks
 * are then ordered by item type in enum declaration order, and finally by type-specific rules.
 * Stacks of any type outside the switch compare equal once their types match.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.loading.CommoditySpecImpl;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.Comparator;

class CargoItemComparator implements Comparator<CargoItemStack> {
    final CargoData cargoData;
    private final Submarket submarket;
    private final SubmarketPlugin.TransferAction action;

    CargoItemComparator(CargoData cargoData, Submarket submarket, SubmarketPlugin.TransferAction action)
    {
        this.cargoData = cargoData;
        this.submarket = submarket;
        this.action = action;
    }

    public int compare(CargoItemStack first, CargoItemStack second)
    {
        // A null submarket or plugin skips the legality check entirely.
        SubmarketPlugin plugin = null;
        if (this.submarket != null) {
            plugin = this.submarket.getPlugin();
        }
        if (plugin != null)
        {
            boolean firstIllegal = plugin.isIllegalOnSubmarket(first, this.action);
            boolean secondIllegal = plugin.isIllegalOnSubmarket(second, this.action);
            // Illegal stacks return positive and so sort after legal ones; if both or neither are
            // illegal, later rules decide.
            if ((firstIllegal) && (!secondIllegal)) {
                return 1;
            }
            if ((!firstIllegal) && (secondIllegal)) {
                return -1;
            }
        }
        CargoAPI.CargoItemType firstType = first.getType();
        CargoAPI.CargoItemType secondType = second.getType();
        int firstOrd = firstType.ordinal();
        int secondOrd = secondType.ordinal();
        // Ordinals are small, so the subtraction cannot overflow.
        int typeComp = firstOrd - secondOrd;
        if (typeComp != 0) {
            return typeComp;
        }
        switch (firstType)
        {
            case RESOURCES:
                CommoditySpecImpl firstResourceSpec = first.getResourceIfResource();
                CommoditySpecImpl secondResourceSpec = second.getResourceIfResource();
                // The same commodity is ordered larger stack first: sizes 50 and 200 give
                // signum(150) = 1, so the 200 stack leads.
                if (secondResourceSpec.getId().equals(firstResourceSpec.getId())) {
                    return (int)Math.signum(second.getSize() - first.getSize());
                }
                // Different commodities follow their spec order, ascending.
                return new Float(firstResourceSpec.getOrder()).compareTo(new Float(secondResourceSpec.getOrder()));

            case WEAPONS:
                BaseWeaponSpec firstWeaponSpec = first.getWeaponIfWeapon();
                BaseWeaponSpec secondWeaponSpec = second.getWeaponIfWeapon();
                // The reversed ordinal difference puts larger weapon size classes first.
                int sizeComp = secondWeaponSpec.getSize().ordinal() - firstWeaponSpec.getSize().ordinal();
                if (sizeComp != 0) {
                    return sizeComp;
                }
                // Within a size class, larger stacks come first; equal stacks fall through to id
                // and name.
                int sizeComp2 = (int)Math.signum(second.getSize() - first.getSize());
                if (sizeComp2 != 0) {
                    return sizeComp2;
                }
                if (secondWeaponSpec.getWeaponId().equals(firstWeaponSpec.getWeaponId())) {
                    return (int)Math.signum(second.getSize() - first.getSize());
                }
                // Different weapons are ordered alphabetically by name.
                return firstWeaponSpec.getWeaponName().compareTo(secondWeaponSpec.getWeaponName());

            case FIGHTER_CHIP:
                FighterWingSpec firstFighterWingSpec = first.getFighterWingSpecIfWing();
                FighterWingSpec secondFighterWingSpec = second.getFighterWingSpecIfWing();
                // Each chip is resolved through its wing's variant to a hull. Chips are ordered
                // alphabetically by hull name, and stack size is not considered.
                HullVariantSpec firstVariantSpec = SpecStore.getSpec(HullVariantSpec.class, firstFighterWingSpec.getVariantId());
                HullVariantSpec secondVariantSpec = SpecStore.getSpec(HullVariantSpec.class, secondFighterWingSpec.getVariantId());
                return firstVariantSpec.getHullSpec().getHullName().compareTo(secondVariantSpec.getHullSpec().getHullName());

            case SPECIAL:
                SpecialItemSpec firstSpecialItemSpec = first.getSpecialItemSpecIfSpecial();
                SpecialItemSpec secondSpecialItemSpec = second.getSpecialItemSpecIfSpecial();
                // Special items follow the commodity rule: the same id puts the larger stack
                // first, otherwise spec order decides.
                if (secondSpecialItemSpec.getId().equals(firstSpecialItemSpec.getId())) {
                    return (int)Math.signum(second.getSize() - first.getSize());
                }
                return new Float(firstSpecialItemSpec.getOrder()).compareTo(new Float(secondSpecialItemSpec.getOrder()));
        }
        // Reached for types the switch does not handle, which are treated as equal.
        return 0;
    }
}
