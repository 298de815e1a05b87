/*
 * Holds the data for one commodity: plain fields filled one by one through setters, plus a few
 * answers derived from them. The meta, personnel and exotic checks read the tag set, the fuel and
 * supplies checks compare the id, and primary status compares the demand class with the id.
 * Nothing is checked or computed when a value is set, so id and name need to be set before the
 * id-based checks or the lower-case name are used.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.PriceVariability;

import java.util.HashSet;
import java.util.Set;

public class CommoditySpecBase {
	
	private String id;
	private String name;
	private float cargoSpace;
	private float basePrice;
	private float exportValue;
	private float order;
	private float economyTier;
	private float econUnit;
	private float iconWidthMult;
	private int stackSize;
	private String iconName;
	private String iconLargeName;
	private String soundId;
	private String soundIdDrop;

	/**
	 * Starts at 1 rather than 0, so a spec whose utility is never set keeps a factor of 1.
	 */
	private float utility = 1;
	
	private PriceVariability priceVariability;
	/**
	 * Null by default, in which case isPrimary returns false.
	 */
	private String demandClass = null;
	private String origin;
	/**
	 * Because tags form a set, adding the same tag twice keeps one copy; every tag check below
	 * reads this set.
	 */
	private Set<String> tags = new HashSet<String>();
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIconLargeName() {
		return iconLargeName;
	}
	public void setIconLargeName(String iconLargeName) {
		this.iconLargeName = iconLargeName;
	}
	
	public float getEconUnit() {
		return econUnit;
	}
	public float getIconWidthMult() {
		return iconWidthMult;
	}
	public void setIconWidthMult(float iconWidthMult) {
		this.iconWidthMult = iconWidthMult;
	}
	public void setEconUnit(float econUnit) {
		this.econUnit = econUnit;
	}
	public float getEconomyTier() {
		return economyTier;
	}
	public void setEconomyTier(float economyTier) {
		this.economyTier = economyTier;
	}
	public String getName() {
		return name;
	}
	/**
	 * Lowercases the name for ordinary commodities, so "Food" becomes "food", while exotic
	 * commodities and those tagged "nonecon" get their name back unchanged.
	 */
	public String getLowerCaseName() {
		if (!isExotic() && !hasTag("nonecon")) return name.toLowerCase();
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getCargoSpace() {
		return cargoSpace;
	}
	public void setCargoSpace(float cargoSpace) {
		this.cargoSpace = cargoSpace;
	}
	public float getBasePrice() {
		return basePrice;
	}
	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}
	public float getExportValue() {
		return exportValue;
	}
	public void setExportValue(float exportValue) {
		this.exportValue = exportValue;
	}
	public float getOrder() {
		return order;
	}
	public void setOrder(float order) {
		this.order = order;
	}
	public int getStackSize() {
		return stackSize;
	}
	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public PriceVariability getPriceVariability() {
		return priceVariability;
	}
	public void setPriceVariability(PriceVariability priceVariability) {
		this.priceVariability = priceVariability;
	}
	
	/**
	 * A commodity counts as primary when its demand class names itself, e.g. id "food" with demand
	 * class "food"; a different or null demand class gives false.
	 */
	public boolean isPrimary() {
		if (demandClass != null && demandClass.equals(id)) {
			return true;
		}
		return false;
	}
	
	public boolean isMeta() {
		return tags.contains("meta");
	}
	
	public boolean isPersonnel() {
		return tags.contains("personnel");
	}
	
	public boolean isFuel() {
		return id.equals("fuel");
	}
	
	public boolean isSupplies() {
		return id.equals("supplies");
	}
	
	public boolean isExotic() {
		return tags.contains("exotic");
	}

	/**
	 * Returns the field itself, so adding to or removing from the returned set changes this spec's
	 * tags.
	 */
	public Set<String> getTags() {
		return tags;
	}
	
	public void addTag(String tag) {
		tags.add(tag);
	}
	
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
	public float getUtility() {
		return utility;
	}
	public void setUtility(float utility) {
		this.utility = utility;
	}
	public String getDemandClass() {
		return demandClass;
	}
	public void setDemandClass(String demandClass) {
		this.demandClass = demandClass;
	}
	public String getSoundId() {
		return soundId;
	}
	public void setSoundId(String soundId) {
		this.soundId = soundId;
	}
	public String getSoundIdDrop() {
		return soundIdDrop;
	}
	public void setSoundIdDrop(String soundIdDrop) {
		this.soundIdDrop = soundIdDrop;
	}
	
	
	
}
