package com.fs.starfarer.combat.ai;

public class FighterWing {
}
