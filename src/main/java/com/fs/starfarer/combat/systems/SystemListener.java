/*
 * A callback with a single no-argument onChange method.
 */
package com.fs.starfarer.combat.systems;

public abstract interface SystemListener
{
  public abstract void onChange();
}
