package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.ui.HostedPanel;
import com.fs.starfarer.campaign.ui.PanelHost;

/**
 * Hosted panel for a market's commodity info; construction only forwards to the host.
 */
public class MarketInfoPanel extends HostedPanel {

	/** Which side of a commodity a tooltip tells of: what the market makes, or what it wants. */
	public enum CommodityOption {
		SUPPLY, DEMAND
	}

	/**
	 * Static, so one setting applies to every panel.
	 */
	public static boolean SHOW_EXTRA = false;
	
	private CommodityDetail detail;
	
	private CommodityOnMarketAPI commodity;
	private MarketAPI market;
	private CommodityDataSource dataSource;
	private boolean showDetails;
	
	private int index;
	
	public MarketInfoPanel(PanelHost host, Object data) {
		super(host, data);
	}
	
	private boolean hovered = false;
	
}
