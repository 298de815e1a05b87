package com.fs.starfarer.combat;

public class BattleGroup {
}
