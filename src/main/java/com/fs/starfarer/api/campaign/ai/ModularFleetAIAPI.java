/*
 * A fleet AI that exposes its four modules, so scripts can work on assignments, strategy, tactics
 * or steering one at a time.
 */
package com.fs.starfarer.api.campaign.ai;

/** A fleet AI made of modules: assignments, strategy, tactics and navigation. */
public interface ModularFleetAIAPI extends CampaignFleetAIAPI {
	AssignmentModulePlugin getAssignmentModule();

	StrategicModulePlugin getStrategicModule();

	TacticalModulePlugin getTacticalModule();

	NavigationModulePlugin getNavModule();
}
