package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

import java.io.Serializable;

/** What intel items are built on; they are saved with the game. */
public abstract class BaseIntelPlugin implements IntelInfoPlugin, Serializable {
}
