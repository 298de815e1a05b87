package com.fs.starfarer.combat.entities.ship.parts;

public class FighterBay {
}
