package com.fs.starfarer.api.combat;

/** The part of the battlefield on screen, as scripts see it. */
public interface ViewportAPI {
	float getLLX();

	float getLLY();

	float getVisibleWidth();

	float getVisibleHeight();
}
