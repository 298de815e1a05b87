package com.fs.starfarer.campaign;

/** The marks an entity shows where other fleets' sensors have made contact. */
public class SensorContactIndicatorManager {
}
