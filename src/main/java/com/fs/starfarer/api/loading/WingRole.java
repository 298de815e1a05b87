/*
 * Lists the six roles that a fighter wing's data can name.
 */
package com.fs.starfarer.api.loading;

/** What a fighter wing is for. */
public enum WingRole {
	FIGHTER, BOMBER, INTERCEPTOR, ASSAULT, SUPPORT, WARSHIP
}
